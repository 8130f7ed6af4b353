/*
 * Auto-playing picture pager. The constructor builds a ViewPager with a row of dots over its
 * bottom edge; setList swaps in a new PictureAdapter, rebuilds the dots and restarts the timer. A
 * main-thread handler reposts nextPicture every INTERVAL_MS while the view is attached, and the
 * page listener keeps pictureIndex and the dots in step with the shown page. Integer items load as
 * resources; anything else goes to Glide as a string.
 */
package com.bm.heattreasure.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel of the home, supermarket and goods screens: shows the pictures of setList (image
 * URLs, or drawable resource ids) one page at a time, with a dot per picture, moves on by itself
 * every few seconds and reports taps with the picture's position.
 */
public class SliderLayout extends FrameLayout {

    private static final long INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<Object> pictures = new ArrayList<Object>();
    /**
     * Bound to the main looper, so nextPicture touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IOnClickListener listener;
    /**
     * Holds both the selected page and, before setList, the page asked to show first.
     */
    private int pictureIndex;
    /**
     * True while a finger drags the pager, so an automatic step never fights a swipe.
     */
    private boolean userDragging;

    private final Runnable nextPicture = new Runnable() {
        @Override
        public void run() {
            if (pictures.size() > 1 && !userDragging) {
                // Wraps past the last page, e.g. with 3 pictures page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pictures.size(), true);
            }
            // Reposted even when the step was skipped, so playback resumes after a drag ends.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pictureIndex = position;
                updateDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the dragging state blocks autoplay; settling and idle both allow it.
                userDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    /** Replaces the pictures and shows the one at the index last given to setPictureIndex. */
    public void setList(List<Object> list) {
        pictures.clear();
        if (list != null) {
            pictures.addAll(list);
        }
        // An index outside the new list resets to the first picture, e.g. index 4 with 3 pictures
        // -> 0.
        if (pictureIndex >= pictures.size()) {
            pictureIndex = 0;
        }
        // A new adapter on every call makes the pager build its pages from the new list.
        viewPager.setAdapter(new PictureAdapter());
        viewPager.setCurrentItem(pictureIndex, false);
        dotLayout.removeAllViews();
        // The size check in the condition means a single picture gets no dots at all.
        for (int i = 0; i < pictures.size() && pictures.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
        updateDots();
        restartAutoPlay();
    }

    /** The picture to show first (by the next setList, or now if the list is already set). */
    public void setPictureIndex(int index) {
        pictureIndex = index;
        // An out-of-range index is only stored; the next setList uses it or resets it to 0.
        if (index >= 0 && index < pictures.size()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer while detached; onAttachedToWindow starts it again.
        handler.removeCallbacks(nextPicture);
        super.onDetachedFromWindow();
    }

    private void restartAutoPlay() {
        handler.removeCallbacks(nextPicture);
        // With one or no pictures nothing is posted, so there is no autoplay.
        if (pictures.size() > 1) {
            handler.postDelayed(nextPicture, INTERVAL_MS);
        }
    }

    private void updateDots() {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Current dot is opaque white, the others half-transparent white.
            circle.setColor(i == pictureIndex ? 0xFFFFFFFF : 0x80FFFFFF);
            dotLayout.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 7 dp at density 2.75 -> 19.25 + 0.5 -> 19.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, which instantiateItem both adds and
            // returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object picture = pictures.get(position);
            if (picture instanceof Integer) {
                imageView.setImageResource((Integer) picture);
            } else if (picture != null) {
                // String.valueOf lets any non-Integer item, not only a String, be loaded as a URL.
                Glide.with(getContext()).load(String.valueOf(picture)).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is fixed when the page is built and matches the index in
                        // pictures.
                        listener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Tap on a picture; position indexes the list given to setList. */
    public interface IOnClickListener {
        void onItemClick(View view, int position);
    }
}
