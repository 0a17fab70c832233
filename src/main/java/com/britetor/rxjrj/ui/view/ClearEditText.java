/*
 * Gives an EditText a clear icon on its right. Text changes and focus changes both call
 * updateClearButton, which shows the icon only while the field is focused and not empty. A touch
 * released over the icon's column at the right edge empties the field, and that change in turn
 * hides the icon again.
 */
package com.britetor.rxjrj.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.britetor.rxjrj.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; tapping
 * the button empties the field.
 */
public class ClearEditText extends EditText {

    /**
     * Loaded once in the constructor and reused each time the icon is shown.
     */
    private Drawable clearDrawable;
    /**
     * Tracks focus from onFocusChanged so updateClearButton need not query it.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = context.getResources().getDrawable(R.drawable.sup_clear);
        // setCompoundDrawables draws a drawable with the bounds it already has, so without these
        // bounds the icon would take no space and not appear.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires after the new text is in place, so length() already counts
                // it.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // At creation focused is still false, so the icon starts hidden even when the layout
        // supplies text.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        boolean show = focused && length() > 0;
        // Only the right slot changes; any left, top or bottom drawables set elsewhere are passed
        // back as they were.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing, so a hidden icon never clears the
        // text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Hit test on x only: width 400, right padding 20 and an icon 48 wide give left 332
            // and right 380, so a release with x from 332 to 380 clears the text at any height.
            int right = getWidth() - getPaddingRight();
            int left = right - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        // The event still reaches EditText, so focus, cursor placement and the keyboard behave as
        // usual.
        return super.onTouchEvent(event);
    }
}
