/*
 * Holds a real-name authentication record: ID card number, name, an auth flag, birthday and a
 * status. It is carried between Android components as a Parcelable. The class has getters only,
 * and apart from the Parcel constructor nothing in it assigns the fields.
 */
package com.zenrotor.sdkmaster.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InnerAuthInfo implements Parcelable {
    private String id_card;
    private String realName;
    private int is_auth;
    private String birthday;
    private int status;

    public String getBirthday() {
        return birthday;
    }

    public String getId_card() {
        return id_card;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public String getRealName() {
        return realName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and arrays of them for typed array
     * reads.
     */
    public static final Creator<InnerAuthInfo> CREATOR = new Creator<InnerAuthInfo>() {
        @Override
        public InnerAuthInfo createFromParcel(Parcel source) {
            return new InnerAuthInfo(source);
        }

        @Override
        public InnerAuthInfo[] newArray(int size) {
            return new InnerAuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly: string, string,
     * int, string, int. Reordering either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id_card);
        dest.writeString(this.realName);
        dest.writeInt(this.is_auth);
        dest.writeString(this.birthday);
        dest.writeInt(this.status);
    }

    public InnerAuthInfo() {
    }

    public InnerAuthInfo(Parcel in) {
        this.id_card = in.readString();
        this.realName = in.readString();
        this.is_auth = in.readInt();
        this.birthday = in.readString();
        this.status = in.readInt();
    }
}
