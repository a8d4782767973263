/*
 * Makes AudioItem parcelable while carrying no data: writeToParcel writes nothing and reading a
 * parcel back builds a fresh item.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that a pause broadcast carries. */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads nothing, matching writeToParcel, so an unparcelled item is a new instance and
            // never the one that was sent.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
