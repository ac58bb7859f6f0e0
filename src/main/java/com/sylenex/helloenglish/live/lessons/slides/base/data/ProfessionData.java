/*
 * Stores a profession as three strings (native, translation and article) with getters, setters and
 * Parcel support. Both constructors fill all three fields, and writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.sylenex.helloenglish.live.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfessionData implements Parcelable {

    public String professionNative;
    public String professionTranslation;
    public String professionArticle;

    public String getProfessionArticle() {
        return professionArticle;
    }

    public String getProfessionNative() {
        return professionNative;
    }

    public String getProfessionTranslation() {
        return professionTranslation;
    }

    public static final Parcelable.Creator<ProfessionData> CREATOR = new Parcelable.Creator<ProfessionData>() {
        public ProfessionData createFromParcel(Parcel in) {
            return new ProfessionData(in);
        }

        public ProfessionData[] newArray(int size) {
            return new ProfessionData[size];
        }
    };

    @Override
    public int hashCode() {
        // Sums the three string hashes plus a constant, so every field must be non-null when this
        // runs.
        return professionNative.hashCode() + professionTranslation.hashCode() + professionArticle.hashCode() + 123;
    }

    public void setProfessionArticle(String type) {
        this.professionArticle = type;
    }

    public void setProfessionNative(String answer) {
        this.professionNative = answer;
    }

    /**
     * Sets the translation field, which is the value returned by getProfessionTranslation.
     */
    public void setProfessionTranlation(String word) {
        this.professionTranslation = word;
    }

    @Override
    public String toString() {
        // For native X, translation Y and article Z this gives X: {Y, Z}.
        return this.professionNative + ": {" + this.professionTranslation + ", " + this.professionArticle + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The fields are written as native, translation, article. Reading them in any other order
        // would assign values to the wrong fields.
        out.writeString(professionNative);
        out.writeString(professionTranslation);
        out.writeString(professionArticle);
    }

    public ProfessionData(String native_, String translation_, String article_) {
        this.professionNative = native_;
        this.professionTranslation = translation_;
        this.professionArticle = article_;
    }

    public ProfessionData(Parcel in) {
        professionNative = in.readString();
        professionTranslation = in.readString();
        professionArticle = in.readString();
    }
}
