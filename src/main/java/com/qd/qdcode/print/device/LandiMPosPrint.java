/*
 * Prints text receipts on a PrivaDorMPOS reader by turning each input string into left-aligned,
 * normal-font text lines and passing them to printSlip. Both print paths share the same steps:
 * blockPrint splits the text at newlines, splitAry groups the lines into arrays of up to
 * splitSize, and the groups are flattened back into one MPosPrintLine list in their original
 * order. The reader's print callback is then mapped onto the PrintListener. printPayment chains
 * two such slips, starting the second only from the first one's success callback.
 */
package com.qd.qdcode.print.device;

import android.text.TextUtils;

import com.landicorp.android.mpos.reader.PrivaDorMPOS;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.qd.qdcode.print.BaseDevicePrint;
import com.qd.qdcode.print.listener.PrintListener;
import com.qd.qdcode.print.utils.PrintUtil;

import java.util.ArrayList;
import java.util.List;

public class LandiMPosPrint extends BaseDevicePrint {

    /**
     * These three values are passed unchanged to every printSlip call and every text line this
     * class builds.
     */
    private int timeout = 30000;
    private int pageCount = 1;
    private byte lineNo = 0x01;

    private PrivaDorMPOS mLandi;

    LandiMPosPrint(PrivaDorMPOS landi) {
        mLandi = landi;
    }

    /**
     * Group size for splitAry; because the groups are flattened again, it does not change which
     * lines are printed or their order.
     */
    private int splitSize = 65;
    private static volatile LandiMPosPrint instance = null;

    public static LandiMPosPrint getInstance(PrivaDorMPOS landi) {
        if (instance == null) {
            synchronized (LandiMPosPrint.class) {
                if (instance == null) {
                    instance = new LandiMPosPrint(landi);
                }
            }
        }
        return instance;
    }

    /**
     * 自定义打印
     */
    @Override
    public void printCustom (String printData, final PrintListener listener) {

        // Null or empty input gives zero lines, so printSlip is still called, with an empty list.
        String[] array = blockPrint(printData);
        Object[] objects = splitAry(array, splitSize);
        ArrayList<MPosPrintLine> printer = new ArrayList<>();
        for (Object object : objects) {
            String[] ss = (String[]) object;
            for (int i = 0; i < ss.length; i++) {
                printer.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT,
                        MPosPrintLine.Font.NORMAL,
                        lineNo,
                        ss[i]));
            }
        }
        mLandi.printSlip(pageCount, printer, timeout, new BasicReaderListeners.PrintListener() {
            @Override
            public void onPrintSucc() {
                listener.OnSuccess();
            }

            @Override
            public void onError(int i, String s) {
                // The reader's numeric error code is passed on as a string in the listener's
                // second argument.
                listener.OnFail(s, String.valueOf(i));
            }
        });

    }

    /**
     * 支付打印，分两联打印，两联之间间隔3秒
     */
    @Override
    public void printPayment (final String printData, final PrintListener listener) {

        // Only elements 0 and 1 of the split result are read below, as the first and second copy.
        final String[] printInfoArray = PrintUtil.getOtherPrintInfoArray("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@",
                printData);

        // Runs on a new thread, so the caller returns before either copy has been printed.
        new Thread() {
            @Override
            public void run() {
                String infoOne = printInfoArray[0];
                final String infoTwo = printInfoArray[1];
                String[] array = blockPrint(infoOne);
                Object[] objects = splitAry(array, splitSize);
                ArrayList<MPosPrintLine> printer = new ArrayList<>();
                for (Object object : objects) {
                    String[] ss = (String[]) object;
                    for (int i = 0; i < ss.length; i++) {
                        printer.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT,
                                MPosPrintLine.Font.NORMAL,
                                lineNo,
                                ss[i]));
                    }
                }


                mLandi.printSlip(pageCount, printer, timeout, new BasicReaderListeners.PrintListener() {
                    @Override
                    public void onPrintSucc() {


                        try {
                            // Sleeps inside the reader's success callback, so the second slip
                            // starts about 3000 ms after the first reports success; an
                            // interruption is only logged and printing continues.
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        String[] array = blockPrint(infoTwo);
                        Object[] objects = splitAry(array, splitSize);
                        ArrayList<MPosPrintLine> printer = new ArrayList<>();
                        for (Object object : objects) {
                            String[] ss = (String[]) object;
                            for (int i = 0; i < ss.length; i++) {
                                printer.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT,
                                        MPosPrintLine.Font.NORMAL,
                                        lineNo,
                                        ss[i]));
                            }
                        }
                        mLandi.printSlip(pageCount, printer, timeout, new BasicReaderListeners.PrintListener() {
                            @Override
                            public void onPrintSucc() {
                                listener.OnSuccess();
                            }

                            @Override
                            public void onError(int i, String s) {
                                listener.OnFail(s, String.valueOf(i));
                            }
                        });
                    }

                    // If the first copy fails, the second is never sent and the listener is called
                    // just once, with this error.
                    @Override
                    public void onError(int i, String s) {
                        listener.OnFail(s, String.valueOf(i));
                    }
                });

            }
        }.start();

    }

    /**
     * 按换行符切割获得行数组
     *
     * @param rec 参数
     * @return 得到行数组，参数为空时返回空数组
     */
    private String[] blockPrint(String rec) {
        String resultStr = null;

        if (!TextUtils.isEmpty(rec)) {
            resultStr = rec;
            // String.split drops trailing empty strings, so "a\n\nb\n" gives ["a", "", "b"]: inner
            // blank lines are kept, trailing ones are not.
            String[] split = resultStr.split("\n");
            return split;
        } else {
            return new String[0];
        }

    }

    /**
     * 将指定字符串数组根据每maxNum个元素进行分割
     *
     * @param src    指定数组
     * @param maxNum 每组元素个数
     * @return 分割后的数组，每个元素为String[]
     */
    private Object[] splitAry(String[] src, int maxNum) {
        // Rounds the group count up: with maxNum 65, 130 lines give 2 groups, 131 give 3 (65, 65,
        // 1), and 0 lines give none.
        int limit = src.length % maxNum == 0 ? src.length / maxNum
                : src.length / maxNum + 1;
        List<List<String>> list = new ArrayList<List<String>>();
        for (int i = 0; i < limit; i++) {
            int count = i * maxNum;
            List<String> subList = new ArrayList<String>();
            // The count check stops the last group early when fewer than maxNum lines remain.
            for (int j = 0; j < maxNum && count < src.length; j++, count++) {
                subList.add(src[count]);
            }
            list.add(subList);
        }
        Object[] objects = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            List<String> s = list.get(i);
            String[] items = new String[s.size()];
            for (int j = 0; j < s.size(); j++) {
                items[j] = s.get(j);
            }
            objects[i] = items;
        }
        return objects;
    }

}
