/*
 * Translates a line-based print script into printable objects: either a list of PrintElement
 * items, or an XML template built from PrintLine rows. Script lines starting with '!' become
 * setting commands and those starting with '*' become output commands, stored as PrintCmd records
 * tagged CMD_SET or CMD_OUT. Both builders cut the command list into groups, apply each group's
 * settings to a per-group template, and emit one item per output. Side effects reach
 * PrinterDeviceImpl: line spacing is set on its singleton, and QR contents and Base64 images go
 * into its static printerMap.
 */
package com.cylalix.smartpos.tysmartposapi.modules.printer.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cylalix.smartpos.tysmartposapi.impl.PrinterDeviceImpl;
import com.cylalix.smartpos.tysmartposapi.modules.printer.PrintElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, and each public entry point parses the script afresh. No state is kept
 * here between calls; only what is written to PrinterDeviceImpl outlasts a call.
 */
public class PrintUtils {

    /**
     * cmd命令前缀标识符，表示设置命令
     */
    public static final int CMD_SET = 0x01;

    /**
     * cmd命令前缀标识符，表示输出命令
     */
    public static final int CMD_OUT = 0x02;

    /**
     * Font face codes. The parsing and building methods of this class do not read them.
     */
    public static final int SONGTI = 0;
    public static final int FANGSONG = 1;
    public static final int KAITI = 2;
    public static final int YAHEI = 3;

    /**
     * Each bold variant sits 4 above its regular face; for example KAITI is 2 and KAITI_BOLD is 6.
     */
    public static final int SONGTI_BOLD = 4;
    public static final int FANGSONG_BOLD = 5;
    public static final int KAITI_BOLD = 6;
    public static final int YAHEI_BOLD = 7;

    public static final int IMPACT = 8;
    public static final int AVENAIR = 9;

    /**
     * 将cmdstring转换成xml模板字符串
     */

    public static String convertCmdToTemplateFormat(String printstr) {
        // Parse failures are caught inside, so a bad script yields a shorter command list rather
        // than an exception, and an empty list gives an empty string.
        List<PrintCmd> sets = parsePrinterStr(printstr);
        return buildTemplate(sets);
    }

    /**
     * Example: "!hz l\n*text c Total" yields one PrintElement with text "Total", size 5 and align
     * 2.
     */
    public static List<PrintElement> parsePrintLines(String printstr) {
        List<PrintCmd> sets = parsePrinterStr(printstr);
        return buildPrintElement(sets);
    }

    /**
     * 解析cmdstring字符串
     */
    private static List<PrintCmd> parsePrinterStr(String printstr) {
        List<PrintCmd> printCmds = new ArrayList<PrintCmd>();
        try {
            // A null script makes split throw a NullPointerException, which is caught below, so
            // the result is an empty list.
            String[] cmds = printstr.split("\n");
            for (String cmd : cmds) {
                // Empty lines are skipped, as are lines starting with neither "!" nor "*".
                if (cmd.isEmpty()) {
                    continue;
                }
                // Drops the one-character marker; for "!hz n" the remainder is "hz n".
                String cmdstring = cmd.substring(1);
                if (cmd.startsWith("!")) {
                    PrintCmd setCmd = parseSetCmd(cmdstring);
                    printCmds.add(setCmd);
                }
                if (cmd.startsWith("*")) {
                    PrintCmd outcmd = parseOutCmd(cmdstring);
                    printCmds.add(outcmd);
                }
            }
        } catch (Exception e) {
            // An exception here stops parsing, and the commands already added are still returned.
            e.printStackTrace();
        }
        return printCmds;
    }

