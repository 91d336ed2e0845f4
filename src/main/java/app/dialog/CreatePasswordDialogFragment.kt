/*
 * Password generator dialog. Four character-class checkboxes and a length field are restored from
 * default shared preferences, and each checkbox change is written back at once. Buttons inside the
 * layout go to PasswordButtonListener with codes 0, 1 and 2. The positive button goes to
 * CreatePasswordClickListener, which reads editTextPassword. The length is clamped and saved in
 * onPause, so the next dialog starts with it.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import jp.gr.java_conf.s_jachi.pmanager.R
import androidx.preference.PreferenceManager
import java.security.SecureRandom
import kotlin.math.max
import kotlin.math.min

class CreatePasswordDialogFragment: DialogFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun randomChar(range: Int, ascii: Int): String {
            // nextInt(range) yields 0 to range-1, so the code runs from ascii to ascii+range-1;
            // range 10 with ascii 48 gives a code from 48 to 57. range must be positive, or
            // nextInt throws.
            val chr = SecureRandom().nextInt(range) + ascii
            return chr.toChar().toString()
        }
    }
    /**
     * Both fields are set in onCreateDialog; readWordNumber and CreatePasswordClickListener read
     * them, and any read before that throws.
     */
    lateinit var editTextWordNum: EditText
    lateinit var editTextPassword: EditText
    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        //パスワードを作成・OKボタン
        val btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // This custom listener replaces the default dismiss, so an empty password keeps the dialog
        // open.
        btn.setOnClickListener(CreatePasswordClickListener(this, btn, dialog))
        //OKボタンの幅指定
        val displayMetrics = requireContext().resources.displayMetrics
        val obtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        obtn?.let { it.layoutParams.width = (100 * displayMetrics.density + 0.5f).toInt() }
    }
    override fun onPause() {
        super.onPause()
        //変更された文字数をプリファレンス保存
        val newNum = readWordNumber()
        val context = requireContext()
        // packageName + "_preferences" is the file that
        // PreferenceManager.getDefaultSharedPreferences uses, so this saves to the same store the
        // dialog reads from when it is next created.
        val prefs = context.getSharedPreferences(context.packageName + "_preferences",
            Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(getString(R.string.password_set_key_string_number), newNum)
        editor.apply()
    }
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //データ取得
        val inflater = requireActivity().layoutInflater
        var password = ""
        arguments?.let{arg -> password = arg.getString("password") ?: "" }
        // With "create" true, the buttons become Copy and Close, and the click listener copies the
        // password instead of returning it.
        val isCopyMode = arguments?.getBoolean("create") ?: false

        //レイアウト設定
        val view = inflater.inflate(R.layout.dialog_create_password, null)

        //クリック処理設定
        val context = requireContext()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        //英字(小文字)
        val checkBoxEnLitle = view.findViewById<CheckBox>(R.id.checkBoxEnLitle)
        checkBoxEnLitle.isChecked = prefs.getBoolean(context.getString
            (R.string.password_set_key_chk_eng_little), false)
        checkBoxEnLitle.setOnClickListener(this)
        //英字(大文字)
        val checkBoxEnBig = view.findViewById<CheckBox>(R.id.checkBoxEnBig)
        checkBoxEnBig.isChecked = prefs.getBoolean(context.getString(R.string.password_set_key_chc_eng_big), false)
        checkBoxEnBig.setOnClickListener(this)
        //数字
        val checkBoxNumber = view.findViewById<CheckBox>(R.id.checkBoxNumber)
        checkBoxNumber.isChecked = prefs.getBoolean(context.getString(R.string.password_set_key_chc_number), false)
        checkBoxNumber.setOnClickListener(this)
        //記号
        val checkBoxMark = view.findViewById<CheckBox>(R.id.checkBoxMark)
        checkBoxMark.isChecked = prefs.getBoolean(context.getString(R.string.password_set_key_chc_mark), false)
        checkBoxMark.setOnClickListener(this)
        //文字数
        // ①idがeditTextWordNumの部品を取得
        val viewEditText: View = view.findViewById(R.id.editTextWordNum)
        val editText = viewEditText as EditText
        // ②デフォルト値の設定
        val strNum = String.format("%d", prefs.getInt(context.getString(R.string.password_set_key_string_number), 8))
        editText.setText(strNum)
        //変数に保存
        editTextWordNum = viewEditText
        // パスワード
        editTextPassword = view.findViewById(R.id.editTextPassword)
        editTextPassword.setText(password)
        //作成ボタン
        val buttonCreate = view.findViewById<Button>(R.id.buttonCreatePassword)
        val passButtonListener = PasswordButtonListener(this, 0)
        buttonCreate.setOnClickListener(passButtonListener)
        //文字数インクリメント
        val buttonUp = view.findViewById<Button>(R.id.buttonUp)
        buttonUp.setOnClickListener(PasswordButtonListener(this, 1))
        //文字数デクリメント
        val buttonDown = view.findViewById<Button>(R.id.buttonDown)
        buttonDown.setOnClickListener(PasswordButtonListener(this, 2))

        //ダイアログを生成して返す
        var positiveText = getString(android.R.string.ok)
        var negativeText = getString(android.R.string.cancel)
        if (isCopyMode) {
            positiveText = getString(android.R.string.copy)
            negativeText = getString(R.string.button_close)
        }
        val ab = AlertDialog.Builder(requireActivity())
        //ダイアログのフレーム設定
        ab.setTitle(R.string.pass_create_title)
        // Cancel or Close keeps the default dismiss behavior, while onStart replaces the positive
        // button's handler.
        ab.setPositiveButton(positiveText, null)
        ab.setNegativeButton(negativeText, null)
        ab.setView(view)
        return ab.create()
    }
    /**
     * 入力された文字数を読み取り1から128の間に収める
     * @return 実際に適用される文字数
     */
    fun readWordNumber(): Int {
        //文字数がNumberFormatExceptionした時の保険
        var num: Int
        // Worked cases: empty or non-numeric text fails to parse and becomes 1; "0" becomes 1;
        // "300" becomes 128; "007" parses to 7 and the field is rewritten as "7".
        num = try {
            editTextWordNum.text.toString().toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }
        //余分な0の除去・1以上128以下の制限
        num = min(max(num, 1), 128)
        //その時表示しているテキストは戻す
        editTextWordNum.setText(num.toString())
        return num
    }
    override fun onClick(view: View?) {
        view?.let { v ->
            val isChecked = (v as CheckBox).isChecked
            val strId = when (v.id) {
                R.id.checkBoxEnLitle -> R.string.password_set_key_chk_eng_little
                R.id.checkBoxEnBig -> R.string.password_set_key_chc_eng_big
                R.id.checkBoxNumber -> R.string.password_set_key_chc_number
                R.id.checkBoxMark -> R.string.password_set_key_chc_mark
                else -> 0
            }
            if (strId != 0) {
                //現在の条件をプリファレンスに保存
                val context = requireContext()
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                val editor = prefs.edit()
                editor.putBoolean(context.getString(strId), isChecked)
                editor.apply()
            }
        }
    }
}
