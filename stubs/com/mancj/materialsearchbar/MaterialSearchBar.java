/*
 * Stand-in for com.mancj.materialsearchbar.MaterialSearchBar, which no registry here serves: a
 * one-line text field whose keyboard search action hands the typed text to onSearchConfirmed.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MaterialSearchBar extends EditText {
    private OnSearchActionListener onSearchActionListener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH || onSearchActionListener == null) {
                return false;
            }
            onSearchActionListener.onSearchConfirmed(getText());
            return true;
        });
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    /**
     * Never called here: the library calls onSearchStateChanged when search opens or closes, and
     * onButtonClicked on its buttons.
     */
    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }
}
