/*
 * Builds the default field lists for new items, using stored profile names or resource strings
 * with today's date and the date one year later. It also shows a list preference's chosen entry as
 * its summary, starts an item edit through an ad callback, builds a relogin dialog, and encrypts a
 * word with an AES key in the Android keystore. The item and user-field builders and the edit
 * starter read the shared App.instance; the key and encryption methods share only the keystore
 * alias. encryptWord always calls createSymmetricKey first, so every encryption generates a new
 * key under that alias.
 */
package app.support2

import androidx.fragment.app.FragmentActivity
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
import jp.gr.java_conf.s_jachi.pmanager.data.App
import app.dialog.LoginPasswordDialogFragment
import app.env.AppEnvironment
import java.security.KeyStore
import java.util.Calendar
import javax.crypto.KeyGenerator
import jp.gr.java_conf.s_jachi.pmanager.R
import androidx.preference.Preference.SummaryProvider
import callbacks.AdCallback
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import app.ui.StartItemEditAction

/**
 * Acts as a summary provider and must only be attached to ListPreference instances, because
 * provideSummary casts without a check.
 */
class SettingsHelper() : SummaryProvider<Preference> {

    constructor(values: IntArray?, animator: ValueAnimator?) : this()

    companion object {
        // Must be assigned before it is first read; otherwise Kotlin throws
        // UninitializedPropertyAccessException.
        lateinit var instance: SettingsHelper

        @JvmStatic
        fun createItemFields(context: Context): ArrayList<ItemData> {
            val list = ArrayList<ItemData>()

            val calOrg = Calendar.getInstance()
            // issueDate is formatted before the add below changes calOrg; swapping the order would
            // make both dates the same. Calendar.add clamps the day, so Feb 29, 2024 gives an
            // expirationDate of Feb 28, 2025.
            val issueDate = AppEnvironment.formatDate(calOrg)
            calOrg.add(Calendar.YEAR, 1)
            val expirationDate = AppEnvironment.formatDate(calOrg)

            // account: the stored default name, or the resource text when none is stored
            val accountApp = App.instance
            // Every userItems element is cast to ItemData, so any other element type throws
            // ClassCastException. A null profile or null userItems falls through to the resource
            // text.
            val accountItem = accountApp.profile?.userItems?.firstOrNull { (it as ItemData).name == "defaultAccountName" } as ItemData?
            val account = if (accountItem != null) accountItem.value else accountApp.getString(R.string.idm_acount_id)
            // The chosen name goes in the fourth argument, and the third stays empty.
            list.add(
                ItemData(
                    -1,
                    "account",
                    "",
                    account,
                    NodeType.Node,
                    null
                )
            )

            // password: the stored default name, or the resource text when none is stored
            val passwordApp = App.instance
            val passwordItem = passwordApp.profile?.userItems?.firstOrNull { (it as ItemData).name == "defaultPasswordName" } as ItemData?
            val password = if (passwordItem != null) passwordItem.value else passwordApp.getString(R.string.idm_password)
            list.add(
                ItemData(
                    -1,
                    "password",
                    "",
                    password,
                    NodeType.Node,
                    null
                )
            )

            // item1
            val item1 = App.instance.getItem1Name()
            // An empty name becomes null, so the field shows its default label.
            val item1Value = if (item1.isNotEmpty()) item1 else null
            list.add(
                ItemData(
                    -1,
                    "item1",
                    "",
                    item1Value,
                    NodeType.Node,
                    null
                )
            )

            // item2
            val item2 = App.instance.getItem2Name()
            // Item2 uses its own name, or else null (the default label), like item1.
            list.add(
                ItemData(
                    -1,
                    "item2",
                    "",
                    if (item2.isNotEmpty()) item2 else null,
                    NodeType.Node,
                    null
                )
            )

            // serial number
            list.add(ItemData(-1, "serialNumber", "", null, NodeType.Node, null))

            // comment
            list.add(ItemData(-1, "comment", "", null, NodeType.Node, null))

            // url
            list.add(ItemData(-1, "url", "", null, NodeType.Node, null))

            // e-mail
            list.add(ItemData(-1, "e-mail", "", null, NodeType.Node, null))

            // file
            list.add(ItemData(-1, "file", "", null, NodeType.Node, null))

            // issueDate
            list.add(ItemData(-1, "issueDate", issueDate, null, NodeType.Node, null))

            // expiration
            list.add(
                ItemData(
                    -1,
                    "expirationDate",
                    expirationDate,
                    null,
                    NodeType.Node,
                    null
                )
            )

            // pasteType
            list.add(
                ItemData(
                    -1,
                    "pasteType",
                    "0",
                    null, NodeType.Node,
                    null
                )
            )

            return list
        }

        @JvmStatic
        fun createUserItems(context: Context): ArrayList<ItemData> {
            val list = ArrayList<ItemData>()
            // Produces one entry per array string, in array order, and an empty array gives an
            // empty list.
            val items = context.resources.getStringArray(R.array.user_items)

            items.forEachIndexed { index, item ->
                var value = ""
                // Positions 20 and 21 get the account and password resource texts only when the
                // array has at least 21 or 22 strings. All other entries keep an empty third
                // argument.
                if (index == 20) {
                    value = context.resources.getString(R.string.idm_acount_id)
                } else if (index == 21) {
                    value = context.resources.getString(R.string.idm_password)
                }
                list.add(ItemData(-1, item, value, null, NodeType.Node, null))
            }

            return list
        }

        @JvmStatic
        fun startItemEdit(activity: FragmentActivity, id: Int, parentId: Int) {
            // The edit action is not run here. It is wrapped in the callback given to
            // showAdIfReady, so when it runs depends on that method.
            val action = StartItemEditAction(activity, id, parentId)
            App.instance.settingsCache.showAdIfReady(activity, AdCallback { action.invoke() })
        }

        @JvmStatic
        fun createReloginDialog(): LoginPasswordDialogFragment {
            val dialog = LoginPasswordDialogFragment()
            val args = Bundle()
            // The "relogin" flag travels in the fragment's arguments, so it is restored when the
            // fragment is recreated.
            args.putBoolean("relogin", true)
            dialog.setArguments(args)
            return dialog
        }
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        // TextUtils.isEmpty treats a null entry (no value chosen) and an empty entry the same way,
        // so both show the not_set text.
        return if (TextUtils.isEmpty(listPreference.entry)) {
            listPreference.context.getString( R.string.not_set )
        } else {
            listPreference.entry
        }
    }

