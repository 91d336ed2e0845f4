/*
 * Finds and classifies backup data files, lists the storage roots that can hold backups, and turns
 * stored dates into display text, all through one Context. listDataFiles scans a directory and
 * sorts files by extension; for xml files it reads the file text and hands it to hasIdmData, which
 * checks the root element. listStorageRoots builds labelled BackupLocation entries from string
 * resources for internal storage and each removable storage volume. Every instance method reads
 * context with !!, so an instance made with no arguments must have context set before any call.
 * formatDate writes dates as MM/dd/yyyy, and reformatDate reads that same form back.
 */
package app.env

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.util.Log
import app.backup.BackupLocation
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.data.App
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import app.xml.XmlFileReader
import app.bralarix.FileEntry
import java.io.File
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Name of the root element that marks an xml file as idm data in hasIdmData.
 */
private const val TAG_IDM: String = "idmData"

class AppEnvironment(var context: Context? = null) {

    /**
     * Type 3 and any type not listed keep the application context. Types 6 to 9 keep the context
     * exactly as passed, so an Activity passed here stays referenced by this instance.
     */
    constructor(context: Context, type: Int) : this() {
        when (type) {
            3 -> {
                this.context = context.applicationContext
            }
            6 -> {
                requireNotNull(context)
                this.context = context
            }
            7 -> {
                this.context = context
            }
            8 -> {
                this.context = context
            }
            9 -> {
                this.context = context
            }
            else -> {
                this.context = context.applicationContext
            }
        }
    }

    /**
     * Returns an empty list when the path is missing, is not a directory or cannot be read,
     * because listFiles then gives null. Subdirectories and files that are neither pdt nor xml are
     * left out.
     */
    fun listDataFiles(path: String): ArrayList<FileEntry> {
        val files = File(path).listFiles()
        val result = ArrayList<FileEntry>()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                // pdt files get 0; xml files get 1 when their root element is idmData, else -1
                val entry = if (file.isFile) {
                    when (file.extension) {
                        "pdt" -> FileEntry(file, context!!, 0)
                        "xml" -> {
                            // The whole file is read into memory before its root element is
                            // checked. Empty or unreadable content counts as not idm data, so the
                            // file gets -1.
                            if (hasIdmData(XmlFileReader(file.path).readFileContent()))
                                FileEntry(file, context!!, 1)
                            else
                                FileEntry(file, context!!, -1)
                        }
                        else -> null
                    }
                } else {
                    null
                }
                if (entry != null) result.add(entry)
            }
        }
        return result
    }

    /**
     * Returns true only when the first start tag in the text is named idmData. Any parse error is
     * logged and gives false.
     */
    private fun hasIdmData(contents: String?): Boolean {
        if (contents == null || contents.isEmpty()) return false
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        try {
            parser.setInput(StringReader(contents))
        } catch (e: XmlPullParserException) {
            Log.e("xml", e.message ?: "")
            return false
        }
        try {
            var eventType: Int
            // The loop returns at the first START_TAG, so only the root element is ever compared.
            // If an END_TAG comes first, the loop stops and the method falls through to false.
            while (parser.eventType.also { eventType = it } != XmlPullParser.END_TAG) {
                if (eventType == XmlPullParser.START_TAG) {
                    val name = parser.name
                    return name == TAG_IDM
                }
                parser.next()
            }
        } catch (e: Exception) {
            Log.e("xmlparser", e.message ?: "")
            return false
        }
        return false
    }

    fun listStorageRoots(): ArrayList<BackupLocation> {
        val list = ArrayList<BackupLocation>()
        val storagePath = App.instance.getStoragePath()
        // On Q and later, the label shows the storage path from its "Android" segment onward. For
        // example, /storage/emulated/0/Android/data/x/files is shown as Android/data/x/files.
        // Older versions use a fixed label with no path.
        val internalRoot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val name = context!!.getString(R.string.Internal_storage)
            var path = ""
            storagePath.let {
                val index = it.indexOf("Android")
                path = if (index >= 0) {
                    storagePath.substring(index)
                } else {
                    it
                }
            }
            val label = context!!.getString(R.string.label_input_disc_path, path)
            BackupLocation(name, storagePath, label)
        } else {
            val name = context!!.getString(R.string.Internal_storage)
            val label = context!!.getString(R.string.label_input_disc)
            BackupLocation(name, storagePath, label)
        }
        list.add(internalRoot)
        val externalPath = ArrayList<String>()
        // Entries in this array can be null when a volume is unavailable, so those are skipped.
        // Only removable volumes are kept, and each path is added once.
        val externalDirs = context!!.getExternalFilesDirs(null)
        for (dir in externalDirs) {
            if (dir != null) {
                val absolutePath = dir.absolutePath
                if (Environment.isExternalStorageRemovable(dir) && !externalPath.contains(absolutePath)) {
                    externalPath.add(absolutePath)
                }
            }
        }

        // A single removable volume gets the plain sd_card name. With two or more, each name gets
        // its position as a suffix: 0, then 1, and so on. With none, the loop adds nothing and
        // only the internal root is returned.
        if (externalPath.size == 1) {
            val name = context!!.getString(R.string.sd_card)
            val discId = externalPath[0]
            val path = externalPath[0]
            var label = discId
            path.let {
                val index = it.indexOf("Android")
                label = if (index >= 0) {
                    path.substring(index)
                } else {
                    it
                }
            }
            val display = context!!.getString(R.string.label_sd_disc, label)
            list.add(BackupLocation(name, discId, display))
        } else {
            var index = 0
            for (s in externalPath) {
                val name = context!!.getString(R.string.sd_card) + index
                val discId = s
                var label = discId
                discId.let {
                    val index = it.indexOf("Android")
                    label = if (index >= 0) {
                        discId.substring(index)
                    } else {
                        it
                    }
                }
                val display = context!!.getString(R.string.label_sd_disc, label)
                list.add(BackupLocation(name, discId, display))
                index++
            }
        }
        return list
    }

    fun reformatDate(value: String): String {
        // Input must match MM/dd/yyyy, the same form formatDate produces. The output uses the
        // device's short date format.
        // A date that was never set is stored empty and shown empty.
        if (value.isEmpty()) return ""
        // Parsing uses the fixed US locale, so the stored numeric form is read the same way
        // whatever the device locale is.
        val fmt = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val c = Calendar.getInstance()
        c.time = fmt.parse(value) ?: Date()
        val dateFormat = android.text.format.DateFormat.getDateFormat(context!!) as SimpleDateFormat
        return dateFormat.format(c.time)
    }

    companion object {
        /**
         * Lets Java code call this as a static method on the class.
         */
        @JvmStatic
        fun formatDate(c: Calendar): String {
            val y = c.get(Calendar.YEAR)
            val m = c.get(Calendar.MONTH) + 1  // 0から11のため補正
            val d = c.get(Calendar.DAY_OF_MONTH)
            // Calendar months count from zero, so MONTH 0 is written as 01. Day 5 becomes 05, and
            // the year is padded to four digits.
            return String.format(Locale.ENGLISH, "%02d/%02d/%04d", m, d, y)
        }
    }
}
