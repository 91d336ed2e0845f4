/*
 * Base for the upload and download servers. It binds NanoHTTPD to the host address at construction
 * and gives subclasses helpers that turn an asset path into a response. Every lookup goes through
 * pageDir, which checks the language folder for that file name before falling back to en, so one
 * missing translated page does not hide the others.
 */
package app.bralarix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.io.TextStreamsKt;

/**
 * The built-in HTTP server (NanoHTTPD) of the upload and download screens. It listens on the
 * address HttpHelperBase shows (the Wi-Fi address, else this machine's loopback), and serves the
 * pages from assets/&lt;language code&gt;/, or from assets/en/ where that language has no own page.
 */
public abstract class WebServerBase extends NanoHTTPD {
    public final Context context;

    public WebServerBase(Context context, int port) {
        // The address is taken once here; a later network change does not move the bound address.
        super(HttpHelperBase.hostAddress(context), port);
        this.context = context;
    }

    public static Response notFoundResponse() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    /** The asset folder that holds the page (e.g. "/index.html") for the current language: its own, else "en". */
    public final String pageDir(String path) {
        String lang = App.getLanguageCode();
        try {
            String[] pages = context.getAssets().list(lang);
            // substring(1) strips the leading slash so the name matches what list() returns. An
            // empty path throws and is caught, so the result is en.
            if (pages != null && Arrays.asList(pages).contains(path.substring(1))) {
                return lang;
            }
        } catch (Exception e) {
            // no folder for this language
        }
        return "en";
    }

    /** The page of the current language, e.g. "/index.html" from assets/en/index.html. */
    public final Response serveAsset(String path) {
        try {
            InputStream stream = context.getAssets().open(pageDir(path) + path);
            // The whole page is read into a string as UTF-8 for a fixed-length response; a missing
            // asset or read error becomes a 404.
            String page = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page);
        } catch (Exception e) {
            e.printStackTrace();
            return notFoundResponse();
        }
    }

    public final Response errorResponse() {
        return serveAsset("/error.html");
    }

    /** A binary asset of the current language, such as "/favicon.ico". */
    public final Response serveResource(String path) {
        try {
            InputStream stream = context.getAssets().open(pageDir(path) + path);
            // Binary files are streamed chunked, with the MIME type taken from the file extension
            // by NanoHTTPD.
            return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(path), stream);
        } catch (Exception e) {
            return notFoundResponse();
        }
    }

    /** The export server's names for serveAsset and serveResource. */
    public final Response assetHtmlResponse(String path) {
        return serveAsset(path);
    }

    public final Response assetFileResponse(String path) {
        return serveResource(path);
    }
}
