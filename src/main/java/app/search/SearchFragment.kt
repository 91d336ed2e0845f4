/*
 * Shows a searchable list of the items held by App.instance.profile, filtered on one field picked
 * from a six-entry spinner. When the view is created, results is filled with every history item,
 * the spinner labels are built and mapped to menu ids, and the last chosen field index is restored
 * from the default shared preferences. filterResults rebuilds results in place, then tells the
 * SearchAdapter to redraw. onViewCreated registers the fragment with four listener collections,
 * and onDestroyView removes it from the same four. A banner ad is created only once both readiness
 * flags are set.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdView
import app.ads.AdInitCallback
import app.ads.BannerAdCreator
import app.billing.ResultListener
import app.binding.SearchBinding
import app.divider.DividerItemDecoration
import app.listener.ItemListener
import app.backup.ItemChangeListener
import app.backup.ItemData
import app.backup.ItemField
import app.backup.NodeType
import app.backup.OnChangeListener
import android.preference.PreferenceManager
import jp.gr.java_conf.s_jachi.pmanager.R
import jp.gr.java_conf.s_jachi.pmanager.data.App
import search.SearchAdapter
import ui.listeners.ItemSelectedListener
import java.util.Locale

// The names this fragment reads App's ad parts by, for the fields that hold them: the purchase
// check's registry, flag and result (BillingManager), the ads set-up's registry and flag
// (AdsInitializer) and the "ad-free" check.
private val app.billing.BillingManager.resultListeners get() = completionEvent
private val app.billing.BillingManager.adsReady get() = checkFinished
private val app.billing.BillingManager.adBought get() = adPurchased
private val app.ads.AdsInitializer.initListeners get() = taskQueue
private val app.ads.AdsInitializer.adsReady get() = initStarted
/**
 * Gives the login check a local name; showAdView passes its result as the first argument to
 * createBannerAd.
 */
private fun App.isAppLoginRequired() = isLoginRequired()

