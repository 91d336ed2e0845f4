package app.fragment;

import android.view.View;

/**
 * The two views of the sort dialog that SortSettingListener saves: the "ascending" radio button
 * and the sub-folder check box (base of DialogSortBinding).
 */
public abstract class DialogViews {
    public final View ascendButton;
    public final View subFolderBox;

    protected DialogViews(View ascendButton, View subFolderBox) {
        this.ascendButton = ascendButton;
        this.subFolderBox = subFolderBox;
    }
}
