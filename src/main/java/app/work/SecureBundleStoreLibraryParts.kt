/*
 * Holds four untyped slots whose meaning depends on which constructor or mode built the instance,
 * and every method casts the slots to the types it expects, so a method only works on an instance
 * whose slots were filled for it. The AnalyticsService constructor pairs with saveBundle, which
 * writes a Bundle as a JSON array under the preferences key and caches it in third, and
 * loadBundle, which parses that array once and otherwise falls back to second. The Database
 * methods wrap one update or insert in a transaction. The typeface constructor turns a metadata
 * table into a char array and glyph tree.
 */
package app.work

import android.app.KeyguardManager
import android.content.Context
import android.graphics.Typeface
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log

import androidx.lifecycle.c0_2

import analytics.AnalyticsService
import analytics.Flags

import assertions.Conditions

import com.google.android.gms.internal.measurement.b5_2
import com.google.android.gms.internal.measurement.eb
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.ja
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.o1_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.s4_2

import database.Database
import database.InsertAdapter

import di.ObjectFactory

import emoji.GlyphEntry
import emoji.GlyphTree

import flatbuffer.EmojiMetadataTable
import flatbuffer.FlatTable

import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Executor

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import provider.ValueProvider

import scheduling.SchedulerInitializer
import scheduling.TaskScheduler

import solver.ObjectPool
import solver.Variable

import sql.SharedStatement

import store.EventRepository

import sync.SyncGuard

import validation.Guards

/**
 * The library halves of SecureBundleStore (constraintlayout's solver cache, emoji2's metadata
 * repo, WorkManager's progress DAO, measurement's persisted bundle and script interpreter,
 * data-transport's work initializer factory). None of them is the app's; they compile only against
 * library internals, so this file stays on the build's leave-out list (it keeps SecureBundleStore's
 * name).
 */
class SecureBundleStore : ObjectFactory {


    /**
     * Holds the preferences key, a Database, a ValueProvider, the metadata table or the mode 8
     * evaluator, depending on how the instance was built.
     */
    @JvmField
    var first: Any? = null
    /**
     * Holds the cached Bundle (null until the first load or save), the SharedStatement for
     * executeWithKey, the GlyphTree, a ValueProvider, or the root ScriptScope that evaluate
     * rereads after each statement.
     */
    @JvmField
    var third: Any? = null
    /**
     * Holds the fallback Bundle for loadBundle, the InsertAdapter, the codepoint char array with
     * two chars per entry, or the child scope in mode 8.
     */
    @JvmField
    var second: Any? = null
    /**
     * Holds the AnalyticsService that supplies preferences, flags and the logger to the bundle
     * methods, the statement for executeWithoutArguments, or the Typeface.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Modes other than 2, 5, 7 and 8 leave every slot null; mode 7 sets only fourth.
     */
    constructor(mode: Int) {
        when (mode) {
            // Mode 2 allocates three ObjectPool instances built with (256, 0) and a 32-element
            // Variable array whose entries all start null.
            2 -> {
                first = ObjectPool(256, 0)
                second = ObjectPool(256, 0)
                third = ObjectPool(256, 0)
                fourth = arrayOfNulls<Variable>(32)
            }
            5 -> {
                first = null
                second = ArrayList<Any?>()
                third = null
                fourth = ""
            }
            7 -> fourth = Collections.emptyList<Any>()
            8 -> {
                val evaluator = b5_2(8)
                first = evaluator
                // The root scope is stored in third before its child is made; the names defined
                // below go on the root, not on the child held in second.
                val scope = ScriptScope(null, evaluator)
                third = scope
                second = scope.createChild()
                // The same registry object is stored in fourth and wrapped for the "require"
                // definition, so the entry put into its map afterwards lands in that one shared
                // object.
                val registry = c0_2(4)
                fourth = registry
                (third as ScriptScope).define("require", eb(registry))
                val platforms = fourth as c0_2
                platforms.a.put("internal.platform", o1_2())
                (third as ScriptScope).define("runtime.counter", g_2(0.0))
            }
        }
    }

