package android.support.v4;

import com.qd.pay.common.update.UpdateDialogUtils;

/** Short name of UpdateDialogUtils' download outcome: a = StateListener (onSucess / onFailure). */
public class acb {

    public interface a extends UpdateDialogUtils.StateListener {
    }
}
