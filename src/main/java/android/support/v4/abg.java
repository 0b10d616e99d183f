package android.support.v4;

public class abg extends DialogBuilder {

    protected abg(android.content.Context context) {
        super(context);
    }
}
