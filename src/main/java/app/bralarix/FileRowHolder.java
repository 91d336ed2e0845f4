/*
 * Holds the name and description views of one file row for FileRecyclerAdapter.
 */
package app.bralarix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class FileRowHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView descriptionText;
    public final Drawable defaultBackground;

    public FileRowHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.textViewFileName);
        descriptionText = view.findViewById(R.id.textViewFileDisc);
        // Captured at creation, before any highlight is set, so the adapter can restore it on
        // rebinding.
        defaultBackground = view.getBackground();
    }
}
