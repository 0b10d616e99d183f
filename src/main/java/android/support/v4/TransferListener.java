package android.support.v4;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

/** Outcome of a Newland card transaction: the EMV kernel's callbacks, plus a swipe, a tap or a cancel. */
public interface TransferListener extends EmvControllerListener {
    void onUserCancelSwipe();

    void onQpbocFinished(EmvTransInfo info);

    void onSwipMagneticCard(SwipResult result, BigDecimal amount);
}
