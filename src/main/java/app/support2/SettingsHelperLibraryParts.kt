/*
 * Groups unrelated helpers behind one class. Static helpers bind SQL arguments, compare text
 * against an expected value that may be wrapped in one outer pair of parentheses, and rebuild a
 * SavedStateHandle from bundles. Instance callbacks log profile-install results and take no action
 * on menu, visibility and reset events. The static helpers share no state and work only on their
 * arguments. The class has no fields, so every instance behaves the same.
 */
package app.support2

import activity.ActivityContext
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.Spannable
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.backup.ItemData
import app.backup.NodeType
import core.AppContainer
import db.StatementBinder
import app.dialog.LoginPasswordDialogFragment
import app.env.AppEnvironment
import java.security.KeyStore
import java.util.Calendar
import javax.crypto.KeyGenerator
import jp.gr.java_conf.s_jachi.pmanager.R
import menu.MenuCallback
import menu.MenuModel
import prefs.SummaryProvider
import profile.ItemCallback
import app.ui.StartItemEditAction

/**
 * SettingsHelper's library halves (Room's argument binding and table-info check,
 * SavedStateHandle's restore, an AppCompat menu callback, ProfileInstaller's diagnostics
 * callback). None of them is the app's; they name library internals, so this file stays on the
 * build's leave-out list (it keeps the class's name).
 */
class SettingsHelper() : MenuCallback, SummaryProvider, ItemCallback {

    constructor(values: IntArray?, animator: ValueAnimator?) : this()

    companion object {

        // An empty array also binds nothing, the same as a null one.
        fun bindArguments(statement: StatementBinder, args: Array<out Any?>?) {
            if (args == null) return
            // Arguments bind in array order at positions 1..n. A null array binds nothing.
            args.forEachIndexed { index, arg ->
                val bindIndex =
                    index + 1 // SQLiteProgram is 1 based index

                // Kotlin boxes Int, Short and Byte to separate classes, so each needs its own
                // branch. These three and Boolean widen to long, and Float widens to double.
                // Example: [7, true, 2.5f] binds 7L at 1, 1L at 2 and 2.5 at 3. A Char or a List
                // reaches else and throws, and arguments bound before it stay bound.
                when (arg) {
                    null -> statement.bindNull(bindIndex)
                    is Double -> statement.bindDouble(bindIndex, arg)
                    is Long -> statement.bindLong(bindIndex, arg)
                    is Int -> statement.bindLong(bindIndex, arg.toLong())
                    is Short -> statement.bindLong(bindIndex, arg.toLong())
                    is Byte -> statement.bindLong(bindIndex, arg.toLong())
                    is String -> statement.bindString(bindIndex, arg)
                    is Boolean -> statement.bindLong(bindIndex, if (arg) 1L else 0L)
                    is Float -> statement.bindDouble(bindIndex, arg.toDouble())
                    is ByteArray -> statement.bindBlob(bindIndex, arg)
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $bindIndex " +
                                "Supported types: Null, ByteArray, Float, Double, Long" +
                                ", Int, Short, Byte, String"
                    )
                }
            }
        }

        // True when current equals expectedValue, either as is or wrapped in one outer pair of parentheses
        fun matchesParenthesized(current: String, expectedValue: String?): Boolean {
            // An exact match returns first, so two equal strings, including two empty ones or two
            // copies of "(x)", return true without being parsed.
            if (current == expectedValue) return true
            // Without this check, empty text would get through the loop with depth 0, and
            // substring(1, -1) would then throw.
            if (current.isEmpty()) return false

            var openParenthesis = 0

            // Tracks nesting depth. If the first character is not '(', or the depth returns to
            // zero before the last character, the text is not one outer pair. For example,
            // "(a)(b)" fails at index 2.
            current.forEachIndexed { index, c ->
                if (index == 0 && c != '(') return false

                if (c == '(') {
                    openParenthesis++
                } else if (c == ')') {
                    openParenthesis--

                    if (openParenthesis == 0 && index != current.length - 1) return false
                }
            }

            // Text that never closes its outer pair, such as "(a", ends with a positive depth and
            // is rejected here.
            if (openParenthesis != 0) return false

            // Only one outer pair is removed and the inside is trimmed. "( x )" matches "x", but
            // "((x))" yields "(x)" and does not.
            val value = current.substring(1, current.length - 1).trim()
            return value == expectedValue
        }

