/*
 * Exercises the dialog layer on a Robolectric activity. One listener records the index each button
 * click reports, so its list shows both which button fired and in what order. The first test
 * expects cancel to report 1 and confirm 0, and each click to close its dialog. The second test
 * closes a shown dialog through the static DialogBuilder.dismissCurrent, without handing it the
 * dialog.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.qd.pay.common.dialog.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog frame: which button was pressed reaches the listener, and
 * DialogBuilder.dismissCurrent() closes the last dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDialogTest {

    @Test
    public void confirmIsButtonZeroAndCancelIsButtonOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous listener can add to it; it collects the indices in click order.
        final List<Integer> pressed = new ArrayList<>();
        BaseDialog.ButtonClickListener listener = new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                pressed.add(which);
            }
        };
        BaseDialog first = DialogBuilder.create(activity).setMessage("exit?").setConfirmListener(listener).setCancelListener(listener).show();
        first.getNegativeButton().performClick();
        // The same listener goes in as method references for both buttons, so this path reports
        // through it just as the builder's does.
        BaseDialog second = DialogUtils.showTextDialog(activity, "retry?", listener::onButtonClick, listener::onButtonClick, "重试", "退出");
        second.getPositiveButton().performClick();

        // The cancel click on the first dialog came first, hence 1 before 0.
        assertEquals(List.of(1, 0), pressed);
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void bClosesTheDialogShownLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog dialog = DialogBuilder.create(activity).setMessage("printing").show();
        assertTrue(dialog.isShowing());

        DialogBuilder.dismissCurrent();

        assertFalse(dialog.isShowing());
    }
}
