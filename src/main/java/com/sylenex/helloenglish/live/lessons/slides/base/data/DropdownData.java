/*
 * Holds a text label and an array of string entries, and flattens them into an Android Parcel so
 * they can travel between components. writeToParcel writes the text, then the array length, then
 * each entry. The Parcel constructor reads them back in that exact order, so the two must change
 * together.
 */
package com.sylenex.helloenglish.live.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DropdownData implements Parcelable {

    public String text;
    public String[] data;

    public String[] getData() {
        return data;
    }

    /**
     * No bounds check: an index outside 0..data.length-1 throws ArrayIndexOutOfBoundsException.
     */
    public String getDataAt(int index) { return data[index]; }

    public String getText() {
        return text;
    }

    public static final Parcelable.Creator<DropdownData> CREATOR = new Parcelable.Creator<DropdownData>() {
        public DropdownData createFromParcel(Parcel in) {
            return new DropdownData(in);
        }

        public DropdownData[] newArray(int size) {
            return new DropdownData[size];
        }
    };

    @Override
    public int hashCode() {
        return text.hashCode() + data.hashCode() + 123;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // For text Pick and data {a, b} this builds Pick: ["a","b"], and an empty array gives
        // Pick: [].
        String string = this.text + ": [";
        for(int i = 0; i < this.data.length - 1; i++)
            string += "\"" + this.data[i] + "\",";
        string += (this.data.length > 0 ? "\"" + this.data[this.data.length - 1] + "\"" : "") + "]";
        return string;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        // The length prefix lets the reader size the array before it reads the entries.
        out.writeInt(this.data.length);
        for(int i = 0; i < data.length; i++)
            out.writeString(this.data[i]);
    }

    public DropdownData(String text, String[] data) {
        this.text = text;
        this.data = data;
    }

    public DropdownData(Parcel in) {
        text = in.readString();
        int length = in.readInt();
        data = new String[length];
        for (int i = 0; i < length; i++)
            data[i] = in.readString();
    }
}
