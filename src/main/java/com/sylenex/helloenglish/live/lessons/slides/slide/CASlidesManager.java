/*
 * A FragmentStatePagerAdapter that takes slide fragments from a CASlideLoader. It exposes only the
 * first min(mMaxNumberOfSlides, mSlideCount) pages, so swiping further is impossible until the cap
 * is raised. instantiateItem and destroyItem keep mSlides in step with the fragments the pager
 * holds. Registered as a page-change listener, onPageSelected records direction, updates the
 * progress bar, tells the CASlidesManagerListener and marks only the selected slide visible.
 * updateNumberOfVisibleSlidesCount must run before page selection, setVisibleSlide or onSwipeOut,
 * because they iterate mVisibleIndeices.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.database.Lesson;
import com.sylenex.helloenglish.live.lessons.slides.base.BannerLessonAdSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.DialogSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.DropdownSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.ImageTwoOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.InputSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JellySlide;
import com.sylenex.helloenglish.live.lessons.slides.base.JumbleSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.LastScoreSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.PronunciationSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TableSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TextOptionsSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TipSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TitleSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.TypingSlide;
import com.sylenex.helloenglish.live.lessons.slides.base.VideoTwotextOptionSlideNew;

import java.util.ArrayList;
import java.util.Arrays;

public class CASlidesManager extends FragmentStatePagerAdapter

                             implements ViewPager.OnPageChangeListener {

    /**
     * Total slides in the lesson. The lesson-less constructor leaves it at 0, giving zero pages
     * and an empty mSlides.
     */
    public int mSlideCount;
    /**
     * Indexed by position and holding only instantiated fragments, with null elsewhere. Methods
     * that call into a slot without a null check need that page to be live.
     */
    public CASlide[] mSlides;
    /**
     * Page cap. The default of 2 exposes only the first two pages however long the lesson is.
     */
    public int mMaxNumberOfSlides = 2;
    /**
     * Positions already told setVisibility(true), so each slide is notified once per arrival.
     */
    public ArrayList<Integer> mVisibleIndeices;
    public int mLastVisitedPageIndex = 0;
    public boolean mForwardClicked = true;
    public CASlidesManagerListener listener;
    public Context mContext;
    public ProgressBar mProgressBar;
    /**
     * Fraction of the pager width each page takes. 1f is a full-width page.
     */
    public float pageWidth = 1f;
    public CASlideLoader mDataLoader;
    public int mLessonIndex;

    public CASlidesManager(FragmentManager fm, ProgressBar bar

                                        , Context context) {

        super(fm);
        mDataLoader = new CASlideLoader(context);
        initialize(context, bar);
    }

    public CASlidesManager(FragmentManager fm

                                        , ProgressBar bar

                                        , Context context

                                        , Lesson data

                                        , int lessonIndex) {

        super(fm);
        mSlideCount = data.getSlides().length();
        mLessonIndex = lessonIndex;
        mDataLoader = new CASlideLoader(context, data, lessonIndex);
        initialize(context, bar);
    }

    /**
     * Initializes the adapter
     */
    public final void initialize(Context context, ProgressBar bar) {
        mContext = context;
        mProgressBar = bar;
        // The maximum is the full slide count, not the capped page count, so progress spans the
        // whole lesson.
        mProgressBar.setMax(mSlideCount);
        mSlides = new CASlide[mSlideCount];
        if (mSlides != null) {

            Log.d("QuizRevamp", "mSlides is " + mSlides.length);
        } else {

            Log.d("QuizRevamp", "mSlide is null");
        }
    }

    public boolean isForwardClicked() {

        return mForwardClicked;
    }

    public boolean canCheckAnswers(int position) {

        return  mSlides[position].canCheckAnswers();
    }

    /**
     * Removes the fragment at the given position
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot is cleared first so mSlides never refers to a fragment the pager has released.
        mSlides[position] = null;
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the total count of fragments in
     * the adapter
     */
    @Override
    public int getCount() {
        // Example: 10 slides with a cap of 2 give 2 pages. Raising the cap to 5 gives 5 pages.
        return Math.min(mMaxNumberOfSlides, mSlideCount);
    }

    /**
     * Returns the fragment of the given position
     *
     * @param position current position
     */
    @Override
    public CASlide getItem(int position) {

        Log.d("IntAd", "getItem: " + position);
        // The type checks below go through here to the loader rather than reading mSlides, so they
        // also work for pages not yet instantiated.
        return mDataLoader.getSlide(position);
    }

    public int getMaxNumberOfSlidesAllowedForSwipe() {

        return mMaxNumberOfSlides;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    /**
     * Returns the fragment instance at specified
     * index
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object object = super.instantiateItem(container, position);
        try {

            // The fragment may be one restored by the superclass. If it is not a CASlide, the
            // stack trace is printed and the slot is left unchanged.
            mSlides[position] = (CASlide) object;
        } catch (ClassCastException e) {

            CAUtility.printStackTrace(e);
        }

        return object;
    }

    public boolean isBannerAdSlide(int position) {

        return getItem(position) instanceof BannerLessonAdSlide;
    }

    public boolean isDialogSlide(int position) {

        return getItem(position) instanceof DialogSlide;
    }

    public boolean isDropdownSlide(int position) {

        return getItem(position) instanceof DropdownSlide;
    }

    public boolean isImageOptionsSlide(int position) {

        return getItem(position) instanceof ImageOptionsSlide;
    }

    public boolean isImageTwoOptionsSlide(int position) {

        return getItem(position) instanceof ImageTwoOptionsSlide;
    }

    public boolean isInputSlide(int position) {

        return getItem(position) instanceof InputSlide;
    }

    public boolean isJellySlide(int position) {

        return getItem(position) instanceof JellySlide;
    }

    public boolean isJumbleSlide(int position) {

        return getItem(position) instanceof JumbleSlide;
    }

    public boolean isLastScoreSlide(int position) {

        return getItem(position) instanceof LastScoreSlide;
    }

    public boolean isPronunciationSlide(int position) {

        return getItem(position) instanceof PronunciationSlide;
    }

    public boolean isProInfoSlide(int position) {

        return false;
    }

    public boolean isSkipableSlide(int position) {
        Log.d("ProInfoSlide", "isSkip " + position);
        CASlide curr = getItem(position);
        Log.d("ProInfoSlide", "curr " + position + " ; " + curr);
        // A null from the loader also counts as skippable.
        return curr == null || curr instanceof TipSlide

                            || curr instanceof DialogSlide

                            || curr instanceof TableSlide;
    }

    public boolean isTableSlide(int position) {

        return getItem(position) instanceof TableSlide;
    }

    public boolean isTextOptionsSlide(int position) {

        return getItem(position) instanceof TextOptionsSlide;
    }

    public boolean isTipSlide(int position) {

        return getItem(position) instanceof TipSlide;
    }

    public boolean isTitleSlide(int position) {

        return getItem(position) instanceof TitleSlide;
    }

    public boolean isTypingSlide(int position) {

        return getItem(position) instanceof TypingSlide;
    }

    public boolean isVideoYoutubeSlide(int position) {

        return getItem(position) instanceof VideoTwotextOptionSlideNew;
    }

    @Override
    public void notifyDataSetChanged() {

        // Rebuilds the loader and count from the current lesson. mSlides is then resized to the new
        // count, keeping the live fragments it already tracks. notifyDataSetChangedCustom keeps both.
        if (mDataLoader.getData() instanceof Lesson) {

            Lesson data = (Lesson) mDataLoader.getData();
            mSlideCount = data.getSlides().length();
            mDataLoader = new CASlideLoader(mContext, data, mLessonIndex);
        }
        // copyOf truncates or pads with nulls. For example, 8 slots with a new count of 10 gain
        // two null slots, and a new count of 6 drops the last two.
        mSlides = Arrays.copyOf(mSlides, mSlideCount);
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChangedCustom() {

        // Refreshes pages without rebuilding the loader or resizing mSlides.
        super.notifyDataSetChanged();
    }

    public void onBannerHideAnimationEnded(int position) {

        mSlides[position].onBannerHideAnimationEnded();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * It is called whenever the page is settled
     * at a position
     *
     * @param position which is fragment's position
     */
    @Override
    public void onPageSelected(int position) {

        Log.d("AnimateNext", "onPageasle " + position + " ; mLastVisitedPageIndex " + mLastVisitedPageIndex);
        int previousPageIndex = mLastVisitedPageIndex;

        // Reselecting the same index counts as backward. Example: last 3 and position 4 is
        // forward, while last 3 and position 3 is backward.
        if(mLastVisitedPageIndex < position) {

            mForwardClicked = true;

            Log.d("HBSTew", "forward");
        } else {

            mForwardClicked = false;
            Log.d("HBSTew", "backward");
        }

        mLastVisitedPageIndex = position;

        // Progress is 1-based, so page 0 shows 1. Secondary progress only grows, recording the
        // furthest page reached.
        mProgressBar.setProgress(position+1);
        if (mProgressBar.getSecondaryProgress() < position + 1) {

            mProgressBar.setSecondaryProgress(position + 1);
        }

        Log.d("AnimateNext", "listener set ");

        if (listener != null) {

            // The listener gets the index captured before it was overwritten.
            listener.onSlideSelectionUpdated(previousPageIndex, mLastVisitedPageIndex);
        }

        ArrayList<Integer> ind = new ArrayList<>();
        ind.add(position);

        ArrayList<Integer> arr = new ArrayList<>();
        // Keeps only the selected position. Example: visible [2] and position 3 give an empty
        // list, so setVisibleSlide shows slot 3 and hides the others. If it was already [3], slot
        // 3 is not shown again.
        for(int i = 0; i < mVisibleIndeices.size(); i++) {


            if(ind.contains(mVisibleIndeices.get(i))) {

                arr.add(mVisibleIndeices.get(i));
            }
        }
        mVisibleIndeices = arr;

        setVisibleSlide(ind);

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The progress bar's window token is used to dismiss the soft keyboard on every page
        // change.
        imm.hideSoftInputFromWindow(mProgressBar.getWindowToken(), 0);
    }

    public void onSwipeOut() {

        for(int i = 0; i < mVisibleIndeices.size(); i++) {

            // Only visible slides that are still live are told about the swipe-out.
            CASlide slide = mSlides[mVisibleIndeices.get(i)];
            if(slide != null) {

                slide.onSwipeOut();
            }

        }
    }

    public void quizResultAvailable(boolean show, int position) {

        Log.d("QuizRevamp", "position is " + position + " ; " + mSlides + " ; " + show);
        for(int i = 0; i < mSlides.length; i++) {

            Log.d("QuizREvamp", i + " ; mSlide is " + mSlides[i]);
        }

        mSlides[position].quizResultAvailable(show);
    }

    public void setListener(CASlidesManagerListener listener) {

        this.listener = listener;
    }

    /**
     * Defines the maximum number of slides that
     * can be scrolled at once
     */
    public void setMaxNumberOfSlidesAllowedForSwipe(int number) {

        this.mMaxNumberOfSlides = number;
        // Raising the cap calls the superclass refresh directly, so the loader and mSlides stay as
        // they are.
        super.notifyDataSetChanged();
    }

    public void setVisibleSlide(int slideIndice) {

        ArrayList<Integer> indices = new ArrayList<>();
        indices.add(slideIndice);
        ArrayList<Integer> arr = new ArrayList<>();
        // Same pruning as onPageSelected, but without progress or listener updates.
        for(int i = 0; i < mVisibleIndeices.size(); i++) {


            if(indices.contains(mVisibleIndeices.get(i))) {

                arr.add(mVisibleIndeices.get(i));
            }
        }
        mVisibleIndeices = arr;


        setVisibleSlide(indices);

    }

    public void setVisibleSlide(ArrayList<Integer> slideIndices) {

        Log.d("HBST", "setVisibleSlide: " + mSlides.length + " ; " + slideIndices.size());
        // Null slots are skipped. A listed slot not yet in mVisibleIndeices is added and shown. A
        // listed slot already there gets no call. Every unlisted live slot gets
        // setVisibility(false) on each call, even if it is already hidden.
        for(int i = 0; i < mSlides.length; i++) {

            if(mSlides[i] != null) {

                boolean val = false;

                for(int j = 0; j < slideIndices.size(); j++) {

                    if(i == slideIndices.get(j)) {

                        val = true;

                        boolean canAdd = false;
                        for(int k = 0; k < mVisibleIndeices.size(); k++) {

                            if(slideIndices.get(j).equals(mVisibleIndeices.get(k))) {

                                canAdd = true;
                                break;
                            }
                        }
                        if (!canAdd) {
                            Log.d("HBST", "setVisibleSlide - tr");
                            mVisibleIndeices.add(i);
                            mSlides[i].setVisibility(true);
                        }
                        break;
                    }
                }

                Log.d("HBST", "setVisibleSlide val is " + val);
                if(!val) {
                    Log.d("HBST", "setVisibleSlide fa");
                    mSlides[i].setVisibility(false);
                }
            }
        }
    }

    public void updateNumberOfVisibleSlidesCount(int count) {

        // The list starts empty, so the next selection treats its slide as newly visible.
        mVisibleIndeices = new ArrayList<>();
    }
}
