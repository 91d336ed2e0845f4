package app.output;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import compat.ColorCompat;

import app.dialog.ClickDispatcher;

import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

import recycler.RecyclerAdapterBase;
import recycler.ViewHolderBase;

public final class OutputListAdapter extends RecyclerAdapterBase {
    public int selectedColor;
    public List items;
    public int selectedIndex;

    @Override // recycler.RecyclerAdapterBase
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // recycler.RecyclerAdapterBase
    public final void onBindViewHolder(ViewHolderBase viewHolder, int i) {
        OutputRowHolder outputRowHolder = (OutputRowHolder) viewHolder;
        String[] strArr = (String[]) this.items.get(i);
        outputRowHolder.outputNoText.setText(strArr[0]);
        outputRowHolder.outputText.setText(strArr[1]);
        boolean selected = i == this.selectedIndex;
        int color = this.selectedColor;
        ConstraintLayout constraintLayout = outputRowHolder.rowLayout;
        if (!selected) {
            constraintLayout.setBackground(outputRowHolder.defaultBackground);
        } else {
            constraintLayout.setBackgroundColor(color);
        }
    }

    @Override // recycler.RecyclerAdapterBase
    public final ViewHolderBase onCreateViewHolder(RecyclerView recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.output_row, recyclerView, false);
        Intrinsics.checkNotNull(inflate);
        OutputRowHolder outputRowHolder = new OutputRowHolder(inflate);
        this.selectedColor = ColorCompat.getColor(recyclerView.getContext(), R.color.list_select_color);
        outputRowHolder.rowLayout.setOnClickListener(new ClickDispatcher(this, 8, outputRowHolder));
        return outputRowHolder;
    }
}
