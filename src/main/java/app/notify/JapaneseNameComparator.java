/*
 * Sorts ItemData first by NodeType declaration order, then puts names that match the owner's
 * pattern ahead of those that do not, then orders by Japanese collation. owner.pattern is read on
 * each comparison, so changing it changes the result of later sorts.
 */
package app.notify;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.backup.ItemData;
import app.backup.NodeType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;

import ui.listeners.ItemListPresenter;

public final class JapaneseNameComparator implements Comparator {
    public final ItemListPresenter owner;

    public JapaneseNameComparator(ItemListPresenter owner) {
        this.owner = owner;
    }

    // Orders by type, then entries with a pattern match first, then by Japanese collation of the name.
    @Override
    public final int compare(Object object, Object object2) {
        ItemData item = (ItemData) object;
        ItemData other = (ItemData) object2;
        ItemListPresenter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        NodeType type = item.type;
        if (type != other.type) {
            // Ordinal difference: types with ordinals 0 and 2 give -2, so the earlier-declared
            // type sorts first.
            return type.ordinal() - other.type.ordinal();
        }
        MatchResult match = owner.pattern.find(item.name, 0);
        MatchResult match2 = owner.pattern.find(other.name, 0);
        if (match != null && match2 == null) {
            return -1;
        }
        // Reached when both names match or neither does; only then does the collator decide.
        if (match != null || match2 == null) {
            return Collator.getInstance(Locale.JAPANESE).compare(item.name, other.name);
        }
        // Only the second name matches, so the first sorts after it.
        return 1;
    }
}
