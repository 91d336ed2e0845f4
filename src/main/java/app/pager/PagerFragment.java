/*
 * Keeps the stack of shown node ids in pageIds. Every navigation edits that list and then tells
 * the adapter, which rebuilds the pages from it. Opening a node trims the pages after the current
 * one and appends the node, going up moves back and then trims, and restorePages rebuilds the
 * whole chain from the root. While holding, swiping, the up button and back handling are frozen.
 * pageIds survives recreation through the saved state, and the header is refreshed after every
 * change.
 */
package app.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;
import app.dialog.FolderNameDialogFragment;
import app.edit.FolderCallback;
import app.edit.ItemListFragment;
import app.node.NodeListFragment;
import app.support2.SettingsHelper;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/**
 * Page 0 of the tabs: the folder browser. Each page shows one node, the root folder first and
 * every later page a child of the page before it: a folder as ItemListFragment, an item as
 * NodeListFragment. Going up (up button, back button, swipe) returns to the parent page.
 */
public final class PagerFragment extends Fragment {

    /**
     * Null outside the view's lifetime; the public methods check it before touching the pager.
     */
    public PagerBinding views;
    /** Ids of the nodes shown, one per page. */
    public final ArrayList<Integer> pageIds = new ArrayList<>();
    /** While holding (edit mode) the pages do not move. */
    public boolean holding;
    private PageAdapter adapter;

    /**
     * Starts disabled; updateHeader enables it only while resumed, not holding and past the root
     * page, so in every other case this callback does not handle back.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * Swipes change the page without going through goBack, so the header is refreshed here too.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateHeader();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the ids that onSaveInstanceState wrote under the same "pages" key.
            ArrayList<Integer> saved = savedInstanceState.getIntegerArrayList("pages");
            if (saved != null) {
                pageIds.addAll(saved);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = PagerBinding.inflate(inflater, container, false);
        return views.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TreeStore profile = App.instance.profile;
        // Only an empty list gets the root; restored ids are kept, and without a profile the pager
        // starts with no pages.
        if (pageIds.isEmpty() && profile != null) {
            pageIds.add(profile.root.id);
        }
        adapter = new PageAdapter(this);
        views.pager.setAdapter(adapter);
        views.pager.setUserInputEnabled(!holding);
        // Shows the deepest page at once; for pageIds [1, 5, 9] that is position 2.
        views.pager.setCurrentItem(pageIds.size() - 1, false);
        views.pager.registerOnPageChangeCallback(pageChangeCallback);
        views.buttonUp.setOnClickListener(v -> goBack());
        views.buttonAdd.setOnClickListener(this::showAddMenu);
        views.buttonEdit.setOnClickListener(v -> editItem());
        // Tied to the view's lifecycle owner, so the callback is removed along with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        updateHeader();
    }

    @Override
    public void onDestroyView() {
        // Unregistered while views is still set, because after the null below the pager can no
        // longer be reached.
        views.pager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDestroyView();
        views = null;
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        backCallback.setEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("pages", pageIds);
    }

    /**
     * Opens the node id (a folder or an item of the current page) as the next page. Pages after
     * the current one are dropped first.
     */
    public void setCurrentItem(int id) {
        // Without a view, the last page counts as current. For example, pageIds [1, 5, 9] showing
        // position 1 becomes [1, 5] and then [1, 5, id].
        int position = views != null ? views.pager.getCurrentItem() : pageIds.size() - 1;
        trimAfter(position);
        pageIds.add(id);
        showLastPage(true);
    }

    /**
     * Shows the node id with every folder above it as the pages: the root first, the node last.
     */
    public void restorePages(int id) {
        TreeStore profile = App.instance.profile;
        if (profile == null) {
            return;
        }
        ItemData node = profile.nodeMap.get(id);
        if (node == null) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        // Walks the parent links upward, inserting each id at the front; node 9 under 5 under 1
        // gives [1, 5, 9].
        for (ItemData n = node; n != null; n = n.parent) {
            ids.add(0, n.id);
        }
        // Adds the root when the chain does not reach it, so page 0 is always the root.
        if (ids.get(0) != profile.root.id) {
            ids.add(0, profile.root.id);
        }
        pageIds.clear();
        pageIds.addAll(ids);
        showLastPage(false);
    }

    /**
     * The fragment of the page shown (ItemListFragment or NodeListFragment), or null before the
     * pages exist.
     */
    public Fragment currentFragment() {
        if (views == null || adapter == null || pageIds.isEmpty()) {
            return null;
        }
        // FragmentStateAdapter adds each page's fragment under the tag "f" plus its item id, so
        // the same id finds the current page's fragment.
        long itemId = adapter.getItemId(views.pager.getCurrentItem());
        return getChildFragmentManager().findFragmentByTag("f" + itemId);
    }

    /**
     * Holds the pages in place while the folder list is in edit mode; pages after the current
     * one are dropped, since the edit may remove their nodes.
     */
    public void setHolding(boolean hold) {
        holding = hold;
        if (views != null) {
            if (hold) {
                int position = views.pager.getCurrentItem();
                // Tells the adapter only when pages were actually removed.
                if (trimAfter(position)) {
                    adapter.notifyDataSetChanged();
                }
            }
            views.pager.setUserInputEnabled(!hold);
        }
        updateHeader();
    }

