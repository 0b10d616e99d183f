/*
 * Carries a single string, printJson, which is null until set; nothing here parses or checks it.
 */
package android.support.v4;

import java.io.Serializable;

public class PrintPayload implements Serializable {
    String printJson;

    public String getPrintJson() {
        return printJson;
    }

    public void setPrintJson(String printJson) {
        this.printJson = printJson;
    }
}
