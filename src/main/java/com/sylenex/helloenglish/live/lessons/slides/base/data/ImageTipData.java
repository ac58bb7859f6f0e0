/*
 * Carries three strings, two texts and an image reference, and serializes them through a Parcel.
 * Fields start null after the no-argument constructor and are assigned directly, since there are
 * no setters.
 */
package com.sylenex.helloenglish.live.lessons.slides.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageTipData implements Parcelable {

    public String mFirstText;
    public String mLastText;
    public String mImage;

    public static final Parcelable.Creator<ImageTipData> CREATOR = new Parcelable.Creator<ImageTipData>() {
        public ImageTipData createFromParcel(Parcel in) {
            return new ImageTipData(in);
        }

        public ImageTipData[] newArray(int size) {
            return new ImageTipData[size];
        }
    };

    @Override
    public int hashCode()
    {
        return mFirstText.hashCode() + mImage.hashCode() + mLastText.hashCode();
    }

    @Override
    public String toString() {
        return this.mFirstText + "=" + this.mImage + ": " + this.mLastText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is first text, last text, image. The Parcel constructor reads in the same
        // order, so swapping either side mixes up the fields.
        out.writeString(mFirstText);
        out.writeString(mLastText);
        out.writeString(mImage);
    }

    public ImageTipData() {}

    public ImageTipData(Parcel in) {
        mFirstText = in.readString();
        mLastText = in.readString();
        mImage = in.readString();
    }
}
