/*
 * The callback gets the tapped View together with its ItemData, so a listener needs no lookup of
 * its own.
 */
package app.listener;

import android.view.View;

import app.backup.ItemData;

/**
 * Receives a tap on a row that shows an ItemData (folder list, item fields, search results,
 * owner info).
 */
public interface ItemListener {
    void onItemClick(View v, ItemData item);
}
