/*
 * Reads XML text decoded as Shift_JIS, either through a content resolver and Uri or from a file
 * path. parseFromUri requires contentResolver and uri to be assigned first; a missing one throws
 * inside the try, so it is logged and null is returned. Both readers close their streams on
 * success and on failure, and return null on any exception.
 */
package app.xml;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import app.convert.XmlConverterBase;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;


import app.backup.TreeStore;

public final class XmlFileReader extends XmlConverterBase {
    public ContentResolver contentResolver;
    public Uri uri;
    public String path;

    public XmlFileReader() {
        super(false);
        path = "";
    }

    public XmlFileReader(String path) {
        this();
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
    }

    /**
     * Returns null for a failed read, for a provider that gives no stream, or for empty text; only
     * non-empty text reaches parseTree.
     */
    public final TreeStore parseFromUri() {
        String xml;
        try {
            ContentResolver contentResolver = this.contentResolver;
            if (contentResolver == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contentResolver");
                throw null;
            }
            Uri uri = this.uri;
            if (uri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("uri");
                throw null;
            }
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "SJIS"));
                    try {
                        xml = TextStreamsKt.readText(bufferedReader);
                    } catch (Throwable th) {
                        // closeFinally closes the reader, attaches any close failure to the
                        // original error, and then the error is rethrown.
                        CloseableKt.closeFinally(bufferedReader, th);
                        throw th;
                    }
                    // On success the reader is closed first, then the stream below it.
                    CloseableKt.closeFinally(bufferedReader, null);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(inputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(inputStream, null);
            } else {
                xml = "";
            }
        } catch (Exception e2) {
            String message = e2.getMessage();
            Log.d("IdmXml", message != null ? message : "");
            xml = null;
        }
        if (xml == null || xml.length() == 0) {
            return null;
        }
        return parseTree(xml);
    }

    /**
     * Returns the whole file at path as text, or null if it cannot be opened or read; with the
     * default empty path the open fails and null is returned.
     */
    public final String readFileContent() {
        String message;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "SJIS"));
            String content;
            try {
                content = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable th) {
                CloseableKt.closeFinally(bufferedReader, th);
                throw th;
            }
            CloseableKt.closeFinally(bufferedReader, null);
            return content;
        } catch (Exception e2) {
            message = e2.getMessage();
            Log.d("IdmXml", message == null ? "" : message);
            return null;
        }
    }
}
