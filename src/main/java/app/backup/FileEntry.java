/*
 * Wraps a file whose name is a decimal number and uses that number as the id; name and parentPath
 * start empty and combine into a path.
 */
package app.backup;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileEntry {
    public final File file;
    public int id = -1;
    public String name = "";
    public String parentPath = "";

    public FileEntry(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        String fileName = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
        // A non-numeric file name makes parseInt throw NumberFormatException.
        this.id = Integer.parseInt(fileName);
    }

    public final String getPath() {
        // Plain concatenation, so parentPath must already end with any separator.
        return this.parentPath + this.name;
    }
}
