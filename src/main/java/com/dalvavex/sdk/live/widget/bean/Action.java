/*
 * Parcels an action as its type's own parcel form followed by the difficulty's enum name, and
 * rebuilds it from the parcel in the same order.
 */
package com.dalvavex.sdk.live.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;

/**
 * One action to check, with its difficulty; passed to LiveActivity in the "actionArray" extra.
 */
public class Action implements Parcelable {
    private final ActionType type;
    private final ActionDifficult difficult;

    public Action(ActionType type, ActionDifficult difficult) {
        this.type = type;
        this.difficult = difficult;
    }

    public ActionType getType() {
        return type;
    }

    public ActionDifficult getDifficult() {
        return difficult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields must be non-null here, and the order of these two writes must match the
        // reads in createFromParcel.
        type.writeToParcel(dest, flags);
        dest.writeString(difficult.name());
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            ActionType type = ActionType.CREATOR.createFromParcel(source);
            // valueOf throws IllegalArgumentException if the name matches no constant, for
            // instance when a constant is renamed between the writer and the reader.
            return new Action(type, ActionDifficult.valueOf(source.readString()));
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
