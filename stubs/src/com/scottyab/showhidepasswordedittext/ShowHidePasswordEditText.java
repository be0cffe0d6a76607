/*
 * A small replacement for the ShowHidePasswordEditText library, written for this project because the
 * library is not served by the package registry: a password EditText whose end drawable (an eye)
 * shows or hides the typed password when tapped.
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Unlike the library, this stub reads no custom attributes from attrs and uses the platform's view
 * icon for both states, only dimmed while hidden, instead of separate show and hide drawables.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    private boolean passwordVisible;

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        Typeface typeface = getTypeface();
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        setTypeface(typeface);
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
        Drawable eye = getContext().getDrawable(android.R.drawable.ic_menu_view).mutate();
        eye.setAlpha(visible ? 255 : 110);
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], eye, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            int width = end.getBounds().width() + getPaddingEnd();
            if (rtl ? x <= width : x >= getWidth() - width) {
                setPasswordVisible(!passwordVisible);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
