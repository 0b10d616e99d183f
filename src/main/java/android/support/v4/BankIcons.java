/*
 * Maps an organisation string to a pair of drawable resource ids, one large and one small, for
 * showing a bank logo. The table is filled once in a static initializer. getBankIcon turns its
 * input into a key through AmountUtil.toBankCode, looks up the pair, and uses the UPAY pair when
 * the lookup yields nothing.
 */
package android.support.v4;

import java.util.HashMap;
import java.util.Map;

/**
 * @说明 : 银行图标获取工具
 */
public class BankIcons {

    /**
     * Each value is a two-element array with the large drawable id at index 0 and the small one at
     * index 1, and getBankIcon relies on that order. Keys are compared as exact, case-sensitive
     * HashMap keys against whatever AmountUtil.toBankCode returns.
     */
    private static final Map<String, Integer[]> bankLogos = new HashMap<>();

    static {
        // The UPAY entry must stay in the table because getBankIcon falls back to it. Without it,
        // an unknown code would leave icons null and the array access would throw.
        bankLogos.put("UPAY", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_yinlian"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_yinlian")});
        bankLogos.put("ICBC", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_gonghang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_gonghang")});
        bankLogos.put("CCB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_jianhang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_jianhang")});
        bankLogos.put("ABC", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_nonghang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_nonghang")});
        bankLogos.put("HXB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_huaxia"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_huaxia")});
        bankLogos.put("BCOM", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_jiaohang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_jiaohang")});
        bankLogos.put("CMB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_zhaohang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_zhaohang")});
        bankLogos.put("BOC", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_zhonghang"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_zhonghang")});
        bankLogos.put("CMBC", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_minsheng"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_minsheng")});
        bankLogos.put("SPDB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_pufa"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_pufa")});
        bankLogos.put("PSBC", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_youchu"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_youchu")});
        bankLogos.put("CEBB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_guangda"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_guangda")});
        bankLogos.put("GDB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_guangfa"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_guangfa")});
        bankLogos.put("CIB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_xinye"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_xinye")});
        bankLogos.put("CNCB", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_zhongxin"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_zhongxin")});
        bankLogos.put("ABBR", new Integer[]{ResourceHelper.getDrawableId("R.drawable.bankicon_pinan"), ResourceHelper.getDrawableId("R.drawable.bankicon_small_pinan")});
    }

    /**
     * Returns the large variant when large is true, otherwise the small one. For example, if
     * toBankCode maps org to "CMB", large=false returns the bankicon_small_zhaohang id. If it maps
     * to a code absent from the table, the UPAY pair is used instead.
     */
    public static int getBankIcon(String org, boolean large) {
        Integer[] icons = null;
        try {
            String key = AmountUtil.toBankCode(org);
            icons = bankLogos.get(key);
        } catch (Exception e) {
            // A conversion failure is reported with the current token and then treated like an
            // unknown bank. The method still returns an icon instead of propagating the exception.
            ErrorReporter2.report(e, 2, AppConfig.currentToken);
            e.printStackTrace();
        }
        // unknown banks fall back to the UnionPay icon
        if (icons == null) {
            icons = bankLogos.get("UPAY");
        }
        int icon = large ? icons[0] : icons[1];
        return icon;
    }
}
