package android.support.v4;

public class BaseActivity extends BaseActivity2 {
}
