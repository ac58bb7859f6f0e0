/*
 * Pairs a text with its translation and moves the pair through a Parcel, writing and reading the
 * text before the translation.
 */
package com.sylenex.helloenglish.live.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryData implements Parcelable{

    public String text;
    public String translation;

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public static final Parcelable.Creator<SummaryData> CREATOR = new Parcelable.Creator<SummaryData>() {
        public SummaryData createFromParcel(Parcel in) {
            return new SummaryData(in);
        }

        public SummaryData[] newArray(int size) {
            return new SummaryData[size];
        }
    };

    @Override
    public int hashCode() {
        // Adds both string hashes and 123, so both fields must be non-null or this throws
        // NullPointerException.
        return text.hashCode() + translation.hashCode() + 123;
    }

    public void setText(String word) {
        this.text = word;
    }

    /**
     * Sets the field that getTranslation returns and that is written second to the Parcel.
     */
    public void setTranlation(String translation) {
        this.translation = translation;
    }

    @Override
    public String toString() {
        // For text cat and translation gato this yields cat => gato.
        return this.text + " => " + this.translation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match the Parcel constructor below: text first, then translation.
        out.writeString(text);
        out.writeString(translation);
    }

    public SummaryData(String word, String translation) {
        this.text = word;
        this.translation = translation;
    }

    public SummaryData(Parcel in) {
        text = in.readString();
        translation = in.readString();
    }
}
