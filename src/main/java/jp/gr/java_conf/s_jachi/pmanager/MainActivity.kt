package jp.gr.java_conf.s_jachi.pmanager

import app.notification.compat.b_2
import app.dialog.LoginPasswordDialogFragment
import app.dialog.ToggleCallback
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
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import app.search.OpeningFragment
import app.search.OpeningHost
import app.search.TabMainFragment
import com.google.android.material.navigation.NavigationView
import d.j0_2
import d3.LifecycleInterceptor
import d8.BiometricCallback
import d8.Command
import d8.DataCallback
import d8.FileCallback
import d8.FileMode
import d8.PasswordCallback
import app.edit.ItemListFragment
import g6.d_2
import h5.d0_2
import i.g_2
import i.k_2
import i.o_2
import jp.gr.java_conf.s_jachi.pmanager.data.App
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputActivity
import jp.gr.java_conf.s_jachi.pmanager.input.FileInputSelectActivity
import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity
import app.notify.FingerprintPresenter
import app.notify.LoginResultListener
import app.notify.StatusNotifier
import app.notify.TransitionHelper
import app.support2.LoginDialogFactory
import n1.z_2
import ui.listeners.BiometricLoginPrompt
import app.work.MultiStore
import app.work.SecureBundleStore
import app.work.ViewController
import app.backup.AesCipher
import app.backup.BackupManager
import z6.ToastHolder
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Main screen. It owns the login flow at start-up, the file actions and the request-code routing
 * of onActivityResult, and it is registered as a listener on App for as long as it lives.
 */
class MainActivity : o_2(), d_2, PasswordCallback, FileCallback, DataCallback, BiometricCallback, LoginResultListener, ToggleCallback, OpeningHost {

    companion object {
        @JvmField
        val ID_LIST = b_2.G("B73776E519B2B8BE6066CD7BF9E76068",
                "F5EDA5F9C84E8BC174985AE3F1D00769", "6F85008F92AC0137FD9E158D54630740", "09FB0F0729B984B70F64DA5F12CC1A34")
    }

    var secureBundleStore: SecureBundleStore? = null
    var multiStore: MultiStore? = null

    var fingerprintPresenter: FingerprintPresenter? = null

    /* activity result callback */
    val permissionLauncher: f.h_2 = t(e7.a_2(this, 12), g.c_2(0))

    val tabMainFragment: TabMainFragment?
        get() = R.i().C("tab_main") as? TabMainFragment

