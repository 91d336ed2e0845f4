package app.bralarix;

import android.content.Context;

import java.io.File;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

public final class FileEntry {

    public final String name;
    public final String path;
    public final String description;

    public FileEntry(File file, Context context, int i) {
        String str;

        String name = file.getName();
        if (name == null) name = "";
        this.name = name;

        String path = file.getPath();
        if (path == null) path = "";
        this.path = path;

        switch (i) {
            case 0: {
                str = context.getString(R.string.file_pm_dat);
                Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            }
            break;
            case 1: {
                str = context.getString(R.string.file_idm_xml);
                Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            }
            break;
            default:
                str = "unkonwn";
        }

        description = str;
    }
}
