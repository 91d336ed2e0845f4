/*
 * Holds a file's name and path together with a description string chosen by an integer kind. Kinds
 * 0 and 1 each read a string resource from the given context, and any other kind gets a fixed
 * literal.
 */
package app.bralarix;

import android.content.Context;

import java.io.File;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

public final class FileEntry {

    public final String name;
    public final String path;
    public final String description;

    public FileEntry(File file, Context context, int kind) {
        String text;

        // A null name or path from the File is stored as an empty string, so neither field is ever
        // null.
        String name = file.getName();
        if (name == null) name = "";
        this.name = name;

        String path = file.getPath();
        if (path == null) path = "";
        this.path = path;

        switch (kind) {
            case 0: {
                text = context.getString(R.string.file_pm_dat);
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
            }
            break;
            case 1: {
                text = context.getString(R.string.file_idm_xml);
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
            }
            break;
            default:
                text = "unkonwn";
        }

        description = text;
    }
}
