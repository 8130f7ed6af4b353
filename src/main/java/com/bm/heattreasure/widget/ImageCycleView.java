/*
 * Builds a ViewPager of ImageViews and a dot row at the bottom. setImageResources rebuilds both
 * together, so page i and dot i share an index, and the page-change listener highlights the dot of
 * each new page. One self-reposting Runnable advances the pages. startCycle is the single place it
 * is posted, guarded by removeCallbacks, and it runs only while the view is attached and there is
 * more than one page.
 */
package com.bm.heattreasure.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Banner carousel of the ui tabs: one page per image url, a row of dots marking the current page,
 * and a turn to the next page every 3 seconds while the view is attached (with more than one page). The listener loads each
 * url into its page and hears the page clicks.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final ArrayList<ImageView> pages = new ArrayList<ImageView>();

    /**
     * Advances the page and wraps around, so with 3 pages, page 2 goes to 0. The runnable reposts
     * itself, so one removeCallbacks stops the whole chain, and it stops reposting if the pages
     * have dropped to one or none.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Android saves and restores view state by id, so the pager gets a generated id that does
        // not clash with other generated ones.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        // Swipes and automatic turns both pass through this listener, so the dots always follow
        // the shown page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public interface ImageCycleViewListener {
        /** Loads imageURL into the page's imageView. */
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Shows one page per url. descriptions (may be null) are the pages' content descriptions, in
     * the same order.
     */
    public void setImageResources(ArrayList<String> imageUrls, ArrayList<String> descriptions,
                                  final ImageCycleViewListener listener) {
        // Old pages and dots go first, so repeated calls replace the content instead of adding to
        // it.
        pages.clear();
        dots.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // If descriptions is shorter than imageUrls, the remaining pages get no description.
            if (descriptions != null && i < descriptions.size()) {
                image.setContentDescription(descriptions.get(i));
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the url's index in imageUrls, captured per page; the
                    // listener must be non-null, because it is also called for every page right
                    // below.
                    listener.onImageClick(position, v);
                }
            });
            // The listener loads the image before the page is shown; the same ImageView instance
            // is later added to the pager.
            listener.displayImage(imageUrls.get(i), image);
            pages.add(image);

            View dot = new View(getContext());
            // Each dot is 6 dp square with 3 dp margins on both sides, so the dots sit 12 dp apart
            // centre to centre.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dp(6), dp(6));
            p.leftMargin = dp(3);
            p.rightMargin = dp(3);
            dots.addView(dot, p);
        }
        // The adapter hands out the prebuilt ImageViews themselves as page keys. That is why
        // isViewFromObject compares identity and destroyItem removes the same view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // New dots have no background, so the first page's dot is marked here.
        markDot(0);
        startCycle();
    }

    private void startCycle() {
        // Removing first keeps at most one chain posted; otherwise a second setImageResources call
        // would double the turning speed.
        removeCallbacks(cycle);
        // When the view is not yet attached, onAttachedToWindow starts the cycle later.
        if (isAttachedToWindow() && pages.size() > 1) {
            postDelayed(cycle, CYCLE_DELAY);
        }
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    private int dp(int dp) {
        // Converts to pixels with rounding; for example, 6 dp at density 2.75 is 16.5 + 0.5,
        // giving 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle before detaching, so no page turns are posted while the view is off
        // screen.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
