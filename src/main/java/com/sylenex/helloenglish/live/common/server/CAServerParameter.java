/*
 * Holds one key/value string pair for a server request, lets it travel through an Android Parcel,
 * and builds lists of pairs from a flat array of alternating keys and values.
 */
package com.sylenex.helloenglish.live.common.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CAServerParameter implements Parcelable {
    public String key;
    public String value;

    public CAServerParameter(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<CAServerParameter> CREATOR = new Creator<CAServerParameter>() {
        @Override
        public CAServerParameter createFromParcel(Parcel in) {
            return new CAServerParameter(in);
        }

        @Override
        public CAServerParameter[] newArray(int size) {
            return new CAServerParameter[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return key.hashCode() + value.hashCode() + 123;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }

    public CAServerParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key goes first and value second, the same order the Parcel constructor reads them back
        // in.
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Even indices are keys and the next odd index is the value; with {"a","1","b"} the loop adds
     * a: 1, then stops at c = 2 because c + 1 is past the end, so an unpaired trailing key is
     * dropped.
     */
    public static ArrayList<CAServerParameter> from(String[] parameters) {
        ArrayList<CAServerParameter> list = new ArrayList<>();
        for (int c = 0; c < parameters.length; c+=2) {

            if (c+1 >= parameters.length) {
                break;
            }
            list.add(new CAServerParameter(parameters[c], parameters[c + 1]));
        }
        return list;
    }
}
