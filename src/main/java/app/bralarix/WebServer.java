/*
 * Answers HTTP requests for the local upload server. The method is mapped to a small number (its
 * enum ordinal plus one, or 0 when the request or method is null). Number 3 only accepts an upload
 * to /sendfile: the upload is copied into the cache directory and the copy's path is passed to the
 * listener. Number 1 serves a few fixed pages, and every other method or path gets the error
 * response.
 */
package app.bralarix;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

public final class WebServer extends WebServerBase {

    public final ServerListener listener;

    public WebServer(Context context, int port, ServerListener serverListener) {
        super(context, port);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(serverListener, "listener");

        listener = serverListener;
    }

    @Override
    public final void stop() {
        super.stop();
    }

    @Override
    public final Response serve(IHTTPSession request) {
        String queryParameterString = null;
        String uri = null;
        File file = null;
        Map<String, List<String>> params = null;
        // Adding one reserves 0 for a missing request or method, so those cases never match branch
        // 1 or 3 and end in errorResponse.
        int method = request != null && request.getMethod() != null ? request.getMethod().ordinal() + 1 : 0;
        if (request != null) params = request.getParameters();
        // parseBody fills this map with form field names mapped to the paths of the temporary
        // files it wrote.
        Map<String, String> files = new LinkedHashMap<>();
        if (request != null) uri = request.getUri();
        if (3 == method) {
            if (Intrinsics.areEqual(uri, "/sendfile")) {
                try {
                    // A body that cannot be parsed is logged and answered with the error page
                    // instead of being thrown to the server.
                    request.parseBody(files);
                } catch (ResponseException | IOException e) {
                    e.printStackTrace();
                    return errorResponse();
                }

                // Only the field named "file" is used, and a missing or empty path counts as a
                // failed upload.
                String uploadPath = files.get("file");
                if (uploadPath == null || Intrinsics.areEqual(uploadPath, "")) {
                    return errorResponse();
                }

                // params was read from the same non-null request above, so this check only guards
                // against a null map from getParameters.
                Intrinsics.checkNotNull(params);
                List<String> stringList = params.get("ext");

                file = new File(uploadPath);
                // Only the first "ext" value is used; when none is sent, the extension stays null.
                String extension = stringList != null ? stringList.get(0) : queryParameterString;
                if (extension != null) {
                    // keep the copy inside the cache directory
                    extension = extension.replace('/', '_').replace('\\', '_');
                }
                // The copy always has the fixed base name temp, so for ext "pdf" it is
                // cacheDir/temp.pdf, and each upload with the same extension replaces the one
                // before.
                File copy = new File(context.getCacheDir().getPath() + "/temp." + extension);

                try {
                    // The true argument overwrites an existing copy, and 8192 is the copy buffer
                    // size in bytes; any copy failure becomes the error page.
                    FilesKt.copyTo(file, copy, true, 8192);
                } catch (Exception e) {
                    return errorResponse();
                }

                String copyPath = copy.getPath();
                Intrinsics.checkNotNullExpressionValue(copyPath, "getPath(...)");
                // The listener decides whether the received file is accepted, and a false result
                // is shown to the uploader as the error page.
                if (!listener.onFileReceived(copyPath)) {
                    return errorResponse();
                }

                return serveAsset("/success.html");
            }
            return errorResponse();
        }
        if (1 == method) {

            if (uri != null) {
                // Matching on hashCode first picks a case, and the equals check inside it keeps a
                // different string with the same hash from being served.
                switch (uri.hashCode()) {
                    case -1602700187:
                        if (uri.equals("/success.html")) {
                            return serveAsset(uri);
                        }
                        break;
                    case -1261746880:
                        if (uri.equals("/error.html")) {
                            return serveAsset(uri);
                        }
                        break;
                    case 47:
                        if (uri.equals("/")) {
                            // The root path is answered with the index page.
                            return serveAsset("/index.html");
                        }
                        break;
                    case 2014213164:
                        if (uri.equals("/favicon.ico")) {
                            // The favicon is served by serveResource, while the HTML pages come
                            // from serveAsset.
                            return serveResource(uri);
                        }
                        break;
                }
            }
            return errorResponse();
        }
        return errorResponse();
    }
}
