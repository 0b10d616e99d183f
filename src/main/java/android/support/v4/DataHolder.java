/*
 * A mutable holder of twenty-four text slots, two integer counts and a status code, read and
 * written only through plain getter and setter pairs. No method depends on another, so calls can
 * come in any order. Every field is package-private, so code in the same package can also read or
 * write it directly without going through the accessors.
 */
package android.support.v4;

public class DataHolder {

	/**
	 * The text slots start as null and stay null until their setter runs, so callers must allow
	 * for null when reading one that was never set.
	 */
	String text1;
	String text2;
	String text3;
	String text4;
	String text5;
	String text6;
	String text7;
	String text8;
	String text9;
	/**
	 * The counts are plain ints that default to 0, so a getter cannot tell an unset count from one
	 * set to 0.
	 */
	int count1;
	String text10;
	String text11;
	String text12;
	int count2;
	String text13;
	String text14;
	String text15;
	String text16;
	String text17;
	String text18;
	String text19;
	String text20;
	String text21;
	String text22;
	String text23;
	String text24;
	/**
	 * The explicit 0 matches Java's default for an int field, so getStatus returns 0 until
	 * setStatus is called.
	 */
	int status=0;

	public String getText1() {
		return text1;
	}

	/**
	 * Each setter stores its argument as given, with no check, so null, empty or duplicate values
	 * are all kept unchanged.
	 */
	public void setText1(String a) {
		text1 = a;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String b) {
		text2 = b;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String c) {
		text3 = c;
	}

	public String getText4() {
		return text4;
	}

	public void setText4(String d) {
		text4 = d;
	}

	public String getText5() {
		return text5;
	}

	public void setText5(String e) {
		text5 = e;
	}

	public String getText6() {
		return text6;
	}

	public void setText6(String f) {
		text6 = f;
	}

	public String getText7() {
		return text7;
	}

	public void setText7(String g) {
		text7 = g;
	}

	public String getText8() {
		return text8;
	}

	public void setText8(String h) {
		text8 = h;
	}

	public String getText9() {
		return text9;
	}

	public void setText9(String i) {
		text9 = i;
	}

	public int getCount1() {
		return count1;
	}

	public void setCount1(int j) {
		count1 = j;
	}

	public String getText10() {
		return text10;
	}

	public void setText10(String k) {
		text10 = k;
	}

	public String getText11() {
		return text11;
	}

	public void setText11(String l) {
		text11 = l;
	}

	public String getText12() {
		return text12;
	}

	public void setText12(String m) {
		text12 = m;
	}

	public int getCount2() {
		return count2;
	}

	public void setCount2(int n) {
		count2 = n;
	}

	public String getText13() {
		return text13;
	}

	public void setText13(String o) {
		text13 = o;
	}

	public String getText14() {
		return text14;
	}

	public void setText14(String p) {
		text14 = p;
	}

	public String getText15() {
		return text15;
	}

	public void setText15(String q) {
		text15 = q;
	}

	public String getText16() {
		return text16;
	}

	public void setText16(String r) {
		text16 = r;
	}

	public String getText17() {
		return text17;
	}

	public void setText17(String s) {
		text17 = s;
	}

	public String getText18() {
		return text18;
	}

	public void setText18(String t) {
		text18 = t;
	}

	public String getText19() {
		return text19;
	}

	public void setText19(String u) {
		text19 = u;
	}

	public String getText20() {
		return text20;
	}

	public void setText20(String v) {
		text20 = v;
	}

	/**
	 * The text22 accessors come before the text21 ones, but the order has no effect on behaviour.
	 */
	public String getText22() {
		return text22;
	}

	public void setText22(String x) {
		text22 = x;
	}

	public String getText21() {
		return text21;
	}

	public void setText21(String w) {
		text21 = w;
	}

	public String getText23() {
		return text23;
	}

	public void setText23(String y) {
		text23 = y;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int i) {
		this.status = i;
	}

	public String getText24() {
		return text24;
	}

	public void setText24(String z) {
		text24 = z;
	}


}
