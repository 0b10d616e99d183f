/*
 * Static checks for phone numbers, email addresses, passwords and account names, each returning
 * true only when the input matches its rule.
 */
package android.support.v4;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Only the length of 11 and the leading '1' are checked, so "12345678901" passes.
		if (phone.length() != 11 || !phone.startsWith("1")) { // 长度或首位不对.
			return false;
		}
		return true;
	}

	public static boolean isValidEmail(String email) {
		boolean result = false;
		try {
			Pattern pa = null;
			String regex = "";
			// The pattern is chosen by a substring found anywhere in the address, tested in this
			// order, so "qq" in any part selects the first pattern. A null email throws inside the
			// try and yields false.
			if (email.contains("qq")) {
				regex = "^(?!_)[\\w-]{2,17}[a-zA-Z0-9]@qq.com$";
				pa = Pattern.compile(regex);
			} else if (email.contains("126") || email.contains("163")) {
				regex = "^[a-zA-Z]\\w{4,16}[a-zA-Z0-9]@[(126)(163)]+.com+(.cn)?+$";
				pa = Pattern.compile(regex);
			} else if (email.contains("sina")) {
				regex = "^(\\w*[a-zA-Z]+\\w*)*+@sina+[(.com)(.cn)]+$";
				pa = Pattern.compile(regex);
			} else if (email.contains("yahoo")) {
				regex = "^[a-zA-Z][\\w.]{3,31}+@yahoo+[(.com)(.cn)]+$";
				pa = Pattern.compile(regex);
			} else if (email.contains("sohu")) {
				regex = "^[a-z]\\w{3,15}+@sohu+[(.com)(.cn)]+$";
				pa = Pattern.compile(regex);
			} else {
				regex = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
				pa = Pattern.compile(regex);
			}
			Matcher matcher = pa.matcher(email);
			result = matcher.matches();
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
	
	public static boolean isValidPassword(String password){
		//至少8位数字与字母组合
		Pattern pa1 = Pattern.compile("((?=.*[0-9])(?=.*[a-zA-Z]).{8,16})");
		//至少8位数字与字符组合
		Pattern pa2 = Pattern.compile("((?=.*[0-9])(?=.*[,.!#$@&%^*]).{8,16})");
		//至少8位字母与字符组合
		Pattern pa3 = Pattern.compile("((?=.*[a-zA-Z])(?=.*[,.!#$@&%^*]).{8,16})");
		//至少8位数字与字母组合
		Pattern pa5 = Pattern.compile("((?=.*[a-zA-Z])(?=.*[0-9]).{8,16})");
		Matcher matcher1 = pa1.matcher(password);
		Matcher matcher2 = pa2.matcher(password);
		Matcher matcher3 = pa3.matcher(password);
		Matcher matcher5 = pa5.matcher(password);
		// matches() needs the whole password to be 8 to 16 characters and to contain two of the
		// three kinds; for example "abcdefg1" passes and "abcdefgh" fails.
		if(matcher1.matches() || matcher2.matches() || matcher3.matches() || matcher5.matches()){
			return true;
		}
		return false;
	}
	
	/**
	 * 用户名是否合法，6-18位的数字或字母组成
	 */
	public static boolean isValidAccount(String account){
		// Anchored to 6 to 18 ASCII letters or digits, so "user_01" fails on the underscore.
		String match ="^[0-9a-zA-Z]{6,18}$";
		Pattern pattern = Pattern.compile(match);
		Matcher matcher = pattern.matcher(account);
		if(matcher.matches())
			return true;
		return false;
	}
}
