/*
 * The kind of an ItemData node.
 */
package app.backup;

public enum NodeType {
    Folder,
    Item,
    Node;

    private NodeType() {
    }
}
