/*
 * Displays rows of string pairs in a RecyclerView and highlights the row at selectedIndex. Each
 * item is a String[] whose first element fills the number column and whose second fills the text
 * column. onCreateViewHolder caches the highlight colour. It also sends row clicks to
 * ClickDispatcher, along with this adapter and the holder.
 */
package app.output;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.dialog.ClickDispatcher;

import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;


public final class OutputListAdapter extends RecyclerView.Adapter<OutputRowHolder> {
    public int selectedColor;
    /**
     * Each item must be a String array of at least two elements; onBindViewHolder casts and
     * indexes it without checks.
     */
    public List items;
    public int selectedIndex;

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(OutputRowHolder outputRowHolder, int i) {
        String[] row = (String[]) this.items.get(i);
        outputRowHolder.outputNoText.setText(row[0]);
        outputRowHolder.outputText.setText(row[1]);
        // Rows that are not selected get their saved background back, so a recycled row that was
        // once highlighted is reset.
        boolean selected = i == this.selectedIndex;
        int color = this.selectedColor;
        ConstraintLayout constraintLayout = outputRowHolder.rowLayout;
        if (!selected) {
            constraintLayout.setBackground(outputRowHolder.defaultBackground);
        } else {
            constraintLayout.setBackgroundColor(color);
        }
    }

    @Override // RecyclerView.Adapter
    public final OutputRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.output_row, parent, false);
        Intrinsics.checkNotNull(inflate);
        OutputRowHolder outputRowHolder = new OutputRowHolder(inflate);
        // The colour is read each time a holder is created, so it is always set before any bind
        // uses it.
        this.selectedColor = ContextCompat.getColor(parent.getContext(), R.color.list_select_color);
        outputRowHolder.rowLayout.setOnClickListener(new ClickDispatcher(this, ClickDispatcher.TYPE_OUTPUT_ITEM, outputRowHolder));
        return outputRowHolder;
    }
}
