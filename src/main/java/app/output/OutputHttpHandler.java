/*
 * Serves exported data over HTTP. A request for / builds an HTML page from an asset template. The
 * page lists fileEntries as download links, plus either the first xmlEntries link or a message
 * when no profile is loaded. A request whose path matches a file entry streams that file. A
 * request for the XML entry's path first writes a new temp.xml to the cache through
 * XmlEncodingFixer and then streams it. fileEntries and xmlEntries must be set before any request
 * arrives. xmlEntries also needs at least one element.
 */
package app.output;

import android.content.Context;
import android.text.TextUtils;

import app.backup.FileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.TextStreamsKt;

import app.bralarix.WebServerBase;

import app.xml.XmlEncodingFixer;

public final class OutputHttpHandler extends WebServerBase {
    public ArrayList xmlEntries;
    public ArrayList fileEntries;

    public OutputHttpHandler(Context context, int port) {
        super(context, port);
    }

    public static String entryToHtml(FileEntry fileEntry) {
        // The path is used both as the link target and as the link text. Both it and the download
        // name are HTML-escaped.
        String path = TextUtils.htmlEncode(String.valueOf(fileEntry.getPath()));
        return "<li><a href=\"" + path + "\"download=\"" + TextUtils.htmlEncode(String.valueOf(fileEntry.name)) + "\">" + path + "</a></li>\n";
    }

    public static Response fileResponse(File file) {
        try {
            // The body is chunked, so its length need not be known. A file that cannot be opened
            // becomes a not-found response instead of an exception.
            return newChunkedResponse(Response.Status.OK, "application/x-binary", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return WebServerBase.notFoundResponse();
        }
    }

    @Override // app.bralarix.WebServerBase
    public final Response serve(IHTTPSession httpSession) {
        // Maps the request method to its enum ordinal plus one, with 0 for a missing session or
        // method. Only the value 1, the enum's first constant, is served; every other method gets
        // a not-found response.
        int method = httpSession != null && httpSession.getMethod() != null ? httpSession.getMethod().ordinal() + 1 : 0;
        String substring = null;
        String uri = httpSession != null ? httpSession.getUri() : null;
        if (1 != method) {
            return WebServerBase.notFoundResponse();
        }
        boolean isRoot = Intrinsics.areEqual(uri, "/");
        Context context = this.context;
        if (isRoot) {
            String assetDir = pageDir("/output.html");
            try {
                InputStream stream = context.getAssets().open(assetDir.concat("/output.html"));
                Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                // The whole template is read into memory. Any failure while opening or reading it
                // falls to the catch, which returns the error page.
                String template = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(stream)));
                Iterator it = this.fileEntries.iterator();
                String links = "";
                while (it.hasNext()) {
                    links = links + entryToHtml((FileEntry) it.next());
                }
                // The template's @1 takes the file links, @2 the XML link or a notice.
                String page = template.replace("@1", links);
                App app2 = App.instance;
                // Without a loaded profile, a localized message replaces the XML link, so the page
                // offers no XML download.
                if (app2.profile != null) {
                    links = entryToHtml((FileEntry) this.xmlEntries.get(0));
                } else {
                    String string = context.getString(R.string.msg_cant_output_xml);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    links = string;
                }
                return newFixedLengthResponse(Response.Status.ACCEPTED, "text/html", page.replace("@2", links));
            } catch (Exception e) {
                e.printStackTrace();
                return assetHtmlResponse("/error.html");
            }
        }
        if (Intrinsics.areEqual(uri, "/favicon.ico")) {
            return assetFileResponse(uri);
        }
        Iterator it2 = this.fileEntries.iterator();
        while (it2.hasNext()) {
            FileEntry fileEntry = (FileEntry) it2.next();
            String path = fileEntry.getPath();
            if (uri != null) {
                // The leading slash is dropped, so a request for "/a.txt" matches an entry whose
                // path is "a.txt". substring stays null when uri is null.
                substring = uri.substring(1);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            }
            if (Intrinsics.areEqual(path, substring)) {
                return fileResponse(fileEntry.file);
            }
        }
        if (uri != null) {
            substring = uri.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        }
        // Any path other than the XML entry's path ends as not-found. get(0) throws if xmlEntries
        // is empty.
        if (!Intrinsics.areEqual(substring, ((FileEntry) this.xmlEntries.get(0)).getPath())) {
            return WebServerBase.notFoundResponse();
        }
        XmlEncodingFixer xmlExporter = new XmlEncodingFixer(true);
        // Every XML request regenerates the same cache file and overwrites the previous copy;
        // TempFileCleaner deletes it later.
        File file = new File(context.getCacheDir(), "temp.xml");
        String xmlPath = file.getPath();
        Intrinsics.checkNotNullExpressionValue(xmlPath, "getPath(...)");
        // If the export reports failure, the client gets a not-found response instead of a partial
        // file.
        if (xmlExporter.saveAsShiftJis(xmlPath, false)) {
            return fileResponse(file);
        }
        return WebServerBase.notFoundResponse();
    }
}
