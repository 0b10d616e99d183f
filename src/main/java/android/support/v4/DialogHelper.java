package android.support.v4;

/** abd's dialogs under the name the first-generation screens use. */
public class DialogHelper extends abd {
}