    fun startFileAction(mode: FileMode) {

        val backup = BackupManager(this.applicationContext)
        // Branches are keyed on FileMode.ordinal, so reordering the FileMode constants changes
        // which action runs.
        when (mode.ordinal) {
            // When confirmClear returns true, the action resumes later from onDialogResult with
            // the same tag, so "read" and "new" must match the tags checked there.
            1 -> if (! backup.confirmClear(R.i(), jp.gr.java_conf.s_jachi.pmanager.R.string.msg_clear_encfile, "read"))
                openFile()
            0 -> if (! backup.confirmClear(R.i(), jp.gr.java_conf.s_jachi.pmanager.R.string.msg_clear_encfile_to_new_file, "new")) {
                val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
                val intent = Intent(this, PasswordConfActivity::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, hint)
                // Request code 203 comes back through onActivityResult as a new-file password
                // confirmation.
                startActivityForResult(intent, 203, t7.c_2.x(this).A())
            }
            2 -> if (backup.hasEncryptedFile()) {
                LoginPasswordDialogFragment.DEFAULT_VALUE
                LoginDialogFactory.create().e0(R.i(), "passworddialog")
            }
            3 -> if (backup.hasEncryptedFile()) {
                secureBundleStore = SecureBundleStore(this)
                // The biometric prompt runs only when the store is supported and enrolled and
                // prepare accepts the stored word; the return skips the error toast below.
                if (secureBundleStore!!.isSupported() && secureBundleStore!!.isEnrolled()) {
                    val pass = getSharedPreferences(z_2.b(this), MODE_PRIVATE).getString(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "")
                    if (secureBundleStore!!.prepare(pass ?: "")) {
                        BiometricLoginPrompt(this, this, "").authenticate()
                        return
                    }
                }
                // From SDK 29 the message names biometrics, below it fingerprints.
                if (Build.VERSION.SDK_INT >= 29) {
                    // The previous toast is cancelled first so only one shared toast shows at a
                    // time.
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
     * Only uiMode is taken from the override; every other field is reset to the base resources'
     * configuration before it is applied.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {

        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun invalidateOptionsMenu() {
        super.invalidateOptionsMenu()
        val binding = multiStore
        if (binding != null) {
            ViewController(binding.navView as NavigationView, this).update()
        }
    }

    /**
     * The layout is inflated by hand and every required view is checked before anything else runs,
     * so a missing view fails here with its resource name instead of later with a bare null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Layout */
        val union = layoutInflater.inflate(jp.gr.java_conf.s_jachi.pmanager.R.layout.activity_main, null, false)
        val drawer = union as DrawerLayout
        val main_frame = d0_2.e(union, jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame) as FrameLayout?
        if (main_frame == null) {
            throw NullPointerException("Missing required view with ID: ".plus(union.resources.getResourceName(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame)))
        }
        val navigation = d0_2.e(union, jp.gr.java_conf.s_jachi.pmanager.R.id.nav_view) as NavigationView?
        if (navigation == null) {
            throw NullPointerException("Missing required view with ID: ".plus(union.resources.getResourceName(jp.gr.java_conf.s_jachi.pmanager.R.id.nav_view)))
        }
        multiStore = MultiStore(drawer, drawer, main_frame, navigation)
        setTheme(jp.gr.java_conf.s_jachi.pmanager.R.style.AppTheme_NoActionBar)
        setContentView(multiStore!!.root as DrawerLayout)

        // observe the activity lifecycle
        x.a(App.instance().lifecycleObserver)
        // add listener this activity
        App.instance().changeNotifier.listeners.add(this)

        App.instance().lifecycleInterceptor = LifecycleInterceptor(this)

        // Position -1 means nothing is selected.
        if (! App.instance().hasSelection()) App.instance().position = -1

        /* Navigation Drawer */
        (multiStore!!.navView as NavigationView).setNavigationItemSelectedListener(this)
        val controller = ViewController(multiStore!!.navView as NavigationView, this)
        val context: Context = controller.activity
        val prefs = context.getSharedPreferences(z_2.b(context), MODE_PRIVATE)

        // Each drawer switch gets an index from 0 to 3 for the controller. Its initial state comes
        // from preferences: the first two default to off, the item switches to on. A menu item
        // without an action view yields null and is skipped.
        var sswitch: SwitchCompat?
        sswitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_password).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        sswitch?.setOnCheckedChangeListener(w7.f_2(controller, 0))
        sswitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_pass_chg), false)
        sswitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_copy_exit).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        sswitch?.setOnCheckedChangeListener(w7.f_2(controller, 1))
        sswitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_copy_exit), false)
        sswitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_item1).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        sswitch?.setOnCheckedChangeListener(w7.f_2(controller, 2))
        sswitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_item1), true)
        sswitch = (controller.navView as NavigationView).menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.switch_show_item2).actionView?.findViewById(jp.gr.java_conf.s_jachi.pmanager.R.id.navi_switch)
        sswitch?.setOnCheckedChangeListener(w7.f_2(controller, 3))
        sswitch?.isChecked = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_item2), true)
        controller.update()

        updateStatusNotification()

        // Returning from login only leaves this block. The code after it, which resets isReloading
        // and registers the clipboard watcher, still runs.
        run login@{
            /* Nothing loaded and not restarting */
            if (App.instance().currentData == null && ! App.instance().isReloading) {
                val fragmentManager = R.i()
                val fragment = OpeningFragment()
                val transaction = f1.a_2(fragmentManager)
                transaction.j(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "opening")
                transaction.e(false)

                val backupManager = BackupManager(this)
                // With no encrypted file there is nothing to unlock, so no password dialog is
                // shown.
                if (! backupManager.hasEncryptedFile()) return@login

                val context = applicationContext
                val prefs = context.getSharedPreferences(z_2.b(context), MODE_PRIVATE)
                val useFinger = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_finger_login), false)

                if (useFinger) {

                    secureBundleStore = SecureBundleStore(this)
                    if (secureBundleStore!!.isSupported() && secureBundleStore!!.isEnrolled()) {
                        val pass = getSharedPreferences(z_2.b(this), MODE_PRIVATE).getString(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "")
                        if (secureBundleStore!!.prepare(pass ?: "")) {
                            BiometricLoginPrompt(this, this, "").authenticate()
                            return@login
                        }
                    }
                    // login failed
                    App.instance().clearFingerLogin()
                    ToastHolder.toast?.cancel()
                    ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_login_error, Toast.LENGTH_LONG)
                    ToastHolder.toast?.show()
                    LoginPasswordDialogFragment.DEFAULT_VALUE
                    LoginDialogFactory.create().e0(R.i(), "passworddialog")

                } else {

                    // skip forced login
                    val use = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_is), false)
                    if (use) {

                        // decryption before comparing password
                        var orgPass: String? = null
                        // With no lockCrypt, orgPass stays null and the failure branch below runs.
                        if (App.instance().lockCrypt != null) {
                            val encPass = prefs.getString(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_skip_login_word), "") ?: ""
                            try {
                                // The Android keystore must be loaded before getKey. A missing key
                                // alias makes the cast throw, which the catch absorbs.
                                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                                keyStore.load(null)
                                val key = keyStore.getKey("pmanagerLockCrypt", null) as SecretKey
                                val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                                val encBytes = Base64.decode(encPass, Base64.DEFAULT)
                                // The stored value is Base64 of the IV followed by the ciphertext.
                                // For example, 48 decoded bytes give a 16-byte IV and 32 bytes
                                // (two AES blocks) of ciphertext. Fewer than 16 bytes make
                                // arraycopy throw, leaving orgPass null.
                                val iv = ByteArray(16)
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
                        // A failed decryption and a rejected password (result 0) are handled the
                        // same way: skip-login is cleared and the password dialog is shown.
                        if (orgPass == null || Command.OnPassword.execute(this, orgPass) == 0) {
                            // login failed
                            App.instance().clearSkipLogin()
                            ToastHolder.toast?.cancel()
                            ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_skip_login_error, Toast.LENGTH_LONG)
                            ToastHolder.toast?.show()
                            LoginPasswordDialogFragment.DEFAULT_VALUE
                            LoginDialogFactory.create().e0(R.i(), "passworddialog")
                        }

                    } else {
                        LoginPasswordDialogFragment.DEFAULT_VALUE
                        LoginDialogFactory.create().e0(R.i(), "passworddialog")
                    }

                }

            } else if (App.instance().isReloading) {
                // restarting
                val f = OpeningFragment()
                val tr = f1.a_2(R.i())
                tr.j(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, f, "opening")
                tr.e(false)

            } else if (savedInstanceState == null) {
                val fragment = TabMainFragment()
                val transaction = f1.a_2(R.i())
                transaction.j(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "tab_main")
                transaction.e(false)
            }
        }

        if (savedInstanceState != null) {
            Log.d("main", "save instance state non null")
        }
        if (App.instance().currentData != null) {
            Log.d("main", "app current data non null")
        }

        // isReloading is set by restart() and consumed exactly once here.
        App.instance().isReloading = false
        // プライマリクリップの変更をリスンするリスナー追加
        App.instance().clipboardWatcher.register(this)

        b_2.b(P.a() as j0_2, this, p2.l_2(this, 2))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(jp.gr.java_conf.s_jachi.pmanager.R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == jp.gr.java_conf.s_jachi.pmanager.R.id.action_paste) {
            val fragment = tabMainFragment
            if (fragment != null) {
                val tab = fragment.currentTabFragment()
                if (tab != null) {
                    val wrapF = tab.currentFragment()
                    if (wrapF is ItemListFragment) {
                        wrapF.paste()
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 is requested by openFile. An empty grantResults, from an interrupted request,
        // counts as a denial.
        if (requestCode == 1) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFileAction(FileMode.Read)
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

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val findItem = menu.findItem(jp.gr.java_conf.s_jachi.pmanager.R.id.action_paste)
        var pagerPosition = -1
        val fragment = tabMainFragment
        if (fragment != null) {
            val binding = fragment.binding
            if (binding != null) pagerPosition = (binding.viewPager as ViewPager2).currentItem
        }
        // Paste is shown only on the first pager page while an item is copied. Without the tab
        // fragment the position stays -1, so it is hidden.
        findItem?.isVisible = pagerPosition == 0 && App.instance().copiedItem != null
        return true
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the background shows the lock prompt; onLockFinished then restarts the
        // activity unless the prompt was cancelled.
        if (App.instance().isBackground) {
            fingerprintPresenter = FingerprintPresenter(this, this)
            fingerprintPresenter!!.show()
        }

        App.instance().isBackground = false
        // プライマリクリップの変更をリスンするリスナーを追加
        val clip = App.instance().clipboardWatcher
        // While the watcher is unregistered, registration is retried on every third resume.
        // Resumes one and two only count, the third registers and resets the count to 0.
        if (! clip.registered.get()) {
            clip.resumeCount++
            if (clip.resumeCount >= 3) {
                clip.register(this)
                clip.resumeCount = 0
            }
        }

    }

    fun restart() {
        val intent = intent
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideOpen(this)
        } else {
            overridePendingTransition(0, 0)
        }
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION. Together with the zero transitions around
        // finish, the restart shows no animation.
        intent.addFlags(65536)
        finish()
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.overrideClose(this)
        } else {
            overridePendingTransition(0, 0)
        }

        // Set before startActivity so the new instance shows the opening screen instead of the
        // tabs.
        App.instance().isReloading = true
        startActivity(intent)
    }

    fun refreshView() {

        val data = App.instance().currentData
        if (data != null) {
            val notifier = data.notifier
            notifier?.notifyChanged()
        }

        /* Update tab labels */
        val show = getSharedPreferences(z_2.b(this),MODE_PRIVATE)
                .getBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_tab_label), true)
        tabMainFragment?.updateTabLabels(show)
    }

    fun openFile() {

        val prefs = getSharedPreferences(z_2.b(this), MODE_PRIVATE)
        // Unless the legacy file option is on, the file picker activity (code 13) is used. The
        // legacy path needs READ_EXTERNAL_STORAGE and resumes through request code 1.
        if (! prefs.getBoolean(getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_file_rw_old), false)) {
            FileInputSelectActivity.start(this, 13)
            return
        }

        if (e7.i_2.c(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            f0.d_2.u(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)

        } else {
            val intent = Intent(this, FileInputActivity::class.java)
            startActivityForResult(intent, 12, t7.c_2.x(this).A())
        }

    }

    fun updateStatusNotification() {

        /* notification service */
        val context = applicationContext
        val show = context.getSharedPreferences(z_2.b(context),MODE_PRIVATE)
                .getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_show_status), false)

        // From SDK 33 posting notifications is a runtime permission. Turning the status off needs
        // no permission.
        if (Build.VERSION.SDK_INT >= 33) {

            if (show) {
                if (e7.i_2.c(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    StatusNotifier(context).update(true)
                } else if (! shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // 1回目と「今後表示しない」がチェックされた
                    permissionLauncher.a(Manifest.permission.POST_NOTIFICATIONS, null)
                } else {
                    // 2回目
                    val builder = k_2(this)
                    val params = builder.y as g_2
                    params.f = params.a.getText(jp.gr.java_conf.s_jachi.pmanager.R.string.msg_notification_kyoka)
                    builder.i("OK", w7.e_2())
                    builder.e().show()
                }
            } else {
                StatusNotifier(context).update(show)
            }

        } else
            StatusNotifier(context).update(show)
    }

    fun saveFile() {
        val intent = Intent(this@MainActivity, FileOutputActivity::class.java)
        startActivityForResult(intent, 14, t7.c_2.x(this@MainActivity).A())
    }


    /**
     * When forced, or when the force-login preference is on, data is cleared and the activity
     * finishes. Otherwise the task only goes to the back with data kept in memory.
     */
    fun exitApp(force: Boolean) {

        val context = applicationContext
        val prefs = context.getSharedPreferences(z_2.b(context), MODE_PRIVATE)
        val login = prefs.getBoolean(context.getString(jp.gr.java_conf.s_jachi.pmanager.R.string.key_force_login), false)

        // finish app
        if (force || login) {
            App.instance().clearData()
            finish()

        } else {
            moveTaskToBack(true)

        }
    }

    override fun onCancel() {
        // nothing to do
    }

    override fun onStateChanged(biometrics: Boolean) {
        if (fingerprintPresenter != null) {
            fingerprintPresenter!!.onStateChanged(biometrics)
        }
    }

    /**
     * Precondition: startFileAction or onCreate has assigned secureBundleStore before the
     * biometric prompt calls this.
     */
    override fun requireSecureStore(): SecureBundleStore = secureBundleStore!!

    override fun onDialogResult(which: Int, tag: String) {
        if (tag == "new") {
            val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
            val intent = Intent(this, PasswordConfActivity::class.java)
            intent.putExtra(Intent.EXTRA_TEXT, hint)
            startActivityForResult(intent, 203, t7.c_2.x(this).A())
        } else if (tag == "read") {
            openFile()
        }
    }

    override fun onBiometricResult(s: String?) {
        if (s == null || Command.OnPassword.execute(this, s) == 0) {
            // login failed
            App.instance().clearFingerLogin()
            val context = applicationContext
            ToastHolder.toast?.cancel()
            ToastHolder.toast = Toast.makeText(context, jp.gr.java_conf.s_jachi.pmanager.R.string.msg_finger_login_error, Toast.LENGTH_LONG)
            ToastHolder.toast?.show()
            LoginPasswordDialogFragment.DEFAULT_VALUE
            LoginDialogFactory.create().e0(R.i(), "passworddialog")
        }
    }

    override fun onLockFinished(isCancel: Boolean) {
        if (! isCancel) {
            restart()
        }
        // The presenter is released whether or not the lock was cancelled.
        fingerprintPresenter = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val receiveStr = data?.getStringExtra(Intent.EXTRA_TEXT)

        // "login_reload" restarts the activity whatever the request code.
        if (receiveStr == "login_reload") {
            restart()
            return
        } else if (requestCode == 10) {
            // "darkFinish" closes the activity; any other result from code 10 refreshes the
            // notification and the views.
            if (receiveStr == "darkFinish") {
                finish()
            } else {
                updateStatusNotification()
                refreshView()
            }
            return
        }

        when (requestCode) {
            // password confirm (after changing lifecycle)
            300 -> if (resultCode == RESULT_OK) {
                val interceptor = App.instance().lifecycleInterceptor
                // The password is handed to the interceptor only while it is waiting for one.
                if (interceptor != null && interceptor.isWaiting) {
                    val s = data?.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                    LifecycleInterceptor.resume(this, s)
                }
            }
            // file read
            12 ->
                if (resultCode == RESULT_OK) {
                    val readFilename = data?.getStringExtra("file") ?: ""
                    Command.OnSelectFile.execute(this, readFilename)
                }
            // file selected from the list
            13 ->
                if (resultCode == RESULT_OK) {
                    val ext = data?.getStringExtra("ext") ?: ""
                    if (ext == "xml") {
                        // With data already loaded the XML is imported directly; otherwise a new
                        // password is confirmed first via code 201.
                        if (App.instance().currentData != null) {
                            Command.OnXmlFileLoad.execute(this, "")
                        } else {
                            val hint = getString(jp.gr.java_conf.s_jachi.pmanager.R.string.dlg_password_set)
                            val intent = Intent(this, PasswordConfActivity::class.java)
                            intent.putExtra(Intent.EXTRA_TEXT, hint)
                            startActivityForResult(intent, 201, t7.c_2.x(this).A())
                        }
                    } else if (ext == "pdt") {
                        // A .pdt file replaces the current data, so the screen returns to opening,
                        // data is cleared and login is required.
                        val fragment = OpeningFragment()
                        val transaction = f1.a_2(R.i())
                        transaction.j(jp.gr.java_conf.s_jachi.pmanager.R.id.main_frame, fragment, "opening")
                        transaction.e(false)
                        App.instance().clearData()
                        LoginPasswordDialogFragment.DEFAULT_VALUE
                        LoginDialogFactory.create().e0(R.i(), "passworddialog")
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
                    // Both quick-login settings are cleared before the new key is made, so neither
                    // keeps a stored word of the old password.
                    App.instance().clearSkipLogin()
                    App.instance().clearFingerLogin()

                    val pass = data?.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                    val cipher = AesCipher()
                    // A password longer than 16 characters gets a 256-bit key, otherwise a 128-bit
                    // one. For example, 20 characters give 256 and exactly 16 give 128. createKey
                    // must return 1, or the cipher is set to null.
                    App.instance().cipher = if (if (pass.length > 16) cipher.createKey(256, pass) == 1 else cipher.createKey(128, pass) == 1) cipher else null

                    // save as encrypted
                    val a = BackupManager(applicationContext)
                    // Both the new cipher and the loaded data must be non-null here.
                    if (a.save(App.instance().cipher!!, App.instance().currentData!!)) {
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

        val presentation = App.instance().changeNotifier
        // The listener is removed before super.onDestroy so no change notice reaches a destroyed
        // activity.
        presentation.listeners.remove(this)
        x.f(App.instance().lifecycleObserver)
        super.onDestroy()
    }
}
