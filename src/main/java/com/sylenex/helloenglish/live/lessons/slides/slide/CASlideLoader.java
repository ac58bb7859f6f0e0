/*
 * Builds a CASlide for each position in a lesson. getSlide reads the slide code from the lesson's
 * slide list and passes it to getDownloadedSlide, then adds the organization value to the slide's
 * argument Bundle. Seven fixed codes (01, 01.1, 98, 99, 1001, 1002, 1003) go to createSlideByCode.
 * Any other code is looked up in the lesson's downloaded lesson.json and dispatched by template
 * name in createTemplateSlide, and SpecialTemplate entries are resolved by getBuiltInSlide to
 * classes loaded by name. Lookup failures such as a missing file, bad JSON, an unknown template or
 * a missing class produce a DummySlide from instantiateSlide rather than an exception.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.preferences.Preferences;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.base.DummySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.LastScoreSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TitleSlide;
import com.sylenex.helloenglish.live.lessons.slides.templates.AeroplaneTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.CombinedTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.DialogTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.DropdownTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageLearningOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageLearningOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageNativeOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageNativeOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageOnlyTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTipTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTwoLearningOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ImageTwoNativeOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.InputTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.JellyTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.JumbleTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTextOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTextOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.LearningTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.ListenableTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.MultipleCorrectTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsListenTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTextOptionsTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.NativeTypingTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.PronunciationTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.SpecialTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.SuccinctTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.SummaryTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.TableTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.TipTemplate;
import com.sylenex.helloenglish.live.lessons.slides.templates.VideoNativePlayerTemplateNew;
import com.sylenex.helloenglish.live.lessons.slides.templates.VideoTwoTextOptionTemplateNew;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CASlideLoader {
    public static final String QUIZ_END_SLIDE_NAME = "QuizEndSlide";
    public static final String START_QUIZ_END_SLIDE_NAME = "StartQuizEndSlide";
    /**
     * Package of the shared slides that createSlideByCode and the fallbacks of getBuiltInSlide
     * load by class name.
     */
    public static final String BASE_SLIDES_PACKAGE_NAME = "com.sylenex.helloenglish.live.lessons.slides.base";
    /**
     * Package of the lesson-specific slides, whose class names getBuiltInSlide builds from
     * SLIDE_PREFIX, the lesson id and the slide code.
     */
    public static final String SLIDES_PACKAGE_NAME = "com.sylenex.helloenglish.live.lessons.slides.slides";
    public static final String SLIDE_PREFIX = "P1SP1";

    /**
     * Supplies the slide code list, title, question count and coin values. It is null after the
     * one-argument constructor, and then getSlide returns a DummySlide for every position.
     */
    public Lesson lesson;
    public Context mContext;
    /**
     * getSlide copies this into every slide's arguments under the key organization. It stays 0
     * when the one-argument constructor is used.
     */
    public int organization;

    public CASlideLoader(Context context, Lesson lesson, int organization){
        mContext = context;
        this.lesson = lesson;
        this.organization = organization;
    }

    /**
     * Leaves lesson null and organization 0, so getSlide only yields DummySlides. Methods that
     * take all their inputs as parameters, such as instantiateSlide, still work.
     */
    public CASlideLoader(Context context){
        mContext = context;
    }

    /**
     * Never throws for a bad position. An index outside the slide list makes getString throw
     * JSONException, and the catch below turns that into a DummySlide. The organization argument
     * is added only on the path without an exception.
     */
    public CASlide getSlide(int slidePosition) {

        Log.d("IntAd", "slide is " + slidePosition);

        CASlide slide = null;

        try {
            String slideCode = null, lessonId = null;
            int lessonNumber = 0;
            if (lesson != null) {
                // Reading by index throws JSONException when slidePosition is outside the list;
                // the catch at the end of this method handles it.
                slideCode = lesson.getSlides().getString(slidePosition);
                lessonId = lesson.getLessonId();
                lessonNumber = lesson.getLessonNumber();
            }
            // Without a lesson there is no slide code to look up: a DummySlide stands in.
            slide = lesson != null ? getDownloadedSlide(lessonId, slideCode, slidePosition, lessonNumber) : instantiateSlide(null);

            Bundle argument;

            // Arguments already set by a factory, such as slideNumber and lessonNumber from
            // createSlideByCode, are kept and extended rather than replaced.
            if (slide.getArguments() != null)
                argument = slide.getArguments();
            else argument = new Bundle();

            argument.putInt("organization", organization);

            slide.setArguments(argument);

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(e);
            }
            // The catch path skips the argument step, so this fallback slide carries no
            // organization value.
            slide = instantiateSlide(null);
        }
        return slide;
    }

    /**
     * Returns the lesson as an untyped Object, which is null after the one-argument constructor.
     */
    public Object getData(){
        return lesson;
    }

    /**
     * Reads the whole file as UTF-8 and parses it as one JSON array. Lines are joined without
     * separators, so only the line breaks are lost. Any Throwable, for example a missing file or
     * text that is not an array, yields an empty array, so callers see a lesson with no slides
     * instead of an error.
     */
    public static JSONArray getSlidesData(String filePath) {

        JSONArray slidesArray = null;

        try {
            FileInputStream fis = new FileInputStream(filePath);

            StringBuilder sb = new StringBuilder();
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            slidesArray = new JSONArray(sb.toString());
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(e);
            }
            slidesArray = new JSONArray();
        }
        return slidesArray;
    }

    /**
     * Fixed codes skip the file. For other codes the entries of lesson.json are scanned in order,
     * and the first one whose slide number, zero-padded to two digits, equals slideCode is built
     * by createTemplateSlide. No match, or a JSONException from parsing or from a template
     * factory, ends in a DummySlide.
     */
    public CASlide getDownloadedSlide(String lessonId, String slideCode, int slideNumber, int lessonNumber) {

        Log.d("IntAd", "lessonId : " + lessonId + " ; " + slideNumber + " ; " + slideCode);

        // These seven codes are built without reading lesson.json. They are numeric, so the
        // case-insensitive test behaves like equals.
        if (slideCode.equalsIgnoreCase("01") || slideCode.equalsIgnoreCase("01.1") || slideCode.equalsIgnoreCase("98")
                || slideCode.equalsIgnoreCase("99") || slideCode.equalsIgnoreCase("1001") || slideCode.equalsIgnoreCase("1002")
                || slideCode.equalsIgnoreCase("1003"))
            return createSlideByCode(slideCode, slideNumber, lessonNumber);

        // Example path: <filesDir>/Downloadable Lessons/<lessonId>/lesson.json. Note that the
        // folder name contains a space.
        String filePath = mContext.getFilesDir() + "/Downloadable Lessons/" + lessonId + "/lesson.json";

        try {
            // The file is read and parsed again on every call, so each slide lookup costs a full
            // parse of the lesson file.
            JSONArray slidesData = getSlidesData(filePath);

            for (int i = 0; i < slidesData.length(); i++) {
                JSONObject jsonObject = slidesData.getJSONObject(i);

                // Throws JSONException when slide is absent or not numeric. That stops the whole
                // scan and returns a DummySlide, even if a later entry would have matched.
                jsonObject.getInt("slide");

                // Worked example: slide 5 formats to "05", 12 to "12" and 1001 to "1001". The
                // comparison below is exact, so a code held as "5" would not match.
                String formattedSlideCode = "" + String.format(Locale.US, "%02d", jsonObject.getInt("slide"));

                if (slideCode.equals(formattedSlideCode)) {
                    String templateType = jsonObject.getString("template");
                    // The raw value is passed on; createTemplateSlide handles only JSONObject and
                    // JSONArray and returns a DummySlide for anything else.
                    Object data = jsonObject.get("data");

                    String slideId = null;

                    if (jsonObject.has("slide_id")){
                        slideId = jsonObject.getString("slide_id");
                    }

                    // When present, slide_id replaces the formatted slide number as the identifier
                    // given to the template factory.
                    return createTemplateSlide(lessonId, slideCode, templateType, slideNumber, data, slideId == null ? formattedSlideCode : slideId, lessonNumber);
                }
            }

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn){
                CAUtility.printStackTrace(e);
            }
        }

        return instantiateSlide(null);
    }

    /**
     * Each branch picks a class simple name and fills an argument Bundle, and the class is then
     * loaded by reflection from the base slides package. If the class cannot be loaded, the
     * DummySlide still receives the arguments. Codes 01 and 01.1 read lesson, so they need the
     * three-argument constructor.
     */
    public final CASlide createSlideByCode(String slideCode, int slideNumber, int lessonNumber) {

        new StringBuilder().append(SLIDES_PACKAGE_NAME).append(".").append((String) null).toString();
        // This default is kept for code 98 when the user has not rated the app, or when every
        // follow-up flag is already set.
        String slideClassName = "RateAppSlide";
        Bundle arguments = new Bundle();

        if (slideCode.equals("01")){
            slideClassName = TitleSlide.class.getSimpleName();
            arguments.putString("title", lesson.getLessonTitle());
            arguments.putInt("lessonNumber", lessonNumber);
        } else if (slideCode.equals("01.1")){
            slideClassName = LastScoreSlide.class.getSimpleName();
            arguments.putInt("questionCount", lesson.getQuestionCount());
            arguments.putInt("perQuesCoins", lesson.getPerQuestionCoins());
        } else if (slideCode.equals("98")){

            // Once USER_RATED_APP is true, the first follow-up whose flag is still false is
            // chosen, in this order: Facebook login, invite, ask coins, give coins, daily alarm.
            // Example: app rated and FB login done but invite not done gives InviteFriendsSlide.
            if (Preferences.get(mContext, "USER_RATED_APP", false)){
                if (!Preferences.get(mContext, "USER_SLIDE_98_FB_LOGIN", false)){
                    slideClassName = "FacebookLoginSlide";
                } else if(!Preferences.get(mContext, "USER_SLIDE_98_INVITE", false)) {
                    slideClassName = "InviteFriendsSlide";
                } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_ASK_COINS", false)) {
                    slideClassName = "CoinsAskSlide";
                } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_GIVE_COINS", false)) {
                    slideClassName = "CoinsGiveSlide";
                } else if(!Preferences.get(mContext, "USER_SLIDE_98_ALARM", false)) {
                    slideClassName = "DailyAlarmSlide";
                }
            }


        } else if (slideCode.equals("99")){
            arguments.putInt("slideNumber", slideNumber);
            arguments.putInt("lessonNumber", lessonNumber);
            slideClassName = "EndSlide";
        } else if (slideCode.equals("1001")){
            Log.d("IntAd", "args put: " + slideNumber);
            arguments.putInt("slideNumber", slideNumber);
            arguments.putInt("lessonNumber", lessonNumber);
            slideClassName = "NativeLessonAdSlide";
        } else if (slideCode.equals("1002")){
            Log.d("IntAd", "args put: " + slideNumber);
            arguments.putInt("slideNumber", slideNumber);
            arguments.putInt("lessonNumber", lessonNumber);
            slideClassName = "BannerLessonAdSlide";
        } else if (slideCode.equals("1003")){
            Log.d("IntAd", "args put: " + slideNumber);
            arguments.putInt("slideNumber", slideNumber);
            arguments.putInt("lessonNumber", lessonNumber);
            slideClassName = "ProInfoSlide";
        } else {
            // getDownloadedSlide passes only the codes above; this branch covers direct callers
            // with any other code.
            return instantiateSlide(null);
        }

        // Class.forName needs the fully qualified name, for example BASE_SLIDES_PACKAGE_NAME
        // followed by ".EndSlide".
        CASlide slide = instantiateSlide(BASE_SLIDES_PACKAGE_NAME + "." + slideClassName);
        slide.setArguments(arguments);
        return slide;
    }

    /**
     * The type of the data value selects the set of branches: a JSONObject serves most templates,
     * while a JSONArray serves only TableTemplate and SpecialTemplate. Names are compared with
     * equals against each template's simple class name, so renaming a template class changes the
     * name lesson.json must use. An unknown name or another data type returns a DummySlide. A
     * JSONException from a factory propagates to getDownloadedSlide.
     */
    public final CASlide createTemplateSlide(String lessonId, String slideCode, String templateIdentifier, int slideNumber, Object data, String slideIdentifier, int lessonNumber) throws JSONException {

        if (data instanceof JSONObject) {
            JSONObject dataObject = (JSONObject) data;

            // This is the only template that also matches a second name, compared
            // case-insensitively. Its option count comes from texts rather than options.
            if (templateIdentifier.equals(JellyTemplate.class.getSimpleName()) || templateIdentifier.equalsIgnoreCase("NativeVideoJellyTemplate")) {
                CASlide jellyTemplate = JellyTemplate.getTemplate(dataObject,slideIdentifier);
                JSONArray options = dataObject.optJSONArray("texts");
                if(options != null){
                    // The option count is the length of the texts array. optJSONArray gives null
                    // when the key is missing or not an array, and the count is then 0.
                    jellyTemplate.setNumberOfOptions(options.length());
                }else{
                    jellyTemplate.setNumberOfOptions(0);
                }

                return jellyTemplate;
            }

            if (templateIdentifier.equals(ImageTipTemplate.class.getSimpleName())) {
                return ImageTipTemplate.getTemplate(dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageOnlyTemplate.class.getSimpleName())) {
                return ImageOnlyTemplate.getTemplate(dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(TipTemplate.class.getSimpleName())) {
                return TipTemplate.getTemplate(dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageLearningOptionsTemplate.class.getSimpleName())) {
                // The four single-image option templates and the two two-image ones receive
                // slideNumber + 1, while the other factories receive slideNumber unchanged. For
                // example, position 4 is passed as 5 here.
                return ImageLearningOptionsTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageNativeOptionsTemplate.class.getSimpleName())) {
                return ImageNativeOptionsTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageLearningOptionsListenTemplate.class.getSimpleName())) {
                return ImageLearningOptionsListenTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageNativeOptionsListenTemplate.class.getSimpleName())) {
                return ImageNativeOptionsListenTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(ImageTwoLearningOptionsTemplate.class.getSimpleName())) {
                // The two-image variants also take lessonNumber.
                return ImageTwoLearningOptionsTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier,lessonNumber);
            }

            if (templateIdentifier.equals(ImageTwoNativeOptionsTemplate.class.getSimpleName())) {
                return ImageTwoNativeOptionsTemplate.getTemplate(slideNumber + 1, dataObject, slideIdentifier,lessonNumber);
            }

            if (templateIdentifier.equals(LearningTypingTemplate.class.getSimpleName())) {
                return LearningTypingTemplate.getTemplate(slideNumber, dataObject, slideIdentifier,lessonNumber);
            }

            if (templateIdentifier.equals(NativeTypingTemplate.class.getSimpleName())) {
                return NativeTypingTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(LearningTextOptionsListenTemplate.class.getSimpleName())) {
                CASlide listenTextOptionsTemplate = LearningTextOptionsListenTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                // Uses the same counting rule as the jelly template but reads options. The
                // text-option, aeroplane, multiple-correct and dropdown branches below repeat it.
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    listenTextOptionsTemplate.setNumberOfOptions(options.length());
                }else{
                    listenTextOptionsTemplate.setNumberOfOptions(0);
                }

                return listenTextOptionsTemplate;
            }

            if (templateIdentifier.equals(LearningTextOptionsTemplate.class.getSimpleName())) {
                CASlide textOptionsTemplate =  LearningTextOptionsTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    textOptionsTemplate.setNumberOfOptions(options.length());
                }else{
                    textOptionsTemplate.setNumberOfOptions(0);
                }

                return textOptionsTemplate;
            }

            if (templateIdentifier.equals(AeroplaneTemplate.class.getSimpleName())) {
                CASlide aeroplaneTemplate =  AeroplaneTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    aeroplaneTemplate.setNumberOfOptions(options.length());
                }else{
                    aeroplaneTemplate.setNumberOfOptions(0);
                }

                return aeroplaneTemplate;
            }

            if (templateIdentifier.equals(MultipleCorrectTemplate.class.getSimpleName())) {
                CASlide multipleCorrectTemplate =  MultipleCorrectTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    multipleCorrectTemplate.setNumberOfOptions(options.length());
                }else{
                    multipleCorrectTemplate.setNumberOfOptions(0);
                }

                return multipleCorrectTemplate;
            }

            if (templateIdentifier.equals(NativeTextOptionsListenTemplate.class.getSimpleName())) {
                CASlide nativeTextOptionsListenTemplate = NativeTextOptionsListenTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    nativeTextOptionsListenTemplate.setNumberOfOptions(options.length());
                }else{
                    nativeTextOptionsListenTemplate.setNumberOfOptions(0);
                }

                return nativeTextOptionsListenTemplate;
            }

            if (templateIdentifier.equals(NativeTextOptionsTemplate.class.getSimpleName())) {
                CASlide nativeTextOptionsTemplate =  NativeTextOptionsTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    nativeTextOptionsTemplate.setNumberOfOptions(options.length());
                }else{
                    nativeTextOptionsTemplate.setNumberOfOptions(0);
                }

                return nativeTextOptionsTemplate;
            }

            if (templateIdentifier.equals(DropdownTemplate.class.getSimpleName())) {
                CASlide dropdownTemplate =  DropdownTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
                JSONArray options = dataObject.optJSONArray("options");
                if(options != null){
                    dropdownTemplate.setNumberOfOptions(options.length());
                }else{
                    dropdownTemplate.setNumberOfOptions(0);
                }

                return dropdownTemplate;
            }

            if (templateIdentifier.equals(DialogTemplate.class.getSimpleName())) {
                CASlide dialogTemplate =  DialogTemplate.getTemplate(dataObject, slideIdentifier);
                // Dialog slides count the entries of conversations instead.
                JSONArray options = dataObject.optJSONArray("conversations");
                if(options != null){
                    dialogTemplate.setNumberOfOptions(options.length());
                }else{
                    dialogTemplate.setNumberOfOptions(0);
                }

                return dialogTemplate;
            }

            if (templateIdentifier.equals(InputTemplate.class.getSimpleName())) {
                // InputTemplate and SummaryTemplate are built from the data alone, without a slide
                // number or identifier.
                return InputTemplate.getTemplate(dataObject);
            }

            if (templateIdentifier.equals(JumbleTemplate.class.getSimpleName())) {
                return JumbleTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
            }



            if (templateIdentifier.equals(SummaryTemplate.class.getSimpleName())){
                return SummaryTemplate.getTemplate(dataObject);
            }

            if (templateIdentifier.equals(SpecialTemplate.class.getSimpleName())) {
                // SpecialTemplate ignores the data and loads a slide class by lesson id and slide
                // code.
                return getBuiltInSlide(lessonId, slideNumber, slideCode);
            }

            if (templateIdentifier.equals(PronunciationTemplate.class.getSimpleName())) {
                Log.d("TestingPronunciation", "Pronunciation slide is called");
                return PronunciationTemplate.getTemplate(slideNumber, dataObject, slideIdentifier);
            }

            if (templateIdentifier.equals(SuccinctTemplate.class.getSimpleName())){
                Log.d("SuccinctTemplate", "SuccinctTemplate slide is called");
                return SuccinctTemplate.getTemplate(slideNumber,dataObject,slideIdentifier);
            }

            if (templateIdentifier.equals(ListenableTypingTemplate.class.getSimpleName())){
                Log.d("ListenableTyping", "ListenableTypingTemplate slide is called");
                return ListenableTypingTemplate.getTemplate(slideNumber,dataObject,slideIdentifier,lessonNumber);
            }

            // combined typing
            if (templateIdentifier.equals(CombinedTypingTemplate.class.getSimpleName())){
                return CombinedTypingTemplate.getTemplate(slideNumber,dataObject,slideIdentifier,lessonNumber);
            }

            // Video two text option
            if (templateIdentifier.equals(VideoTwoTextOptionTemplateNew.class.getSimpleName())) {
                return VideoTwoTextOptionTemplateNew.getTemplate(slideNumber, dataObject, slideIdentifier,lessonNumber);
            }

            // Video native player
            if (templateIdentifier.equals(VideoNativePlayerTemplateNew.class.getSimpleName())){
                return VideoNativePlayerTemplateNew.getTemplate(slideNumber,dataObject,slideIdentifier,lessonNumber);
            }

        } else if (data instanceof JSONArray) {
            JSONArray dataArray = (JSONArray) data;

            if (templateIdentifier.equals(TableTemplate.class.getSimpleName())) {
                return TableTemplate.getTemplate(dataArray, slideIdentifier);
            }

            if (templateIdentifier.equals(SpecialTemplate.class.getSimpleName())) {
                // Same as the object branch: with an array, SpecialTemplate also ignores the data.
                return getBuiltInSlide(lessonId, slideNumber, slideCode);
            }
        }

        // Reached for unknown template names and for data that is neither an object nor an array.
        return instantiateSlide(null);
    }

    /**
     * First tries SLIDES_PACKAGE_NAME.P1SP1<lessonId>Slide<code>; for example, lessonId L12 with
     * code 05 gives P1SP1L12Slide05. If that class cannot be loaded, the code-specific fallback
     * below is tried. Slides from here get no arguments apart from the organization value that
     * getSlide adds.
     */
    public CASlide getBuiltInSlide(String lessonId, int slideNumber, String slideCode) {
        CASlide slide = instantiateSlide(null);
        String slideNameBuiltIn = SLIDE_PREFIX + lessonId;

        String slideName = slideNameBuiltIn + "Slide" + slideCode;

        String slidePath = SLIDES_PACKAGE_NAME + "." + slideName;

        slide = instantiateSlide(slidePath);

        // Fall back to a base slide or to the slide named after the numeric lesson id
        if(slide == null || slide instanceof DummySlide){
            // Fixed codes map to base slides. Unlike in createSlideByCode, TitleSlide here gets no
            // title or lessonNumber.
            if (slideCode.equalsIgnoreCase("01")) {
                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + "TitleSlide";
            }
            else if (slideCode.equalsIgnoreCase("98")) {
                // Same preference order as createSlideByCode, but RateAppSlide is set explicitly
                // when every flag is set or the app is not rated.
                if (Preferences.get(mContext, "USER_RATED_APP", false)){
                    if (!Preferences.get(mContext, "USER_SLIDE_98_FB_LOGIN", false)){
                        slideName = "FacebookLoginSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_INVITE", false)) {
                        slideName = "InviteFriendsSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_ASK_COINS", false)) {
                        slideName = "CoinsAskSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_SHARE_GIVE_COINS", false)) {
                        slideName = "CoinsGiveSlide";
                    } else if(!Preferences.get(mContext, "USER_SLIDE_98_ALARM", false)) {
                        slideName = "DailyAlarmSlide";
                    } else {
                        slideName = "RateAppSlide";
                    }
                } else {
                    slideName = "RateAppSlide";
                }

                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + slideName;
            }
            else if (slideCode.equalsIgnoreCase("99")) {
                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + "EndSlide";
            }

            //native ad
            else if (slideCode.equalsIgnoreCase("1001")) {
                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + "NativeLessonAdSlide";
            }

            //banner ad
            else if (slideCode.equalsIgnoreCase("1002")) {
                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + "BannerLessonAdSlide";
            }

            else if (slideCode.equalsIgnoreCase("1003")) {
                slidePath = BASE_SLIDES_PACKAGE_NAME + "." + "ProInfoSlide";
            }

            else {
                try {
                    // Drops the first character of lessonId and parses the rest, which strips
                    // leading zeros: L007 becomes 7, and the path ends in P1SP1L7Slide<code>. If
                    // the rest is not numeric, slidePath keeps the first path, which already
                    // failed to load, so the result stays a DummySlide.
                    int code = Integer.parseInt(lessonId.substring(1, lessonId.length()));
                    String lessonSlideNameBuiltIn = SLIDE_PREFIX + "L" + code;
                    slidePath = SLIDES_PACKAGE_NAME + "." + lessonSlideNameBuiltIn + "Slide" + slideCode;
                } catch (NumberFormatException e) {

                    if (CAUtility.isDebugModeOn){
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            slide = instantiateSlide(slidePath);
        }
        return slide;
    }

    /**
     * Creates the slide through its public no-argument constructor. A null name, a missing class,
     * a class that is not a CASlide or a constructor that throws an exception each give a new
     * DummySlide, so this method never returns null.
     */
    public CASlide instantiateSlide(String slideName){
        if(slideName == null)
            return new DummySlide();

        try {

            Class<?> clazz = Class.forName(slideName);
            return (CASlide) clazz.newInstance();

        }catch (Exception e){
            return new DummySlide();
        }

    }
}
