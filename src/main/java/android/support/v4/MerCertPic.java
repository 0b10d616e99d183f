/*
 * Describes one uploaded merchant certificate picture: its identifiers, original path and URL,
 * watermarked and compressed variants, dictionary type, status and uploader. Values move in and
 * out only through setters and getters, which store and return them unchanged. toString lists
 * every field, each with a Chinese label and the field name, in a fixed order that differs from
 * the declaration order.
 */
package android.support.v4;

import java.util.Date;

/**
 * 商户证件照片实体类
 */
public class MerCertPic extends BaseEntity
{
	/**
	 * Fixed version number used if the class is serialized; changing it makes older serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = -3480651404807894023L;
	private String pkid;									//主键
	private String merId;									//商户ID
	private String picName;									//图片名称
	private String picUrl;									//图片路径
	private String picCompressPath;							//照片加水印压缩文件路径
	private String picBigPath;								//照片加水印文件路径
	/**
	 * Stored as text, so a value other than the listed codes is accepted unchanged.
	 */
	private String valid;									//状态(1,正常，2,失效)
	/**
	 * Kept by reference: getCreateDate returns the same Date the setter stored, so mutating it
	 * afterwards alters this object.
	 */
	private Date createDate;								//上传时间
	private String createUser;								//上传用户账号
	private String picDicCode;								//照片字典类型
	private String picCompressUrl;							//照片加水印压缩文件Url
	private String picBigUrl;								//照片加水印文件Url
	private String picDicName;								//图片字典类型名称
	private String merchantId;								//业务系统商户ID
	private String picPath;									//图片资源路径

	/**
	 * Setters and getters here are one-line field assignments and reads; call order does not
	 * matter, and a later set overwrites an earlier one.
	 */
	public void setPkid(String pkid){
		this.pkid = pkid;
	}

	public String getPkid(){
		return this.pkid;
	}

	public void setMerId(String merId){
		this.merId = merId;
	}

	public String getMerId() {
		return merId;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setValid(String valid){
		this.valid = valid;
	}

	public String getValid(){
		return this.valid;
	}

	public void setCreateDate(Date createDate){
		this.createDate = createDate;
	}

	public Date getCreateDate(){
		return this.createDate;
	}

	public void setCreateUser(String createUser){
		this.createUser = createUser;
	}

	public String getCreateUser(){
		return this.createUser;
	}

	public void setPicDicCode(String picDicCode){
		this.picDicCode = picDicCode;
	}

	public String getPicDicCode(){
		return this.picDicCode;
	}

	public void setPicCompressPath(String picCompressPath){
		this.picCompressPath = picCompressPath;
	}

	public String getPicCompressPath(){
		return this.picCompressPath;
	}

	public void setPicBigPath(String picBigPath){
		this.picBigPath = picBigPath;
	}

	public String getPicBigPath(){
		return this.picBigPath;
	}

	public void setPicPath(String picPath){
		this.picPath = picPath;
	}

	public String getPicPath(){
		return this.picPath;
	}

	public String getPicCompressUrl()
	{
		return picCompressUrl;
	}

	public void setPicCompressUrl(String picCompressUrl)
	{
		this.picCompressUrl = picCompressUrl;
	}

	public String getPicBigUrl()
	{
		return picBigUrl;
	}

	public void setPicBigUrl(String picBigUrl)
	{
		this.picBigUrl = picBigUrl;
	}

	public String getPicDicName()
	{
		return picDicName;
	}

	public void setPicDicName(String picDicName)
	{
		this.picDicName = picDicName;
	}

	public String getMerchantId()
	{
		return merchantId;
	}

	public void setMerchantId(String merchantId)
	{
		this.merchantId = merchantId;
	}

	/**
	 * Builds the text with StringBuffer.append, which writes null fields as null and formats
	 * createDate through Date.toString. Each entry after the first starts with a space, and the
	 * text ends with ]; for pkid "7" it begins MerCertPic[ 主键[pkid] = 7. A new field shows up only
	 * if a matching append line is added.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
					sb.append("MerCertPic[ ");
					sb.append("主键[pkid] = ").append(this.pkid);
					sb.append(" 商户ID[merId] = ").append(this.merId);
					sb.append(" 图片名称[picName] = ").append(this.picName);
					sb.append(" 图片路径[picUrl] = ").append(this.picUrl);
					sb.append(" 状态1正常2失效[valid] = ").append(this.valid);
					sb.append(" 上传时间[createDate] = ").append(this.createDate);
					sb.append(" 上传用户账号[createUser] = ").append(this.createUser);
					sb.append(" 照片字典类型[picDicCode] = ").append(this.picDicCode);
					sb.append(" 照片加水印压缩文件路径[picCompressPath] = ").append(this.picCompressPath);
					sb.append(" 照片加水印文件路径[picBigPath] = ").append(this.picBigPath);
					sb.append(" 图片资源路径[picPath] = ").append(this.picPath);
					sb.append(" 图片字典类型名称[picDicName] = ").append(this.picDicName);
					sb.append(" 照片加水印压缩文件Url[picCompressUrl] = ").append(this.picCompressUrl);
					sb.append(" 照片加水印文件Url[picBigUrl] = ").append(this.picBigUrl);
					sb.append(" 业务系统商户ID[merchantId] = ").append(this.merchantId);
					sb.append("]");
		return sb.toString();
	}

}
