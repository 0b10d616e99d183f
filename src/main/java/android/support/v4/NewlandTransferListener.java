package android.support.v4;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

/**
 * The listener of a Newland card transaction (CardUtils2.startTransfer) that the card screen
 * extends: the EMV kernel's callbacks for an inserted card, onCardSwiped(result, amount) for a
 * swiped card and onCardTapped(info) for a tapped one. A card wait the cardholder cancels ends as a
 * kernel error 1003.
 */
public class NewlandTransferListener implements TransferListener {
    private static final String TAG = "NewlandTransfer";
    protected final PosDevice device;

    public NewlandTransferListener(PosDevice device) {
        this.device = device;
    }

    @Override
    public void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception {
        Logger.debug(TAG, "onRequestOnline");
    }

    @Override
    public void onEmvFinished(boolean success, EmvTransInfo info) throws Exception {
        Logger.debug(TAG, "onEmvFinished " + success);
    }

    @Override
    public void onFallback(EmvTransInfo info) throws Exception {
        Logger.debug(TAG, "onFallback");
    }

    @Override
    public void onError(EmvTransController controller, Exception e) {
        Logger.debug(TAG, "onError " + e);
    }

    @Override
    public void onUserCancelSwipe() {
        onError(null, new DeviceRTException(1003, "card wait cancelled"));
    }

    @Override
    public void onQpbocFinished(EmvTransInfo info) {
        onCardTapped(info);
    }

    @Override
    public void onSwipMagneticCard(SwipResult result, BigDecimal amount) {
        onCardSwiped(result, amount);
    }

    /** A swiped card, with the amount of the transaction. */
    public void onCardSwiped(SwipResult result, BigDecimal amount) {
        Logger.debug(TAG, "swiped");
    }

    /** A tapped card, read by the contactless kernel. */
    public void onCardTapped(EmvTransInfo info) {
        Logger.debug(TAG, "tapped");
    }
}
