package app.search;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeWatcher implements TextWatcher {
    /** Creates a TextWatcher which triggers filterResults() when the contents of the text part of the widget have changed. */
    public TextChangeWatcher(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    public final SearchFragment fragment;

    @Override
    public final void afterTextChanged(Editable s){}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        String obj;
        // Null text becomes an empty string, so filterResults never gets null from here.
        if (text == null || (obj = text.toString()) == null) {
            obj = "";
        }
        fragment.filterResults(obj);
    }
}