    /**
     * Goes up to the parent page. Returns false on the root page or while holding.
     */
    public boolean goBack() {
        if (views == null || holding) {
            return false;
        }
        int position = views.pager.getCurrentItem();
        if (position <= 0) {
            return false;
        }
        // Moves to the parent before trimming, so the page being removed is no longer the one
        // shown.
        views.pager.setCurrentItem(position - 1, false);
        trimAfter(position - 1);
        adapter.notifyDataSetChanged();
        updateHeader();
        return true;
    }

    /** The node of the page shown, or null. */
    private ItemData currentNode() {
        TreeStore profile = App.instance.profile;
        if (views == null || profile == null) {
            return null;
        }
        int position = views.pager.getCurrentItem();
        // Also null when the pager's position lies past the end of the list.
        return position < pageIds.size() ? profile.nodeMap.get(pageIds.get(position)) : null;
    }

    /** Add button of a folder page: a new item (the item editor) or a new folder (name dialog). */
    private void showAddMenu(View anchor) {
        ItemData folder = currentNode();
        Fragment page = currentFragment();
        // Acts only on a folder page whose fragment already exists as an ItemListFragment.
        if (folder == null || !(page instanceof ItemListFragment)) {
            return;
        }
        ItemListFragment list = (ItemListFragment) page;
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.inflate(R.menu.pager_add);
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_new_folder) {
                FolderNameDialogFragment.show(list, new FolderCallback(folder, list.getItemAdapter()), -1, "");
            } else {
                // Where editItem passes an item's id and its parent's id, a new item passes -1 and
                // this folder's id.
                SettingsHelper.startItemEdit(requireActivity(), -1, folder.id);
            }
            return true;
        });
        popup.show();
    }

    /** Edit button of an item page: the item editor for that item. */
    private void editItem() {
        ItemData item = currentNode();
        if (item != null && item.type == NodeType.Item) {
            SettingsHelper.startItemEdit(requireActivity(), item.id, item.parent != null ? item.parent.id : 0);
        }
    }

    /**
     * Removes ids from the end until position + 1 remain, and reports whether any were removed.
     * With size 4 and position 1, two ids are removed and it returns true; with position 3 it
     * returns false.
     */
    private boolean trimAfter(int position) {
        boolean trimmed = false;
        while (pageIds.size() > position + 1) {
            pageIds.remove(pageIds.size() - 1);
            trimmed = true;
        }
        return trimmed;
    }

    private void showLastPage(boolean smoothScroll) {
        if (views == null) {
            return;
        }
        // The adapter learns the new page count before the pager moves, so the last position
        // exists when it is set.
        adapter.notifyDataSetChanged();
        views.pager.setCurrentItem(pageIds.size() - 1, smoothScroll);
        updateHeader();
    }

    private void updateHeader() {
        if (views == null) {
            return;
        }
        int position = views.pager.getCurrentItem();
        ItemData node = currentNode();
        // Page 0 always shows the pager_top string instead of the root's name.
        views.title.setText(position > 0 && node != null ? node.name : getString(R.string.pager_top));
        views.buttonUp.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        views.buttonUp.setEnabled(!holding);
        boolean item = node != null && node.type == NodeType.Item;
        // The add button is GONE on item pages, when the node is missing and while holding.
        views.buttonAdd.setVisibility(node != null && !item && !holding ? View.VISIBLE : View.GONE);
        views.buttonEdit.setVisibility(item ? View.VISIBLE : View.GONE);
        backCallback.setEnabled(isResumed() && !holding && position > 0);
    }

    /** One page per entry of pageIds. */
    static final class PageAdapter extends FragmentStateAdapter {
        private final PagerFragment owner;

        PageAdapter(PagerFragment owner) {
            super(owner);
            this.owner = owner;
        }

        @Override
        public int getItemCount() {
            return owner.pageIds.size();
        }

        @Override
        public long getItemId(int position) {
            // Packs the position into the high 32 bits and the node id into the low 32; position 2
            // with id 7 gives 8589934599. The mask keeps a negative id out of the position bits. A
            // different node at the same position gets a new id, so its page is recreated.
            return ((long) position << 32) | (owner.pageIds.get(position) & 0xffffffffL);
        }

        @Override
        public boolean containsItem(long itemId) {
            // FragmentStateAdapter calls this when ids are custom; it decodes the position with an
            // unsigned shift and is true only while that position still holds the same node id.
            int position = (int) (itemId >>> 32);
            return position < owner.pageIds.size() && getItemId(position) == itemId;
        }

        @Override
        public Fragment createFragment(int position) {
            int id = owner.pageIds.get(position);
            TreeStore profile = App.instance.profile;
            ItemData node = profile != null ? profile.nodeMap.get(id) : null;
            Fragment fragment;
            // Any node that is not an Item, including a missing node or the case of no profile,
            // gets the folder list.
            if (node != null && node.type == NodeType.Item) {
                fragment = new NodeListFragment();
            } else {
                fragment = new ItemListFragment();
            }
            Bundle args = new Bundle();
            args.putInt("id", id);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
