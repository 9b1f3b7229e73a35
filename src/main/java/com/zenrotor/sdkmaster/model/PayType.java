/*
 * Carries one payment method between screens as a Parcelable: payway, name and icon come from the
 * server, and choice marks the method the user has picked on the pay page.
 */
package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment method of the pay page (pay_type); payway is what v8/cpay/post gets.
 */
public class PayType implements Parcelable {
    private String payway;
    private String name;
    private String icon;
    private boolean choice;

    public String getPayway() {
        return payway;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isChoice() {
        return choice;
    }

    /**
     * MasterActivity flips this flag so that only the tapped method stays chosen.
     */
    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            return new PayType(source);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in PayType(Parcel): payway, name, icon,
        // then choice as one byte, 1 for true.
        dest.writeString(this.payway);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeByte(this.choice ? (byte) 1 : (byte) 0);
    }

    public PayType(Parcel in) {
        this.payway = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.choice = in.readByte() != 0;
    }
}
