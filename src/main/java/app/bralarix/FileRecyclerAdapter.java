/*
 * Shows a list of FileEntry rows and tracks one selected row by index. InputButtonListener reads
 * that choice through getSelectedItem when OK is tapped.
 */
package app.bralarix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.ClickDispatcher;

import jp.gr.java_conf.s_jachi.pmanager.R;

/**
 * The list of data files of the legacy read screen (FileInputActivity): one row per file with its
 * name and kind; a tapped row becomes the selection that OK takes.
 */
public final class FileRecyclerAdapter extends RecyclerView.Adapter<FileRowHolder> {
    public final List<FileEntry> items;
    /**
     * -1 means no row is chosen. The field is public, and the highlight only changes when rows are
     * bound again.
     */
    public int selectedIndex = -1;

    public FileRecyclerAdapter(List<FileEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_row, parent, false);
        FileRowHolder holder = new FileRowHolder(view);
        holder.itemView.setOnClickListener(new ClickDispatcher(this, ClickDispatcher.TYPE_WEB_LIST, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(FileRowHolder holder, int position) {
        FileEntry entry = items.get(position);
        holder.nameText.setText(entry.name);
        holder.descriptionText.setText(entry.description);
        // Holders are recycled, so the unselected branch must put back the row's own background.
        // Without it, a reused row would keep the highlight color.
        if (position == selectedIndex) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.list_select_color));
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    /** The chosen file, or null when no row is selected. */
    public FileEntry getSelectedItem() {
        // The range check also covers a list that shrank below a stale index, returning null just
        // as for no choice.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }
}
