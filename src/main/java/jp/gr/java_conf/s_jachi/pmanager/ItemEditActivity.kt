/*
 * Edits an existing password item or creates a new one in the loaded profile, through a form of
 * twelve fields plus a title. onCreate picks the item from the "id" extra, builds a fresh field
 * list and copies the item's stored children into it by name. It then fills the form by fixed list
 * positions. The Done menu writes the form back into that list, replaces the item's children with
 * it, attaches a new item or notifies listeners, starts a backup save and closes. Back and Up
 * close at once only when isUnchanged finds no edits. onResume may start a login check, and a
 * failed check returns a "login_reload" marker to the caller.
 */
package jp.gr.java_conf.s_jachi.pmanager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.backup.BackupLauncher
import app.backup.ItemData
import app.backup.NodeType
import app.dialog.ConfirmDialogFragment
import app.dialog.CheckPasswordDialogListener
import app.env.AppEnvironment
import app.notify.FingerprintLoginPresenter
import app.notify.LoginResultListener
import app.notify.TransitionHelper
import app.ui.ItemEditClickListener
import app.callback.CheckResultHandler
import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnCreatePasswordListener
import jp.gr.java_conf.s_jachi.pmanager.interfaces.OnDateChangeListener
import callback.ItemNameResultCallback
import androidx.activity.result.ActivityResult
import app.support2.SettingsHelper
import jp.gr.java_conf.s_jachi.pmanager.data.App
import androidx.core.app.ActivityOptionsCompat
import app.util.ToastHolder
import work.ResultCallback
import jp.gr.java_conf.s_jachi.pmanager.databinding.ActivityItemEditBinding
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ItemEditActivity : AppCompatActivity(), CheckResultHandler,
    OnCreatePasswordListener, OnDateChangeListener,
    LoginResultListener, CheckPasswordDialogListener {
    /**
     * Set in onCreate; getBinding hands the same object to other code, so it must not be read
     * before onCreate has run.
     */
    private lateinit var binding : ActivityItemEditBinding
    /**
     * Positional field list, read by index 0 to 11: account ID, password, item 1, item 2, serial
     * number, comment, URL, e-mail, file, issue date, expiry date and paste type. It needs at
     * least twelve entries, or the indexed reads throw.
     */
    private val itemList = ArrayList<ItemData>()
    companion object {
        // Hint id for the account caption, the same value the literal 0 stands for in the other
        // hint calls.
        const val ACCOUNT_ID_INDEX = 0

        /** Opens the editor for item id in folder parentId (through SettingsHelper.startItemEdit). */
        @JvmStatic
        fun start(activity: androidx.fragment.app.FragmentActivity, id: Int, parentId: Int) =
            SettingsHelper.startItemEdit(activity, id, parentId)
    }

    /**
     * True when the activity was opened with an id of 0 or more; on save it chooses between
     * notifying listeners and attaching a new node.
     */
    private var isEditing: Boolean = false
    /**
     * Read from the "parentid" extra with 0 as the default; only used when a new item is attached.
     */
    private var parentId: Int = 0

    /**
     * Non-null only while a login check started in onResume is pending; onLoginResult clears it.
     */
    private var loginChecker: FingerprintLoginPresenter? = null

    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the activity is started.
     */
    private val nameEditLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ItemNameResultCallback(this)
            )

    override fun onPasswordChecked(passwordOk : Boolean) {
        // With no pending check the result is dropped.
        loginChecker?.handleLoginResult(passwordOk)
    }

    override fun finish() {
        super.finish()

        // The fade is applied after super.finish. API 34 and up go through TransitionHelper, older
        // releases through the deprecated overridePendingTransition.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyFadeTransition(this)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    override fun onDialogResult(caller : Int, value : String?) {

        // 1 is the answer of the finish confirmation dialog
        if (caller == 1) {
            finish()
            return
        }

        // Any other caller's value goes into the password field.
        getBinding().editTextPassword.setText(value)
    }

    /** The password generator's result fills the password field. */
    override fun onCreatePassword(password: String) {
        binding.editTextPassword.setText(password)
    }

    /** A picked date (MM/dd/yyyy) is shown in the device's date format. */
    override fun onDateChange(date: String, isIssue: Boolean) {
        val text = AppEnvironment(applicationContext, 7).reformatDate(date)
        if (isIssue) {
            binding.editTextIssueDate.setText(text)
        } else {
            binding.editTextExDate.setText(text)
        }
    }

    /**
     * Result of ItemNameEditActivity: the four captions come back in "id" (account ID, password,
     * item 1, item 2) and become the field hints. A failed re-login there ("login_reload", sent
     * with RESULT_CANCELED) is passed on to the caller.
     */
    fun onItemNameResult(result: ActivityResult) {
        val data = result.data
        // The marker is checked before the result code, so a failed re-login is forwarded whatever
        // code came back, along with the same data.
        if (data?.getStringExtra(Intent.EXTRA_TEXT) == "login_reload") {
            setResult(RESULT_OK, data)
            finish()
            return
        }
        val names = data?.getStringArrayListExtra("id")
        // A cancelled result, or fewer than four captions, leaves the current hints as they are.
        if (result.resultCode != RESULT_OK || names == null || names.size < 4) {
            return
        }
        setHintOrDefault(names[0], binding.textInputAcountId, 0)
        setHintOrDefault(names[1], binding.textInputPassword, 1)
        setHintOrDefault(names[2], binding.textInputItem1, 2)
        setHintOrDefault(names[3], binding.textInputItem2, 3)
    }

    override fun onLoginResult(isSuccessful : Boolean) {
        // On failure the caller gets RESULT_OK with EXTRA_TEXT "login_reload" and this screen
        // closes.
        if (!isSuccessful) {

            val intent = Intent()
            intent.putExtra(Intent.EXTRA_TEXT, "login_reload")
            setResult(RESULT_OK, intent)
            finish()
        }
        // Cleared in both cases, so later onPasswordChecked calls do nothing.
        loginChecker = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent and then bound, which gives the same views as the binding's
        // own inflate.
        val inflate = layoutInflater.inflate(R.layout.activity_item_edit, null, false)
        binding = ActivityItemEditBinding.bind(inflate)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarItemNameEdit)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }

        val application = App.getInstance()
        // Without a loaded profile there is nothing to edit into. The return keeps the intent and
        // item setup from running.
        if (application.profile == null) {
            finish()
            return
        }

        intent.apply {
            // The default -1 selects the new-item branch.
            val id = getIntExtra("id", -1)
            parentId = getIntExtra("parentid", 0)
            if (id >= 0) {
                val profile = application.profile!!
                // Throws if the id is missing from nodeMap or the node is not an ItemData. The
                // item is edited in place, so the profile sees the changes after save.
                itemData =  profile.nodeMap[id]!! as ItemData
                isEditing = true
                setTitle(getString(R.string.title_item_edit))

            } else {

                // The new item is not attached to the profile until Done is chosen.
                val nextId = application.profile?.nextId() ?: 1
                itemData = ItemData(nextId, "", "", "", NodeType.Item, null)
                val items = SettingsHelper.createItemFields(this@ItemEditActivity)
                itemData.children.addAll(items)
                isEditing = false
            }
        }

        // The list always starts from freshly created fields. Only the first child with a matching
        // name is copied, and children whose names match no field are dropped on save, because
        // children is replaced by this list.
        itemList.apply {

            addAll(SettingsHelper.createItemFields(applicationContext))

            // copy the stored values of the item into the fresh field list
            for (item in this)
                for (ch in itemData.children)
                    if (ch.name == item.name) {
                        item.apply {
                            value = ch.value
                            extra = ch.extra
                        }
                        break
                    }
        }

        binding.apply {

            editTextTitle.setText(itemData.name)
            editTextAcountId.setText(itemList[0].value)
            setHintOrDefault(itemList[0].extra, textInputAcountId, 0)

            editTextPassword.setText(itemList[1].value)
            setHintOrDefault(itemList[1].extra, textInputPassword, 1)

            editTextItem1.setText(itemList[2].value)
            setHintOrDefault(itemList[2].extra, textInputItem1, 2)

            editTextItem2.setText(itemList[3].value)
            setHintOrDefault(itemList[3].extra, textInputItem2, 3)

            editTextSerialnum.setText(itemList[4].value)

            editTextComment.setText(itemList[5].value)

            editTextUrl.setText(itemList[6].value)

            editTextEMail.setText(itemList[7].value)

            editTextFile.setText(itemList[8].value)

            // Stored dates are shown in the display format; toStorageDate converts them back on
            // save and in isUnchanged.
            val env = AppEnvironment(applicationContext, 7)
            editTextIssueDate.setText(env.reformatDate(itemList[9].value))
            editTextExDate.setText(env.reformatDate(itemList[10].value))

            editTextPasteType.setText(itemList[11].value)

        }

        // All three buttons share one listener class, told apart by the second argument.
        binding.buttonCreatePassword.setOnClickListener(ItemEditClickListener(this, 0))
        binding.buttonSelectIdate.setOnClickListener(ItemEditClickListener(this, 1))
        binding.buttonSelectEdate.setOnClickListener(ItemEditClickListener(this, 2))

        // the date fields are filled by the date pickers only
        binding.editTextIssueDate.keyListener = null
        binding.editTextExDate.keyListener = null

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            ResultCallback(this, 0x01)
        )
    }

    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        menuInflater.inflate(R.menu.item_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {

        when (item.itemId) {
            R.id.menu_item_done -> {

                // An empty title blocks the save. Any earlier toast in the shared holder is
                // cancelled first, so messages do not queue.
                if (binding.editTextTitle.text.isNullOrEmpty()) {
                    ToastHolder.toast?.cancel()
                    ToastHolder.toast = Toast.makeText(applicationContext, R.string.msg_item_name_none, Toast.LENGTH_SHORT)
                    ToastHolder.toast?.show()
                    return true
                }

                // Captions go through getHintText, so a default caption is stored as its canonical
                // value rather than the localized text.
                itemData.apply {
                    name =  binding.editTextTitle.text.toString()
                    itemList.apply {
                        get(0).apply {
                            extra = getHintText(binding.textInputAcountId, 0)
                            value =binding. editTextAcountId.text.toString()
                        }
                        get(1).apply {
                            extra = getHintText(binding.textInputPassword, 1)
                            value = binding.editTextPassword.text.toString()
                        }
                        get(2).apply {
                            extra = getHintText(binding.textInputItem1, 2)
                            value = binding.editTextItem1.text.toString()
                        }
                        get(3).apply {
                            extra = getHintText(binding.textInputItem2, 3)
                            value = binding.editTextItem2.text.toString()
                        }
                        get(4).apply {
                            value = binding.editTextSerialnum.text.toString()
                        }
                        get(5).apply {
                            value = binding.editTextComment.text.toString()
                        }
                        get(6).apply {
                            value = binding.editTextUrl.text.toString()
                        }
                        get(7).apply {
                            value = binding.editTextEMail.text.toString()
                        }
                        get(8).apply {
                            value = binding.editTextFile.text.toString()
                        }
                        get(9).apply {
                            // An empty or unparsable date field is stored as today's date.
                            value = toStorageDate(applicationContext, binding.editTextIssueDate.text.toString())
                        }
                        get(10).apply {
                            value = toStorageDate(applicationContext, binding.editTextExDate.text.toString())
                        }
                        get(11).apply {
                            value = binding.editTextPasteType.text.toString()
                        }
                    }
                    // The item now holds the very objects in itemList.
                    children.apply {
                        clear()
                        addAll(itemList)
                    }
                }

                // A new item is attached under parentId; an edited one is already in the profile,
                // so listeners are only told that it changed.
                if (!isEditing) {
                    val application = App.getInstance()
                    val profile = application.profile!!
                    profile.attach(itemData, parentId)
                } else {
                    App.instance.profile?.changeListeners?.notifyChanged()
                }
                BackupLauncher.launchSave()
                finish()
            }

            R.id.menu_item_edit -> {
                // The captions are sent in the same order that onItemNameResult reads them back.
                val items = ArrayList<String>()
                items.add(getHintText(binding.textInputAcountId, ACCOUNT_ID_INDEX))
                items.add(getHintText(binding.textInputPassword, 1))
                items.add(getHintText(binding.textInputItem1, 2))
                items.add(getHintText(binding.textInputItem2, 3))
                val intent = Intent(this, ItemNameEditActivity::class.java)
                intent.putStringArrayListExtra("id", items)
                val option = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
                nameEditLauncher.launch(intent, option)
            }

            else -> {
                // Covers the Up button and any other menu entry.
                when (isUnchanged()) {
                    true -> { finish() }
                    false -> { showFinishDialog() }
                }
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        val application = App.getInstance()
        // The flag is reset right after it is read, so each time it is set it triggers at most one
        // check.
        if (application.loginRequired) {
            loginChecker = FingerprintLoginPresenter(this, this).apply {
                showPasswordDialog()
            }
        }
        application.loginRequired = false
    }

    override fun applyOverrideConfiguration(overrideConfiguration : Configuration?) {
        // Only uiMode is taken from the override; everything else is reset to the base context's
        // configuration. A null override passes through as is.
        overrideConfiguration?.apply {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Set in onCreate, either to the profile's existing node or to a new unattached item.
     */
    private lateinit var itemData: ItemData

    /**
     * Null and empty count as equal. Cached null with an empty field is unchanged, cached "abc"
     * with "abc" is unchanged, and cached "abc" with "" is changed.
     */
    private fun isTextChanged(cached: String?, textInput: TextInputEditText) : Boolean {
        when  {
            cached.isNullOrEmpty() -> {
                if (textInput.text.isNullOrEmpty())
                    return false
            }
            else -> {
                if (cached == textInput.text.toString())
                    return false
            }
        }
        return true
    }

    /**
     * For ids 0 and 1, a stored English caption is swapped for the localized default when the
     * device language is not English, and an empty one becomes the default. For ids 2 and 3, only
     * an empty caption becomes the default. Other ids return without touching the layout. For
     * example, a stored "Password" on a German device shows item_edit_password.
     */
    private fun setHintOrDefault(text: String?, textInputLayout: TextInputLayout, hintId: Int) {
        var hint = text
        when (hintId) {

            0 -> {
                if (Locale.getDefault().language.compareTo("en") != 0 && hint == "Account ID") {
                    hint = getString(R.string.item_edit_acount_id)
                } else if (hint.isNullOrEmpty()) {
                    hint = getString(R.string.item_edit_acount_id)
                }
            }
            1 -> {
                if (Locale.getDefault().language.compareTo("en") != 0 && hint == "Password") {
                    hint = getString(R.string.item_edit_password)
                } else if (hint.isNullOrEmpty()) {
                    hint = getString(R.string.item_edit_password)
                }
            }
            2 -> {
                if (hint.isNullOrEmpty()) {
                    hint = getString(R.string.item_edit_item1)
                }
            }
            3 -> {
                if (hint.isNullOrEmpty()) {
                    hint = getString(R.string.item_edit_item2)
                }
            }
            else -> return
        }
        textInputLayout.hint = hint
    }

    /**
     * Reverses setHintOrDefault. A localized default maps back to "Account ID" or "Password" for
     * ids 0 and 1, and to "" for ids 2 and 3; a custom caption comes back unchanged. A stored
     * empty item 1 caption therefore round-trips to "", matching extra ?: "" in isUnchanged.
     */
    private fun getHintText(view: TextInputLayout, hintName: Int) : String {

        val hint = view.hint.toString()
        when (hintName) {

            0 -> {
                return if (view.hint == getString(R.string.item_edit_acount_id))
                    "Account ID"
                else
                    return hint
            }

            1 -> {
                return if (view.hint == getString(R.string.item_edit_password))
                    "Password"
                else
                    return hint
            }

            2 -> {
                return if (view.hint == getString(R.string.item_edit_item1))
                    ""
                else
                    return hint
            }
            3 -> {
                return if (view.hint == getString(R.string.item_edit_item2))
                    ""
                else
                    return hint
            }

            else -> return ""
        }
    }

    /**
     * Checks in field order and returns false at the first difference. Captions compare against a
     * null extra as "".
     */
    private fun isUnchanged() : Boolean {

        if (itemData.name != binding.editTextTitle.text.toString())
            return false

        if (getHintText(binding.textInputAcountId, 0) != (itemList[0].extra ?: ""))
            return false
        if (isTextChanged(itemList[0].value, binding.editTextAcountId))
            return false

        if (getHintText(binding.textInputPassword, 1) != (itemList[1].extra ?: ""))
            return false
        if (isTextChanged(itemList[1].value, binding.editTextPassword))
            return false

        if (getHintText(binding.textInputItem1, 2) != (itemList[2].extra ?: ""))
            return false
        if (isTextChanged(itemList[2].value, binding.editTextItem1))
            return false

        if (getHintText(binding.textInputItem2, 3) != (itemList[3].extra ?: ""))
            return false
        if (isTextChanged(itemList[3].value, binding.editTextItem2))
            return false

        if (isTextChanged(itemList[4].value, binding.editTextSerialnum))
            return false

        if (isTextChanged(itemList[5].value, binding.editTextComment))
            return false

        if (isTextChanged(itemList[6].value, binding.editTextUrl))
            return false

        if (isTextChanged(itemList[7].value, binding.editTextEMail))
            return false

        if (isTextChanged(itemList[8].value, binding.editTextFile))
            return false

        // The shown date is converted back with toStorageDate first, so it matches only when it
        // formats to the same stored string.
        if (itemList[9].value != toStorageDate(applicationContext, binding.editTextIssueDate.text.toString()))
            return false
        if (itemList[10].value != toStorageDate(applicationContext, binding.editTextExDate.text.toString()))
            return false
        return !isTextChanged(itemList[11].value, binding.editTextPasteType)
    }

    /**
     * Parses a date in the system date format and formats it for storage,
     * using today when the parser yields no date.
     */
    private fun toStorageDate(context: Context, text: String) : String {
        // The cast assumes the platform date format is a SimpleDateFormat. With a ParsePosition,
        // parse returns null instead of throwing, so "" falls back to today.
        val format = android.text.format.DateFormat.getDateFormat(context) as SimpleDateFormat
        val calendar = Calendar.getInstance()
        val date = format.parse(text, ParsePosition(0))
        calendar.time = date ?: Date()
        return AppEnvironment.formatDate(calendar)
    }

    /** Back press: leaves at once when nothing was edited, otherwise asks first. */
    fun onBackRequested() {
        if (isUnchanged()) finish() else showFinishDialog()
    }

    /**
     * Uses the title only, with an empty message and the fragment tag "checkdialog".
     */
    private fun showFinishDialog() {
        val title = getString(R.string.msg_item_edit_finish)
        // Caller 1 brings the answer back to onDialogResult, which then finishes.
        val fragment = ConfirmDialogFragment.createConfirmDialog(1, title, "")
        fragment.show(supportFragmentManager, "checkdialog")
    }

    /**
     * onDialogResult goes through here too; it is public so other classes can reach the form's
     * views.
     */
    fun getBinding() : ActivityItemEditBinding {
        return binding
    }
}
