package privador.sdk.api.lang;

/**
 * 布尔值
 *
 */
public class BooleanUtils {

	/** 
	 * 获取布尔值的数字字符串
	 * @param bool
	 * @return "1"：true，"0"：false
	 */
	public static String toNubmerString(Boolean bool){
		// Unboxing a null Boolean here throws NullPointerException, so callers must pass a
		// non-null value.
		if(bool)
			return "1";
		return "0";
	}
	
}
