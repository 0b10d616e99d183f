package android.support.v4;

/**
 * One stored error report: its key, the report JSON and how often it occurred.
 */
public class ErrorReportRecord {

    private String key;
    private String json;
    private int num;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
