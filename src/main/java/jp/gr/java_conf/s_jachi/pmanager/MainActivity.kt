/*
 * MainActivity is the app's hub screen: it builds the drawer layout, decides at launch whether to
 * show the opening screen or the tab screen, and runs the login path that applies. The login paths
 * are fingerprint, a stored password decrypted with an Android Keystore key, or the re-login
 * dialog. Drawer items and file actions start child activities under numeric request codes, and
 * onActivityResult and onRequestPermissionsResult route their answers back by those codes. Shared
 * state lives on App.instance (profile, restarting, loginRequired, cipher, eventBus). restart()
 * sets restarting before relaunching so that the next onCreate can read it and then clear it.
 */
package jp.gr.java_conf.s_jachi.pmanager

import app.dialog.CreatePasswordDialogFragment
import app.dialog.LoginPasswordDialogFragment
import app.dialog.CheckPasswordDialogListener
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.search.OpeningFragment
import app.search.OpeningHost
import navigation.StartMode
import app.search.TabMainFragment
import com.google.android.material.navigation.NavigationView
import app.callback.CheckResultHandler
import d8.BiometricCallback
import d8.Command
import app.edit.ItemListFragment
import jp.gr.java_conf.s_jachi.pmanager.data.App
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputActivity
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity
import app.notify.FingerprintPresenter
import app.notify.LoginResultListener
import app.notify.StatusNotifier
import app.notify.TransitionHelper
import jp.gr.java_conf.s_jachi.pmanager.interfaces.FragmentEvent
import jp.gr.java_conf.s_jachi.pmanager.interfaces.FragmentEventListener
import androidx.preference.PreferenceManager
import app.support2.SettingsHelper
import app.ui.MainDialogClickListener
import app.ui.SettingCheckListener
import ui.listeners.BiometricLoginPrompt
import app.work.MultiStore
import app.work.SecureBundleStore
import app.work.ViewController
import app.backup.AesCipher
import app.backup.BackupManager
import app.util.ToastHolder
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Serves as the callback target for the drawer, the login and password dialogs, the biometric
 * prompt, the fingerprint presenter and fragment events, so most results come back into this
 * class.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, CheckResultHandler, BiometricCallback, LoginResultListener, CheckPasswordDialogListener, OpeningHost, FragmentEventListener {

    companion object {
        /**
         * Four fixed 32-character hexadecimal strings, exposed to Java as a static field of
         * MainActivity.
         */
        @JvmField
        val ID_LIST = listOf("B73776E519B2B8BE6066CD7BF9E76068",
                "F5EDA5F9C84E8BC174985AE3F1D00769", "6F85008F92AC0137FD9E158D54630740", "09FB0F0729B984B70F64DA5F12CC1A34")
    }

    /**
     * Built anew on each fingerprint attempt, in startFileAction branch 3 and in onCreate;
     * requireSecureStore dereferences it with !!, so it must be assigned before the biometric
     * prompt asks for it.
     */
    var secureBundleStore: SecureBundleStore? = null
    /**
     * Assigned in onCreate; invalidateOptionsMenu checks it for null because it can run before
     * that assignment.
     */
    var multiStore: MultiStore? = null

    /**
     * Created in onResume only when App.instance.loginRequired is set; onPasswordChecked forwards
     * to it and onLoginResult clears it.
     */
    var fingerprintPresenter: FingerprintPresenter? = null

    /* activity result callback */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // Asked for by updateStatusNotification when the status notification is on.
        if (granted) StatusNotifier(applicationContext).update(true)
    }

    /**
     * Looked up by tag on every access, so it is null while the opening screen occupies main_frame
     * or before the "tab_main" transaction has been committed.
     */
    val tabMainFragment: TabMainFragment?
        get() = supportFragmentManager.findFragmentByTag("tab_main") as? TabMainFragment

    /**
     * Branches by behaviour: 1 opens a file, 0 asks for a new password, 2 shows the re-login
     * dialog, and 3 tries fingerprint login. Branches 2 and 3 do nothing when no encrypted backup
     * exists.
     */
    override fun startFileAction(mode: StartMode) {

        val backup = BackupManager(this.applicationContext)
        // Branches are keyed on StartMode.ordinal, so reordering the StartMode constants changes
        // which action runs.
        when (mode.ordinal) {
            // When showMessageDialog returns true a dialog is showing, and the action waits for
            // onDialogResult with the same tag ("read" here, "new" below), which then runs the
            // same step.
            1 -> if (! backup.showMessageDialog(supportFragmentManager, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_clear_encfile, "read"))
                openFile()
            0 -> if (! backup.showMessageDialog(supportFragmentManager, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_clear_encfile_to_new_file, "new")) {
                val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
                val intent = Intent(this, PasswordConfActivity::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, hint)
                // Request 203 returns to onActivityResult, which hands the confirmed password to
                // Command.OnPasswordConfirmNew.
                startActivityForResult(intent, 203, fadeOptions())
            }
            2 -> if (backup.hasEncryptedFile()) {
                LoginPasswordDialogFragment.DEFAULT_VALUE
                SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")
            }
            3 -> if (backup.hasEncryptedFile()) {
                secureBundleStore = SecureBundleStore(this)
                if (secureBundleStore!!.isSupported() && secureBundleStore!!.isEnrolled()) {
                    // The stored login word (empty if unset) primes the secure store's cipher; the
                    // prompt only appears when prepare succeeds, and its outcome arrives in
                    // onBiometricResult.
                    val pass = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "")
                    if (secureBundleStore!!.prepare(pass ?: "")) {
                        BiometricLoginPrompt(this, this, "").authenticate()
                        return
                    }
                }
                // From API 29 the error message names biometrics; below that it names
                // fingerprints.
                if (Build.VERSION.SDK_INT >= 29) {
                    ToastHolder.toast?.cancel()
                    ToastHolder.toast = Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_biometric_set_error, Toast.LENGTH_LONG)
                    ToastHolder.toast?.show()
                } else {
                    ToastHolder.toast?.cancel()
                    ToastHolder.toast = Toast.makeText(this, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_set_error, Toast.LENGTH_LONG)
                    ToastHolder.toast?.show()
                }
            }
        }

    }

    /**
     * Keeps only the night-mode bits (uiMode) from the requested override and takes everything
     * else from the base context's configuration. For example, an override with dark mode and a
     * different font scale keeps dark mode but gets the base font scale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {

        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Each menu invalidation also rebuilds the drawer menu, so drawer items follow the same state
     * as the action bar.
     */
    override fun invalidateOptionsMenu() {
        super.invalidateOptionsMenu()
        val binding = multiStore
        if (binding != null) {
            ViewController(binding.navView as NavigationView, this).update()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before the layout is inflated so the drawer's views get it.
        setTheme(jp.gr.java_conf.s_jachi.pmanager.R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        /* Layout */
        val root = layoutInflater.inflate(jp.gr.java_conf.s_jachi.pmanager.R.layout.activity_main, null, false)
        val drawer = root as DrawerLayout
        val mainFrame = root.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame) as FrameLayout?
        if (mainFrame == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame)))
        }
        val navigation = root.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.nav_view) as NavigationView?
        if (navigation == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(jp.gr.java_conf.s_jachi.pmanager.R.id.nav_view)))
        }
        // The drawer is passed twice, as the trailing extension comment describes; root and
        // navView read the primary and auxiliary slots.
        multiStore = MultiStore(drawer, drawer, mainFrame, navigation)
        setContentView(multiStore!!.root as DrawerLayout)

        // observe the activity lifecycle
        lifecycle.addObserver(App.instance.lifecycleObserver)
        // add listener this activity
        App.instance.optionsMenuListeners.listeners.add(this)

        // Until the app reports ready, no list entry counts as selected (-1).
        if (! App.instance.isReady()) App.instance.selectedIndex = -1

        /* Navigation Drawer */
        (multiStore!!.navView as NavigationView).setNavigationItemSelectedListener(this)
        // The controller wraps this activity, so context here is the activity itself, not the
        // application context.
        val controller = ViewController(multiStore!!.navView as NavigationView, this)
        val context: Context = controller.activity
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // Each of the four switches gets its listener before its stored value is applied, so
        // restoring a value that differs from the switch's current state fires
        // SettingCheckListener once. Defaults: show password off, copy-and-exit off, both item
        // columns on.
        var navSwitch: SwitchCompat?
        navSwitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_password).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        navSwitch?.setOnCheckedChangeListener(SettingCheckListener(controller, 0))
        navSwitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_pass_chg), false)
        navSwitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_copy_exit).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        navSwitch?.setOnCheckedChangeListener(SettingCheckListener(controller, 1))
        navSwitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_copy_exit), false)
        navSwitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_item1).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        navSwitch?.setOnCheckedChangeListener(SettingCheckListener(controller, 2))
        navSwitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_item1), true)
        navSwitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_item2).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        navSwitch?.setOnCheckedChangeListener(SettingCheckListener(controller, 3))
        navSwitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_item2), true)
        // Rebuilds the drawer menu once all switches reflect the stored preferences.
        controller.update()

        // On API 33+ this may show a permission request or an explanation dialog during startup.
        updateStatusNotification()

        // Returning from login only leaves this block. The code after it, which resets restarting
        // and registers the clipboard watcher, still runs.
        run login@{
            /* Nothing loaded and not restarting */
            if (App.instance.profile == null && ! App.instance.restarting) {
                // The opening screen is committed first, so it stays visible whichever login path
                // follows, or if none does.
                val fragmentManager = supportFragmentManager
                val fragment = OpeningFragment()
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "opening")
                transaction.commit()

                val backupManager = BackupManager(this)
                // Without an encrypted backup there is nothing to unlock, so the user stays on the
                // opening screen.
                if (! backupManager.hasEncryptedFile()) return@login

                val context = applicationContext
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                // Fingerprint login wins over skip-login when both preferences are on, because the
                // else branch is only reached when this is false.
                val useFinger = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_finger_login), false)

                if (useFinger) {

                    secureBundleStore = SecureBundleStore(this)
                    if (secureBundleStore!!.isSupported() && secureBundleStore!!.isEnrolled()) {
                        val pass = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "")
                        if (secureBundleStore!!.prepare(pass ?: "")) {
                            BiometricLoginPrompt(this, this, "").authenticate()
                            return@login
                        }
                    }
                    // login failed
                    App.instance.resetFingerLogin()
                    ToastHolder.toast?.cancel()
                    ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_login_error, Toast.LENGTH_LONG)
                    ToastHolder.toast?.show()
                    LoginPasswordDialogFragment.DEFAULT_VALUE
                    SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")

                } else {

                    // skip forced login
                    val use = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_is), false)
                    if (use) {

                        // decryption before comparing password
                        var orgPass: String? = null
                        // With no settingsHelper, orgPass stays null and the code below takes the
                        // failure path.
                        if (App.instance.settingsHelper != null) {
                            // The stored value is Base64 of a 16-byte IV followed by the
                            // ciphertext. For example, 48 decoded bytes give a 16-byte IV and 32
                            // bytes of AES/CBC data.
                            val encPass = prefs.getString(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "") ?: ""
                            try {
                                // The Android Keystore must be loaded with null before keys can be
                                // read from it.
                                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                                keyStore.load(null)
                                val key = keyStore.getKey("pmanagerLockCrypt", null) as SecretKey
                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                val encBytes = Base64.decode(encPass, Base64.DEFAULT)
                                val iv = ByteArray(16)
                                // A decoded value shorter than 16 bytes makes the copies throw;
                                // the empty catch below turns that and any key or cipher error
                                // into orgPass == null.
                                System.arraycopy(encBytes, 0, iv, 0, 16)
                                val encBytes2 = ByteArray(encBytes.size - 16)
                                System.arraycopy(encBytes, 16, encBytes2, 0, encBytes.size - 16)
                                val ivSpec = IvParameterSpec(iv)
                                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
                                val decrypt = cipher.doFinal(encBytes2)
                                orgPass = String(decrypt, Charset.forName("UTF-8"))
                            } catch (e2: Exception) {
                            }

                        }
                        // Command.OnPassword returning 0 counts as a wrong password. Either
                        // failure switches skip-login off and asks for the password instead.
                        if (orgPass == null || Command.OnPassword.execute(this, orgPass) == 0) {
                            // login failed
                            App.instance.resetSkipLogin()
                            ToastHolder.toast?.cancel()
                            ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_error, Toast.LENGTH_LONG)
                            ToastHolder.toast?.show()
                            LoginPasswordDialogFragment.DEFAULT_VALUE
                            SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")
                        }

                    } else {
                        // Neither shortcut is enabled, so the user must always type the password.
                        LoginPasswordDialogFragment.DEFAULT_VALUE
                        SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")
                    }

                }

            } else if (App.instance.restarting) {
                // restarting
                val f = OpeningFragment()
                val tr = supportFragmentManager.beginTransaction()
                tr.replace(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, f, "opening")
                tr.commit()

            } else if (savedInstanceState == null) {
                val fragment = TabMainFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "tab_main")
                transaction.commit()
            }
        }

        if (savedInstanceState != null) {
            Log.d("main", "save instance state non null")
        }
        if (App.instance.profile != null) {
            Log.d("main", "app current data non null")
        }

        // App.instance.restarting is set by restart() and consumed exactly once here.
        App.instance.restarting = false
        // プライマリクリップの変更をリスンするリスナー追加
        App.instance.eventBus.gatherConsent(this)

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this) {
            // Back closes the open drawer first; otherwise it leaves the app.
            if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
            else exitApp(false)
        }
    }

    /**
     * Drawer items. The four switches have action views of their own and are handled by
     * SettingCheckListener; every other item closes the drawer and opens its screen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_new -> startFileAction(StartMode.New)
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_input_file -> startFileAction(StartMode.Read)
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_output_file -> saveFile()
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_change_password -> {
                val intent = Intent(this, PasswordConfActivity::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set))
                // Request 202 comes back to onActivityResult, which derives a new cipher from the
                // password and re-saves the backup.
                startActivityForResult(intent, 202, fadeOptions())
            }
            // Without an "id" extra the screen edits the default field captions.
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_name_default ->
                startActivityForResult(Intent(this, ItemNameEditActivity::class.java), 0, fadeOptions())
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_create_password -> {
                // The "create" flag opens the dialog in create mode.
                val dialog = CreatePasswordDialogFragment()
                val args = Bundle()
                args.putBoolean("create", true)
                dialog.arguments = args
                dialog.show(supportFragmentManager, "createpassword")
            }
            // Request 10: the settings screen can answer "darkFinish" to close this activity;
            // otherwise notification and views are refreshed.
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_setting ->
                startActivityForResult(Intent(this, SettingActivity::class.java), 10, fadeOptions())
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_help ->
                openPage(LicenseActivity.helpUrl(this), item.title)
            jp.gr.java_conf.s_jachi.pmanager.R.id.menu_license ->
                openPage("file:///android_asset/license.html", item.title)
            else -> return false
        }
        (multiStore!!.root as DrawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * LicenseActivity receives the page address under "url" and the drawer item's title under
     * "title".
     */
    private fun openPage(url: String, title: CharSequence?) {
        val intent = Intent(this, LicenseActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title?.toString())
        startActivityForResult(intent, 0, fadeOptions())
    }

    /** Child screens open and close with a fade. */
    private fun fadeOptions(): Bundle? = ActivityOptionsCompat.makeCustomAnimation(this,
            jp.gr.java_conf.s_jachi.pmanager.R.anim.fade_in, jp.gr.java_conf.s_jachi.pmanager.R.anim.fade_out).toBundle()

    /**
     * Visibility of the paste item is decided afterwards in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(jp.gr.java_conf.s_jachi.pmanager.R.menu.main, menu)
        return true
    }

    /**
     * Paste goes only to an ItemListFragment on the tab pager's current page. Every other case
     * shows paste_error, and the click is still consumed by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == jp.gr.java_conf.s_jachi.pmanager.R.id.action_paste) {
            val fragment = tabMainFragment
            if (fragment != null) {
                val pagerFragment = fragment.findChildFragment()
                if (pagerFragment != null) {
                    val page = pagerFragment.currentFragment()
                    if (page is ItemListFragment) {
                        page.pasteClipboardItems()
                        return true
                    }
                }
            }
            // paste error
            ToastHolder.toast?.cancel()
            ToastHolder.toast = Toast.makeText(applicationContext, jp.gr.java_conf.s_jachi.pmanager.R.string.paste_error, Toast.LENGTH_LONG)
            ToastHolder.toast?.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Code 1 comes from openFile's storage-read request and retries openFile; code 2 retries
     * saveFile.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result array, which is what an interrupted request returns, is treated as a
            // denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFile()
            } else {
                ToastHolder.toast?.cancel()
                ToastHolder.toast = Toast.makeText(applicationContext, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_req_read_exstrage_none, Toast.LENGTH_LONG)
                ToastHolder.toast?.show()
            }

        } else if (requestCode == 2) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveFile()
            } else {
                ToastHolder.toast?.cancel()
                ToastHolder.toast = Toast.makeText(applicationContext, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_req_write_exstrage_none, Toast.LENGTH_LONG)
                ToastHolder.toast?.show()
            }

        }
    }

    /**
     * Paste shows only when the pager is on page 0 and App.instance.copyData holds something.
     * pagerPosition stays -1, and the item stays hidden, when there is no tab fragment or binding.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val findItem = menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.action_paste)
        var pagerPosition = -1
        val fragment = tabMainFragment
        if (fragment != null) {
            val binding = fragment.binding
            if (binding != null) pagerPosition = binding.pager.currentItem
        }
        findItem?.isVisible = pagerPosition == 0 && App.instance.copyData != null
        return true
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared right after, so the fingerprint presenter appears once per login
        // request, not on every resume.
        if (App.instance.loginRequired) {
            fingerprintPresenter = FingerprintPresenter(this, this)
            fingerprintPresenter!!.show()
        }

        App.instance.loginRequired = false
        // プライマリクリップの変更をリスンするリスナーを追加
        val clip = App.instance.eventBus
        // While clipboard setup has not started, every third resume retries gatherConsent. For
        // example, resumes one and two raise resumeCount to 1 and 2, the third raises it to 3,
        // calls gatherConsent and resets the count to 0.
        if (! clip.initStarted.get()) {
            clip.resumeCount++
            if (clip.resumeCount >= 3) {
                clip.gatherConsent(this)
                clip.resumeCount = 0
            }
        }

    }

    /**
     * Relaunches this activity with the intent that started it, with no transition animation on
     * either side.
     */
    fun restart() {
        val intent = intent
        // API 34 and above use TransitionHelper; older versions use overridePendingTransition with
        // zero animations.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideOpen(this)
        } else {
            overridePendingTransition(0, 0)
        }
        // With FLAG_ACTIVITY_NO_ANIMATION and the zero transitions around
        // finish, the restart shows no animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideClose(this)
        } else {
            overridePendingTransition(0, 0)
        }

        // Set before startActivity so that the new instance's onCreate sees it and takes the
        // restarting branch.
        App.instance.restarting = true
        startActivity(intent)
    }

    /**
     * Notifies the loaded profile's change listeners, if any, then reapplies the tab label
     * preference (default on) to the tab screen.
     */
    fun refreshView() {

        val data = App.instance.profile
        if (data != null) {
            val notifier = data.changeListeners
            notifier?.notifyChanged()
        }

        /* Update tab labels */
        val show = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_tab_label), true)
        tabMainFragment?.updateTabLabels(show)
    }

    /** What the drawer switches call after storing their preference. */
    fun applySettings() = refreshView()

    /**
     * By default files are picked through FileInputSelectActivity (request 13). Only with the
     * key_file_rw_old preference does it use FileInputActivity (request 12), which first needs
     * READ_EXTERNAL_STORAGE; a missing grant goes through request code 1 and back here.
     */
    fun openFile() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (! prefs.getBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_file_rw_old), false)) {
            FileInputSelectActivity.start(this, 13)
            return
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)

        } else {
            val intent = Intent(this, FileInputActivity::class.java)
            startActivityForResult(intent, 12, fadeOptions())
        }

    }

    /**
     * Reads key_show_status (default off) and applies it to the status notification. On API 33 and
     * above, turning it on needs the POST_NOTIFICATIONS runtime permission.
     */
    fun updateStatusNotification() {

        /* notification service */
        val context = applicationContext
        val show = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_status), false)

        if (Build.VERSION.SDK_INT >= 33) {

            if (show) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // Permission already granted, so the notification is shown directly.
                    StatusNotifier(context).update(true)
                } else if (! shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // 1回目と「今後表示しない」がチェックされた
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // 2回目
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(jp.gr.java_conf.s_jachi.pmanager.R.string.msg_notification_kyoka)
                    builder.setPositiveButton("OK", MainDialogClickListener())
                    // The explanation dialog does not request the permission itself; only the
                    // launcher branch does.
                    builder.create().show()
                }
            } else {
                // Turning the notification off needs no permission, so it is applied directly.
                StatusNotifier(context).update(show)
            }

        } else
            StatusNotifier(context).update(show)
    }

    /**
     * Request 14 has no case of its own in onActivityResult.
     */
    override fun saveFile() {
        val intent = Intent(this@MainActivity, FileOutputActivity::class.java)
        startActivityForResult(intent, 14, fadeOptions())
    }


    /**
     * Ends the activity only when forced or when key_force_login is on, clearing session state
     * first. Otherwise the task goes to the background and the loaded data stays in memory.
     */
    fun exitApp(force: Boolean) {

        val context = applicationContext
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val login = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_force_login), false)

        // finish app
        if (force || login) {
            App.instance.clearSessionState()
            finish()

        } else {
            moveTaskToBack(true)

        }
    }

    override fun onCancel() {
        // nothing to do
    }

    /** Cancel on the re-login dialog (ClickDispatcher): the dialog closes and the opening screen stays. */
    override fun onFragmentEvent(event: FragmentEvent, value: Int) {
    }

    /**
     * Does nothing when no fingerprint presenter is active.
     */
    override fun onPasswordChecked(passwordOk: Boolean) {
        if (fingerprintPresenter != null) {
            fingerprintPresenter!!.onStateChanged(passwordOk)
        }
    }

    /**
     * Precondition: secureBundleStore was assigned by startFileAction branch 3 or the fingerprint
     * path in onCreate; otherwise this throws.
     */
    override fun requireSecureStore(): SecureBundleStore = secureBundleStore!!

    /**
     * The tags are the ones startFileAction passes to showMessageDialog; which button was pressed
     * is not examined here.
     */
    override fun onDialogResult(which: Int, tag: String) {
        if (tag == "new") {
            val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
            val intent = Intent(this, PasswordConfActivity::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, hint)
            startActivityForResult(intent, 203, fadeOptions())
        } else if (tag == "read") {
            openFile()
        }
    }

    /**
     * A null password, or one that Command.OnPassword rejects with 0, takes the same fallback as a
     * failed fingerprint setup in onCreate: fingerprint login is switched off and the password
     * dialog appears.
     */
    override fun onBiometricResult(password: String?) {
        if (password == null || Command.OnPassword.execute(this, password) == 0) {
            // login failed
            App.instance.resetFingerLogin()
            val context = applicationContext
            ToastHolder.toast?.cancel()
            ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_login_error, Toast.LENGTH_LONG)
            ToastHolder.toast?.show()
            LoginPasswordDialogFragment.DEFAULT_VALUE
            SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")
        }
    }

    /**
     * A failed login relaunches the activity; in both cases the presenter is dropped so the next
     * onResume can create a fresh one.
     */
    override fun onLoginResult(success: Boolean) {
        if (! success) {
            restart()
        }
        fingerprintPresenter = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // EXTRA_TEXT carries both control words ("login_reload", "darkFinish") and, for the 20x
        // requests, the entered password.
        val receiveStr = data?.getStringExtra(Intent.EXTRA_TEXT)

        // Checked before the request code, so any child screen can force a relaunch by returning
        // "login_reload".
        if (receiveStr == "login_reload") {
            restart()
            return
        } else if (requestCode == 10) {
            if (receiveStr == "darkFinish") {
                finish()
            } else {
                updateStatusNotification()
                refreshView()
            }
            return
        }

        when (requestCode) {
            // file read
            12 ->
                if (resultCode == RESULT_OK) {
                    // The chosen file name is passed on, or an empty string when the extra is
                    // missing.
                    val readFilename = data?.getStringExtra("file") ?: ""
                    Command.OnSelectFile.execute(this, readFilename)
                }
            // file selected from the list
            13 ->
                if (resultCode == RESULT_OK) {
                    val ext = data?.getStringExtra("ext") ?: ""
                    // With a profile already loaded, the XML file is loaded with an empty
                    // password; otherwise a password is asked for first and the load continues
                    // under request 201.
                    if (ext == "xml") {
                        if (App.instance.profile != null) {
                            Command.OnXmlFileLoad.execute(this, "")
                        } else {
                            val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
                            val intent = Intent(this, PasswordConfActivity::class.java)
                            intent.putExtra(Intent.EXTRA_TEXT, hint)
                            startActivityForResult(intent, 201, fadeOptions())
                        }
                    } else if (ext == "pdt") {
                        val fragment = OpeningFragment()
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "opening")
                        transaction.commit()
                        App.instance.clearSessionState()
                        LoginPasswordDialogFragment.DEFAULT_VALUE
                        SettingsHelper.createReloginDialog().show(supportFragmentManager, "passworddialog")
                    }
                }
            // password confirm (after file read)
            201 -> if (resultCode == RESULT_OK) {
                val readPass = data?.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                Command.OnPasswordConfirmLoad.execute(this, readPass)
            }
            // change password
            202 ->
                if (resultCode == RESULT_OK) {
                    // Skip-login and fingerprint login both rely on the password stored under
                    // key_skip_login_word, which no longer matches after a change, so both are
                    // switched off.
                    App.instance.resetSkipLogin()
                    App.instance.resetFingerLogin()

                    val pass = data?.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                    val cipher = AesCipher()
                    // A password longer than 16 characters gets a 256-bit key, otherwise a 128-bit
                    // one. For example, 20 characters give 256 and exactly 16 give 128. deriveKey
                    // must return 1, or the cipher is set to null.
                    App.instance.cipher = if (if (pass.length > 16) cipher.deriveKey(256, pass) == 1 else cipher.deriveKey(128, pass) == 1) cipher else null

                    // save as encrypted
                    val backupManager = BackupManager(applicationContext)
                    // Uses App.instance.cipher and profile with !!, so a failed key derivation or
                    // an empty profile throws here. The toast appears only when saveBackup returns
                    // true.
                    if (backupManager.saveBackup(App.instance.cipher!!, App.instance.profile!!)) {
                        Toast.makeText(applicationContext, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_changed_password, Toast.LENGTH_SHORT).show()
                    }

                }
            // password confirm (new file)
            203 -> if (resultCode == RESULT_OK) {
                val writePass = data?.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                Command.OnPasswordConfirmNew.execute(this, writePass)
            }
            else -> {
            }
        }

    }

    override fun onDestroy() {

        // Undoes the registrations from onCreate before the activity goes away, so the shared
        // listener list drops this instance.
        val optionsMenuListeners = App.instance.optionsMenuListeners
        optionsMenuListeners.listeners.remove(this)
        lifecycle.removeObserver(App.instance.lifecycleObserver)
        super.onDestroy()
    }
}

// The names MainActivity gives the pieces it borrows from the data layer: MultiStore holds the
// views of activity_main (drawer, drawer, main_frame, nav_view), ViewController the drawer's
// NavigationView and this activity, SecureBundleStore the fingerprint key, BackupManager the
// saved data files.
private val MultiStore.root get() = primary
private val MultiStore.navView get() = auxiliary
private val ViewController.navView get() = primary
/**
 * The cast holds because onCreate builds every ViewController with this activity.
 */
private val ViewController.activity get() = secondary as MainActivity
private fun ViewController.update() = updateMenu()
/**
 * Fingerprint login is offered only when isKeyguardSecure and isFingerprintAvailable both hold and
 * initCipher accepts the stored word.
 */
private fun SecureBundleStore.isSupported() = isKeyguardSecure()
private fun SecureBundleStore.isEnrolled() = isFingerprintAvailable()
private fun SecureBundleStore.prepare(word: String) = initCipher(word)
/**
 * Whether any backup exists decides if the login paths and the relogin actions run at all.
 */
private fun BackupManager.hasEncryptedFile() = hasBackups()
