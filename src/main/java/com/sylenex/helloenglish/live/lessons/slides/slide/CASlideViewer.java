/*
 * A ViewPager that pages only while mEnabled is set through setEnabled, and then only in the
 * directions its forward and backward flags allow. Touch handling records the x of each
 * ACTION_DOWN. Later move and up events reach the ViewPager only when the drag goes in a permitted
 * direction. A drag of 50 px or more past the first or last page fires the swipe-out listener once
 * per gesture. init replaces the pager's private scroller by reflection with a CASlideScroller
 * that uses the pager's own interpolator.
 */
package com.sylenex.helloenglish.live.lessons.slides.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.sylenex.helloenglish.live.common.CAUtility;
import com.sylenex.helloenglish.live.common.DeviceUtility;

import java.lang.reflect.Field;

public class CASlideViewer extends ViewPager {

    /**
     * Called without a null check, so it must be set before an enabled drag can reach the first or
     * last page.
     */
    public OnSwipeOutListener mOnSwipeOutListener;
    /**
     * Starts false, so a new viewer ignores both touches and keys until setEnabled(true).
     */
    public boolean mEnabled = false;
    /**
     * Recorded only in onInterceptTouchEvent, but onTouchEvent measures its drags from it too.
     */
    public float mStartDragX;
    /**
     * Forward is a leftward drag (start x minus current x above 0), toward higher pages. Backward
     * is a rightward drag.
     */
    public boolean mForwardEnabled = true;
    public boolean mBackwardEnabled = true;
    /**
     * Latch so each gesture fires the swipe-out callback at most once. ACTION_DOWN in
     * onInterceptTouchEvent and ACTION_UP in onTouchEvent clear it.
     */
    public boolean mSwipeOut;

    public CASlideViewer(Context context) {
        super(context);
        init();
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // While disabled, key events are reported as unhandled, so arrow keys cannot change pages.
        if (mEnabled) {
            return super.executeKeyEvent(event);
        }
        return false;
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    public void init() {

        try {

            Field scroller = null;
            // Both private ViewPager fields are read by name. If either lookup fails, the
            // exception is caught and the pager keeps its default scroller.
            scroller = ViewPager.class.getDeclaredField("mScroller");

            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            CASlideScroller scroll =
            new CASlideScroller(getContext(), (Interpolator) interpolator.get(null));

            // SCROLL_DURATION_FACTOR is static, so this affects every CASlideScroller. When the
            // device cannot animate, the factor keeps whatever value the class already holds.
            if (DeviceUtility.canAnimate(getContext())) {

                CASlideScroller.SCROLL_DURATION_FACTOR = 1.0;
            }

            scroller.set(this, scroll);

        } catch (Exception e) {

            // Failures are logged only outside the layout editor preview and when the debug flag
            // is on.
            if (!isInEditMode() && CAUtility.isDebugModeOn) {

                CAUtility.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if(mEnabled) {

            float getX = event.getX();

            Log.d("SwipeFeature", "onInterceptTouchEvent.event: " + event.getAction()

                                  + "; " + getX);

            // A new gesture resets the latch and the start x before the ViewPager begins tracking
            // it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                mStartDragX = getX;
                mSwipeOut = false;
                return super.onInterceptTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (!mSwipeOut) {

                    // Example: on page 0, a drag from x 300 to 360 gives 60, which is at least 50,
                    // so onSwipeOutAtStart fires. On the last page, 300 to 240 fires
                    // onSwipeOutAtEnd. The end check needs an adapter.
                    if ((getX - mStartDragX) >= 50 && getCurrentItem() == 0) {

                        mSwipeOut = true;
                        mOnSwipeOutListener.onSwipeOutAtStart();
                    } else if ((mStartDragX - getX) >= 50 && (getCurrentItem()

                            == getAdapter().getCount() - 1)) {

                        mSwipeOut = true;
                        mOnSwipeOutListener.onSwipeOutAtEnd();
                    }
                }

                // No movement, or movement in a disabled direction, falls through to return false,
                // so the pager does not take over the gesture.
                if (getX - mStartDragX > 0 && mBackwardEnabled) {

                    return super.onInterceptTouchEvent(event);
                } else if (mStartDragX - getX > 0 && mForwardEnabled) {

                    return super.onInterceptTouchEvent(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (getX - mStartDragX > 0 && mBackwardEnabled) {

                    return super.onInterceptTouchEvent(event);
                } else if (mStartDragX - getX > 0 && mForwardEnabled) {

                    return super.onInterceptTouchEvent(event);
                }
            } else if (mForwardEnabled || mBackwardEnabled) {

                return super.onInterceptTouchEvent(event);
            }
        }

        //returning false will not allow swipe
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(mEnabled) {

            float getX = event.getX();

            Log.d("SwipeFeature", "onTouchEvent.event: " + event.getAction()

                                  + "; " + getX);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                return super.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Repeats the intercept check because moves may arrive here once the pager owns
                // the gesture. The shared latch keeps the callback to one call.
                if (!mSwipeOut) {

                    if ((getX - mStartDragX) >= 50 && getCurrentItem() == 0) {

                        mSwipeOut = true;
                        mOnSwipeOutListener.onSwipeOutAtStart();
                    } else if ((mStartDragX - getX) >= 50 && (getCurrentItem()

                            == getAdapter().getCount() - 1)) {

                        mSwipeOut = true;
                        mOnSwipeOutListener.onSwipeOutAtEnd();
                    }
                }

                if (getX - mStartDragX > 0 && mBackwardEnabled) {

                    return super.onTouchEvent(event);
                } else if (mStartDragX - getX > 0 && mForwardEnabled) {

                    return super.onTouchEvent(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // Clearing the latch on release lets the next gesture fire a swipe-out again.
                mSwipeOut = false;

                if (getX - mStartDragX > 0 && mBackwardEnabled) {

                    return super.onTouchEvent(event);
                } else if (mStartDragX - getX > 0 && mForwardEnabled) {

                    return super.onTouchEvent(event);
                }
            } else if (mForwardEnabled || mBackwardEnabled) {

                return super.onTouchEvent(event);
            }
        }

        //returning false will not allow swipe
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Only the flag is stored, and the overridden isEnabled reports it.
        mEnabled = enabled;
    }

    public void setForwardEnabled(boolean enabled) {

        mForwardEnabled = enabled;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {

        mOnSwipeOutListener = listener;
    }

    public CASlideViewer(Context context, AttributeSet attrs) {

        super(context, attrs);
        // This is the constructor used when the view is inflated from XML, and it applies the same
        // scroller replacement.
        init();
    }

    /**
     * Start means a rightward drag on page 0. End means a leftward drag on the last page.
     */
    public interface OnSwipeOutListener {

         void onSwipeOutAtStart();
         void onSwipeOutAtEnd();
    }
}
