/*
 * Gathers static helpers for emoji font loading along with three abstract hooks that take a
 * continuation. createFontProvider looks for a system app that provides the emoji font and builds
 * a FontRequest with that app's signing certificates. getEmojiConsistencySet reads a platform set
 * by reflection. readMetadata walks the OpenType table directory of a mapped font to find the
 * emoji metadata and its root table. getDynamiteClassLoader finds or creates a named thread once,
 * caches its context class loader, and shares both through static fields.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;

import emoji.EmojiCompatConfig;
import emoji.FontProviderConfig;
import emoji.SignatureReaderApi28;
import emoji.SignatureReaderBase;

import app.notification.compat.Preconditions;
import metadata.MetadataTable;
import coroutines.Continuation;
import signing.PackageSignatureReader;
import fontio.FontTableReader;
import ui.listeners.FontRequest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class EmojiFontLoader {

    /**
     * Cached by getDynamiteClassLoader so that the group and thread lookup runs at most once after
     * it succeeds.
     */
    public static Thread dynamiteThread;
    /**
     * Stays null when no loader could be read, so a later call tries again.
     */
    public static ClassLoader classLoader;

    public abstract Object openProvider(Uri uri, Continuation continuation);

    public abstract Object queryProvider(Uri paramUri, InputEvent paramInputEvent, Continuation continuation);

    public abstract Object invokeRequest(Continuation continuation);

    public static EmojiCompatConfig createFontProvider(Context context) {
        // signature helper
        PackageSignatureReader sh;
        // The signature reader is chosen by API level, P and later using its own subclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sh = new SignatureReaderApi28();
        } else {
            sh = new SignatureReaderBase();
        }

        // package manager
        PackageManager pm = context.getPackageManager();
        Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");

        // query emoji provider
        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ProviderInfo matchingProvider = null;

        // Flag 0 means no extra match filtering, so every content provider registered for the
        // action is returned.
        List<ResolveInfo> resolveInfos = pm.queryIntentContentProviders(fontProviderIntent, 0);

        for (ResolveInfo resolveInfo: resolveInfos) {
            ProviderInfo providerInfo = resolveInfo.providerInfo;
            if (providerInfo == null) {
                continue;
            }
            ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            if (applicationInfo == null) {
                continue;
            }
            // Only providers from system apps are used, and the first match in query order is
            // taken.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                matchingProvider = providerInfo;
                break;
            }
        }

        // font request
        FontRequest fontRequest = null;
        if (matchingProvider != null) {
            try {
                String authority = matchingProvider.authority;
                String pkg = matchingProvider.packageName;
                Signature[] signatures = sh.getSignatures(pm, pkg);

                List<byte[]> signatureBytes = new ArrayList<>();
                for (Signature signature: signatures) {
                    signatureBytes.add(signature.toByteArray());
                }
                // The certificates of the one signing set are wrapped as a single set in the list
                // that FontRequest expects.
                List<List<byte[]>> fontProviderCerts = Collections.singletonList(signatureBytes);
                fontRequest = new FontRequest(authority, pkg, "emojicompat-emoji-font", fontProviderCerts);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider whose package cannot be found is logged and leaves fontRequest null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        EmojiCompatConfig emojiCompatConfig = null;
        if (fontRequest != null) {
            emojiCompatConfig = new EmojiCompatConfig(new FontProviderConfig(context, fontRequest));
        }
        // Returns null when no system provider matched or its signatures could not be read.
        return emojiCompatConfig;
    }

    /**
     * Returns the platform's set only when the class and method exist and every entry is an int[];
     * a missing class, a null result or any thrown error gives an empty set.
     */
    public static Set getEmojiConsistencySet() {
        Set ret = Collections.emptySet();
        try  {
            Class t = Class.forName("android.text.EmojiConsistency");
            Method m = t.getMethod("getEmojiConsistencySet");
            Object rawRet = m.invoke(null);
            if (rawRet == null) {
                //nop, return empty set
            } else {
                Set r = (Set) rawRet;
                // only a set made entirely of int[] entries is accepted
                boolean allCodePoints = true;
                for (Object p: r) {
                    if (!(p instanceof int[])) {
                        allCodePoints = false;
                        break;
                    }
                }
                if (allCodePoints) {
                    ret = r;
                }
            }
        } catch(Throwable ignore) {
            // ignore error for compat
        }
        return ret;
    }

    /**
     * Reads the font from a duplicate, so the caller's buffer position and byte order stay
     * unchanged.
     */
    public static MetadataTable readMetadata(MappedByteBuffer buffer) throws IOException {
        ByteBuffer byteBuffer = buffer.duplicate();
        FontTableReader sTable = new FontTableReader(byteBuffer);
        // The 4 skipped bytes are the sfnt version at the start of the font header, and the next
        // unsigned 16 bits give the table count.
        sTable.skipBytes(4);
        int numTables = ((ByteBuffer) sTable.buffer).getShort() & 0xffff;
        // More than 100 tables is treated as an invalid font, which also limits how long the
        // directory scan can run.
        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // Skips searchRange, entrySelector and rangeShift, which leaves the reader at the first
        // 16-byte table record.
        sTable.skipBytes(6);
        long elstOffset = -1L;
        for (int i = 0; i < numTables; i++) {
            int tag = ((ByteBuffer) sTable.buffer).getInt();
            sTable.skipBytes(4); // checksum
            long offset = sTable.readUInt32();
            sTable.skipBytes(4); // length

            // 'meta' table
            if (1835365473 == tag) {
                // offset is measured from the start of the font.
                elstOffset = offset;
                break;
            }
        }

        long metaOffset = -1L;
        if (elstOffset != -1L) {
            // Moves forward from the current position to the meta table; this assumes that table
            // lies after the directory entries already read.
            sTable.skipBytes((int) (elstOffset - ((ByteBuffer) sTable.buffer).position()));
            // Skips the meta header's version, flags and reserved field to reach the count of data
            // maps.
            sTable.skipBytes(12);
            long metaTableCount = sTable.readUInt32();
            for (int i = 0; i < metaTableCount; i++) {
                int tag = ((ByteBuffer) sTable.buffer).getInt();
                long dataOffset = sTable.readUInt32();
                sTable.readUInt32(); // data length

                // 'Emji' or 'emji' entry
                if (1164798569 == tag || 1701669481 == tag) {
                    // Data map offsets are relative to the meta table, so a table at 1000 and a
                    // map offset of 64 give 1064.
                    metaOffset = dataOffset + elstOffset;
                    break;
                }
            }
        }

        if (metaOffset != -1L) {
            byteBuffer.position((int) metaOffset);
            MetadataTable mTable = new MetadataTable();
            // The emoji metadata is a little-endian FlatBuffer, so the order is switched only
            // after the big-endian font tables have been read.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The first int is the offset to the root table from its own position: an offset of 12
            // at 1064 puts the table at 1076.
            int tablePosition = byteBuffer.position() + byteBuffer.getInt(byteBuffer.position());
            mTable.buffer = byteBuffer;
            mTable.position = tablePosition;
            // The vtable lies at the table position minus the signed int stored there: a value of
            // 8 at 1076 puts it at 1068, and its first short is the vtable size.
            int vtableStart = mTable.vtableStart = tablePosition - byteBuffer.getInt(tablePosition);
            mTable.vtableSize = mTable.buffer.getShort(vtableStart);
            return mTable;
        } else {
            // Thrown when the font has no meta table or the meta table has no matching emoji
            // entry.
            throw new IOException("Cannot read metadata.");
        }
    }

    /**
     * Synchronized on the class so that concurrent first calls find or create only one thread;
     * later calls return the cached loader.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (classLoader == null) {
            if (dynamiteThread == null) {
                dynamiteThread = getDynamiteThread();
            }
            ClassLoader ret = null;
            Thread th = dynamiteThread;
            if (th != null) {
                // Reading the context class loader is done while holding the thread's monitor; a
                // SecurityException is logged and leaves the result null.
                synchronized (th) {
                    try {
                        ret = th.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            classLoader = ret;
        }
        return classLoader;
    }

    /**
     * Looks for a group named dynamiteLoader among the groups under the main thread's group and a
     * thread named GmsDynamite in it, creating and starting either one when it is missing.
     */
    private static Thread getDynamiteThread() {
        Thread ret = null;
        ThreadGroup mainTG = Looper.getMainLooper().getThread().getThreadGroup();
        if (mainTG != null) {
            // Holds a lock on Void.class while searching, so a concurrent search in the same
            // process cannot create a second group or thread.
            synchronized (Void.class) {
                try {
                    int mainTGNum = mainTG.activeGroupCount();
                    // The arrays are sized from activeCount estimates taken just before enumerate,
                    // which fills at most that many slots.
                    ThreadGroup[] tgList = new ThreadGroup[mainTGNum];
                    mainTG.enumerate(tgList);
                    ThreadGroup context = null;
                    for (ThreadGroup tgi : tgList) {
                        if ("dynamiteLoader".equals(tgi.getName())) {
                            context = tgi;
                            break;
                        }
                    }

                    if (context == null) {
                        // The new group is a child of the main thread's group, so the next search
                        // finds it by name.
                        context = new ThreadGroup(mainTG, "dynamiteLoader");
                    }

                    int tgiNum = context.activeCount();
                    Thread[] threadList = new Thread[tgiNum];
                    context.enumerate(threadList);
                    ret = null;
                    for (Thread t : threadList) {
                        if ("GmsDynamite".equals(t.getName())) {
                            ret = t;
                            break;
                        }
                    }

                    if (ret == null) {
                        ret = new DynamiteThread(context, "GmsDynamite");
                        // The context class loader is set to null before start, so
                        // getDynamiteClassLoader later reads null from this new thread.
                        ret.setContextClassLoader(null);
                        ret.start();
                    }
                } catch (SecurityException e) {
                    // If enumeration is denied, the error is logged and null is returned.
                    Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                }
            }
        }
        return ret;
    }

}
