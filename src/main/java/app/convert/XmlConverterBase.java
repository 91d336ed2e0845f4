/*
 * Converts between a TreeStore and the idmData XML text. toXml writes it with a StringBuilder walk
 * of the tree, and parseTree rebuilds a new tree with a pull parser. Every name and value is
 * escaped on writing and unescaped by the parser on reading, so a round trip keeps quotes,
 * ampersands and carriage returns. Only folders and items carry ids and enter nodeMap.
 */
package app.convert;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Writes a TreeStore as XML and reads it back. The format:
 * <pre>
 * &lt;?xml version='1.0' encoding='UTF8'?&gt;
 * &lt;idmData&gt;
 *   &lt;folder id='1' name='Bank'&gt;
 *     &lt;item id='2' name='My bank'&gt;
 *       &lt;field name='account' caption='Account ID'&gt;value&lt;/field&gt;  (twelve, in order)
 *     &lt;/item&gt;
 *   &lt;/folder&gt;
 *   &lt;user name='...'&gt;value&lt;/user&gt;  (the owner-info list)
 * &lt;/idmData&gt;
 * </pre>
 * The children of the root folder (id 0) are the children of idmData. Attribute values are in
 * single quotes; a field without a caption (null) has no caption attribute.
 */
public class XmlConverterBase {

    public static final String TAG_ROOT = "idmData";

    /** True for a file exported for the user (indented), false inside the encrypted file. */
    public final boolean forExport;

    public XmlConverterBase(boolean forExport) {
        this.forExport = forExport;
    }

    /* *****************************************************************************************
     * writer
     **************************************************************************************** */

    /** The tree as XML text, or null when there is no tree. */
    public final String toXml(TreeStore tree) {
        if (tree == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version='1.0' encoding='UTF8'?>\n");
        sb.append("<").append(TAG_ROOT).append(">\n");
        // The root itself is not written. Its children go directly under idmData at depth 1, and
        // parseTree puts them back under a fresh root.
        for (ItemData child : tree.root.children) {
            writeNode(sb, child, 1);
        }
        // Owner-info entries follow all folders, and their order in userItems is kept.
        for (ItemData user : tree.userItems) {
            indent(sb, 1);
            sb.append("<user name='").append(escape(user.name, true)).append("'>")
                    .append(escape(user.value, false)).append("</user>\n");
        }
        sb.append("</").append(TAG_ROOT).append(">\n");
        return sb.toString();
    }

    private void writeNode(StringBuilder sb, ItemData node, int depth) {
        indent(sb, depth);
        // Fields are leaves with no id and no children. The caption attribute is left out for
        // null, so the reader gets null back from getAttributeValue.
        if (node.type == NodeType.Node) {
            sb.append("<field name='").append(escape(node.name, true)).append("'");
            if (node.extra != null) {
                sb.append(" caption='").append(escape(node.extra, true)).append("'");
            }
            sb.append(">").append(escape(node.value, false)).append("</field>\n");
            return;
        }
        String tag = node.type == NodeType.Folder ? "folder" : "item";
        sb.append("<").append(tag).append(" id='").append(node.id).append("' name='")
                .append(escape(node.name, true)).append("'>\n");
        for (ItemData child : node.children) {
            writeNode(sb, child, depth + 1);
        }
        indent(sb, depth);
        sb.append("</").append(tag).append(">\n");
    }

    private void indent(StringBuilder sb, int depth) {
        // Export files get two spaces per depth level; for example, a field in an item in a top
        // folder is at depth 3 and gets six spaces. The stored file has no indentation.
        if (forExport) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
        }
    }

