/*
 * Binds a list of LoginItem rows into a RecyclerView. Each row shows a title, a subtitle and a
 * radio icon that is checked only for the row at selectedIndex. onCreateViewHolder inflates
 * login_item_row, reloads the two tint colours from resources and gives each row a ClickDispatcher
 * holding this adapter and the holder. onBindViewHolder then paints one row from the list.
 * selectedIndex starts at 0, so the first row shows as checked until the field is reassigned.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.backup.LoginItem;
import app.list.BaseViewHolder;
import app.list.RecyclerAdapterBase;

import kotlin.jvm.internal.Intrinsics;

import jp.gr.java_conf.s_jachi.pmanager.R;

public final class LoginItemAdapter extends RecyclerAdapterBase {

    /**
     * The caller's list is kept by reference, so later changes to it change the rows. The context
     * argument is not stored.
     */
    public final List items;

    public int selectedIndex;

    public int selectedColor;

    public int unselectedColor;

    public LoginItemAdapter(final Context context, final ArrayList items) {
        // The first onCreateViewHolder overwrites these with colorAccent and radio_non_select.
        // RecyclerView creates a holder before binding it, so these defaults are not normally
        // painted.
        this.selectedColor = Color.GREEN;
        this.unselectedColor = Color.GRAY;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final LoginItem loginItem = (LoginItem) items.get(position);
        final LoginItemViewHolder loginItemViewHolder = (LoginItemViewHolder) viewHolder;
        loginItemViewHolder.titleView.setText(loginItem.title);
        loginItemViewHolder.subtitleView.setText(loginItem.subtitle);
        ImageView imageView = loginItemViewHolder.checkView;
        // For example, with selectedIndex 2, row 2 gets the checked icon tinted selectedColor, and
        // every other row gets the unchecked icon and unselectedColor. Both branches set the icon
        // and the tint because recycled holders would otherwise keep the previous row's look.
        if (position == this.selectedIndex) {
            imageView.setImageResource(R.drawable.ic_radio_button_checked);
            imageView.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.setImageResource(R.drawable.ic_radio_button_unchecked);
            imageView.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        final View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.login_item_row, recyclerView, false);
        Intrinsics.checkNotNull(view);
        final LoginItemViewHolder loginItemViewHolder = new LoginItemViewHolder(view);
        Context context = recyclerView.getContext();
        // Colours are read again from the parent's context on every holder creation.
        this.selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
        this.unselectedColor = ContextCompat.getColor(recyclerView.getContext(), R.color.radio_non_select);
        loginItemViewHolder.rowLayout.setOnClickListener(new ClickDispatcher(this, ClickDispatcher.TYPE_LOGIN, loginItemViewHolder));
        return loginItemViewHolder;
    }
}