    /**
     * 解析设置命令
     */
    private static PrintCmd parseSetCmd(String cmdstring) {
        PrintCmd printCmd = new PrintCmd();
        // The whole remainder is stored first, so a command with no matching prefix, or one whose
        // split fails, still carries a name.
        printCmd.setCmd(cmdstring);
        try {
            // Prefixes are tried in this order with startsWith, so any text beginning with "hz"
            // takes this branch. Parts are split on single spaces, so "hz  n" with two spaces
            // gives an empty param1.
            if (cmdstring.startsWith("hz")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                // With a missing parameter, "hz" splits to one part and cs[1] throws. The catch
                // then leaves the command named "hz" with param1 never assigned.
                printCmd.setParam1(cs[1]);
            } else if (cmdstring.startsWith("asc")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
            } else if (cmdstring.startsWith("gray")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
            } else if (cmdstring.startsWith("yspace")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
            } else if (cmdstring.startsWith("barcode")) {
                // barcode and qrcode settings need two parameters after the name; with fewer, the
                // split index fails and only the earlier fields are set.
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
                printCmd.setParam2(cs[2]);
            } else if (cmdstring.startsWith("qrcode")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
                printCmd.setParam2(cs[2]);
            } else if (cmdstring.startsWith("NLFONT")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
                printCmd.setParam2(cs[2]);
                // The third NLFONT parameter is optional and is read only when a fourth part
                // exists.
                if (cs.length >= 4) {
                    printCmd.setParam3(cs[3]);
                }

            } else if (cmdstring.startsWith("NLPRNOVER")) {

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The type is set after the try, so it is recorded even when parameter extraction failed.
        printCmd.setType(CMD_SET);
        return printCmd;
    }

    /**
     * 解析输出命令
     */
    private static PrintCmd parseOutCmd(String cmdstring) {
        PrintCmd printCmd = new PrintCmd();
        printCmd.setCmd(cmdstring);
        try {
            // text, barcode and qrcode use fixed character offsets instead of split, so their last
            // parameter keeps inner spaces. "text c Hello World" gives param1 "c" and param2
            // "Hello World".
            if (cmdstring.startsWith("text")) {
                printCmd.setCmd(cmdstring.substring(0, 4));
                printCmd.setParam1(cmdstring.substring(5, 6));
                // A string shorter than seven characters, such as "text c", throws here and leaves
                // only the name and param1 set.
                printCmd.setParam2(cmdstring.substring(7));
            } else if (cmdstring.startsWith("feedline")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);

            } else if (cmdstring.startsWith("line")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
            } else if (cmdstring.startsWith("barcode")) {
                // Offsets for "barcode c 123" give "barcode", "c" and "123".
                printCmd.setCmd(cmdstring.substring(0, 7));
                printCmd.setParam1(cmdstring.substring(8, 9));
                printCmd.setParam2(cmdstring.substring(10));
            } else if (cmdstring.startsWith("qrcode")) {
                // Offsets for "qrcode l abc" give "qrcode", "l" and "abc".
                printCmd.setCmd(cmdstring.substring(0, 6));
                printCmd.setParam1(cmdstring.substring(7, 8));
                printCmd.setParam2(cmdstring.substring(9));
            } else if (cmdstring.startsWith("image")) {
                // image needs three space-separated parameters after the name. The builders read
                // the second as WIDTH*HEIGHT and take the third apart at ';'.
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
                printCmd.setParam2(cs[2]);
                printCmd.setParam3(cs[3]);
            } else if (cmdstring.startsWith("pause")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
            } else if (cmdstring.startsWith("underline")) {
                String[] cs = cmdstring.split(" ");
                printCmd.setCmd(cs[0]);
                printCmd.setParam1(cs[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with settings, the type is set even when parameter extraction threw.
        printCmd.setType(CMD_OUT);
        return printCmd;
    }

    /**
     * 准备将字符串命令转化成PrintElement列表
     */
    private static List<PrintElement> buildPrintElement(List<PrintCmd> printCmds) {
        // Items are appended in command order. On an exception, the items built so far are
        // returned.
        List<PrintElement> list = new ArrayList<>();
        // A null or empty list gives an empty result.
        if (printCmds != null && printCmds.size() > 0) {
            // One try surrounds the whole loop, so a bad number or a failed barcode stops the
            // build at that command and drops every later one.
            try {
                // At the top of every pass, start equals firstindex, because both are set from i
                // at the end of the previous pass.
                int start = 0;
                // The value carries over between passes. After a break it is below the new
                // firstindex, so outputs seen in an earlier pass cannot close the next group.
                int last_out_index = 0;
                int firstindex = 0;
                int size = printCmds.size();
                // Each pass scans for the next group boundary. The loop ends once firstindex
                // reaches size.
                while (firstindex < size) {
                    int i;
                    // Example with types S,O,O,S,O. Pass one records outputs at 1 and 2 and breaks
                    // at the setting at 3, giving the group [0,3). Pass two starts at 3, finds no
                    // closing setting and takes [3,5).
                    for (i = firstindex; i < size; i++) {
                        PrintCmd pcmd = printCmds.get(i);
                        int type = pcmd.getType();
                        // An output at the group's first index is not recorded. So O,S,O stays one
                        // group, and its middle setting affects only the later output.
                        if (type == CMD_OUT && i != firstindex) {
                            last_out_index = i;
                        }
                        // A setting that comes after an output of the current group closes the
                        // group.
                        if (type == CMD_SET && i > last_out_index && last_out_index > firstindex) {
                            break;
                        }
                    }
                    // 未找到下一组设置命令时回到上一组的起点
                    if (i >= size) {
                        i = start;
                    }
                    List<PrintCmd> normal_list = null;
                    // If no setting closed the group, the rest of the list is taken and firstindex
                    // jumps to size, so this is the final pass.
                    if (i == firstindex) {
                        // subList is a view on printCmds and is only read here.
                        normal_list = printCmds.subList(firstindex, size);
                        firstindex = size;
                    } else {
                        normal_list = printCmds.subList(firstindex, i);
                        firstindex = i;
                    }
                    // Per-group template. Settings in the group change it and each output copies
                    // from it, so settings never carry into the next group.
                    PrintElement printElement = new PrintElement();
                    for (int j = 0; j < normal_list.size(); j++) {
                        PrintCmd pcmd = normal_list.get(j);
                        String cmdname = pcmd.getCmd();
                        int type = pcmd.getType();
                        if (type == CMD_SET) {
                            // Size codes: s 1, n 3, l 5, h 6, sn 11, sl 12, nl 13, hl 14. Matching
                            // ignores case, and any other value leaves the size unchanged.
                            if (cmdname.equalsIgnoreCase("hz")) {
                                String param1 = pcmd.getParam1();
                                if ("s".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(1);
                                } else if ("n".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(3);
                                } else if ("l".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(5);
                                } else if ("h".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(6);
                                } else if ("sn".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(11);
                                } else if ("sl".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(12);
                                } else if ("nl".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(13);
                                } else if ("hl".equalsIgnoreCase(param1)) {
                                    printElement.setTextSize(14);
                                }
                            } else if (cmdname.equalsIgnoreCase("asc")) {

                            } else if (cmdname.equalsIgnoreCase("gray")) {
                                String param1 = pcmd.getParam1();
                                // A non-numeric gray value throws NumberFormatException and ends
                                // the build.
                                int gray = Integer.parseInt(param1);
                                // Gray 1 to 5 means not bold. Any other integer, for example 0 or
                                // 6, makes the following text bold.
                                if (gray >= 1 && gray <= 5) {
                                    printElement.setBold(false);
                                } else {
                                    printElement.setBold(true);
                                }
                            } else if (cmdname.equalsIgnoreCase("yspace")) {
                                String param1 = pcmd.getParam1();
                                int yspace = Integer.parseInt(param1);
                                // Spacing is applied to the device singleton as soon as the
                                // command is seen during the build; it is not stored on any
                                // element.
                                PrinterDeviceImpl.getInstance().setLineSpace(yspace);

                            } else if (cmdname.equalsIgnoreCase("barcode")) {

                            } else if (cmdname.equalsIgnoreCase("qrcode")) {

                            } else if (cmdname.startsWith("NLFONT")) {
                                String param1 = pcmd.getParam1();
                                String param2 = pcmd.getParam2();
                                if ("hz".equals(param1)) {
                                    if ("0".equals(param2)) {

                                    }
                                    if ("1".equals(param2)) {

                                    }
                                    if ("2".equals(param2)) {

                                    }
                                    if ("3".equals(param2)) {

                                    }
                                    if ("4".equals(param2)) {

                                    }
                                }
                                if ("asc".equals(param1)) {
                                    if ("0".equals(param2)) {

                                    }
                                    if ("1".equals(param2)) {

                                    }
                                    if ("2".equals(param2)) {

                                    }
                                }
                            } else if (cmdname.startsWith("NLPRNOVER")) {

                            }

                        }
                        if (type == CMD_OUT) {
                            if (cmdname.equalsIgnoreCase("text")) {
                                // A new element for each text line. It starts with the template's
                                // alignment and replaces it only for l, c or r, which map to 1, 2
                                // and 3.
                                PrintElement tPrintElement = new PrintElement();
                                tPrintElement.setAlign(printElement.getAlign());
                                String param1 = pcmd.getParam1();
                                if ("l".equalsIgnoreCase(param1)) {
                                    tPrintElement.setAlign(1);
                                } else if ("c".equalsIgnoreCase(param1)) {
                                    tPrintElement.setAlign(2);
                                } else if ("r".equalsIgnoreCase(param1)) {
                                    tPrintElement.setAlign(3);
                                }
                                tPrintElement.setText(pcmd.getParam2());
                                // Size and bold are copied at this point, so they reflect only the
                                // settings seen earlier in the group.
                                tPrintElement.setTextSize(printElement.getTextSize());
                                tPrintElement.setBold(printElement.isBold());
                                list.add(tPrintElement);
                            } else if (cmdname.equalsIgnoreCase("feedline")) {
                                String param1 = pcmd.getParam1();
                                // Only an all-digit count is accepted. "feedline 3" adds three
                                // blank elements, while "feedline x" adds none.
                                if (param1.matches("^\\d+$")) {
                                    int count = Integer.parseInt(param1);
                                    for (int j1 = 0; j1 < count; j1++) {
                                        list.add(new PrintElement("   "));
                                    }
                                }
                            } else if (cmdname.equalsIgnoreCase("line")) {
                                list.add(new PrintElement("--------------------------------", 2));
                            } else if (cmdname.equalsIgnoreCase("barcode")) {
                                String param1 = pcmd.getParam1();
                                String param2 = pcmd.getParam2();
                                if (param1.equalsIgnoreCase("l")) {
                                } else if (param1.equalsIgnoreCase("c")) {
                                } else if (param1.equalsIgnoreCase("r")) {
                                }

                                // The content in param2 is drawn as CODE_128, format code 8, at
                                // 384x200 pixels.
                                Bitmap bitmap = EncodingHandler.createQRCode(8, param2, 384, 200);
                                list.add(new PrintElement(bitmap));

                            } else if (cmdname.equalsIgnoreCase("qrcode")) {
                                String param1 = pcmd.getParam1();
                                String param2 = pcmd.getParam2();
                                if (param1.equalsIgnoreCase("l")) {

                                } else if (param1.equalsIgnoreCase("c")) {

                                } else if (param1.equalsIgnoreCase("r")) {

                                }

                                // Code 9 has no case in EncodingHandler, so it falls to the
                                // default and yields a 250x250 QR code.
                                Bitmap qrdBitmap = EncodingHandler.createQRCode(9, param2, 250, 250);
                                list.add(new PrintElement(qrdBitmap));

                            } else if (cmdname.equalsIgnoreCase("image")) {
                                String param1 = pcmd.getParam1();
                                String param2 = pcmd.getParam2();
                                String imagestr = pcmd.getParam3();
                                // The image data is the second ';'-separated field of param3. A
                                // param3 without ';' throws and ends the build.
                                String imagename = imagestr.split(";")[1];
                                // param2 is WIDTH*HEIGHT, so "200*100" passes 200 and 100, with
                                // param1 as the last argument.
                                Bitmap bitmap = BitmapUtils.zoomBmp(imagename, Integer.parseInt(param2.split("\\*")[0])
                                        , Integer.parseInt(param2.split("\\*")[1]), param1);
                                list.add(new PrintElement(bitmap));
                            } else if (cmdname.equalsIgnoreCase("pause")) {

                            } else if (cmdname.equalsIgnoreCase("underline")) {

                            }
                        }
                    }
                    // Records where this pass stopped, so start matches the next pass's
                    // firstindex.
                    start = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 准备将字符串命令转化成xml字符串
     */
    private static String buildTemplate(List<PrintCmd> printsets) {
        if (printsets == null || printsets.size() <= 0) {
            return "";
        }
        // The rows are handed to XmlUtil for serialisation, and the resulting XML string is the
        // template.
        return XmlUtil.createXML(buildPrintLine(printsets));
    }

    /**
     * 生成PrintLine列表
     *
     * @param printCmds 解析后字符串命令列表
     */
    private static List<PrintLine> buildPrintLine(List<PrintCmd> printCmds) {
        // Uses the same grouping as buildPrintElement, but keeps settings as strings on PrintLine
        // rows. Images and QR contents are written to PrinterDeviceImpl.printerMap.
        List<PrintLine> list = new ArrayList<>();
        // As in buildPrintElement, one try covers the loop. A failed parse ends the build, and the
        // rows made so far are returned.
        try {
            // Starts at 0 on every call, so each script's first QR code is stored under "Barcode"
            // and replaces whatever a previous script put there.
            int qrcount = 0;
            // Counts the script's images, across its PrintLine groups.
            int imagecound = 0;
            int start = 0;
            int last_out_index = 0;
            int firstindex = 0;
            int size = printCmds.size();
            // A setting after a non-leading output closes a group, and the final group takes
            // whatever remains.
            while (firstindex < size) {
                int i;
                for (i = firstindex; i < size; i++) {
                    PrintCmd pcmd = printCmds.get(i);
                    int type = pcmd.getType();
                    if (type == CMD_OUT && i != firstindex) {
                        last_out_index = i;
                    }
                    if (type == CMD_SET && i > last_out_index && last_out_index > firstindex) {
                        break;
                    }
                }
                // 未找到下一组设置命令时回到上一组的起点
                if (i >= size) {
                    // Because start equals firstindex here, this sends the pass into the branch
                    // that takes the rest of the list.
                    i = start;
                }
                List<PrintCmd> normal_list = null;
                if (i == firstindex) {
                    normal_list = printCmds.subList(firstindex, size);
                    firstindex = size;
                } else {
                    normal_list = printCmds.subList(firstindex, i);
                    firstindex = i;
                }
                // Per-group template row, which is never added to the result. Output rows copy its
                // size, gray and feedpaper.
                PrintLine printline = new PrintLine();
                for (int j = 0; j < normal_list.size(); j++) {
                    PrintCmd pcmd = normal_list.get(j);
                    String cmdname = pcmd.getCmd();
                    int type = pcmd.getType();
                    if (type == CMD_SET) {
                        if (cmdname.equalsIgnoreCase("hz")) {
                            String param1 = pcmd.getParam1();
                            if ("s".equalsIgnoreCase(param1)) {
                                // Same size codes as buildPrintElement, kept as strings: "1" for s
                                // through "14" for hl.
                                printline.setTextsize("1");
                            } else if ("n".equalsIgnoreCase(param1)) {
                                printline.setTextsize("3");
                            } else if ("l".equalsIgnoreCase(param1)) {
                                printline.setTextsize("5");
                            } else if ("h".equalsIgnoreCase(param1)) {
                                printline.setTextsize("6");
                            } else if ("sn".equalsIgnoreCase(param1)) {
                                printline.setTextsize("11");
                            } else if ("sl".equalsIgnoreCase(param1)) {
                                printline.setTextsize("12");
                            } else if ("nl".equalsIgnoreCase(param1)) {
                                printline.setTextsize("13");
                            } else if ("hl".equalsIgnoreCase(param1)) {
                                printline.setTextsize("14");
                            }
                        } else if (cmdname.equalsIgnoreCase("asc")) {

                        } else if (cmdname.equalsIgnoreCase("gray")) {
                            String param1 = pcmd.getParam1();
                            // Gray is stored as a number rather than turned into bold. Non-numeric
                            // text throws and ends the build.
                            printline.setGray(Integer.parseInt(param1));
                        } else if (cmdname.equalsIgnoreCase("yspace")) {
                            String param1 = pcmd.getParam1();
                            // An empty or absent yspace value becomes feed "0". Otherwise the text
                            // is copied unchecked, so "yspace 5" gives feedpaper "5".
                            if (TextUtils.isEmpty(param1)) {
                                printline.setFeedpaper("0");
                            } else {
                                printline.setFeedpaper(param1);
                            }
                        } else if (cmdname.equalsIgnoreCase("barcode")) {

                        } else if (cmdname.equalsIgnoreCase("qrcode")) {

                        } else if (cmdname.startsWith("NLFONT")) {
                            String param1 = pcmd.getParam1();
                            String param2 = pcmd.getParam2();
                            if ("hz".equals(param1)) {
                                if ("0".equals(param2)) {

                                }
                                if ("1".equals(param2)) {

                                }
                                if ("2".equals(param2)) {

                                }
                                if ("3".equals(param2)) {

                                }
                                if ("4".equals(param2)) {

                                }
                            }
                            if ("asc".equals(param1)) {
                                if ("0".equals(param2)) {

                                }
                                if ("1".equals(param2)) {

                                }
                                if ("2".equals(param2)) {

                                }
                            }
                        } else if (cmdname.startsWith("NLPRNOVER")) {

                        }
                    }
                    if (type == CMD_OUT) {
                        if (cmdname.equalsIgnoreCase("text")) {
                            // A new row for each text. Alignment is set only for l, c or r; any
                            // other letter leaves it unset.
                            PrintLine line = new PrintLine();
                            String param1 = pcmd.getParam1();
                            if ("l".equalsIgnoreCase(param1)) {
                                line.setAlign("1");
                            } else if ("c".equalsIgnoreCase(param1)) {
                                line.setAlign("2");
                            } else if ("r".equalsIgnoreCase(param1)) {
                                line.setAlign("3");
                            }
                            line.setTitle(pcmd.getParam2());
                            // Values are copied at this moment, so the row reflects only settings
                            // seen earlier in its group.
                            line.setTextsize(printline.getTextsize());
                            line.setGray(printline.getGray());
                            line.setFeedpaper(printline.getFeedpaper());
                            list.add(line);
                        } else if (cmdname.equalsIgnoreCase("feedline")) {
                            PrintLine line = new PrintLine();
                            // Each feedline becomes a single blank row of 32 spaces, whatever the
                            // count.
                            line.setTitle("                                ");
                            line.setAlign("1");
                            line.setTextsize("3");
                            String param1 = pcmd.getParam1();
                            if (param1.matches("^\\d+$")) {
                                int count = Integer.parseInt(param1);
                                // The count is scaled by 1000, so "feedline 2" gives feedpaper
                                // "2000". A non-digit count leaves feedpaper unset, but the row is
                                // still added.
                                line.setFeedpaper(String.valueOf(count * 1000));
                            }
                            list.add(line);
                        } else if (cmdname.equalsIgnoreCase("line")) {
                            // Divider row: 24 dashes at size 5, left aligned, with feed "1000".
                            PrintLine line = new PrintLine();
                            line.setTextsize("5");
                            line.setFeedpaper("1000");
                            line.setAlign("1");
                            line.setTitle("------------------------");
                            list.add(line);
                        } else if (cmdname.equalsIgnoreCase("barcode")) {
                            PrintLine line = new PrintLine();
                            line.setTextsize("3");
                            // The barcode content goes into the title as plain text. Unlike
                            // qrcode, no bitmap or map entry is made for it.
                            line.setFeedpaper("6000");
                            String param1 = pcmd.getParam1();
                            String param2 = pcmd.getParam2();
                            if (param1.equalsIgnoreCase("l")) {
                                line.setAlign("1");
                            } else if (param1.equalsIgnoreCase("c")) {
                                line.setAlign("2");
                            } else if (param1.equalsIgnoreCase("r")) {
                                line.setAlign("3");
                            }
                            line.setTitle(param2);
                            list.add(line);
                        } else if (cmdname.equalsIgnoreCase("qrcode")) {
                            PrintLine line = new PrintLine();
                            // The title is empty because the QR content is passed through
                            // printerMap under the row's name.
                            line.setTitle("");
                            line.setTextsize("3");
                            line.setFeedpaper("6000");
                            String param1 = pcmd.getParam1();
                            String param2 = pcmd.getParam2();
                            if (param1.equalsIgnoreCase("l")) {
                                line.setAlign("1");
                            } else if (param1.equalsIgnoreCase("c")) {
                                line.setAlign("2");
                            } else if (param1.equalsIgnoreCase("r")) {

                                line.setAlign("3");
                            }
                            // The QR content goes into a static map shared by all callers, under
                            // the line's own key: Barcode for the first qrcode, Barcode2, Barcode3
                            // and on for the next ones.
                            line.setName(qrcount == 0 ? "Barcode" : "Barcode" + (qrcount + 1));
                            PrinterDeviceImpl.printerMap.put(line.getName(), param2);
                            qrcount++;
                            list.add(line);
                        } else if (cmdname.equalsIgnoreCase("image")) {
                            PrintLine line = new PrintLine();
                            line.setTitle("");
                            line.setAlign("2");
                            line.setTextsize("3");
                            line.setFeedpaper("10000");
                            String param1 = pcmd.getParam1();
                            String param2 = pcmd.getParam2();
                            String imagestr = pcmd.getParam3();
                            // The image is scaled to the WIDTH*HEIGHT in param2 and returned as
                            // Base64 text; "200*100" gives 200 and 100. The source is the second
                            // ';'-separated field of param3.
                            String str64 = BitmapUtils.zoomBase64(imagestr.split(";")[1], Integer.parseInt(param2.split("\\*")[0])
                                    , Integer.parseInt(param2.split("\\*")[1]), param1);
                            // The first five images of the script fill the slots Image1, Image2,
                            // Image3, Logo and CardHolderSignature in that order. From the sixth
                            // on, the line has no name and its data is not stored.
                            if (imagecound == 0) {
                                line.setName("Image1");
                                PrinterDeviceImpl.printerMap.put("Image1", str64);
                            } else if (imagecound == 1) {
                                line.setName("Image2");
                                PrinterDeviceImpl.printerMap.put("Image2", str64);
                            } else if (imagecound == 2) {
                                line.setName("Image3");
                                PrinterDeviceImpl.printerMap.put("Image3", str64);
                            } else if (imagecound == 3) {
                                line.setName("Logo");
                                PrinterDeviceImpl.printerMap.put("Logo", str64);
                            } else if (imagecound == 4) {
                                line.setName("CardHolderSignature");
                                PrinterDeviceImpl.printerMap.put("CardHolderSignature", str64);
                            }
                            list.add(line);
                            imagecound++;
                        } else if (cmdname.equalsIgnoreCase("pause")) {

                        } else if (cmdname.equalsIgnoreCase("underline")) {

                        }
                    }
                }
                // As in buildPrintElement, this keeps start equal to the next pass's firstindex.
                start = i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
