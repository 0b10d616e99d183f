package android.support.v4;

import android.content.Context;

/** The audio swiper (LakalaSwiperManager) under its short names: a(context) = getInstance, a(callback) = startSwipe. */
public class afm {
    private final LakalaSwiperManager manager;

    private afm(LakalaSwiperManager manager) {
        this.manager = manager;
    }

    public static afm a(Context context) {
        return new afm(LakalaSwiperManager.getInstance(context));
    }

    public void a(ResultCallback callback) {
        manager.startSwipe(callback);
    }
}
