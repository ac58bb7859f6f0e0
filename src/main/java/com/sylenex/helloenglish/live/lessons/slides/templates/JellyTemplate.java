/*
 * Builds a slide of text rows, each holding a word, a meaning and a tip, optionally paired with a
 * video and audio files, from lesson JSON. getTemplate chooses the full constructor when a video
 * value is present and the short one otherwise, so text-only slides leave the video fields at
 * their defaults. The state methods save and restore the texts and video settings through a
 * Bundle. slideIsVisible substitutes variables into every row, passes the rows to updateJellies,
 * and starts the video only when one is set.
 */
package com.sylenex.helloenglish.live.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JellyTemplate extends JellySlide {

    /**
     * Rows are indexed with WORD_INDEX, MEANING_TEXT and TIP_INDEX, so each row must be long
     * enough for all three.
     */
    public String[][] texts;

    public JellyTemplate() {
        super();
    }

    @SuppressLint("ValidFragment")
    public JellyTemplate(String[][] texts, String slideId, String video, String startTime, String endTime, boolean isCrop, String ratio, String videoType, boolean isShow, JSONArray audioFiles, int slideCoins) {
        this.texts = texts;
        mslideId = slideId;

        mVideoval = video;
        mStartTimeVal = startTime;
        mEndTimeVal = endTime;
        this.isCrop = isCrop;
        // When isValidString rejects ratio, the inherited ratio keeps its value; otherwise
        // Float.valueOf parses it, e.g. "1.5" gives 1.5f, and non-numeric text throws
        // NumberFormatException.
        if (CAUtility.isValidString(ratio))
            this.ratio = Float.valueOf(ratio);
        this.videoType = videoType;
        this.isShow = isShow;
        this.slideCoins = slideCoins;
        // Without an audioFiles array the inherited list is left as it was; otherwise each entry
        // is copied in order as a string.
        if (audioFiles != null) {
            this.audioFiles = new ArrayList<String>();
            for (int a = 0; a < audioFiles.length(); ++a) {
                String url = audioFiles.optString(a);
                this.audioFiles.add(url);
            }
        }
    }

    @SuppressLint("ValidFragment")
    public JellyTemplate(String[][] texts, String slideId, int slideCoins) {
        this.texts = texts;
        mslideId = slideId;
        this.slideCoins = slideCoins;

    }

    public static JellyTemplate getTemplate(JSONObject slide, String slideId) throws JSONException {

        // texts is required and each of its entries must itself be a JSON array, otherwise
        // JSONException is thrown.
        JSONArray textsJSON = slide.getJSONArray("texts");
        String[][] texts = new String[textsJSON.length()][];

        for (int a = 0; a < textsJSON.length(); ++a) {
            JSONArray text = textsJSON.getJSONArray(a);
            texts[a] = new String[text.length()];
            for (int b = 0; b < text.length(); ++b) {
                String val = text.getString(b);
                texts[a][b] = val;
            }
        }

        // isShow defaults to true and startTime to "0"; video, endTime and ratio default to empty
        // strings, and isCrop to false.
        boolean isShow = slide.optBoolean("isShow", true);
        String video = slide.optString("video");
        String startTime = slide.optString("startTime", "0");
        String endTime = slide.optString("endTime");
        boolean isCrop = slide.optBoolean("isCrop");
        String ratio = slide.optString("ratio");
        String videoType = slide.optString("videoType", "");
        JSONArray audioFiles = slide.optJSONArray("audioFiles");
        int slideCoins = slide.optInt("slideCoins", 0);

        JellyTemplate template;
        // Only a video value accepted by isValidString selects the full constructor with the video
        // settings.
        if (CAUtility.isValidString(video))
            template = new JellyTemplate(texts, slideId, video, startTime, endTime, isCrop, ratio, videoType, isShow, audioFiles, slideCoins);
        else
            template = new JellyTemplate(texts, slideId, slideCoins);

        return template;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);

        mVideoval = savedInstanceState.getString("video");
        isCrop = savedInstanceState.getBoolean("isCrop");
        mStartTimeVal = savedInstanceState.getString("startTime");
        mEndTimeVal = savedInstanceState.getString("endTime");
        isCrop = savedInstanceState.getBoolean("isCrop");
        // getFloat returns 0 when the key is absent.
        ratio = savedInstanceState.getFloat("ratio");
        videoType = savedInstanceState.getString("videoType");
        audioFiles = savedInstanceState.getStringArrayList("audioFiles");
        // texts is restored last, so on a finish() path the video fields have already been
        // assigned.
        if (savedInstanceState.getSerializable("mTextsT") instanceof String[][])
            texts = (String[][]) savedInstanceState.getSerializable("mTextsT");
        else if (savedInstanceState.getSerializable("mTextsT") instanceof Object[]) {
            // Restored nested arrays may come back as Object[] holding String[] or List entries
            Object[] objects = (Object[]) savedInstanceState.getSerializable("mTextsT");
            texts = new String[objects.length][];
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof String[])
                    texts[i] = (String[]) objects[i];
                else if (objects[i] instanceof List) {
                    List l = (List) objects[i];
                    texts[i] = new String[l.size()];
                    for (int j = 0; j < l.size(); j++)
                        if (l.get(j) instanceof String)
                            texts[i][j] = (String) l.get(j);
                        else {
                            getActivity().finish();
                            return;
                        }
                } else {
                    getActivity().finish();
                    return;
                }

            }

        } else {
            // No usable texts value was found, so the host activity is finished.
            getActivity().finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video", mVideoval);
        // Saved as a Serializable; restore accepts either String[][] or an Object[] of rows.
        outState.putSerializable("mTextsT", texts);
        outState.putString("startTime", mStartTimeVal);
        outState.putString("endTime", mEndTimeVal);
        outState.putBoolean("isCrop", isCrop);
        outState.putFloat("ratio", ratio);
        outState.putString("videoType", videoType);
        outState.putStringArrayList("audioFiles", audioFiles);

    }

    @Override
    public void slideIsVisible() {

        // Rows are rewritten in place, so the substituted text stays in texts and is what a later
        // save stores.
        for (int i = 0; i < texts.length; i++) {
            String word = texts[i][WORD_INDEX];
            String meaning = texts[i][MEANING_TEXT];
            String tip = texts[i][TIP_INDEX];
            word = CAUtility.replaceVariables(word, getActivity());
            meaning = CAUtility.replaceVariables(meaning, getActivity());
            tip = CAUtility.replaceVariables(tip, getActivity());
            texts[i][WORD_INDEX] = word;
            texts[i][MEANING_TEXT] = meaning;
            texts[i][TIP_INDEX] = tip;
        }

        updateJellies(texts, true);
        // Only slides built with a video value start playback.
        if (CAUtility.isValidString(mVideoval))
            playVideo(false);

    }

    @Override
    public boolean isHideTopStrip() {
        // Reports that the top strip is not hidden for this slide type.
        return false;
    }
}
