/*
 * Adds cleanup to HttpHelperBase for the server it holds.
 */
package app.output;

import android.content.Context;

import java.io.File;

import app.bralarix.HttpHelperBase;
import app.bralarix.WebServerBase;

public final class TempFileCleaner extends HttpHelperBase {
    public TempFileCleaner(Context context) {
        super(context);
    }

    // Stops the server and removes the XML file it exported to the cache.
    public final void deleteTempFile() {
        if (this.server != null) {
            this.server.stop();
        }
        WebServerBase webServerBase = this.server;
        // The file is found only through an OutputHttpHandler's context; any other server type, or
        // none, leaves the file in place.
        OutputHttpHandler outputHttpHandler = webServerBase instanceof OutputHttpHandler ? (OutputHttpHandler) webServerBase : null;
        File file = outputHttpHandler != null ? new File(outputHttpHandler.context.getCacheDir(), "temp.xml") : null;
        // A missing file is not an error, and the result of delete is ignored.
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }
}
