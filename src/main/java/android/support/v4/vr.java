package android.support.v4;

public class vr extends BaseApplication {
}
