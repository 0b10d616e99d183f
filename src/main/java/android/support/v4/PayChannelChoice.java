package android.support.v4;

/** A merchant's pay channel in the choice list, with whether it is the one chosen. */
public class PayChannelChoice extends MerchantPayChannel {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