        // Builds a handle from saved keys/values, or from the default arguments when nothing was saved
        fun restoreState(inState: Bundle?, configState: Bundle?): SavedStateHandle {
            if (inState == null) {
                return if (configState == null) {
                    SavedStateHandle()
                } else {
                    // Each default argument is copied as one entry, keyed by its bundle key.
                    val map: MutableMap<String, Any?> = hashMapOf()
                    // The defaults go into a HashMap, so their order is not kept.
                    for (key in configState.keySet()) {
                        map[key] = configState[key]
                    }
                    SavedStateHandle(map)
                }
            }

            // The class loader must be set before reading the lists so that parcelable values of
            // app classes can be unmarshalled.
            inState.classLoader = SavedStateHandle::class.java.classLoader!!
            // Keys and values are parallel lists, and values[i] belongs to keys[i].
            val keys: ArrayList<*>? = inState.getParcelableArrayList<Parcelable>("keys")
            val values: ArrayList<*>? = inState.getParcelableArrayList<Parcelable>("values")
            // A missing list or a length mismatch means the pairs cannot be rebuilt, so this
            // throws rather than guessing.
            if (keys == null || values == null || keys.size != values.size) {

                throw IllegalStateException(
                    "Invalid bundle passed as restored state".toString()
                )
            }
            // A LinkedHashMap keeps the pairs in their saved order.
            val map: MutableMap<String, Any?> = LinkedHashMap()
            for (i in keys.indices) {
                // Every key must be a String; any other type throws ClassCastException here.
                map[keys[i] as String] = values[i]
            }
            return SavedStateHandle(map)
        }
    }

    /**
     * Writes the same fixed debug line for every diagnostic.
     */
    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Example: (7, e) logs RESULT_IO_EXCEPTION as an error with e attached, and (1, null) logs
     * RESULT_INSTALL_SUCCESS at debug level.
     */
    override fun onResultReceived(result: Int, cause: Any?) {
        // Maps install result codes to their names. A code not listed here, such as 9, logs an
        // empty message.
        val resultCode =
            when (result) {
                1 -> {
                    "RESULT_INSTALL_SUCCESS"
                }
                2 -> {
                    "RESULT_ALREADY_INSTALLED"
                }
                3 -> {
                    "RESULT_UNSUPPORTED_ART_VERSION"
                }
                4 -> {
                    "RESULT_NOT_WRITABLE"
                }
                5 -> {
                    "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                }
                6 -> {
                    "RESULT_BASELINE_PROFILE_NOT_FOUND"
                }
                7 -> {
                    "RESULT_IO_EXCEPTION"
                }
                8 -> {
                    "RESULT_PARSE_EXCEPTION"
                }
                10 -> {
                    "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                }
                11 -> {
                    "RESULT_DELETE_SKIP_FILE_SUCCESS"
                }
                else -> {
                    ""
                }
            }

        // Codes 6–8 are failures and are logged as errors with the cause. The cause must be a
        // Throwable or null, or the cast throws.
        if (result == 6 ||
            result == 7 ||
            result == 8
        ) {
            Log.e("ProfileInstaller", resultCode, cause as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCode)
        }
    }

    /**
     * Closing menus needs no action here.
     */
    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
    }

    /**
     * Returns false for every submenu, whatever it is.
     */
    override fun onOpenSubMenu(subMenu: MenuModel?): Boolean {
        return false
    }

    /**
     * Returns false for any text, null included.
     */
    fun checkSpannable(text: Spannable?): Boolean {
        return false
    }

    fun onEnabledChanged(visible: Boolean) {}

    fun onVisibilityChanged(visible: Boolean) {}

    fun onReset() {

    }
}
