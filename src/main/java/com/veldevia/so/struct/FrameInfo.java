package com.veldevia.so.struct;

import android.graphics.Rect;

/**
 * What the SDK measured on one frame: the face box, the head angles in degrees (yaw, pitch,
 * roll), the face detection score and the action values (eye closed, mouth open, head up, down,
 * left, right).
 */
public class FrameInfo extends ValueMap {
    public Rect faceRect = new Rect();
    public int yaw;
    public int pitch;
    public int roll;
    public int dtScore;
    public int eyeClose;
    public int mouth;
    public int headUp;
    public int headDown;
    public int headLeft;
    public int headRight;

    public Rect getFaceRect() {
        return faceRect;
    }

    public int getYaw() {
        return yaw;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRoll() {
        return roll;
    }

    public int getDTScore() {
        return dtScore;
    }

    public int getEyeClose() {
        return eyeClose;
    }

    public int getMouth() {
        return mouth;
    }

    public int getHeadUp() {
        return headUp;
    }

    public int getHeadDown() {
        return headDown;
    }

    public int getHeadLeft() {
        return headLeft;
    }

    public int getHeadRight() {
        return headRight;
    }

    /**
     * Takes all values of another frame; the face box is copied, not shared.
     */
    public void copy(FrameInfo other) {
        faceRect = new Rect(other.faceRect);
        yaw = other.yaw;
        pitch = other.pitch;
        roll = other.roll;
        dtScore = other.dtScore;
        eyeClose = other.eyeClose;
        mouth = other.mouth;
        headUp = other.headUp;
        headDown = other.headDown;
        headLeft = other.headLeft;
        headRight = other.headRight;
    }
}
