/*
 * Formats and prints payment receipts along three routes. The first builds a merchant or
 * cardholder slip as a list of 24-size PrintDataObject entries. The second writes a thermal
 * receipt line by line over a BlueToothService, reading and changing a SlipRecord on the way. The
 * third prints prepared text on a Newland Printer, picking which separator-joined copies to print
 * from TransactionContext.printChoiceValue and TransactionContext.IS_PRINT_OTHER_TRIPLE. V8
 * printing is passed to ReceiptPrinter, and singleCopyPrinted mirrors a ReceiptPrinter flag after
 * each such call.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dralero.smartpos.aidl.printer.PrintDataObject;
import com.example.bluedemo.BlueToothService;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

// Builds and prints transaction receipts.
public class ReceiptPrintUtils {
	/**
	 * Public static state shared by every caller; printReceipt overwrites it after each V8 print,
	 * so it reflects only the latest call.
	 */
	public static boolean singleCopyPrinted = false;
	/**
	 * Separator used by printReceiptText() to split rawData into copies.
	 */
	public static final String PRINT_SEPARATOR = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	private static final int LINE_WIDTH = 10;
	private static final String DEFAULT_PAYRESULTCODE = "1000";

	/**
	 * Builds the merchant copy. The date part needs getSlipDate() of at least 4 characters and
	 * getSlipTime() of at least 6, otherwise substring throws. For example, getSlipDate() "1231"
	 * and getSlipTime() "235959" print "12/31 23:59:59".
	 */
	public static List<PrintDataObject> buildMerchantSlip(
			BaseActivity2 activity, String triple, SlipRecord rec)
			throws JSONException {
		// Entries are printed in list order and all use size 24; of the parameters, only rec
		// supplies content.
		List<PrintDataObject> out = new ArrayList<>();
		out.add(new PrintDataObject("         银联POS签购单\n\n", 24));
		out.add(new PrintDataObject("商户联           MERCHANTS COPY\n\n", 24));
		out.add(new PrintDataObject("商户名称：" + rec.getSlipMerchantName(), 24));
		out.add(new PrintDataObject("商户编号：" + rec.getSlipMerchantNo(), 24));
		out.add(new PrintDataObject("终端编号：" + rec.getSlipTerminalNo(), 24));
		out.add(new PrintDataObject("发卡行号：" + rec.getIssuerNo(), 24));
		out.add(new PrintDataObject("发卡行名称：" + rec.getIssuerName(), 24));
		out.add(new PrintDataObject("卡 号：" + rec.getSlipCardNo(), 24));
		out.add(new PrintDataObject("收单行号：" + rec.getAcquirerNo(), 24));
		out.add(new PrintDataObject("收单行名称：" + rec.getAcquirerName(), 24));
		out.add(new PrintDataObject("交易类型：" + rec.getTransType(), 24));
		out.add(new PrintDataObject("凭证号：" + rec.getSlipVoucherNo(), 24));
		out.add(new PrintDataObject("参考号：" + rec.getReference(), 24));
		out.add(new PrintDataObject(
				"日期时间:" + rec.getSlipDate().substring(0, 2) + "/"
						+ rec.getSlipDate().substring(2, 4) + " "
						+ rec.getSlipTime().substring(0, 2) + ":"
						+ rec.getSlipTime().substring(2, 4) + ":"
						+ rec.getSlipTime().substring(4, 6), 24));
		out.add(new PrintDataObject("金额：" + rec.getSlipAmount(), 24));
		out.add(new PrintDataObject("备注：", 24));
		out.add(new PrintDataObject("持卡人签名：", 24));
		out.add(new PrintDataObject("CARD HOLDER SIGNATURE", 24));
		out.add(new PrintDataObject("本人确认以上交易，同意将其记入本卡账户", 24));
		out.add(new PrintDataObject(
				"I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICES",
				24));
		// Three newline entries leave blank space after the declaration text at the end of the
		// slip.
		out.add(new PrintDataObject("\n", 24));
		out.add(new PrintDataObject("\n", 24));
		out.add(new PrintDataObject("\n", 24));
		return out;
	}

	/**
	 * Same as the merchant copy except for the copy line in the header; the same length rules on
	 * getSlipDate() and getSlipTime() apply.
	 */
	public static List<PrintDataObject> buildCardholderSlip(
			BaseActivity2 activity, String triple, SlipRecord rec)
			throws JSONException {
		// Builds the same entries as buildMerchantSlip except the header copy label, so any field
		// change must be made in both builders.
		List<PrintDataObject> out = new ArrayList<>();
		out.add(new PrintDataObject("         银联POS签购单\n\n", 24));
		out.add(new PrintDataObject("客户联           CARDHOLDER COPY\n\n", 24));
		out.add(new PrintDataObject("商户名称：" + rec.getSlipMerchantName(), 24));
		out.add(new PrintDataObject("商户编号：" + rec.getSlipMerchantNo(), 24));
		out.add(new PrintDataObject("终端编号：" + rec.getSlipTerminalNo(), 24));
		out.add(new PrintDataObject("发卡行号：" + rec.getIssuerNo(), 24));
		out.add(new PrintDataObject("发卡行名称：" + rec.getIssuerName(), 24));
		out.add(new PrintDataObject("卡 号：" + rec.getSlipCardNo(), 24));
		out.add(new PrintDataObject("收单行号：" + rec.getAcquirerNo(), 24));
		out.add(new PrintDataObject("收单行名称：" + rec.getAcquirerName(), 24));
		out.add(new PrintDataObject("交易类型：" + rec.getTransType(), 24));
		out.add(new PrintDataObject("凭证号：" + rec.getSlipVoucherNo(), 24));
		out.add(new PrintDataObject("参考号：" + rec.getReference(), 24));
		out.add(new PrintDataObject(
				"日期时间:" + rec.getSlipDate().substring(0, 2) + "/"
						+ rec.getSlipDate().substring(2, 4) + " "
						+ rec.getSlipTime().substring(0, 2) + ":"
						+ rec.getSlipTime().substring(2, 4) + ":"
						+ rec.getSlipTime().substring(4, 6), 24));
		out.add(new PrintDataObject("金额：" + rec.getSlipAmount(), 24));
		out.add(new PrintDataObject("备注：", 24));
		out.add(new PrintDataObject("持卡人签名：", 24));
		out.add(new PrintDataObject("CARD HOLDER SIGNATURE", 24));
		out.add(new PrintDataObject("本人确认以上交易，同意将其记入本卡账户", 24));
		out.add(new PrintDataObject(
				"I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICES",
				24));
		out.add(new PrintDataObject("\n", 24));
		out.add(new PrintDataObject("\n", 24));
		out.add(new PrintDataObject("\n", 24));
		return out;
	}

	/**
	 * Padding plus amount length stays 16, so the "RMB" column lines up. For example, non-void
	 * "12345" (width 5) gives "消费金额：", 11 spaces, "RMB  12345". Widths outside 4..10 return "",
	 * and a null amountLong throws on length().
	 */
	private static String formatTradeAmount(String amountLong, String txnName) {
		String prefix = "消费金额";
		String spaces = "";
		int width = amountLong.length();
		String v;
		// A void transaction as judged by ReceiptPrinter.isRevoke() gets the void label and a
		// leading minus; others get a space, so the sign column keeps the same width.
		if (ReceiptPrinter.isRevoke(txnName)) {
			prefix = "撤销金额";
			v = "-" + amountLong;
		} else {
			v = " " + amountLong;
		}
		// Each width one larger than the last drops one space, from 12 spaces at width 4 to 6 at
		// width 10.
		if (width == 4) {
			spaces = prefix + "：            " + "RMB " + v;
		} else if (width == 5) {
			spaces = prefix + "：           " + "RMB " + v;
		} else if (width == 6) {
			spaces = prefix + "：          " + "RMB " + v;
		} else if (width == 7) {
			spaces = prefix + "：         " + "RMB " + v;
		} else if (width == 8) {
			spaces = prefix + "：        " + "RMB " + v;
		} else if (width == 9) {
			spaces = prefix + "：       " + "RMB " + v;
		} else if (width == 10) {
			spaces = prefix + "：      " + "RMB " + v;
		}
		return spaces;
	}

	// 打印的方法
	public static void printThermalReceipt(BlueToothService bltSvr,
			String txnName, SlipRecord rec) {
		// When rec.successful is set, getExpiry() replaces the amount; values shorter than 20
		// characters get nine leading spaces.
		if (rec.successful) {
			// Writes into rec, so the caller's record keeps the changed merchant number
			// afterwards. Because the value is rebuilt from getExpiry() each time, a second call
			// does not stack the nine spaces.
			if (rec.getExpiry().length() < 20) {
				rec.setSlipMerchantNo("         " + rec.getExpiry());
			} else {
				rec.setSlipMerchantNo(rec.getExpiry());
			}
		}
		// A non-empty getPin() overrides the merchant number before it is printed below.
		if (!TextUtils.isEmpty(rec.getPin())) {
			// The PIN value goes into the merchant name field, which is printed further down under
			// the merchant name label.
			rec.setSlipMerchantName(rec.getPin());
		}
		// These three raw bytes (0x1B, '8', 0) go to the printer before any text is sent.
		int align = 0x0;
		bltSvr.write(new byte[] { (byte) 0x1B, '8', (byte) align });
		bltSvr.PrintCharacters("\n");
		bltSvr.PrintCharacters("终端编号： " + ReceiptPrinter.padToWidth(rec.getSlipTerminalNo()) + "\n");
		if (!TextUtils.isEmpty(rec.getSlipOrderNo())) {
			bltSvr.PrintCharacters("订单编号： " + ReceiptPrinter.padToWidth(rec.getSlipOrderNo()) + "\n");
		}
		// Values under 20 characters get six extra spaces after the label; with the nine-space
		// prefix added above, a short expiry is shifted right twice.
		if (rec.getSlipMerchantNo().length() < 20) {
			bltSvr.PrintCharacters("商户编号：      " + rec.getSlipMerchantNo() + "\n");
		} else {
			bltSvr.PrintCharacters("商户编号： " + rec.getSlipMerchantNo() + "\n");
		}
		if (!TextUtils.isEmpty(rec.getSlipMerchantName())) {
			bltSvr.PrintCharacters("商户名称： " + ReceiptPrinter.padToWidth(rec.getSlipMerchantName()) + "\n");
		}
		if (!TextUtils.isEmpty(rec.getRespCode())) {
			// Only codes of length 6, 11 or 20 are printed; the padding shrinks as the code grows
			// so the line ends near the same column. Any other length prints no line.
			if (rec.getRespCode().length() == 6) {
				bltSvr.PrintCharacters("网点编号:                " + rec.getRespCode() + "\n");
			} else if (rec.getRespCode().length() == 11) {
				bltSvr.PrintCharacters("网点编号:           " + rec.getRespCode() + "\n");
			} else if (rec.getRespCode().length() == 20) {
				bltSvr.PrintCharacters("网点编号： " + rec.getRespCode() + "\n");
			}
		}
		if (!TextUtils.isEmpty(rec.getRespMsg())) {
			bltSvr.PrintCharacters("网点名称： " + ReceiptPrinter.padToWidth(rec.getRespMsg()) + "\n");
		}
		if (!TextUtils.isEmpty(rec.getSlipOperator())) {
			bltSvr.PrintCharacters("操作员：   " + ReceiptPrinter.padToWidth(rec.getSlipOperator()) + "\n");
		}
		// Printed unconditionally; a null signature is printed as the text "null" by string
		// concatenation.
		bltSvr.PrintCharacters("手机号:             " + rec.getSignature() + "\n");
		// The card number goes through AmountUtil.maskPan rather than being printed as stored.
		bltSvr.PrintCharacters("卡 号：              "
				+ AmountUtil.maskPan(rec.getSlipCardNo()) + "\n");
		// The transaction label is fixed here regardless of txnName, while the amount line below
		// does switch to the void label through formatAmount.
		bltSvr.PrintCharacters("交 易：                             消费" + "\n");// 交易名称
		bltSvr.PrintCharacters("凭证号：                          "
				+ rec.getSlipVoucherNo() + "\n");
		bltSvr.PrintCharacters("日期：                        " + rec.getSlipDate() + "\n");
		bltSvr.PrintCharacters("时间：                          "
				+ rec.getSlipTime() + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		// A void txnName gives the void label and a minus sign here; an amount length outside
		// 4..10 prints only the newline.
		bltSvr.PrintCharacters(formatAmount(rec.getSlipAmount(), txnName)
				+ "\n");// 交易金额
		bltSvr.PrintCharacters("        " + "\n");
		// Six space-only lines after the label leave room on the paper to sign.
		bltSvr.PrintCharacters("持卡人签名： " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
		bltSvr.PrintCharacters("        " + "\n");
	}

	/**
	 * Same layout as formatTradeAmount(String, String) with wider padding for the Bluetooth
	 * receipt: padding + length stays 26, so "1000" gets 22 spaces. Lengths outside 4..10 return
	 * "", and printThermalReceipt() then prints a blank line.
	 */
	private static String formatAmount(String amountLong, String txnName) {
		// Example: void txnName with "123456" (width 6) yields "撤销金额：", 20 spaces, "RMB -123456".
		String prefix = "消费金额";
		String spaces = "";
		int width = amountLong.length();
		String v;
		if (ReceiptPrinter.isRevoke(txnName)) {
			prefix = "撤销金额";
			v = "-" + amountLong;
		} else {
			v = " " + amountLong;
		}
		if (width == 4) {
			spaces = prefix + "："
					+ "                      " + "RMB " + v;
		} else if (width == 5) {
			spaces = prefix + "："
					+ "                     " + "RMB " + v;
		} else if (width == 6) {
			spaces = prefix + "："
					+ "                    " + "RMB " + v;
		} else if (width == 7) {
			spaces = prefix + "："
					+ "                   " + "RMB " + v;
		} else if (width == 8) {
			spaces = prefix + "："
					+ "                  " + "RMB " + v;
		} else if (width == 9) {
			spaces = prefix + "："
					+ "                 " + "RMB " + v;
		} else if (width == 10) {
			spaces = prefix + "："
					+ "                " + "RMB " + v;
		}
		return spaces;
	}

	/**
	 * A non-empty name is padded by ReceiptPrinter.padToWidth; an empty or null name gives the
	 * label with an ASCII colon and no value. Both results start with "00".
	 */
	private static String merchantNameLine(String merchantName) {
		if (!TextUtils.isEmpty(merchantName)) {
			return "00" + "商户名称： " + ReceiptPrinter.padToWidth(merchantName);
		} else {
			return "00" + "商户名称:";
		}
	}

	/**
	 * Unlike merchantNameLine, there is no empty check; operatorId is passed straight to
	 * padToWidth.
	 */
	private static String operatorLine(String operatorId) {
		return "00" + "操作员：   " + ReceiptPrinter.padToWidth(operatorId);
	}

	/**
	 * Returns true only when every print call completed and the printer then reports NORMAL. A
	 * null printer from openPrinter, any exception, or any other status returns false.
	 */
	public static boolean printReceiptText(BaseActivity2 activityContext,
			String rawData, String printTrailing) {
		// Cleared first so that a true value after return means this call reached one of the
		// "nothing to print" dialog paths.
		TransactionContext.setIsConfigurationError(false);
		Printer localPrinter = ReceiptPrinter.openPrinter(activityContext, printTrailing);
		if (localPrinter != null) {
			try {
				// A non-null result means rawData held several copies joined by PRINT_SEPARATOR.
				// More than two parts means three copies, otherwise two. Index 1 is read on every
				// path except the error dialogs, so there must be at least two parts; otherwise the
				// exception is caught below and the result is false.
				String[] chunks = ReceiptPrinter.splitBy(PRINT_SEPARATOR, rawData);
				if (chunks != null) {
					// Choice "1" selects part 0. With IS_PRINT_OTHER_TRIPLE it prints the other
					// copies instead: parts 1 and 2 when there are three, or part 1 when there are
					// two.
					if ("1".equals(TransactionContext.printChoiceValue)) {
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
								// Blocks the calling thread for 3 seconds between consecutive
								// copies; every two-copy print in this method waits the same way.
								Thread.sleep(3000);
								localPrinter.print(chunks[2], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
							}

						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
							}
						}
					}
					else if ("2".equals(TransactionContext.printChoiceValue)) {
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[2], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							}
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							}
						}
					}else if ("3".equals(TransactionContext.printChoiceValue)) {
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[2], 10L,
										TimeUnit.SECONDS);
							}
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L, TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L, TimeUnit.SECONDS);
							} else {
								//提示当前没有联小票需要打印，请确认
								TransactionContext.setIsConfigurationError(true);
								// The dialog is posted to the UI thread. Its button sets
								// resultCode 10000 and finishes the activity. Nothing is printed
								// on this path, yet the status check below still runs and can
								// return true.
								activityContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogHelper.showAlert(activityContext,
												"没有当前联小票需要打印",
												new BaseDialog.ButtonClickListener() {
													@Override
													public void onButtonClick(int which, View view) {
														AppSettings.resultCode = 10000;
														activityContext.setResult(AppSettings.resultCode);
														activityContext.finish();
													}
												});
									}
								});
							}
						}
					}
					else if ("2,1".equals(TransactionContext.printChoiceValue)) {
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[2], 10L,
										TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							}
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								//提示当前没有其他联小票需要打印，请确认
								TransactionContext.setIsConfigurationError(true);
								activityContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogHelper.showAlert(activityContext,
												"没有其他联小票需要打印",
												new BaseDialog.ButtonClickListener() {
													@Override
													public void onButtonClick(int which, View view) {
														AppSettings.resultCode = 10000;
														activityContext.setResult(AppSettings.resultCode);
														activityContext.finish();
													}
												});
									}
								});

							} else {
								localPrinter.print(chunks[0], 10L,
										TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L,
										TimeUnit.SECONDS);
							}
						}
					}
					else if("3,1".equals(TransactionContext.printChoiceValue)){
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[1], 10L,TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[0], 10L,TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[2], 10L,TimeUnit.SECONDS);
							}
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[1], 10L,TimeUnit.SECONDS);

							} else {
								localPrinter.print(chunks[0], 10L,TimeUnit.SECONDS);
							}
						}
					}
					else if("3,2".equals(TransactionContext.printChoiceValue)){
						if (chunks.length > 2) {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L,TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[1], 10L,TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[2], 10L,TimeUnit.SECONDS);
							}
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L,TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[1], 10L,TimeUnit.SECONDS);
							}
						}
					}
					else if ("3,2,1".equals(TransactionContext.printChoiceValue)) {
						if (chunks.length > 2) {
							localPrinter.print(chunks[0], 10L, TimeUnit.SECONDS);
							Thread.sleep(3000);
							localPrinter.print(chunks[1], 10L, TimeUnit.SECONDS);
							Thread.sleep(3000);
							localPrinter.print(chunks[2], 10L, TimeUnit.SECONDS);
						} else {
							if (TransactionContext.IS_PRINT_OTHER_TRIPLE) {
								localPrinter.print(chunks[0], 10L, TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L, TimeUnit.SECONDS);
							} else {
								localPrinter.print(chunks[0], 10L, TimeUnit.SECONDS);
								Thread.sleep(3000);
								localPrinter.print(chunks[1], 10L, TimeUnit.SECONDS);
							}
						}
					}
					else {
						localPrinter.print(chunks[0], 10L, TimeUnit.SECONDS);
						Thread.sleep(3000);
						localPrinter.print(chunks[1], 10L, TimeUnit.SECONDS);
						if (chunks.length > 2) {
							Thread.sleep(3000);
							localPrinter.print(chunks[2], 10L, TimeUnit.SECONDS);
						}
					}
				} else {
					// No separator was found, so the text is printed as one copy, line by line,
					// with one line feed before it and two after.
					localPrinter.paperThrow(ThrowType.BY_LINE, 1);
					String[] lines = PayFlow.splitLines(rawData);
					for (int i = 0; i < lines.length; i++) {
						localPrinter.print(lines[i] + "\n", 10L,
								TimeUnit.SECONDS);
					}
					localPrinter.paperThrow(ThrowType.BY_LINE, 1);
					localPrinter.paperThrow(ThrowType.BY_LINE, 1);
				}
				// Each check calls getStatus() again and compares enum order; 0 means the status
				// equals that constant. The values are only logged.
				int diffPaper =
						localPrinter.getStatus()
								.compareTo(PrinterStatus.OUTOF_PAPER);
				Logger.debug("print", "OUTOF_PAPER: " + diffPaper);
				int diffBusy =
						localPrinter.getStatus()
								.compareTo(PrinterStatus.BUSY);
				Logger.debug("print", "BUSY: " + diffBusy);
				int diffFlash =
						localPrinter.getStatus()
								.compareTo(PrinterStatus.FLASH_READWRITE_ERROR);
				Logger.debug("print", "FLASH_READWRITE_ERROR: " + diffFlash);
				int normal =
						localPrinter.getStatus().compareTo(PrinterStatus.NORMAL);
				Logger.debug("print", "NORMAL: " + normal);
				int diffOverhot =
						localPrinter.getStatus()
						.compareTo(PrinterStatus.HEAT_LIMITED);
				Logger.debug("print", "HEAT_LIMITED: " + diffOverhot);
				// A status other than NORMAL falls through to return false even though the text
				// was sent.
				if (localPrinter.getStatus().compareTo(PrinterStatus.NORMAL) == 0)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("打印异常");
			}
		}
		return false;
	}

	/**
	 * The V8 printer: a prepared text, its copies split by PRINT_SEPARATOR
	 * (ReceiptPrinter.printReceipt). The flag singleCopyPrinted is ReceiptPrinter.debugEnabled,
	 * which a single-copy print turns on.
	 */
	public static boolean printReceipt(BaseActivity2 activity, String rawData, V8PrintListener listener) {
		// singleCopyPrinted is copied only after ReceiptPrinter.printReceipt returns, so it shows
		// the flag state left by this print.
		boolean printed = ReceiptPrinter.printReceipt(activity, rawData, listener);
		singleCopyPrinted = ReceiptPrinter.debugEnabled;
		return printed;
	}
}