class SearchFragment : Fragment(),
    ItemListener,
    ItemChangeListener,
    OnChangeListener,
    ResultListener,
    AdInitCallback {

    // Non-null only from onCreateView until the end of onDestroyView, so every binding!! below
    // must run inside that window.
    var binding: SearchBinding? = null

    // Set in onViewCreated; showAdView reads it, so calling showAdView before onViewCreated would
    // throw UninitializedPropertyAccessException.
    private lateinit var admob: BannerAdCreator
    // Stays null until showAdView builds a banner; onDestroyView destroys and clears it, so a
    // recreated view gets a fresh ad.
    private var adView: AdView? = null

    // Handed to SearchAdapter and changed in place by filterResults and loadAllItems, never
    // replaced.
    private val results = ArrayList<ItemData>()

    // Spinner positions 0 to 5 follow this order, and labelToId is filled by the same indexes.
    private val labels: ArrayList<String> = ArrayList()
    // Keyed by label text, so two labels with equal text would collapse into one entry and leave
    // fewer than six keys.
    private val labelToId: MutableMap<String, Int> = LinkedHashMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Passing false leaves attaching the view to the fragment manager.
        val view = inflater.inflate(R.layout.fragment_searchview, container, false)

        binding = SearchBinding.bind(view)

        return view
    }

    override fun onDestroyView() {
        // The ad is released while the view hierarchy it sits in still exists.
        adView?.destroy()
        adView = null

        // Mirrors the additions in onViewCreated; if profile is null, nothing is removed there.
        App.instance.profile?.apply {
            history.observers.listeners.remove(this@SearchFragment)
            changeListeners.listeners.remove(this@SearchFragment)
        }
        App.instance.lifecycleObserver.resultListeners.listeners.remove(this@SearchFragment)
        App.instance.eventBus.initListeners.listeners.remove(this@SearchFragment)

        super.onDestroyView()

        // Cleared after super so later lifecycle code cannot reach the destroyed views.
        binding = null
    }

    override fun onPause() {
        adView?.pause()

        // Undoes the pan mode set in onResume, so screens shown after this one start from the
        // default keyboard behaviour.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
        )

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        adView?.resume()

        // Retried on every resume, so an ad that was not ready earlier can appear once both flags
        // are set.
        showAdView()

        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefsName = PreferenceManager.getDefaultSharedPreferencesName(requireContext())
        val preferences = requireContext()
            .getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        val b = binding!!

        App.loadBanner(requireContext(), b.adViewSearchTop)

        // results outlives the view, and loadAllItems() appends
        results.clear()
        loadAllItems()

        App.instance.profile?.apply {
            history.observers.listeners.add(this@SearchFragment)
            changeListeners.listeners.add(this@SearchFragment)
        }

        // The fragment can outlive its view, so without clearing, a second onViewCreated would
        // grow the list to twelve labels.
        labels.clear()

        labels.add(getString(R.string.item_edit_title))

        // The same preference decides both the account id label here and the password label below;
        // true selects the idm_ strings.
        val accountIdLabel = getString(
            if (preferences.getBoolean(getString(R.string.key_no_convert_id_pass), false)) {
                R.string.idm_acount_id
            } else {
                R.string.item_edit_acount_id
            }
        )
        labels.add(accountIdLabel)

        val passwordLabel = getString(
            if (preferences.getBoolean(getString(R.string.key_no_convert_id_pass), false)) {
                R.string.idm_password
            } else {
                R.string.item_edit_password
            }
        )
        labels.add(passwordLabel)

        labels.add(getString(R.string.item_edit_item1))
        labels.add(getString(R.string.item_edit_item2))
        labels.add(getString(R.string.item_edit_e_mail))

        labelToId.clear()

        // The index-to-id pairing depends on the add order above: position 2 is always the
        // password label, whichever text it has.
        labelToId[labels[0]] = R.id.menu_idm_title
        labelToId[labels[1]] = R.id.menu_idm_account_id
        labelToId[labels[2]] = R.id.menu_idm_password
        labelToId[labels[3]] = R.id.menu_idm_item1
        labelToId[labels[4]] = R.id.menu_idm_item2
        labelToId[labels[5]] = R.id.menu_idm_e_mail

        // 前回選択したもの選択データリストのIDをpositionがわりに利用
        // 先頭(title)を選択
        var position = DEFAULT_INDEX

        val key = getString(R.string.key_search_index)
        // Falls back to DEFAULT_INDEX when nothing is stored.
        val index: Int = preferences.getInt(key, position)

        // Only indexes 0 to size - 1 are kept: a stored 7, or -1, leaves position at 0 and selects
        // the title.
        if (index in 0 until labelToId.size) {
            position = index
        }

        // The label is passed in directly, because the spinner gets its adapter and selection only
        // further down.
        val selectField: ItemField = findSearchField(labels[position])
        val adapter = SearchAdapter(requireContext(), selectField, results)
        adapter.setListener(this)

        b.recyclerView.setHasFixedSize(true)
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = adapter
        b.recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))

        b.editSearch.addTextChangedListener(TextChangeWatcher(this))

        b.searchClear.setOnClickListener { b.editSearch.setText("") }

        val spinAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels)
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        b.spinner2.adapter = spinAdapter

        b.spinner2.onItemSelectedListener = ItemSelectedListener(this, 2)
        // Restores the saved field as the spinner's selection.
        b.spinner2.setSelection(position)

        admob = BannerAdCreator(requireActivity())

        // These two additions are the ones removed in onDestroyView.
        App.instance.lifecycleObserver.resultListeners.listeners.add(this@SearchFragment)
        App.instance.eventBus.initListeners.listeners.add(this@SearchFragment)
    }

    override fun onItemClick(v: View, item: ItemData) {
        // SearchFragment の親フラグメントが、
        // TabMainFragmentでなければ、以降の処理を行わない
        val parentFragment = parentFragment
        if (parentFragment !is TabMainFragment) {
            return
        }

        val mainFragment = parentFragment
        // 設定画面のViewPagerでなければ、以降の処理を行わない
        val adapter = mainFragment.binding?.pager?.adapter
        if (adapter !is SettingPagerAdapter) {
            return
        }

        // フラグメント実体が取得できた場合のみ、ページを復元する
        val pagerFragment = mainFragment.findChildFragment()
        // A missing child fragment skips the restore, but the pager is still switched below.
        pagerFragment?.restorePages(item.id)

        // Switch to the first page
        mainFragment.binding!!.pager.currentItem = 0
    }

    // Does nothing when the view is gone or the adapter is of another type.
    override fun refresh() {
        when (val adapter = binding?.recyclerView?.adapter) {
            is SearchAdapter -> adapter.notifyDataSetChanged()
        }
    }

    override fun onHistoryChanged() {}

    // Empty text reloads every history item and turns history mode on. Any other text keeps only
    // matching items and turns it off. Both sides are lowercased with the default locale, so
    // "Mail" matches a title "my mail".
    fun filterResults(text: String) {
        results.clear()

        val adapter = binding!!.recyclerView.adapter as SearchAdapter

        if (text.isNotEmpty()) {

            // 大小文字区別しない検索を行うため、
            // テキストデータは、ここで小文字に変換しておく
            val lower = text.lowercase(Locale.getDefault())

            // Spinnerで選択された項目名から、検索対象の項目を取得
            val field = findSearchField(null)

            // 項目マップから一致する項目を取り出して、
            // 表示のためのリストにコピーする。
            App.instance.profile?.apply {
                when (field) {
                    ItemField.Title -> {
                        for (item in nodeMap.values) {
                            // Only nodes of type Item are kept; any other node type never appears
                            // in results.
                            if (item.type == NodeType.Item &&
                                item.name.lowercase(Locale.getDefault()).contains(lower)
                            ) {
                                results.add(item)
                            }
                        }
                    }
                    else -> {
                        for (itemData in nodeMap.values) {
                            if (itemData.type == NodeType.Item) {
                                // Title is matched above, so each other field reads children[ordinal
                                // - 1]: a field with ordinal 1 reads children[0], ordinal 3 reads
                                // children[2]. Reordering ItemField shifts which value is searched.
                                val searchStr = itemData.children[field.ordinal - 1].value
                                if (searchStr.lowercase(Locale.getDefault()).contains(lower)) {
                                    results.add(itemData)
                                }
                            }
                        }
                    }
                }
            }
            adapter.setHistoryMode(false)
        } else {
            loadAllItems()
            adapter.setHistoryMode(true)
        }

        // Runs in both branches, because results was cleared at the start either way.
        adapter.notifyDataSetChanged()
    }


    override fun persistAdState() {
        val prefsName = PreferenceManager.getDefaultSharedPreferencesName(requireContext())
        val preferences = requireContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        // Reads the purchase result through the adBought alias declared at the top.
        val adBought = App.instance.lifecycleObserver.adBought

        val editor = preferences.edit()
        // Saved in the default shared preferences under key_is_ad_bought, the same preferences
        // onViewCreated reads.
        val key = getString(R.string.key_is_ad_bought)

        editor.putBoolean(key, adBought)
        // apply() writes the flag in the background. The ad view below does not wait for
        // it.
        editor.apply()

        // showAdView always runs on the UI thread, whatever thread this callback
        // arrives on.
        requireActivity().runOnUiThread {
            val showAd = OpeningRunnable(this@SearchFragment, 0)::run
            showAd?.invoke()
        }
    }

    /**
     * 選択項目文字列から対応する縮小項目(SearchItem)を取得する。
     *
     * @param strItem 項目文字列
     * @return 縮小項目(SearchItem)
     */
    fun findSearchField(strItem: String?): ItemField {
        // When strItem is null, the label comes from the spinner, so this needs a live binding and
        // a selected item.
        val key = strItem ?: binding!!.spinner2.selectedItem as String
        // first throws if no ItemField has a menuId equal to the id mapped from the label.
        return ItemField.values().first { it.menuId == labelToId[key] }
    }

    // Appends without clearing, so each caller clears results first; when profile is null, nothing
    // is added.
    fun loadAllItems() {
        val manager = App.instance.profile
        manager?.apply {
            results.addAll(history.getAllItems())
        }
    }

    // Posts the same runnable as persistAdState, but without saving the purchase flag first.
    override fun onComplete() {
        requireActivity().runOnUiThread {
            val showAd = OpeningRunnable(this@SearchFragment, 0)::run
            showAd?.invoke()
        }
    }

    fun showAdView() {
        if (adView == null) {
            // Both flags must read true at the moment of the call; otherwise nothing happens until
            // showAdView runs again.
            if (App.instance.lifecycleObserver.adsReady.get() && App.instance.eventBus.adsReady.get()) {
                Log.d("measure", "pager show ad view onCreate")
                val adCreator = admob
                val isGoogle = App.instance.run {
                    isAppLoginRequired()
                }
                val b = binding!!
                // The returned view is kept, so while adView is non-null later calls do not create
                // another banner.
                adView = adCreator.createBannerAd(
                    isGoogle,
                    "ca-app-pub-0000000000000000/0000000000",
                    b.adViewSearchTop
                )
            }
        }
    }

    companion object {
        /**
         * Position 0 is the title label, the first one added in onViewCreated.
         */
        private const val DEFAULT_INDEX = 0
    }
}