    fun createSymmetricKey(): Boolean {
        return try {
            val ks = KeyStore.getInstance("AndroidKeyStore").apply {
                // An AndroidKeyStore instance must be loaded before use, and it takes a null
                // parameter.
                load(null)
            }

            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )

            // The key is restricted to CBC with PKCS7 padding. A Cipher opened with any other mode
            // or padding fails at init in encryptWord.
            val keyGenParameterSpec =
                KeyGenParameterSpec.Builder(
                    "pmanagerLockCrypt",
                    KeyProperties.PURPOSE_ENCRYPT or
                            KeyProperties.PURPOSE_DECRYPT
                ).run {
                    setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    build()
                }

            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
            true
        } catch (e: Exception) {
            Log.e("lock", "Failed to create a symmetric key ${e.message}")
            false
        }
    }

    // Skip-login word: a new "pmanagerLockCrypt" key, then Base64 of the IV followed by the
    // AES/CBC/PKCS7 ciphertext (MainActivity.onCreate decrypts it). Null when it fails.
    fun encryptWord(password: String): String? {
        // Key creation is repeated on each call; if it fails, nothing is encrypted.
        if (!createSymmetricKey()) return null
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // No IV is passed, so the keystore cipher generates one, and it must be read from
            // cipher.iv after encryption.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey("pmanagerLockCrypt", null) as SecretKey)
            val encBytes = cipher.doFinal(password.toByteArray(Charsets.UTF_8))
            // The AES IV is 16 bytes, so the ciphertext starts at byte 16. For example, a 5-byte
            // word pads to 16 bytes, giving 32 bytes in total, which encode to 44 Base64
            // characters plus the newline that Base64.DEFAULT appends.
            Base64.encodeToString(cipher.iv + encBytes, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.e("lock", "Failed to encrypt ${e.message}")
            null
        }
    }
}