    /**
     * first must be a Database and third a SharedStatement; index 1 because SQL parameters are
     * numbered from 1.
     */
    fun executeWithKey(key: String?) {
        (first as Database).assertNotSuspendingTransaction()
        // The statement is acquired before the try, so a failed acquire needs no release; from
        // here on the finally block always returns it to the shared statement.
        val statement = (third as SharedStatement).acquire()
        // A null key binds SQL NULL rather than passing null to bindString.
        if (key == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, key)
        }
        (first as Database).beginTransaction()
        // endTransaction without setTransactionSuccessful rolls back; the statement is released in
        // either case.
        try {
            statement.executeUpdateDelete()
            (first as Database).setTransactionSuccessful()
        } finally {
            (first as Database).endTransaction()
            (third as SharedStatement).release(statement)
        }
    }

    /**
     * Uses the same transaction shape as executeWithKey, but the statement comes from fourth and
     * has no parameters to bind.
     */
    fun executeWithoutArguments() {
        (first as Database).assertNotSuspendingTransaction()
        val statement = (fourth as SharedStatement).acquire()
        (first as Database).beginTransaction()
        try {
            statement.executeUpdateDelete()
            (first as Database).setTransactionSuccessful()
        } finally {
            (first as Database).endTransaction()
            (fourth as SharedStatement).release(statement)
        }
    }

    /**
     * An exception from the adapter skips setTransactionSuccessful, so endTransaction rolls the
     * insert back and the exception still propagates to the caller.
     */
    fun insert(record: WorkRecord?) {
        (first as Database).assertNotSuspendingTransaction()
        (first as Database).beginTransaction()
        try {
            (second as InsertAdapter).insert(record)
            (first as Database).setTransactionSuccessful()
        } finally {
            (first as Database).endTransaction()
        }
    }

    /**
     * Lazily caches into third: first is the preferences key, second the fallback bundle, fourth
     * the AnalyticsService. The stored form is a JSON array such as [{"n":"a","t":"l","v":"5"}].
     */
    fun loadBundle(): Bundle {

        // Preferences are read only while the cache is empty; a save or a successful load fills
        // third and later calls skip this block. If nothing is stored and second is null, every
        // call reads again.
        if (third as Bundle? == null) {
            val jsonString: String? =
                (fourth as AnalyticsService).preferences()
                    .getString(first as String?, null)
            // A missing key yields null, which skips parsing and goes straight to the fallback.
            if (jsonString != null) {
                try {
                    val bundle = Bundle()
                    val array = JSONArray(jsonString)
                    for (i in 0 until array.length()) {
                        // A bad entry drops only itself; a failure to parse the whole array leaves
                        // third null so the fallback applies.
                        try {
                            // getJSONObject or getString throws JSONException when an element is
                            // not an object or lacks n or t, and the inner catch drops only that
                            // entry.
                            val jsonObject: JSONObject = array.getJSONObject(i)
                            val key = jsonObject.getString("n")
                            val type = jsonObject.getString("t")
                            // Example: {"n":"a","t":"l","v":"5"} becomes putLong("a", 5); a v of
                            // "x" makes toLong throw NumberFormatException, and only that entry is
                            // dropped.
                            when (type) {
                                "s" -> bundle.putString(key, jsonObject.getString("v"))
                                "l" -> bundle.putLong(
                                    key, jsonObject.getString("v").toLong()
                                )
                                "d" -> bundle.putDouble(
                                    key, jsonObject.getString("v").toDouble()
                                )
                                "ia" -> {
                                    ja.a()
                                    // Array entries are read only while the flag is on; otherwise
                                    // they are skipped without a warning.
                                    if ((fourth as AnalyticsService).config().isEnabled(
                                            null,
                                            Flags.TYPED_ARRAY_VALUES
                                        )
                                    ) {
                                        val `val` = jsonObject.getString("v")
                                        // The stored value is array text such as "[1, 2, 3]"; text
                                        // that is not a JSON array throws JSONException and drops
                                        // the entry.
                                        val valArray = JSONArray(`val`)
                                        val valArrayLength = valArray.length()
                                        val valArrayValues = IntArray(valArrayLength)
                                        for (j in 0 until valArrayLength) {
                                            // optInt yields 0 for an element that is not a number,
                                            // so malformed elements become 0 rather than dropping
                                            // the entry.
                                            valArrayValues[j] = valArray.optInt(j)
                                        }
                                        // Array text "[]" still stores a zero-length IntArray
                                        // under the key.
                                        bundle.putIntArray(key, valArrayValues)
                                    }
                                }
                                "la" -> {
                                    ja.a()
                                    if ((fourth as AnalyticsService).config().isEnabled(
                                            null,
                                            Flags.TYPED_ARRAY_VALUES
                                        )
                                    ) {
                                        val `val` = jsonObject.getString("v")
                                        val valArray = JSONArray(`val`)
                                        val valArrayLength = valArray.length()
                                        val valArrayValues = LongArray(valArrayLength)
                                        for (j in 0 until valArrayLength) {
                                            // optLong likewise yields 0 for an element that is not
                                            // a number.
                                            valArrayValues[j] = valArray.optLong(j)
                                        }
                                        bundle.putLongArray(key, valArrayValues)
                                    }
                                }
                                else -> (fourth as AnalyticsService).logger().warnings.logValue(
                                    type, "Unrecognized persisted bundle type. Type"
                                )
                            }
                        } catch (e: JSONException) {
                            (fourth as AnalyticsService).logger().warnings.log("Error reading value from SharedPreferences. Value dropped")
                        } catch (e: NumberFormatException) {
                            (fourth as AnalyticsService).logger().warnings.log("Error reading value from SharedPreferences. Value dropped")
                        }
                    }
                    // The cache is assigned only after the loop, so a JSONException from the outer
                    // JSONArray constructor leaves third null and caches no partial bundle.
                    third = bundle
                } catch (e: JSONException) {
                    (fourth as AnalyticsService).logger().warnings.log("Error loading bundle from SharedPreferences. Values will be lost")
                }
            }
            // Used when nothing was stored or parsing failed; if second is also null, the notNull
            // check below fails.
            if (third == null) {
                third = second as Bundle?
            }
        }
        // With COPY_BUNDLES the caller gets a copy, so its changes do not reach the cache;
        // otherwise it gets the cached instance itself.
        return if ((fourth as AnalyticsService).config().isEnabled(null, Flags.COPY_BUNDLES)) {
            Guards.notNull(third)
            // The Bundle copy constructor copies the mappings one level deep, so array values are
            // still the same objects as in the cache.
            Bundle(third as Bundle)
        } else {
            Guards.notNull(third)
            third as Bundle
        }

    }

    /**
     * Each slot must hold a ValueProvider; the order matches the SchedulerInitializer parameters.
     */
    override fun get(): Any {
        // All four providers are asked on every call, so nothing is cached here and each call
        // constructs a new SchedulerInitializer.
        val executor = (first as ValueProvider).get() as Executor
        val eventRepository = (second as ValueProvider).get() as EventRepository
        val taskScheduler = (third as ValueProvider).get() as TaskScheduler
        val syncGuard = (fourth as ValueProvider).get() as SyncGuard
        return SchedulerInitializer(executor, eventRepository, taskScheduler, syncGuard)
    }

    /**
     * Returns the value of the last statement, or the initial value when no statements are given.
     */
    fun evaluate(scope: ScriptScope?, vararg statements: m4_2): n_2 {
        var result = n_2.e
        for (statement in statements) {
            result = s4_2.n(statement)
            // third must hold the ScriptScope set up by mode 8, because it is passed to s4_2.w
            // after every statement.
            s4_2.w(third as ScriptScope)
            // Only results of type q_2 or o_2 go to the evaluator in first together with the
            // caller's scope; any other result is kept as it is.
            if (result is q_2 || result is o_2) {
                result = (first as b5_2).g(scope, result)
            }
        }
        return result
    }

    /**
     * A null bundle is saved as empty, which removes the key instead of writing an empty array.
     */
    fun saveBundle(bundle: Bundle?) {
        var mBundle = bundle ?: Bundle()
        // The copy is made only for a non-null bundle with COPY_BUNDLES on. Otherwise mBundle is
        // the caller's object, so the caller's later changes also reach the cache assigned at the
        // end.
        if (bundle != null && (fourth as AnalyticsService).config().isEnabled(
                null,
                Flags.COPY_BUNDLES
            )
        ) {
            mBundle = Bundle(bundle)
        }

        // Ensure that an existing value is cleared, in the case the current bundle has been emptied
        val editor = (fourth as AnalyticsService).preferences().edit()
        // An empty non-null bundle takes this branch as well as a null one.
        if (mBundle.size() == 0) {
            editor.remove(first as String?)
        } else {
            val jsonArray = JSONArray()
            // The order of entries follows keySet; loadBundle puts each entry into a Bundle, so
            // order does not matter when reading back.
            val keys: Set<String> = mBundle.keySet()
            val iterator: Iterator<String> = keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Null values are skipped, so they are absent after the next load.
                val value = mBundle[key] ?: continue
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("n", key)
                    ja.a()
                    if ((fourth as AnalyticsService).config().isEnabled(
                            null,
                            Flags.TYPED_ARRAY_VALUES
                        )
                    ) {
                        // Arrays.toString writes "[1, 2, 3]", which loadBundle parses back with
                        // JSONArray; with the flag off, arrays fall to the warning branch and are
                        // not saved.
                        if (value is String) {
                            jsonObject.put("v", value.toString())
                            jsonObject.put("t", "s")
                        } else if (value is Long) {
                            // Example: a Long 5 under "a" yields an object with n "a", v "5" and t
                            // "l".
                            jsonObject.put("v", value.toString())
                            jsonObject.put("t", "l")
                        } else if (value is IntArray) {
                            jsonObject.put("v", Arrays.toString(value as IntArray?))
                            jsonObject.put("t", "ia")
                        } else if (value is LongArray) {
                            jsonObject.put("v", Arrays.toString(value as LongArray?))
                            jsonObject.put("t", "la")
                        } else if (value is Double) {
                            jsonObject.put("v", value.toString())
                            jsonObject.put("t", "d")
                        } else {
                            (fourth as AnalyticsService).logger().warnings.logValue(
                                value.javaClass,
                                "Cannot serialize bundle value to SharedPreferences. Type"
                            )
                            // Types outside these five, such as Int or Boolean, are logged and
                            // skipped, and the remaining keys are still written.
                            continue
                        }
                    } else {
                        // The object is discarded by continue before it is added, so an
                        // unsupported type leaves no partial entry.
                        jsonObject.put("v", value.toString())
                        if (value is String) {
                            jsonObject.put("t", "s")
                        } else if (value is Long) {
                            jsonObject.put("t", "l")
                        } else if (value is Double) {
                            jsonObject.put("t", "d")
                        } else {
                            (fourth as AnalyticsService).logger().warnings.logValue(
                                value.javaClass,
                                "Cannot serialize bundle value to SharedPreferences. Type"
                            )
                            continue
                        }
                    }
                    // An object is added only once n, v and t have all been set.
                    jsonArray.put(jsonObject)
                } catch (e: JSONException) {
                    (fourth as AnalyticsService).logger().warnings.logValue(e, "Cannot serialize bundle value to SharedPreferences")
                }
            }
            // The text written is a JSON array such as [{"n":"a","v":"5","t":"l"}], the form that
            // loadBundle parses back.
            editor.putString(first as String?, jsonArray.toString())
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no failure reported to this method.
        editor.apply()
        // Caches what was written, the copy when COPY_BUNDLES is on, so the next loadBundle does
        // not read preferences.
        third = mBundle
    }

    /**
     * Builds the glyph lookup: second holds two chars per entry because Character.toChars writes a
     * surrogate pair for supplementary codepoints, e.g. entry 3 is written at offset 6.
     */
    constructor(typeface: Typeface, metadataList: EmojiMetadataTable) {
        fourth = typeface
        // first must hold the table before the casts below read it through this instance.
        first = metadataList
        third = GlyphTree(1024)
        // Field 6 of the table holds a vector; its length is the number of glyph entries.
        val table: FlatTable = first as EmojiMetadataTable
        // Worked example: with table position 100 and field offset 8, the field sits at 108; if
        // the int there is 20, the vector starts at 128, and the int at 128 is the entry count.
        val vectorField = table.fieldOffset(6)
        val entryCount: Int
        if (vectorField != 0) {
            val fieldPosition = vectorField + table.position
            // The stored int is an offset relative to the field itself, and the first int at the
            // vector is its element count; a zero field offset means the vector is absent, so the
            // count is 0.
            val vectorPosition = table.buffer.getInt(fieldPosition) + fieldPosition
            entryCount = table.buffer.getInt(vectorPosition)
        } else {
            entryCount = 0
        }
        // Two chars per entry, so 10 entries give a 20-char array.
        second = CharArray(entryCount * 2)
        val countTable: FlatTable = first as EmojiMetadataTable
        val countField = countTable.fieldOffset(6)
        // The count is read again the same way as entryCount, so index * 2 + 1 stays inside
        // second.
        val glyphCount: Int
        if (countField != 0) {
            val fieldPosition = countField + countTable.position
            val vectorPosition = countTable.buffer.getInt(fieldPosition) + fieldPosition
            glyphCount = countTable.buffer.getInt(vectorPosition)
        } else {
            glyphCount = 0
        }
        for (index in 0 until glyphCount) {
            val entry = GlyphEntry(this, index)
            val item: FlatTable = entry.metadataItem()
            val codepointField = item.fieldOffset(4)
            // toChars writes one char for a BMP codepoint, leaving the second slot of that pair
            // zero, and two chars otherwise; for example, index 3 with U+1F600 fills offsets 6 and
            // 7.
            Character.toChars(
                if (codepointField != 0) item.buffer.getInt(codepointField + item.position) else 0,
                second as CharArray,
                index * 2
            )
            // Must run before add, which uses codepointsLength() - 1 as its end index; a zero
            // length would give -1.
            Conditions.checkArgument("invalid metadata codepoint length", entry.codepointsLength() > 0)
            (third as GlyphTree).add(entry, 0, entry.codepointsLength() - 1)
        }
    }

    /**
     * key must be non-empty because it becomes the preferences key in first.
     */
    constructor(service: AnalyticsService, key: String?) {
        fourth = service
        Guards.notEmpty(key)
        // loadBundle reads this key and saveBundle writes or removes it.
        first = key
        second = if (service.config().isEnabled(null, Flags.COPY_BUNDLES)
        ) Bundle()
        else Bundle()
    }
}
