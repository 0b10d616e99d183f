/*
 * Defines the field layout of an ISO 8583 message on top of IsoMessage2. The no-argument
 * constructor installs fieldTable, with one row per field number. The String constructor then
 * fills the fields from packed hex against that table. getResponseCode reads field 39's raw bytes
 * as text.
 */
package android.support.v4;

public class Iso8583Fields extends IsoMessage2 {
	public final int slotA = 0;
	public final int slotB = 1;
	public final int slotC = 2;
	public final int slotD = 3;
	public final int slotE = 4;

	public final int slotF = 0;
	public final int slotG = 1;
	public final int slotH = 2;
	public final int slotI = 3;
	public final int slotJ = 4;

	public final int slotK = 0;
	public final int slotL = 1;

	public Iso8583Fields() throws Exception {
		super();
		// 字段定义表：域号及其格式参数
		fieldTable = new int[][] {
				{ 2, 4, 1, 1, 4 }, { 3, 4, 0, 3, 0 }, { 4, 4, 0, 6, 2 },
				{ 11, 4, 0, 3, 0 }, { 12, 4, 0, 3, 0 }, { 13, 4, 0, 2, 0 },
				{ 14, 4, 0, 2, 0 }, { 15, 4, 0, 2, 0 }, { 22, 4, 0, 2, 4 },
				{ 23, 4, 0, 2, 2 }, { 25, 4, 0, 1, 4 }, { 26, 4, 0, 1, 0 },
				{ 31, 2, 0, 8, 3 }, { 32, 4, 1, 1, 0 }, { 35, 4, 1, 1, 0 },
				{ 36, 4, 1, 2, 0 }, { 37, 2, 0, 12, 3 }, { 38, 2, 0, 6, 3 },
				{ 39, 2, 0, 2, 3 }, { 41, 2, 0, 8, 3 }, { 42, 2, 0, 15, 3 },
				{ 44, 2, 1, 1, 0 }, { 48, 4, 1, 2, 0 }, { 49, 2, 0, 3, 0 },
				{ 52, 1, 0, 8, 0 }, { 53, 4, 0, 8, 0 }, { 54, 2, 1, 2, 0 },
				{ 55, 1, 1, 2, 0 }, { 59, 1, 1, 2, 0 }, { 60, 4, 1, 2, 0 },
				{ 61, 4, 1, 2, 0 }, { 62, 1, 1, 2, 0 }, { 63, 2, 1, 2, 0 },
				{ 64, 1, 0, 8, 0 }, };
	}

	/**
	 * 实例
	 * 
	 * @param hexString
	 *            8583域段打包码
	 * @throws Exception
	 *             异常信息
	 */
	public Iso8583Fields(String hexString) throws Exception {
		// this() must run first so that fieldTable exists before setHexData parses against it.
		this();
		setHexData(hexString);
	}

	/**
	 * 获取应答码字段
	 * 
	 * @return 返回应答码字段
	 * @throws Exception
	 *             异常信息
	 */
	public String getResponseCode() throws Exception {
		byte[] data = this.getFieldRaw(39);
		// Decoded with the inherited charset, so field 39 must hold text in that encoding.
		return new String(data, charset);
	}
}
