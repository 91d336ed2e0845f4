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

    public OutputHttpHandler(Context context, int i) {
        super(context, i);
    }

    public static String entryToHtml(FileEntry fileEntry) {
        String path = TextUtils.htmlEncode(String.valueOf(fileEntry.getPath()));
        return "<li><a href=\"" + path + "\"download=\"" + TextUtils.htmlEncode(String.valueOf(fileEntry.name)) + "\">" + path + "</a></li>\n";
    }

    public static Response fileResponse(File file) {
        try {
            return newChunkedResponse(Response.Status.OK, "application/x-binary", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return WebServerBase.notFoundResponse();
        }
    }

    @Override // app.bralarix.WebServerBase
    public final Response serve(IHTTPSession httpSession) {
        int method = httpSession != null && httpSession.getMethod() != null ? httpSession.getMethod().ordinal() + 1 : 0;
        String substring = null;
        String str = httpSession != null ? httpSession.getUri() : null;
        if (1 != method) {
            return WebServerBase.notFoundResponse();
        }
        boolean isRoot = Intrinsics.areEqual(str, "/");
        Context context = this.context;
        if (isRoot) {
            String assetDir = pageDir("/output.html");
            try {
                InputStream stream = context.getAssets().open(assetDir.concat("/output.html"));
                Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                String template = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(stream)));
                Iterator it = this.fileEntries.iterator();
                String str2 = "";
                while (it.hasNext()) {
                    str2 = str2 + entryToHtml((FileEntry) it.next());
                }
                // The template's @1 takes the file links, @2 the XML link or a notice.
                String page = template.replace("@1", str2);
                App app2 = App.instance;
                if (app2.profile != null) {
                    str2 = entryToHtml((FileEntry) this.xmlEntries.get(0));
                } else {
                    String string = context.getString(R.string.msg_cant_output_xml);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    str2 = string;
                }
                return newFixedLengthResponse(Response.Status.ACCEPTED, "text/html", page.replace("@2", str2));
            } catch (Exception e) {
                e.printStackTrace();
                return assetHtmlResponse("/error.html");
            }
        }
        if (Intrinsics.areEqual(str, "/favicon.ico")) {
            return assetFileResponse(str);
        }
        Iterator it2 = this.fileEntries.iterator();
        while (it2.hasNext()) {
            FileEntry fileEntry = (FileEntry) it2.next();
            String path = fileEntry.getPath();
            if (str != null) {
                substring = str.substring(1);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            }
            if (Intrinsics.areEqual(path, substring)) {
                return fileResponse(fileEntry.file);
            }
        }
        if (str != null) {
            substring = str.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        }
        if (!Intrinsics.areEqual(substring, ((FileEntry) this.xmlEntries.get(0)).getPath())) {
            return WebServerBase.notFoundResponse();
        }
        XmlEncodingFixer xmlExporter = new XmlEncodingFixer(true);
        File file = new File(context.getCacheDir(), "temp.xml");
        String path2 = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path2, "getPath(...)");
        if (xmlExporter.saveAsShiftJis(path2, false)) {
            return fileResponse(file);
        }
        return WebServerBase.notFoundResponse();
    }
}
