package android.support.v4;

import android.graphics.BitmapFactory;

import com.landicorp.android.eptapi.device.Printer;

import java.io.ByteArrayInputStream;

class PosPrintTask$1 extends Printer.Progress {
    final PosPrintTask task;

    /**
     * Prints the launcher icon as a BMP, centered at 1x1 scale. The format must be set before
     * printImage for the scale to apply. Any exception is passed to the caller.
     */
    private void printLogo(Printer printer) throws Exception {
        byte[] imageBytes = BmpUtils2.encodeBmp(BitmapFactory.decodeResource(this.task.context.getResources(), ResourceIds.drawable.ic_launcher));
        ByteArrayInputStream logoImage = new ByteArrayInputStream(imageBytes);
        Printer.Format format = new Printer.Format();
        format.setPicScale(Printer.Format.PicScale.SC1x1);
        printer.setFormat(format);
        printer.printImage(Printer.Alignment.CENTER, logoImage);
    }

    @Override
    public void onCrash() {
        this.task.cancelPrint();
    }

    // Either starts the next print job after a short pause or reports the result.
    @Override
    public void onFinish(int errCode) {
        // Branches on the task's access$4700 value; only 0, 1 and 2 are handled, and any other
        // value ends the job without calling printResult, so no message is sent.
        switch (PosPrintTask.access$4700(this.task)) {
            case 0:
                if (PosPrintTask.access$6400(this.task) == 1) {
                    // Reset to 0 before restarting, so the next finish in this branch reports a
                    // result unless the value is set to 1 again.
                    PosPrintTask.access$6000(this.task, 0);
                    try {
                        // The 3 second pause blocks the thread running this callback before the
                        // next job starts.
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    printResult(errCode);
                    return;
                }
            case 1:
                // With no access$6500 array, there is nothing to continue with, so the result is
                // reported at once.
                if (PosPrintTask.access$6500(this.task) == null) {
                    printResult(errCode);
                    return;
                } else if ("1".equals(TerminalConfig.printChoiceValue) || "2".equals(TerminalConfig.printChoiceValue) || "3".equals(TerminalConfig.printChoiceValue)) {
                    if (!TerminalConfig.IS_PRINT_OTHER_TRIPLE) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6700(this.task) == 0) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else if (PosPrintTask.access$6700(this.task) != 1) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6500(this.task).length > 2) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else {
                        printResult(errCode);
                        return;
                    }
                } else if ("2,1".equals(TerminalConfig.printChoiceValue) || "3,1".equals(TerminalConfig.printChoiceValue) || "3,2".equals(TerminalConfig.printChoiceValue) || "3,2,1".equals(TerminalConfig.printChoiceValue)) {
                    if (TerminalConfig.IS_PRINT_OTHER_TRIPLE) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6700(this.task) == 0) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else if (PosPrintTask.access$6700(this.task) != 1) {
                        printResult(errCode);
                        return;
                    } else if (PosPrintTask.access$6500(this.task).length > 2) {
                        PosPrintTask.access$7200(this.task);
                        try {
                            Thread.sleep(3000L);
                            PosPrintTask.access$7100(this.task).start();
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else {
                        printResult(errCode);
                        return;
                    }
                } else if (PosPrintTask.access$6700(this.task) == 0) {
                    PosPrintTask.access$7200(this.task);
                    try {
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else if (PosPrintTask.access$6700(this.task) != 1) {
                    printResult(errCode);
                    return;
                } else if (PosPrintTask.access$6500(this.task).length > 2) {
                    PosPrintTask.access$7200(this.task);
                    try {
                        Thread.sleep(3000L);
                        PosPrintTask.access$7100(this.task).start();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else {
                    printResult(errCode);
                    return;
                }
            case 2:
                printResult(errCode);
                return;
            default:
                return;
        }
    }

    /**
     * Sends code 4 with no text on success, or code 1 with a retry prompt on any nonzero errCode.
     */
    public void printResult(int errCode) {
        if (errCode == 0) {
            Logger.info("PRINT SUCCESS END ");
            // On a configuration error, a successful print only logs, and no message is sent.
            if (TerminalConfig.isConfigurationError()) {
                Logger.error("isConfigurationError ");
                return;
            } else {
                MessageSender.send(PosPrintTask.access$7300(this.task), null, 4);
                return;
            }
        }
        Logger.error("PRINT ERR - " + describeError(errCode));
        // 240 and 244 both mean the printer is out of paper
        if (errCode == 240 || errCode == 244) {
            MessageSender.send(PosPrintTask.access$7300(this.task), "APOS A8打印失败(缺纸), 是否重试?", 1);
        } else {
            MessageSender.send(PosPrintTask.access$7300(this.task), "APOS A8打印失败(ErrCode=" + errCode + "), 是否重试?", 1);
        }
    }

    /**
     * Maps printer status codes to log text; a code not listed gives "unknown error (n)", never
     * null.
     */
    public String describeError(int errCode) {
        String errMsg;
        switch (errCode) {
            case 224:
                errMsg = "Printer head lift";
                break;
            case 225:
                errMsg = "Low voltage protect";
                break;
            case 227:
                errMsg = "Low temperature protect";
                break;
            case 230:
                errMsg = "The printer power is open";
                break;
            case 238:
                errMsg = "paper got jammed";
                break;
            case 240:
                errMsg = "Paper-out, the operation is invalid this time";
                break;
            case 242:
                errMsg = "Hardware fault, can not find HP signal";
                break;
            case 243:
                errMsg = "Overheat";
                break;
            case 244:
                errMsg = "Paper-out, permit the latter operation";
                break;
            case 245:
                errMsg = "The operation buffer mode position is out of range";
                break;
            case 246:
                errMsg = "Black mark not found";
                break;
            case 247:
                errMsg = "The printer is busy";
                break;
            case 248:
                errMsg = "Black label detection to black signal";
                break;
            case 251:
                errMsg = "The printer core fault (too fast or too slow)";
                break;
            case 252:
                errMsg = "Automatic positioning did not find the alignment position, the paper back to its original position";
                break;
            default:
                errMsg = "unknown error (" + errCode + ")";
                break;
        }
        return errMsg;
    }
}
