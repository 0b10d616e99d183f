// Stand-in for the Newland ME30/ME31 mPOS SDK: com.newland.mtype.module.common.swiper.Swiper.
package com.newland.mtype.module.common.swiper;

import com.newland.me.SimulatedMe;
import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

import java.util.Arrays;
import java.util.List;

import devicesim.SimCard;
import devicesim.SimCrypto;

/**
 * The magnetic head (and the IC track 2 equivalent). Plain reads give the track text as ASCII; encrypted
 * reads give the track ('=' as D, padded with F to whole blocks) encrypted under the working key.
 */
public class Swiper implements Module {

    public SwipResult readPlainResult(SwiperReadModel[] models) {
        return read(models, null);
    }

    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String workingKeyNo) {
        return read(models, SimulatedMe.workingKey(key.getIndex()));
    }

    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String workingKeyNo, byte[] random,
                                        byte[] extra) {
        return readEncryptResult(models, key, workingKeyNo);
    }

    private static SwipResult read(SwiperReadModel[] models, byte[] key) {
        SimCard c = SimulatedMe.card;
        List<SwiperReadModel> wanted = Arrays.asList(models);
        boolean icTrack = wanted.contains(SwiperReadModel.READ_IC_SECOND_TRACK);
        if (c == null || (c.kind == SimCard.MAG) == icTrack) {
            return new SwipResult(SwipResultType.FAILED, null, null, null);
        }
        byte[] second = wanted.contains(SwiperReadModel.READ_SECOND_TRACK) || icTrack ? track(c.track2, key) : null;
        byte[] third = wanted.contains(SwiperReadModel.READ_THIRD_TRACK) ? track(c.track3, key) : null;
        return new SwipResult(SwipResultType.SUCCESS, second, third, new SwipResult.Account(c.pan));
    }

    private static byte[] track(String track, byte[] key) {
        if (track == null || track.isEmpty()) {
            return null;
        }
        if (key == null) {
            return track.getBytes();
        }
        StringBuilder hex = new StringBuilder(track.replace('=', 'D'));
        while (hex.length() % 16 != 0) {
            hex.append('F');
        }
        return SimCrypto.encrypt(key, SimCrypto.hex(hex.toString()));
    }
}
