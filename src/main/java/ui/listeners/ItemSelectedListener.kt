/*
 * Handles list and spinner selections for several screens, choosing behaviour by the kind number
 * given at construction and casting target to the object that kind expects. Kind 0 forwards the
 * position to a popup, 1 updates a preference, 2 saves the search index and refilters results, 3
 * lists data files for a chosen input folder, and any other kind shows the chosen output folder's
 * path.
 */
package ui.listeners

import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.preference.DropDownPreference
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView
import app.backup.BackupLocation
import app.backup.StorageType
import app.env.AppEnvironment
import app.output.OutputFilenameFragment
import app.search.SearchFragment
import app.bralarix.FileRecyclerAdapter
import android.preference.PreferenceManager
import search.SearchAdapter
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputActivity

/**
 * target must match kind: ListPopupWindow for 0, DropDownPreference for 1, SearchFragment for 2,
 * FileInputActivity for 3, OutputFilenameFragment otherwise; a mismatch fails with a
 * ClassCastException at the cast.
 */
class ItemSelectedListener(@JvmField val target: Any?, @JvmField val kind: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (this.kind) {
            0 -> {
                // Nothing is done when no row is selected.
                if (position != AdapterView.INVALID_POSITION) {
                    (this.target as ListPopupWindow).setSelection(position)
                }
            }
            1 -> {
                // Negative positions, such as INVALID_POSITION, are ignored.
                if (position >= 0) {
                    val preference: ListPreference = this.target as DropDownPreference
                    // The position indexes the entry values directly, so they need at least position + 1 entries.
                    val selectedValue = preference.entryValues[position].toString()
                    // The value is stored only when it differs from the current one and the change
                    // listener accepts it, so reselecting the same entry fires no listener.
                    if (selectedValue != preference.value && preference.callChangeListener(selectedValue)) {
                        preference.value = selectedValue
                    }
                }
            }
            2 -> {
                val fragment = this.target as SearchFragment
                val defaultField = fragment.findSearchField(null)
                val context = fragment.requireContext()
                // The position is saved under the search-index key in the default preferences
                // file, written asynchronously by apply.
                context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
                    .edit()
                    .putInt(context.getString(R.string.key_search_index), position)
                    .apply()
                val adapter = fragment.binding!!.recyclerView.adapter as SearchAdapter
                adapter.searchType = defaultField
                // Results are refiltered with the current search text after the adapter's search
                // type changes, then the whole list is redrawn.
                fragment.filterResults(fragment.binding!!.editSearch.text.toString())
                adapter.notifyDataSetChanged()
            }
            3 -> {
                val adapter = parent?.adapter
                if (adapter != null) {
                    val activity = this.target as FileInputActivity
                    // Every item in this adapter must be a BackupLocation.
                    val folder = adapter.getItem(position) as BackupLocation
                    // Only Storage folders replace the file list; other types keep the previous
                    // adapter but still update the label.
                    if (folder.type == StorageType.Storage) {
                        (activity.binding.recycleViewInput as RecyclerView).adapter = FileRecyclerAdapter(
                            AppEnvironment(activity.applicationContext, 9).listDataFiles(folder.path)
                        )
                    }
                    activity.binding.labelText.setText(folder.label)
                }
            }
            else -> {
                val adapter = parent?.adapter
                if (adapter != null) {
                    val fragment = this.target as OutputFilenameFragment
                    fragment.requireContext()
                    val folder = adapter.getItem(position) as BackupLocation
                    var displayPath = folder.path
                    // The first folder shows a shortened path with the note on API 29 and later,
                    // and the root label with the note hidden on earlier versions.
                    if (position == 0) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Show the path starting at its "Android" part, if it has one
                            val marker = displayPath.indexOf("Android")
                            if (marker >= 0) {
                                displayPath = displayPath.substring(marker)
                            }
                            (fragment.binding!!.pathText as TextView).text = displayPath
                            (fragment.binding!!.noteText as TextView).visibility = View.VISIBLE
                            // Returning here skips the line below that would hide the note.
                            return
                        }
                        (fragment.binding!!.pathText as TextView).text = fragment.getString(R.string.label_root)
                    } else {
                        // The match is case-sensitive; e.g. /storage/x/Android/data becomes
                        // Android/data, and a path without "Android" is shown whole.
                        val marker = displayPath.indexOf("Android")
                        if (marker >= 0) {
                            displayPath = displayPath.substring(marker)
                        }
                        (fragment.binding!!.pathText as TextView).text = displayPath
                    }
                    (fragment.binding!!.noteText as TextView).visibility = View.GONE
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
