/*
 * AutoCompleteTextView whose suggestion list can be shown for empty text, on focus or by an
 * explicit toggle.
 */
package com.welsalia.conductor.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class LoginAutoComplete extends AutoCompleteTextView {

    public Boolean dropDownShown = false;

    public LoginAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginAutoComplete(Context context) {
        super(context);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On gaining focus with a non-empty adapter, the list is filtered with the current text so
        // suggestions appear at once.
        if (focused && getAdapter() != null && getAdapter().getCount() > 0) {
            performFiltering(getText(), 0);
        }
    }

    public void toggleDropDown() {
        // The flag is set and cleared only by this method; showing filters with an empty string so
        // the full list appears.
        if (!dropDownShown) {
            dropDownShown = true;
            performFiltering("", 0);
            showDropDown();
        } else {
            dropDownShown = false;
            dismissDropDown();
        }
    }
}
