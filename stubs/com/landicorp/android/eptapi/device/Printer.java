/*
 * Appends text to the shared SimulatedA8.printed buffer and ignores every format, underline and
 * truncation call, writing QR codes, bar codes and images as bracketed tags. A Progress runs its
 * steps and then itself only while printerStatus is zero, reports printerStatus as its finish
 * code, and calls onCrash instead if any step throws.
 */
package com.landicorp.android.eptapi.device;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.landicorp.android.eptapi.SimulatedA8;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

/**
 * Stand-in for the Landi EPTAPI thermal printer. A Progress runs its steps and then itself on one
 * printer; what is printed goes to {@link SimulatedA8#printed}; the finish code is
 * {@link SimulatedA8#printerStatus}.
 */
public class Printer {
    public static final int ERROR_NONE = 0x00;
    public static final int ERROR_PAPERENDED = 0xF0;
    public static final int ERROR_HEAT = 0xF3;

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    private final StringBuilder out = SimulatedA8.printed;

    public static String getResultMsg(int code) {
        switch (code) {
            case ERROR_NONE:
                return "success";
            case ERROR_PAPERENDED:
                return "paper out";
            case ERROR_HEAT:
                return "overheat";
            default:
                return "printer error ";
        }
    }

    public void setAutoTrunc(boolean autoTrunc) {
    }

    public void setFormat(Format format) {
    }

    public void startUnderline() {
    }

    public void endUnderline() {
    }

    public void printText(String text) {
        out.append(text);
    }

    public void printMid(String text) {
        out.append(text);
    }

    public void feedLine(int lines) {
        for (int i = 0; i < lines; i++) out.append('\n');
    }

    public void printQrCode(Alignment alignment, QrCode qrCode, int height) {
        out.append("[QR ").append(qrCode.getText()).append("]\n");
    }

    public void printBarCode(Alignment alignment, String code) {
        out.append("[BARCODE ").append(code).append("]\n");
    }

    public void printImage(Alignment alignment, InputStream image) {
        out.append("[IMAGE]\n");
    }

    public static class Format {
        public static final int ASC_DOT5x7 = 0x00;
        public static final int ASC_DOT24x12 = 0x02;
        public static final int ASC_SC1x1 = 0x00;
        public static final int ASC_SC1x2 = 0x01;
        public static final int ASC_SC1x3 = 0x02;

        public enum PicScale {
            SC1x1
        }

        public static Format asc(int size, int scale) {
            return new Format();
        }

        public void setPicScale(PicScale scale) {
        }

        public void setAscSize(int size) {
        }

        public void setAscScale(int scale) {
        }
    }

    public interface Step {
        void doPrint(Printer printer) throws Exception;
    }

    /** A print job: its steps, then its own doPrint, on one printer; then onFinish or onCrash. */
    public abstract static class Progress implements Step {
        private final List<Step> steps = new ArrayList<>();

        public void addStep(Step step) {
            steps.add(step);
        }

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void start() throws RequestException {
            Printer printer = new Printer();
            try {
                if (SimulatedA8.printerStatus == ERROR_NONE) {
                    for (Step step : steps) {
                        step.doPrint(printer);
                    }
                    doPrint(printer);
                }
            } catch (Exception e) {
                onCrash();
                return;
            }
            onFinish(SimulatedA8.printerStatus);
        }
    }
}
