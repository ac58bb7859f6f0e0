/*
 * Holds a tip as left and right strings plus an explanation, with getters, setters and Parcel
 * round-tripping. writeToParcel emits left, right, explanation, and the Parcel constructor reads
 * that same sequence. Adding a field means extending both at the same position.
 */
package com.sylenex.helloenglish.live.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class TipData implements Parcelable {

    public String left;
    public String right;
    public String explanation;

    public String getExplanation() {
        return explanation;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public static final Parcelable.Creator<TipData> CREATOR = new Parcelable.Creator<TipData>() {
        public TipData createFromParcel(Parcel in) {
            return new TipData(in);
        }

        public TipData[] newArray(int size) {
            return new TipData[size];
        }
    };

    @Override
    public int hashCode()
    {
        // A plain sum of three hashes with no constant, so a null field throws
        // NullPointerException.
        return left.hashCode() + right.hashCode() + explanation.hashCode();
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setLeft(String word) {
        this.left = word;
    }

    public void setRight(String phonetic) {
        this.right = phonetic;
    }

    @Override
    public String toString() {
        // Formats as left=right: explanation, for example a=b: c.
        return this.left + "=" + this.right + ": " + this.explanation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(left);
        out.writeString(right);
        out.writeString(explanation);
    }

    /**
     * The first argument fills left and the second fills right, matching getLeft and getRight.
     */
    public TipData(String word, String phonetic, String explanation) {
        this.left = word;
        this.right = phonetic;
        this.explanation = explanation;
    }

    public TipData(Parcel in) {
        left = in.readString();
        right = in.readString();
        explanation = in.readString();
    }
}
