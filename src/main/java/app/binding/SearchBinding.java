/*
 * Looks up the search screen's views once by id from the inflated root, so SearchFragment can read
 * them as fields. Instances come only from bind, since the constructor is private.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * Views of layout fragment_searchview (SearchFragment).
 */
public final class SearchBinding {
    public final View root;
    public final FrameLayout adViewSearchTop;
    public final RecyclerView recyclerView;
    public final EditText editSearch;
    public final Button searchClear;
    public final Spinner spinner2;

    private SearchBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so each field is only as present
        // as the layout makes it.
        this.adViewSearchTop = root.findViewById(R.id.adViewSearchTop);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.editSearch = root.findViewById(R.id.editSearch);
        this.searchClear = root.findViewById(R.id.searchClear);
        this.spinner2 = root.findViewById(R.id.spinner2);
    }

    public static SearchBinding bind(View view) {
        return new SearchBinding(view);
    }
}
