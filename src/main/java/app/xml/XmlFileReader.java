package app.xml;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.internal.measurement.y4_2;

import e7.e_2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import m9.b_2;

import app.backup.TreeStore;

public final class XmlFileReader extends y4_2 {
    public ContentResolver contentResolver;
    public Uri uri;
    public String path;

    public XmlFileReader() {
        super(25);
        path = "";
    }

    public XmlFileReader(String str) {
        this();
        e_2.g(str, "path");
        this.path = str;
    }

    /**
     * Reads the whole document at uri as Shift_JIS. contentResolver and uri must be set first.
     * Returns null on any failure, on a null stream, or on empty content.
     */
    public final TreeStore parseFromUri() {
        String xml;
        try {
            ContentResolver contentResolver = this.contentResolver;
            if (contentResolver == null) {
                e_2.u("contentResolver");
                throw null;
            }
            Uri uri = this.uri;
            if (uri == null) {
                e_2.u("uri");
                throw null;
            }
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "SJIS"));
                    try {
                        xml = b_2.l(bufferedReader);
                    } catch (Throwable th) {
                        // Each reader is closed on both paths. On failure the original exception
                        // is passed along before being rethrown, and the stream is closed by the
                        // outer handler.
                        e_2.h(bufferedReader, th);
                        throw th;
                    }
                    e_2.h(bufferedReader, null);
                } catch (Throwable th) {
                    e_2.h(inputStream, th);
                    throw th;
                }
                e_2.h(inputStream, null);
            } else {
                // A null stream counts as empty content and ends in the null return below.
                xml = "";
            }
        } catch (Exception e2) {
            // Failures are logged under the "IdmXml" tag and never propagate to the caller.
            String message = e2.getMessage();
            Log.d("IdmXml", message != null ? message : "");
            xml = null;
        }
        if (xml == null || xml.length() == 0) {
            return null;
        }
        return k(xml);
    }

    /**
     * Reads the file at path as Shift_JIS, returning null and logging when anything fails.
     */
    public final String readFileContent() {
        String message;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "SJIS"));
            String str2;
            try {
                str2 = b_2.l(bufferedReader);
            } catch (Throwable th) {
                e_2.h(bufferedReader, th);
                throw th;
            }
            e_2.h(bufferedReader, null);
            return str2;
        } catch (Exception e2) {
            message = e2.getMessage();
            Log.d("IdmXml", message == null ? "" : message);
            return null;
        }
    }
}
