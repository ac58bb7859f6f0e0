/*
 * Shows a sponsored lesson slide built from JSON and a bitmap that the host activity supplies
 * through ChangeLessonActivityLayoutFromNativeAd, which the activity must implement. onAttach
 * binds that callback and reads slideNumber and lessonNumber from the arguments, and onCreateView
 * binds the views and the parent fragment's CASlideMessageListener. setVisibility(true) runs
 * slideIsVisible, which whitens the page, hides the top strip, fills colours, texts, scrim and
 * image, and then enables Continue even when parsing fails. setVisibility(false) restores the
 * default page colour and top strip. Text sizes come from computeTextSize, based on screen density
 * and text length.
 */
package com.sylenex.helloenglish.live.lessons.slides.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sylenex.helloenglish.live.R;
import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlide;
import com.sylenex.helloenglish.live.lessons.slides.slide.CASlideMessageListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLessonAdSlide extends CASlide {

    ///////////////////////////
    // Convenience classes
    ///////////////////////////
    public interface ChangeLessonActivityLayoutFromNativeAd {
        /**
         * slideIsVisible sends white first, then the ad's imageBGColor when the image object has
         * one.
         */
        public void changePageColor(String color);
        public void changePageColorToDefault();
        public void showTopStrip();
        public void hideTopStrip();
        /**
         * Returns the ad entries for a screen index; only element 0 is read, as a JSON object
         * string.
         */
        public ArrayList<String> getData(int screenNum);
        /**
         * Bitmap for the same screen index passed to getData.
         */
        public Bitmap getBitmap(int screenNum);
    }


    /////////////////
    // Member vars
    /////////////////
    public CASlideMessageListener mSlideMessageListener;
    public RelativeLayout adBackground;

    public ImageView adImageView;
    public TextView titleView, subtitleView, sponsoredView;
    public View scrimView;
    /**
     * Read from arguments in onAttach; slideIsVisible turns it into the host's screen index.
     */
    public int slideNumber;
    /**
     * Read from arguments; here it is only logged.
     */
    public int lessonNumber;
    /**
     * Set in onAttach; setVisibility and slideIsVisible null-check it before adjusting the page.
     */
    public ChangeLessonActivityLayoutFromNativeAd activityCallback;
    public LinearLayout textLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activityCallback = (ChangeLessonActivityLayoutFromNativeAd) context;
        } catch (ClassCastException e) {
            // Fails attachment with a clear message when the host activity lacks the page-layout
            // callbacks.
            throw new ClassCastException(context.toString() + " must implement ChangeLessonActivityLayoutFromNativeAd");
        }

        // Arguments must be set before attachment; missing keys give 0, so a missing slideNumber
        // yields screen index -1.
        Bundle arguments = getArguments();
        slideNumber = arguments.getInt("slideNumber",0);
        lessonNumber = arguments.getInt("lessonNumber",0);
        Log.d("NativeAdsDeBug","nativelessonSLide slideNUm i "+slideNumber+" ; "+lessonNumber);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.slide_native_lesson_ad, container, false);

        adImageView = view.findViewById(R.id.adImage);
        adBackground = view.findViewById(R.id.adIdBG);

        subtitleView = view.findViewById(R.id.adSubtitle);

        titleView = view.findViewById(R.id.adTitle);

        sponsoredView = view.findViewById(R.id.sponsoredTV);

        textLayout = view.findViewById(R.id.adTextLayout);

        scrimView = view.findViewById(R.id.scrimView);

        try {
            // The parent fragment supplies enableContinueButton; a parent of another type fails
            // view creation here.
            mSlideMessageListener = (CASlideMessageListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }


        return view;

    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        Log.d("NativeAdsDeBug", "setVisi");

        if(isVisible) {
            Log.d("NativeAdsDeBug", " if etVisi");

            slideIsVisible();
        }
        else{
            Log.d("NativeAdsDeBug", "else setVisi");

            // Leaving the slide undoes the white page and hidden strip set in slideIsVisible; the
            // callback is null only before attach.
            if(activityCallback!=null) {
                activityCallback.changePageColorToDefault();
                activityCallback.showTopStrip();
            }
        }

    }


    ////////////////////
    // NOMINAL PATH //
    ////////////////////

    /**
     * Once called, this method sets up the contents of this slide.
     */
    public void slideIsVisible() {
        Log.i("NativeLessonDemo", "slideIsVisible called");


        // Detached: return at once, which also skips enabling Continue.
        if (getActivity() == null) {
            return;
        }

        if(activityCallback!=null) {
            activityCallback.hideTopStrip();
            activityCallback.changePageColor("#FFFFFF");
        }

        /* Get the current Ad Set ID  */
        Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");

        /* Get font */
        Typeface.create("sans-serif-condensed", Typeface.NORMAL);


        /* Load the appropriate JSON into the view. */
        try {


            // Integer division maps slide numbers to screen indexes: 10 gives 0, while 20 and 25
            // both give 1.
            int indx = (slideNumber/10)-1;
            ArrayList<String> data = activityCallback.getData(indx);

            // Only the first entry is parsed; an empty list throws IndexOutOfBoundsException. The
            // generic catch absorbs it, so the views stay unfilled but Continue is still enabled.
            JSONObject adObject = new JSONObject(data.get(0));
            adObject.getString("adId");
            adObject.length();

            // image is required; without it a JSONException skips all remaining setup.
            JSONObject imageObj = adObject.getJSONObject("image");
            Log.d("NativeAdsDeBugJew"," nativeLessonAdSlide currADObjOfIndx is "+adObject);
            if(imageObj.has("imageBGColor")) {
                String bgColor = imageObj.getString("imageBGColor");
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a few colour names; anything else
                // throws IllegalArgumentException into the generic catch.
                adBackground.setBackgroundColor(Color.parseColor(bgColor));

                // The whole page is recoloured to match the ad background.
                activityCallback.changePageColor(bgColor);
            }


            adObject.optString("eventValue", "-1");

            // Both text objects are optional; a missing one leaves its text view as inflated.
            JSONObject text2Obj = adObject.optJSONObject("text2");
            JSONObject text3Obj = adObject.optJSONObject("text3");

            String sponsoredColor = adObject.optString("sponsoredColor", "");
            Log.d("NativeAdsDeBugJew"," text2Obj is "+text2Obj);
            Log.d("NativeAdsDeBugJew"," text3Obj is "+text3Obj);
            Log.d("NativeAdsDeBugJew"," sponsoredColor is "+sponsoredColor);


            // An explicit sponsoredColor wins; otherwise the label colour depends on whether the
            // image scrim starts white.
            if( !TextUtils.isEmpty(sponsoredColor)) {
                sponsoredView.setTextColor(Color.parseColor(sponsoredColor));
            }
            else{

                if (imageObj.optString("scrimStartColor", "").equals("white")) {
                    sponsoredView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_e));
                } else {
                    sponsoredView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_alpha_20));

                }
            }


            if(CAUtility.isTablet(getActivity())){
                CAUtility.setFontSizeToAllTextView(getActivity(), sponsoredView);
            }


            /* Label View */
            if(text2Obj!=null) {
                // text and color are required once text2 is present; URL is optional and defaults
                // to empty.
                String labelString = text2Obj.getString("text");
                String labelColor = text2Obj.getString("color");
                String nonTabUrlStr = text2Obj.optString("URL", "");

                // Returning here also skips enabling Continue.
                if(getActivity() == null) return;


                // color is a colour resource name in the app package, not a hex value. An unknown
                // name gives id 0, so getColor throws and the generic catch ends setup.
                int id = getResources().getIdentifier(labelColor, "color", getActivity().getPackageName());
                titleView.setTextColor(ContextCompat.getColor(getActivity(), id) );

                // Title size comes from computeTextSize; the subtitle gets three quarters of its
                // own computed size.
                float computedTextSize = computeTextSize(titleView, labelString);
                Log.d("NativeEndSize","txtSz id "+computedTextSize);

                titleView.setTextSize(computedTextSize);

                titleView.setText(labelString);
                if (!TextUtils.isEmpty(nonTabUrlStr)) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }


            }

            /* Title View */
            if(text3Obj!=null) {
                String titleString = text3Obj.getString("text");
                String titleColor = text3Obj.getString("color");
                String nonTabUrlStr2 = text3Obj.optString("URL", "");

                if(getActivity() == null) return;


                int titleId = getResources().getIdentifier(titleColor, "color", getActivity().getPackageName());
                subtitleView.setTextColor(ContextCompat.getColor(getActivity(), titleId) );

                float computedTextSize = computeTextSize(subtitleView, titleString);
                // For example, a subtitle under 101 characters on a density 3 phone gets 22 * 0.75
                // = 16.5 sp, or 24.75 sp on a tablet.
                double doubleTextSize = 0.75*computedTextSize;

                Log.d("NativeEndSize","sTxtSize id "+(float) doubleTextSize);

                subtitleView.setTextSize((float) doubleTextSize);

                subtitleView.setText(titleString);
                if (!TextUtils.isEmpty(nonTabUrlStr2)) {
                    subtitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }

            // The scrim is sized from the text block's measured height, so this waits for a layout
            // pass and removes itself on the first call so that it runs once.
            textLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getTextLayout(NativeLessonAdSlide.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width =  getTextLayout(NativeLessonAdSlide.this).getMeasuredWidth();
                    int height =  getTextLayout(NativeLessonAdSlide.this).getMeasuredHeight();

                    Log.d("ScrimNew","height is : "+height + " ; width is "+width);

                    // A white scrimStartColor swaps in the white scrim drawable; other values keep
                    // the layout's background.
                    if(imageObj.has("scrimStartColor")) {
                        Log.d("ScrimNew","Has scrimStartColor");

                        try {
                            String scrimStartColorStr = imageObj.getString("scrimStartColor");
                            Log.d("ScrimNew","scrimStartColor is "+scrimStartColorStr);

                            if(scrimStartColorStr.equals("white")){
                                getScrimView(NativeLessonAdSlide.this).setBackgroundResource (R.drawable.scrim_white_00_60_80);
                            }

                        } catch (JSONException e) {
                            Log.d("ScrimNew","CATCH");

                            CAUtility.printStackTrace(e);
                        }

                    }
                    // The scrim is made twice the text block's height, e.g. 180 px of text gives a
                    // 360 px scrim; the cast needs a RelativeLayout parent.
                    RelativeLayout.LayoutParams scrimLayParams = (RelativeLayout.LayoutParams) getScrimView(NativeLessonAdSlide.this).getLayoutParams();
                    scrimLayParams.height = height*2;
                    getScrimView(NativeLessonAdSlide.this).setLayoutParams(scrimLayParams);

                }
            });

            // type is required and must match a ScaleType name exactly; unknown values keep the
            // layout's scale type.
            String type = imageObj.getString("type");
            Log.d("IshatestNA","type is "+type);
            if(type.equals("FIT_XY")){
                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else if (type.equals("FIT_CENTER")){
                adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            }
            else if (type.equals("CENTER")){
                adImageView.setScaleType(ImageView.ScaleType.CENTER);

            }
            else if (type.equals("CENTER_CROP")){
                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
            else if (type.equals("CENTER_INSIDE")){
                adImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            }
            else if (type.equals("FIT_END")){
                adImageView.setScaleType(ImageView.ScaleType.FIT_END);

            }
            else if (type.equals("FIT_START")){
                adImageView.setScaleType(ImageView.ScaleType.FIT_START);

            }

            // Uses the same index as getData, so image and text come from one screen; a null
            // bitmap just clears the image.
            Bitmap currentImage = activityCallback.getBitmap(indx);
            Log.d("IshatestNA","indx is "+indx+" ; "+currentImage);
            adImageView.setImageBitmap(currentImage);


        } catch (JSONException e) {
            Log.d("IshatestNA","CATCH 12");
            CAUtility.printStackTrace(e);
        }
        catch (Exception e) {
            Log.d("IshatestNA","CATCH 14");
            CAUtility.printStackTrace(e);
        }


        // Continue immediately
        mSlideMessageListener.enableContinueButton(null);
    }

    /**
     * Returns a size in sp from screen density and text length. Text over 100 characters gets 17
     * (density under 2) or 21, longer text steps smaller, and shorter text gets 18 or 22. Tablets
     * multiply by 1.5, so 22 becomes 33.
     */
    public final float computeTextSize(TextView abc, String str){
        float size = 14;
        DisplayMetrics metrics = new DisplayMetrics();
        abc.getTextSize();

        // Needs an attached activity for its display metrics; density is the scale factor where
        // 1.0 means 160 dpi.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        // Lower-density screens use five bands from 18 down to 14. Density 2 and up starts at 22
        // and splits text over 175 characters further, e.g. 260 characters gives 15.
        if(density <2){
            // Bounds are strict, so exactly 100 characters counts as short and gets 18.
            if (str.length() > 175) {
                size = 14;
            } else if (str.length() > 150) {
                size = 15;
            } else if (str.length() > 125) {
                size = 16;
            } else if (str.length() > 100) {
                size = 17;
            }else {
                size = 18;
            }

        }
        else {

            if (str.length() > 175) {
                if (str.length() > 300) {
                    size = 14;
                } else if (str.length() > 250) {
                    size = 15;
                } else if (str.length() > 225) {
                    size = 16;
                } else if (str.length() > 200) {
                    size = 17;
                } else {
                    size = 18;
                }
            } else if (str.length() > 150) {
                size = 19;
            } else if (str.length() > 125) {
                size = 20;
            } else if (str.length() > 100) {
                size = 21;
            }else {
                size = 22;
            }
        }

        if(CAUtility.isTablet(getActivity())){
            size = (float) (size * 1.5);
        }

        return size;
    }

    /**
     * Static accessors let the anonymous layout listener reach the slide's views through the outer
     * instance.
     */
    public static LinearLayout getTextLayout(NativeLessonAdSlide theSlide) {
        return theSlide.textLayout;
    }

    public static View getScrimView(NativeLessonAdSlide theSlide) {
        return theSlide.scrimView;
    }



}
