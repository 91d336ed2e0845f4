/*
 * Looks up the four views of one login_item_row once, so LoginItemAdapter can fill the text and
 * icon and attach its click listener on each bind without searching again.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.list.BaseViewHolder;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class LoginItemViewHolder extends BaseViewHolder {

    public final TextView titleView;

    public final TextView subtitleView;

    public final ImageView checkView;

    public final ConstraintLayout rowLayout;

    public LoginItemViewHolder(View view) {
        super(view);
        // These IDs must exist in login_item_row. Otherwise findViewById yields null and the
        // adapter's later calls on the field throw NullPointerException.
        this.titleView = view.findViewById(R.id.textViewLoginItemTitle);
        this.subtitleView = view.findViewById(R.id.textViewLoginItemSub);
        this.checkView = view.findViewById(R.id.imageViewLoginItemCheck);
        this.rowLayout = view.findViewById(R.id.login_item_row_layout);
    }
}
