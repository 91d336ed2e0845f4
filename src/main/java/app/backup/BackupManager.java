/*
 * Manages encrypted backup files kept in the app's private files directory, each named by a
 * decimal number. The constructor and loadEntries scan that directory into entries sorted by id,
 * and the last entry is treated as the latest backup. saveBackup turns a TreeStore into XML,
 * encrypts it with an AesCipher key, writes it under nextFileName, prunes old files and reloads
 * the list. verifyPassword decrypts the latest file to check a key, and imports copy files in
 * under the next name without reloading entries.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.dialog.ConfirmDialogFragment;
import app.convert.XmlConverterBase;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import javax.crypto.spec.SecretKeySpec;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

public final class BackupManager {

    public final Context context;
    /**
     * Backup files in ascending id order; only loadEntries refreshes this list.
     */
    public final ArrayList<FileEntry> entries;


    public BackupManager(Context context) {
        this.context = context;
        entries = new ArrayList<>();
        loadEntries();
    }

    /**
     * Any failure is printed and turned into a null result, including a null key, because
     * requireNonNull throws inside the try; success decodes the plaintext as UTF-8.
     */
    public static String decrypt(AesCipher aesCipher, byte[] data) {
        byte[] decrypted = null;
        try {
            SecretKeySpec key = aesCipher.key;
            Objects.requireNonNull(key);
            decrypted = AesCipher.decrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decrypted != null) {
            return new String(decrypted, StandardCharsets.UTF_8);
        }
        return null;
    }

    /**
     * Shows the confirmation dialog only when at least one backup exists, and returns whether it
     * did.
     */
    public final boolean showMessageDialog(FragmentManager manager, int messageId, String tag) {
        boolean has = hasBackups();
        if (has) {
            ConfirmDialogFragment instance = ConfirmDialogFragment.newInstance(context.getString(messageId), tag);
            instance.show(manager, "checkdialog");
        }
        return has;
    }

    /**
     * Passwords longer than 16 characters get a 256-bit key and shorter ones a 128-bit key. The
     * same password therefore always gets the same key size it was saved with. A deriveKey result
     * other than 1 counts as failure.
     */
    public final boolean verifyPassword(String password) {
        AesCipher aesCipher = null;
        AesCipher candidate = new AesCipher();
        if (password.length() > 16) {
            int ret = candidate.deriveKey(256, password);
            if (ret == 1) aesCipher = candidate;
        } else {
            int ret = candidate.deriveKey(128, password);
            if (ret == 1) aesCipher = candidate;
        }
        if (aesCipher == null) return false;

        // readLatestBackup needs at least one entry; with none, its requireNonNull throws instead
        // of returning null.
        byte[] readData = readLatestBackup();
        if (readData == null) return  false;
        String decrypted = decrypt(aesCipher, readData);

        // An empty plaintext counts the same as a failed decryption.
        if (decrypted == null || decrypted.length() == 0) {
            return false;
        }
        return true;

    }

    /**
     * Rewrites display fields in place. Index 0 gets the latest label and the others their index,
     * e.g. "2 : ". Each name becomes the file's modification time as yyyyMMdd_HHmmss plus an
     * extension.
     */
    public final void renameEntries(ArrayList<FileEntry> entries, boolean isXml) {
        if (entries.size() > 0) {
            for (int i = 0, cnt = entries.size(); i < cnt; i++) {
                if (i == 0) {
                    entries.get(i).parentPath = context.getString(R.string.label_latest) + " : ";
                    entries.get(i).name = new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date(entries.get(i).file.lastModified()));
                    // With isXml the method returns right after naming the first entry, leaving
                    // the others unchanged.
                    if (isXml) {
                        entries.get(i).name = entries.get(i).name + ".xml";
                        return;
                    } else {
                        entries.get(i).name = entries.get(i).name + ".pdt";
                    }
                } else {
                    entries.get(i).parentPath = i + " : ";
                    entries.get(i).name = new SimpleDateFormat("yyyyMMdd_HHmmss")
                            .format(new Date(entries.get(i).file.lastModified())) + ".pdt";

                }
            }
        }

    }

    /**
     * Only files with no extension are taken; a FileEntry that fails to construct is printed and
     * skipped rather than aborting the scan.
     */
    public final void loadEntries() {
        entries.clear();

        // listFiles returns null when the directory cannot be listed, which leaves entries empty.
        File[] files = context.getFilesDir().listFiles();
        if (files == null) return;

        for (File file : files) {
            String ext = FilesKt.getExtension(file);
            if (ext.length()==0) {
                try {
                    entries.add(new FileEntry(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // idの昇順に並べる
        Collections.sort(
                entries, (first, second) -> Integer.compare(first.id, second.id)
        );
    }

    public final boolean hasBackups() {
        return entries.size() > 0;
    }

    /**
     * Returns the highest id plus one, relying on the ascending sort. For ids 3, 4 and 7 the
     * result is "8", and with no entries it is "0".
     */
    public final String nextFileName() {
        String fileName;
        if (entries.size() > 0) {
            fileName = String.format(
                    "%d",
                    entries.get(entries.size() - 1).id + 1
            );
        } else {
            fileName = "0";
        }
        return fileName;
    }



    /**
     * Builds a new list from highest to lowest id; the FileEntry objects themselves are shared
     * with entries.
     */
    public final ArrayList<FileEntry> reversedEntries() {
        ArrayList<FileEntry> reversed = new ArrayList<>();
        for(int i=entries.size()-1;i>-1;i--) {
            reversed.add(entries.get(i));
        }
        return reversed;
    }

    /**
     * ContentResolverから読み込んで保存
     */
    public final boolean importFromUri(ContentResolver contentResolver, Uri uri) {
        // A null stream from the resolver writes nothing yet still returns true; any exception
        // while opening or copying returns false.
        try {
            try (InputStream is = contentResolver.openInputStream(uri)) {
                if (is != null) {
                    // The name comes from entries as last loaded, so without loadEntries in
                    // between, two imports get the same name and the second overwrites the first.
                    try (FileOutputStream fos
                                 = context.openFileOutput(nextFileName(), Context.MODE_PRIVATE)
                    ) {
                        ByteStreamsKt.copyTo(is, fos, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Copies the given file into private storage under nextFileName; a missing source or any I/O
     * error is printed and returns false.
     */
    public final boolean importFile(String filePath) {
        try {
            try (
                    final FileInputStream fis = new FileInputStream(new File(filePath));
                    final FileOutputStream fos
                            = context.openFileOutput(nextFileName(), Context.MODE_PRIVATE)
            ) {
                ByteStreamsKt.copyTo(fis, fos, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /* *****************************************************************************************
     *
     * 最新のバックアップを1件読み込む
     * エラーの場合はnullを返す
     *
     **************************************************************************************** */
    /**
     * 最新のバックアップを読み込んでる
     */

    public final byte[] readLatestBackup() {
        // Reads the entry with the highest id; an empty list makes requireNonNull throw
        // NullPointerException.
        File file = entries.size() > 0 ? entries.get(entries.size() - 1).file : null;
        Objects.requireNonNull(file);
        String path = file.getPath();

        //////////////////////////////////////////////////
        // 読み出し
        //////////////////////////////////////////////////
        FileInputStream fis = null;
        byte[] readData;
        try {
            fis = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read call.
            readData = new byte[fis.available()];
            fis.read(readData);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readData;
    }
    /* *****************************************************************************************
     *
     * バックアップを保存
     *
     * エラーのときはfalseを返す
     *
     **************************************************************************************** */

    public final boolean saveBackup(AesCipher cipher, TreeStore profile) {
        XmlConverterBase writer = new XmlConverterBase(false);

        String xml = writer.toXml(profile);

        // A null or empty XML result stops here, before encryption, so no empty backup file is
        // written.
        if (xml == null || xml.length() == 0) return false;
        //////////////////////////////////////////////////
        // 暗号化
        //////////////////////////////////////////////////

        // バイトの文字列に変換
        Charset utf8 = Charset.forName("UTF8");
        byte[] text = xml.getBytes(utf8);
        // 暗号化
        byte[] encryptedText = null;
        try {
            // A missing key throws inside the try and ends in the same false result as an
            // encryption failure.
            SecretKeySpec key = cipher.key;
            Objects.requireNonNull(key);
            encryptedText = AesCipher.encrypt(text, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (encryptedText == null) return false;


        //////////////////////////////////////////////////
        // 保存
        //////////////////////////////////////////////////

        FileOutputStream fos = null;

        try {
            // The new file takes the next id, so it sorts last and becomes the latest backup once
            // entries are reloaded.
            fos = context.openFileOutput(nextFileName(), Context.MODE_PRIVATE);
            fos.write(encryptedText);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //////////////////////////////////////////////////
        // 10件より多ければ削除
        //////////////////////////////////////////////////

        if (entries.size() > 10) {
            // entries still holds the list from before this save, so the count excludes the new
            // file. With 12 old entries, i runs from 0 to 1 and deletes the two lowest ids,
            // leaving 10 old files plus the new one.
            for (int i = 0; i <= (entries.size() - 11); i++) {
                entries.get(i).file.delete();
            }
        }
        //////////////////////////////////////////////////
        // 再読み込み
        //////////////////////////////////////////////////
        loadEntries();
        // Entries were reloaded just above, so they now include the new file and leave out the
        // deleted ones.
        return true;
    }
}
