/*
 * A node in a tree of folders, items and values. Each node keeps its parent, a list of children
 * and its name, value and extra strings, and its type is fixed at construction.
 */
package app.backup;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ItemData {
    public ItemData parent;
    public final int id;
    public String name;
    public String value;
    public String extra;
    public final NodeType type;
    public final ArrayList<ItemData> children;

    public ItemData(int id, String name, String value, String extra, NodeType type, ItemData parent) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.name = name;
        this.value = value;
        this.extra = extra;
        this.type = type;
        this.parent = parent;
        // Children start empty; the constructor does not add this node to parent.children.
        this.children = new ArrayList();
    }

    @Override
    public final String toString() {
        CharSequence value = this.value;
        // A null or empty value shows just the name; otherwise the result is "name : value".
        if (value == null || value.length() == 0) {
            return this.name;
        }
        return this.name + " : " + this.value;
    }
}
