/*
 * Four liveness actions, each with a distinct single-bit value (2, 4, 8, 16) and a Chinese prompt
 * label. Through a Parcel an action travels only as its int: writeToParcel writes value, and
 * CREATOR reads one int and returns the constant whose value matches, or null when none matches.
 */
package com.dalvavex.sdk.live.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动作枚举类型
 *
 */
public enum ActionType implements Parcelable {

    /**
     * 眨眨眼
     */
    EYE(2),
    /**
     * 点点头
     */
    NOD(4),
    /**
     * 摇摇头
     */
    SHAKE(8),
    /**
     * 张张嘴
     */
    MOUTH(16);

    //access members
    public int value;

    //constructor
    ActionType(int value) {
        this.value = value;
    }

    /**
     * 得到Label
     */
    public String getLabel() {
        switch (this) {
            case MOUTH:
                return "请张张嘴";
            case SHAKE:
                return "请摇摇头";
            case NOD:
                return "请点点头";
            case EYE:
                return "请眨眨眼";
            default:
                // No constant reaches this branch, because all four have their own case.
                return "";
        }
    }

    /**
     * 获取value
     */
    public int getValue() {
        return value;
    }

    public static final Parcelable.Creator<ActionType> CREATOR = new Parcelable.Creator<ActionType>() {
        @Override
        public ActionType createFromParcel(Parcel source) {
            int value = source.readInt();
            // Scans the four constants in declaration order, so reading 8 returns SHAKE and
            // reading 3 falls through to null.
            for (ActionType actionType: ActionType.values()){
                if(actionType.value==value){
                    return actionType;
                }
            }
            return null;
        }

        @Override
        public ActionType[] newArray(int size) {
            return new ActionType[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, only the single int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }
}
