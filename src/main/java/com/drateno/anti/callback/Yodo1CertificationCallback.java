/*
 * Abstract callback that receives a certification result as an event action, made Parcelable so it
 * can be placed in a Parcel.
 */
package com.drateno.anti.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

public abstract class Yodo1CertificationCallback implements Parcelable {

    public static final Creator<Yodo1CertificationCallback> CREATOR = new Creator<Yodo1CertificationCallback>() {
        @Override
        public Yodo1CertificationCallback createFromParcel(Parcel in) {
            // writeToParcel stores no data, so unparcelling never restores the sender's callback;
            // it yields a fresh instance whose onResult ignores its argument.
            return new Yodo1CertificationCallback() {
                @Override
                public void onResult(Yodo1AntiAddictionEvent.EventAction action) {

                }
            };
        }

        @Override
        public Yodo1CertificationCallback[] newArray(int size) {
            return new Yodo1CertificationCallback[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public abstract void onResult(Yodo1AntiAddictionEvent.EventAction code);
}
