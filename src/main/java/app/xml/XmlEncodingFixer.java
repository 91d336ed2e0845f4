/*
 * Writes the app's profile tree as a Shift_JIS XML file. saveAsShiftJis gets the text from
 * normalizeXmlForShiftJis. That method serializes the tree with the inherited toXml, relabels the
 * encoding declaration, and rewrites quoting so values use double quotes and stray quotes become
 * entities. The result is then written with the SJIS charset.
 */
package app.xml;

import android.media.MediaScannerConnection;
import android.util.Log;


import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;


import java.io.File;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import app.convert.XmlConverterBase;

import app.backup.TreeStore;

public final class XmlEncodingFixer extends XmlConverterBase {

    public XmlEncodingFixer(boolean forExport) {
        super(forExport);
    }

    /**
     * Returns false when no text is produced or when any step throws; the media scan runs only
     * after a successful write.
     */
    public final boolean saveAsShiftJis(String filePath, boolean isScanMedia) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        try {

            File file = new File(filePath).getAbsoluteFile();

            String content = normalizeXmlForShiftJis();
            if (content == null) {
                return false;
            }

            Charset sjis = Charset.forName("SJIS");
            Intrinsics.checkNotNullExpressionValue(sjis, "forName(...)");

            FilesKt.writeText(file, content, sjis);


        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if (isScanMedia) {
            MediaScannerConnection.scanFile(App.instance.getApplicationContext(), new String[]{filePath}, null, null);
        }
        return true;
    }

    // Rewrites single-quoted attribute values with double quotes and escapes quotes in text.
    public final String normalizeXmlForShiftJis() {
        // Requires App.instance.profile to be set; a null profile fails the not-null check.
        TreeStore tree_store = App.instance.profile;
        Intrinsics.checkNotNull(tree_store);
        String text = toXml(tree_store);
        if (text == null) {
            return null;
        }
        // Only the first exact match is relabelled; a declaration spelled any other way stays as
        // it is.
        text = Pattern.compile("encoding='UTF8'").matcher(text).replaceFirst("encoding='shift-jis'");
        Intrinsics.checkNotNullExpressionValue(text, "replaceFirst(...)");

        long j = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        String previous_char = "";
        int is_in_quote = 0;
        while (true) {
            // Each element runs from '<' up to but not including '>', and the '>' is carried into
            // the following gap text. The text must contain a '<', since indexOf returns -1
            // otherwise and substring throws.
            int index_start = text.indexOf("<", i);
            int index_end = text.indexOf(">", index_start);
            String element = text.substring(index_start, index_end);
            Intrinsics.checkNotNullExpressionValue(element, "substring(...)");
            String current_char;
            // A single quote right after '=' opens a value and becomes a double quote. Inside the
            // value, the closing single quote also becomes a double quote, and any double quote
            // becomes &quot;. For example, <a b='x"y' becomes <a b="x&quot;y". The quote state
            // carries over to later elements.
            if (element.indexOf("='", 0) > 0) {
                for (int pos = 0; pos < element.length(); ++pos) {
                    current_char = element.substring(pos, pos + 1);
                    Intrinsics.checkNotNullExpressionValue(current_char, "substring(...)");
                    if (is_in_quote != 0) {
                        if (Intrinsics.areEqual(current_char, "'")) {
                            previous_char = "\"";
                            is_in_quote = 0;
                        } else if (Intrinsics.areEqual(current_char, "\"")) {
                            previous_char = "&quot;";
                        } else {
                            previous_char = current_char;
                        }
                    } else if (Intrinsics.areEqual(previous_char, "=") && Intrinsics.areEqual(current_char, "'")) {
                        previous_char = "\"";
                        is_in_quote = 1;
                    } else {
                        previous_char = current_char;
                    }
                    sb.append(previous_char);
                }
            } else {
                // Elements without a quoted value get every apostrophe escaped as &apos;.
                String replacement = element.indexOf("'", 0) > 0 ? element.replace("'", "&apos;") : element;
                sb.append(replacement);
            }

            int next_tag_index = text.indexOf("<", index_end);
            // After the last element, the rest of the text from its '>' is appended unchanged and
            // the elapsed time is logged.
            if (next_tag_index < 0) {
                current_char = text.substring(index_end, text.length());
                Intrinsics.checkNotNullExpressionValue(current_char, "substring(...)");
                sb.append(current_char);
                Log.d("XML", "ChkQ: " + (System.currentTimeMillis() - j));
                String result = sb.toString();
                Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                return result;
            }

            String between = text.substring(index_end, next_tag_index);
            Intrinsics.checkNotNullExpressionValue(between, "substring(...)");
            // The gap starts with '>', so the > 0 tests match any quote in it; for example, >a'b"c
            // becomes >a&apos;b&quot;c.
            if (between.indexOf("'", 0) > 0) {
                between = between.replace("'", "&apos;");
            }
            if (between.indexOf("\"", 0) > 0) {
                between = between.replace("\"", "&quot;");
            }
            sb.append(between);

            i = next_tag_index;
        }
    }
}
