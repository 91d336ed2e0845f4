/*
 * Builds an edit screen with one single-line text field per user item, pre-filled from the current
 * profile, and writes the edited values back to the profile when the done menu item is chosen.
 * onCreate adds the fields to the layout in the same order as the fields list, and both
 * onOptionsItemSelected and confirmExit rely on layout child i matching fields[i]. On resume, if
 * the app flags that login is required, a password check runs through loginChecker, and its
 * outcome reaches onLoginResult. Leaving without saving asks for confirmation only when some field
 * differs from the value it was loaded with.
 */
package jp.gr.java_conf.s_jachi.pmanager

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import app.backup.BackupLauncher
import app.backup.ItemData
import app.dialog.ConfirmDialogFragment
import app.dialog.CheckPasswordDialogListener
import app.callback.CheckResultHandler
import jp.gr.java_conf.s_jachi.pmanager.data.App
import jp.gr.java_conf.s_jachi.pmanager.databinding.ActivityUserEditBinding
import app.notify.FingerprintLoginPresenter
import app.notify.LoginResultListener
import app.notify.TransitionHelper
import app.support2.SettingsHelper
import work.LoginResultCallback

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale

class UserEditActivity : AppCompatActivity() , CheckResultHandler, LoginResultListener, CheckPasswordDialogListener{
    companion object {
        const val DEFAULT_RESULT = 0
    }
    /**
     * Created in onResume only when login is required; while it is null, onPasswordChecked does
     * nothing.
     */
    var loginChecker: FingerprintLoginPresenter? = null
    lateinit var binding: ActivityUserEditBinding
    /**
     * Filled once in onCreate; its order fixes the order of the text fields, and each item's value
     * holds the loaded or last saved text that confirmExit compares against.
     */
    val fields: MutableList<ItemData> = ArrayList()

    override fun onPasswordChecked(passwordOk: Boolean) {
        loginChecker?.handleLoginResult(passwordOk)
    }

    /**
     * The transition is set after super.finish(); from API 34 the helper is used, and older
     * versions fall back to the deprecated call with the same fade animations.
     */
    override fun finish() {
        super.finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TransitionHelper.applyFadeTransition(this)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
        }
    }
    /**
     * A failed login closes the screen with result 0 and the extra "login_reload". loginChecker is
     * cleared on success too.
     */
    override fun onLoginResult(success: Boolean) {
        if (!success) {
            val intent = Intent()
            intent.putExtra(Intent.EXTRA_TEXT, "login_reload")
            setResult(DEFAULT_RESULT, intent)
            finish()
        }
        loginChecker = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater
        val viewBinding = ActivityUserEditBinding.inflate(inflater, null, false)
        binding = viewBinding.also {
            setContentView(it.root)
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(true)
        }

        // Without a profile there is nothing to edit, so the screen closes before any field is
        // built, and the return keeps the profile!! below from being reached.
        if (App.getInstance().profile == null) {
            finish()
            return
        }
        val layout = binding.userEditLayout
        fields.addAll(SettingsHelper.createUserItems(applicationContext))

        val isJapanese = Locale.getDefault().language == Locale.JAPANESE.language
        // labels is indexed by i, so the array needs at least as many entries as fields, or
        // labels[i] throws.
        val labels = resources.getStringArray(R.array.user_labels)
        var i = 0
        for (item in fields) {
            val textInputLayout = TextInputLayout(this)
            val entry = TextInputEditText(this)
            entry.setSingleLine(true)
            textInputLayout.addView(entry)
            textInputLayout.hint = labels[i]
            val prof = App.getInstance().profile!!
            // Take over the stored value of the entry with the same name
            for (other in prof.userItems) {
                if (item.name == other.name) {
                    val value = other.value
                    item.value = value
                    break
                }
            }
            // If no stored entry matched, the value from createUserItems is shown unchanged.
            textInputLayout.editText!!.setText(item.value)
            textInputLayout.isHintEnabled = true
            textInputLayout.isHintAnimationEnabled = true
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Margins are given in dp, so with a density of 2.0 the 8dp margin becomes 16 pixels
            // on the left, top and right.
            val dp = applicationContext.resources.displayMetrics.density
            params.setMargins(
                (8f * dp).toInt(),
                (8f * dp).toInt(),
                (8f * dp).toInt(),
                0
            )
            textInputLayout.layoutParams = params
            layout.addView(textInputLayout)
            // Fields 2 to 5 are shown only for the Japanese locale
            if (!isJapanese && i in 2..5) {
                textInputLayout.visibility = View.GONE
            }
            i++
        }

        // Back presses are routed to a LoginResultCallback built with this activity and the value
        // 3, tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(
            this,
            LoginResultCallback(
                this,
                3
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Any other item, including the home/up button, goes to confirmExit instead of saving.
        if (item.itemId == R.id.menu_item_done) {
            val layout = findViewById<LinearLayout>(R.id.user_edit_layout)

            for ((i, field) in fields.withIndex()) {
                // Assumes the layout holds only the text fields added in onCreate, in order; any
                // other child at index i would fail this cast.
                val childView = layout.getChildAt(i) as TextInputLayout
                field.value = if (childView.editText!!.text.isNullOrEmpty()) {
                    ""
                } else {
                    childView.editText!!.text.toString()
                }
            }

            val prof = App.getInstance().profile
            if (prof != null) {
                // The profile's list is replaced by the same ItemData objects held in fields.
                with(prof.userItems) {
                    clear()
                    addAll(fields)
                }
            }
            BackupLauncher.launchSave()
            setResult(RESULT_OK)
            finish()
        } else {
            confirmExit()
        }
        return true
    }

    /** The only confirm dialog here asks whether to leave without saving; OK leaves. */
    override fun onDialogResult(requestCode: Int, data: String?) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        val app = App.getInstance()
        // The flag is cleared afterwards, so a later resume shows no dialog unless it is set
        // again.
        if (app.loginRequired) {
            loginChecker = FingerprintLoginPresenter(this, this)
            loginChecker?.showPasswordDialog()
        }
        app.loginRequired = false
    }

    fun confirmExit() {
        val layout = findViewById<LinearLayout>(R.id.user_edit_layout)
        var hasChanges = false
        for ((i, field) in fields.withIndex()) {
            val childView = layout.getChildAt(i) as TextInputLayout
            // A null editable is treated as unchanged.
            if (childView.editText?.text != null) {
                val text = childView.editText!!.text.toString()
                // compareTo is 0 only for equal strings: a loaded "abc" edited to "abd" gives a
                // nonzero result, sets hasChanges and stops the loop at that first changed field.
                if (text.compareTo(field.value) != 0) {
                    hasChanges = true
                    break
                }
            }
        }

        if (hasChanges) {
            val dialog = ConfirmDialogFragment.newInstance(
                getString(R.string.ques_data_changed))
            // Confirming in this dialog leads to onDialogResult, which closes the screen.
            dialog.show(supportFragmentManager, "check")
            return
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_edit, menu)
        return true
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only the incoming uiMode is kept; every other setting is replaced by the base context's
        // current configuration before being passed on.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
