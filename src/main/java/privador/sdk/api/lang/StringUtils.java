package privador.sdk.api.lang;

/**
 * 字符串操作工具
 *
 */
public class StringUtils {

	/**
	 *  获取随机数字串
	 *
	 * @return	随机数字串
	 */
	public static String randomNumberString() {
        return Integer.toString(Math.abs(RandomUtils.nextInt()));
	}
	
	/**
	 * 获取固定位数的随机数字串
	 * e.g. 入参3，出参123；入参4，出参1234
	 * 
	 * @param len 随机数字串长度
	 * @return 随机数字串
	 */
	public static String randomNumberString(int len) {
		
		StringBuilder randomString = new StringBuilder(randomNumberString());					//取到随机数字串
				
		// Appends whole random chunks until the string is long enough, then cuts it to exactly
		// len. Chunks "12345" and "678" with len 7 give "1234567".
		int difference = randomString.length() - len;
		for(; difference < 0; difference = randomString.length() - len){
			randomString.append(randomNumberString());					//随机数字串长度不足，则继续添加
		}
		
		// len must not be negative. A len of 0 returns an empty string.
		if(0 < difference){
			randomString.delete(len, randomString.length());			//长度超出需求，则截掉
		}
		
		return randomString.toString();
	}

}
