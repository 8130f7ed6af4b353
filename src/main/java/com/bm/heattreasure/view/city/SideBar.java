/*
 * Draws the index letters in equal-height rows and maps touches to a row by their y position. On a
 * new row it reports the letter to the listener and shows it in the centre TextView. On lift or
 * cancel it clears the highlight and hides the TextView. Subclasses change the strip by overriding
 * getLetters, which both onDraw and dispatchTouchEvent read, so drawing and touch mapping always
 * use the same list.
 */
package com.bm.heattreasure.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index strip at the right of the pickers. Touching a letter reports it to the listener
 * and shows it in the centre TextView given by setTextView until the finger is lifted.
 */
public class SideBar extends View {

    /**
     * "#" is last, matching the comparator that sorts "#" rows after Z.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into getLetters() of the highlighted letter, or -1 when none is touched; it also stops
     * the listener from firing again for the same row.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The letters shown, top to bottom. */
    protected String[] getLetters() {
        return LETTERS;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] letters = getLetters();
        int height = getHeight();
        int width = getWidth();
        // Integer division, so, for example, 540 px over 27 letters gives rows of 20 px; any
        // remainder is left blank at the bottom.
        int singleHeight = height / letters.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#606060"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // The text size is 80% of a row, but never more than 14 dp, so letters stay small on
            // tall strips.
            paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
            float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits at the bottom of row i, e.g. 20 * 3 + 20 = 80 for the fourth
            // letter with 20 px rows.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears colour, typeface and size, which is why all three are set again at the
            // top of each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String[] letters = getLetters();
        // Scales y to a row index: y = 300 on a 540 px strip of 27 letters gives 300 / 540 * 27 =
        // 15, the letter "P". A touch below the strip gives an index past the end, which the range
        // check further down ignores.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            choose = -1;
            invalidate();
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundDrawable(new ColorDrawable(0x22000000));
            // This fires only when the row changes and lies inside the strip, so dragging within
            // one letter does not repeat the callback.
            if (c != choose && c >= 0 && c < letters.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                }
                if (textDialog != null) {
                    textDialog.setText(letters[c]);
                    textDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
        }
        // Returning true for every event keeps this view receiving the MOVE and UP events of the
        // same gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
