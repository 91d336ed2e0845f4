/*
 * Holds the views of one output row so the adapter can bind them without looking them up again.
 */
package app.output;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.gr.java_conf.s_jachi.pmanager.R;

import androidx.recyclerview.widget.RecyclerView;

public final class OutputRowHolder extends RecyclerView.ViewHolder {
    public final Drawable defaultBackground;
    public final TextView outputNoText;
    public final TextView outputText;
    public final ConstraintLayout rowLayout;

    public OutputRowHolder(View view) {
        super(view);
        this.outputText = (TextView) view.findViewById(R.id.textViewOutput);
        this.outputNoText = (TextView) view.findViewById(R.id.textViewOutputNo);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.output_row_layout);
        this.rowLayout = constraintLayout;
        // The layout's original background is kept so the adapter can restore it after a
        // highlight. It may be null if the layout defines no background.
        this.defaultBackground = constraintLayout.getBackground();
    }
}