    /** Escapes markup; in attributes also the single quote, which delimits them. */
    private static String escape(String text, boolean attribute) {
        // null becomes empty text, so the reader later gives "" where null was written (the
        // caption is the exception, because it is left out instead).
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                // Attributes are delimited by single quotes, so only there must the quote be an
                // entity. Double quotes need no escaping in either place.
                case '\'':
                    sb.append(attribute ? "&apos;" : "'");
                    break;
                // An XML parser normalizes raw carriage returns to line feeds, so writing the CR
                // as a character reference keeps CRLF line breaks in values intact.
                case '\r':
                    sb.append("&#13;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /* *****************************************************************************************
     * reader
     **************************************************************************************** */

    /**
     * Builds a new TreeStore (root folder id 0) from XML text. A folder or item whose id is
     * missing or already taken gets the next free id. Owner-info entries replace the value of the
     * list entry with the same name; unknown names are added. Returns null when the root element
     * is not idmData or the text cannot be parsed.
     */
    public final TreeStore parseTree(String xml) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            // A fresh root with id 0 and no parent. current walks down and up from it as folder
            // and item tags open and close.
            ItemData root = new ItemData(0, "root", "", null, NodeType.Folder, null);
            TreeStore tree = new TreeStore(root, App.instance);
            ItemData current = root;
            // textTarget is the field or user entry whose text is being collected. While it is
            // null, text events such as whitespace between tags are ignored.
            ItemData textTarget = null;
            StringBuilder text = new StringBuilder();
            boolean seenRoot = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Only the first start tag is checked: anything but idmData rejects the whole
                    // text.
                    if (!seenRoot) {
                        if (!TAG_ROOT.equals(tag)) {
                            return null;
                        }
                        seenRoot = true;
                        continue;
                    }
                    String name = attribute(parser, "name", "");
                    if ("folder".equals(tag) || "item".equals(tag)) {
                        boolean isFolder = "folder".equals(tag);
                        int id = readId(parser.getAttributeValue(null, "id"), tree);
                        // An item starts with extra "" and a folder with null; both start with an
                        // empty value.
                        ItemData node = new ItemData(id, name, "", isFolder ? null : "",
                                isFolder ? NodeType.Folder : NodeType.Item, current);
                        current.children.add(node);
                        // The node is registered at once, so readId already sees this id when a
                        // later duplicate arrives.
                        tree.nodeMap.put(id, node);
                        current = node;
                    } else if ("field".equals(tag)) {
                        // Fields get id -1 and are never entered in nodeMap. A missing caption
                        // attribute gives null, matching how the writer leaves it out.
                        textTarget = new ItemData(-1, name, "", parser.getAttributeValue(null, "caption"),
                                NodeType.Node, current);
                        current.children.add(textTarget);
                        text.setLength(0);
                    } else if ("user".equals(tag)) {
                        // A user entry has no parent and is not attached anywhere until its end
                        // tag hands it to putUser.
                        textTarget = new ItemData(-1, name, "", null, NodeType.Node, null);
                        text.setLength(0);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if (textTarget != null) {
                        // Text is appended rather than assigned, so every TEXT event before the
                        // end tag counts toward the value.
                        text.append(parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    // The parent check keeps current from moving above the root.
                    if (("folder".equals(tag) || "item".equals(tag)) && current.parent != null) {
                        current = current.parent;
                    } else if (textTarget != null && ("field".equals(tag) || "user".equals(tag))) {
                        textTarget.value = text.toString();
                        if ("user".equals(tag)) {
                            putUser(tree, textTarget);
                        }
                        textTarget = null;
                    }
                }
            }
            return seenRoot ? tree : null;
        } catch (Exception e) {
            String message = e.getMessage();
            Log.d("IdmXml", message != null ? message : "");
            return null;
        }
    }

    private static String attribute(XmlPullParser parser, String name, String fallback) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : fallback;
    }

    private static int readId(String value, TreeStore tree) {
        try {
            // A missing id gives parseInt(null), which throws NumberFormatException just like any
            // non-number; both fall through to nextId.
            int id = Integer.parseInt(value);
            // Ids of 0 or below, including the root's 0, are replaced, as are ids already in
            // nodeMap. For example, a second item with id='5' gets tree.nextId() instead.
            if (id > 0 && !tree.nodeMap.containsKey(id)) {
                return id;
            }
        } catch (NumberFormatException e) {
            // no usable id: a new one is given below
        }
        return tree.nextId();
    }

    private static void putUser(TreeStore tree, ItemData user) {
        // Matching is by exact name. The first match takes the value, so an existing entry keeps
        // its place in the list.
        for (ItemData item : tree.userItems) {
            if (item.name.equals(user.name)) {
                item.value = user.value;
                return;
            }
        }
        tree.userItems.add(user);
    }
}
