/*
 * Caches the icon, name and row layout views of one item_data_row row. ItemDataAdapter sets click
 * handlers on rowLayout and marks it selected.
 */
package app.edit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.gr.java_conf.s_jachi.pmanager.R

/**
 * ItemDataAdapter の行 (item_data_row)
 */
class EditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.imageViewItemData)
    val name: TextView = view.findViewById(R.id.textViewItemData)
    val rowLayout: ConstraintLayout = view.findViewById(R.id.item_data_row_layout)
}
