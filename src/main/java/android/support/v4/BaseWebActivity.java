package android.support.v4;

/** The web hosts' base under the second generation's name: BaseActivity2 (isChoosetPicType is one flag). */
public class BaseWebActivity extends BaseActivity2 {
}
