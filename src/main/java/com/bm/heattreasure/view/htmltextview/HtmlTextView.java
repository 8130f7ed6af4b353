/*
 * Renders an HTML string as spanned text. Html.fromHtml asks the ImageGetter for each image
 * source; the getter returns an empty PictureDrawable at once and starts a Glide bitmap load. When
 * the bitmap arrives, the bitmap is placed into that drawable and sized to fit the text width, and
 * the text is set again so the layout makes room for it.
 */
package com.bm.heattreasure.view.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * TextView showing an HTML text (the goods description): tags are rendered, links can be tapped
 * and &lt;img&gt; pictures are loaded from their URLs and shown scaled to the view's width.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html) {
        // Without a movement method, link spans in the text would not respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The drawable starts with zero bounds, so the text first lays out with no space
                // for the picture.
                final PictureDrawable picture = new PictureDrawable();
                Glide.with(getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The width available to text inside the padding; it is 0 or less if the
                        // view has not been measured yet, in which case the picture keeps its
                        // natural size.
                        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                        if (maxWidth > 0 && width > maxWidth) {
                            // Scales the picture down while keeping its aspect ratio; for example,
                            // 1200x800 in a 600 px width becomes 600x400.
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        picture.drawable = new BitmapDrawable(getResources(), bitmap);
                        picture.drawable.setBounds(0, 0, width, height);
                        // The layout reserves space from the outer bounds, and the inner bounds
                        // set the drawn size, so both must match.
                        picture.setBounds(0, 0, width, height);
                        // Setting the same text again lays it out with the picture's size.
                        setText(getText());
                    }
                });
                return picture;
            }
        }, null));
    }

    /** Stand-in given to the text at once; draws the picture once it has arrived. */
    private static class PictureDrawable extends ColorDrawable {
        Drawable drawable;

        PictureDrawable() {
            // Fully transparent, so nothing shows before the picture is set.
            super(0x00000000);
            setBounds(0, 0, 0, 0);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until the load finishes, nothing is drawn.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
