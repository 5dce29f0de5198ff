/*
 * Shows a detail screen for one feed item, company or industry sector, picked by the single id
 * that the companion factories put in the fragment arguments. onViewCreated reads the ids, sets up
 * two lists (content blocks in rvContents and related feeds in rvFeeds) and starts at most one
 * fetch. The fetch callbacks fold a leading image, title and description block into one header,
 * store the result in mItem and call setupContentsAdapter, which may then load related feeds. Feed
 * id -1 takes a separate path that pages a feed list through pull-up refresh, chaining pages with
 * nextUrl. Loading state and errors go out on the event bus, which is registered in onViewCreated
 * and unregistered in onDestroyView.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.details.ContentsAdapter
import com.fenrevik.app.adapters.feed.FeedAdapter
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.company.CompanyResponseInterface
import com.fenrevik.app.api.company.CompanyTask
import com.fenrevik.app.api.company.SectorResponseInterface
import com.fenrevik.app.api.company.SectorTask
import com.fenrevik.app.api.feed.FeedResponseInterface
import com.fenrevik.app.api.feed.FeedTask
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.models.Company
import com.fenrevik.app.models.CompanyLogo
import com.fenrevik.app.models.Content
import com.fenrevik.app.models.ContentCompanyHeaderData
import com.fenrevik.app.models.ContentFeedHeaderData
import com.fenrevik.app.models.ContentIndustryHeaderData
import com.fenrevik.app.models.ContentInterface
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.FeedDividend
import com.fenrevik.app.models.Sector
import com.fenrevik.app.utils.ShareUtil
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.openUrl
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements FeedItemSelectedListener so that taps in the related-feeds adapter come back to
 * feedSelected here.
 */
class ContentsFragment : BaseFragment(R.layout.fragment_contents), FeedItemSelectedListener {

    /**
     * The loaded Feed, Company or Sector. It stays null until a fetch callback succeeds, and
     * setupContentsAdapter dereferences it with !!, so it must be assigned before that call.
     */
    private var mItem: ContentInterface? = null
    /**
     * 0 means no feed id was given; -1 selects the paged list path in fetchOwnAustria.
     */
    private var mFeedId: Long = 0
    /**
     * 0 means no company id was given.
     */
    private var mCompanyId: Long = 0
    /**
     * 0 means no industry id was given.
     */
    private var mIndustryId: Long = 0
    /**
     * Kept in a field so that onDestroyView can stop its video playback.
     */
    private var mContentsAdapter: ContentsAdapter? = null
    private var mContentsView: RecyclerView? = null
    var mFeedsAdapter: FeedAdapter? = null
    /**
     * Backing list shared with mFeedsAdapter. Fetch callbacks append to this same instance and
     * then notify the adapter, so it must not be replaced after the adapter is built.
     */
    var mRelatedFeeds: MutableList<Feed>? = null

    /**
     * Next page URL from the latest list response. While it is null, a bottom pull disables
     * refreshing instead of loading more.
     */
    var nextUrl: String? = null

    @Inject
    var settings: Settings? = null

    /**
     * Reads the ids, builds both lists and starts loading. Event bus registration comes last, so
     * bus events reach this fragment only after setup.
     */
    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // Each key is read only when present; an absent key leaves its id at 0.
        arguments?.apply {
            if (containsKey(FEED_ID))
                mFeedId = getLong(FEED_ID)
            if (containsKey(COMPANY_ID))
                mCompanyId = getLong(COMPANY_ID)
            if (containsKey(INDUSTRY_ID))
                mIndustryId = getLong(INDUSTRY_ID)
        }

        // With no id and no item there is nothing to show. The back press is posted to the main
        // looper, so it runs after this method returns, and the rest of this method still runs
        // first.
        if (mCompanyId == 0L && mFeedId == 0L && mIndustryId == 0L && mItem == null) {
            Handler(activity!!.mainLooper).post { activity?.onBackPressed() }
        }

        // A fresh list on every view creation, so a recreated view does not show feeds appended
        // earlier.
        mRelatedFeeds = arrayListOf()

        mContentsView = ui.idAs<RecyclerView>(R.id.rvContents).view
        mContentsView!!.layoutManager = LinearLayoutManager(fragmentActivity)

        val feedsView = ui.idAs<RecyclerView>(R.id.rvFeeds).view!!
        feedsView.layoutManager = LinearLayoutManager(fragmentActivity)

        // The share callback ignores null feeds and forwards any other feed to shareFeed.
        mFeedsAdapter = FeedAdapter(this, FeedAdapter.ShareListener { feed -> if (feed != null) shareFeed(feed) }, mRelatedFeeds!!, emptyList())

        feedsView.adapter = mFeedsAdapter

        // mItem is only set by fetch callbacks. When the view is recreated on the same fragment
        // instance it can already hold the loaded item, which is reused without fetching again.
        if (mItem != null) {
            setupContentsAdapter()
        } else {
            // Only the first matching branch runs, in this order: -1 feed, other feed id, company,
            // industry. For example, feedId 0, companyId 7 and industryId 3 lead to fetchCompany
            // alone.
            if (mFeedId == -1L)
                fetchOwnAustria()
            else if (mFeedId != 0L) {
                fetchFeed()
            } else if (mCompanyId != 0L) {
                fetchCompany()
            } else if(mIndustryId != 0L)
                fetchIndustry()
        }

        // Tracking is independent of which fetch ran: every nonzero id is reported, -1 included.
        if(mFeedId != 0L)
            Tracker.onFeedDetails(mFeedId)

        // mItem is a Feed at this point only when an already loaded item is being reused.
        if (mItem is Feed) {
            mItem?.apply {
                val id = (mItem as Feed).mId
                Tracker.onFeedDetails(id)
            }
        }

        if(mCompanyId != 0L)
            Tracker.onCompanyDetails(mCompanyId)
        if (mIndustryId != 0L)
            Tracker.onIndustryDetails(mIndustryId)

        // Company and industry screens hide the default toolbar and show the layout's own appbar.
        // Feed screens do the reverse.
        val isContent = (mCompanyId != 0L || mIndustryId != 0L)
        setDefaultToolbarVisibility(!isContent)
        if (isContent)
            ui.id(R.id.appbar).visible()
        else
            ui.id(R.id.appbar).gone()
        (ui.view(R.id.toolbar) as Toolbar)
            .setNavigationOnClickListener { requireActivity().onBackPressed() }

        // Paired with unregister in onDestroyView, so the fragment is registered once per view.
        eventBus.register(this)
    }

    /**
     * Sets the title when the item is already loaded; otherwise the fetch callback sets it later.
     * Company and industry screens switch the status bar colour and lay the view out fullscreen,
     * so the content draws behind the system bars.
     */
    override fun onShowView() {
        super.onShowView()

        mItem?.apply {
            setDefaultToolbarTitle(name)
        }
        if(mCompanyId != 0L || mIndustryId != 0L) {
            setDefaultToolbarVisibility(false)
            SystemBarUtils.setStatusBarColorForContents(requireActivity(), true)
            requireView().systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    /**
     * Undoes the status bar colour for the same screens that changed it in onShowView.
     */
    override fun onHideView() {
        super.onHideView()
        if (mCompanyId != 0L || mIndustryId != 0L)
            SystemBarUtils.setStatusBarColorForContents(requireActivity(), false)
    }

    /**
     * Unregisters first, so no bus event reaches this fragment while its views are being torn
     * down.
     */
    override fun onDestroyView() {
        eventBus.unregister(this)

        if(mContentsAdapter != null)
            mContentsAdapter!!.stopVideoPlayback()

        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.contents, menu)
    }

    /**
     * The share action shows whenever a feed id was given. Selecting it does anything only once
     * mItem holds a Feed.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.contents_share)
        item.isVisible = mFeedId != 0L
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.contents_share -> {
                mItem?.apply {
                    if (mItem is Feed) {
                        shareFeed(mItem as Feed)
                    }
                }
                true
            }
            else                -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Needs ui and mItem to be non-null. It builds the content adapter, sets up the comment button
     * for feeds and then loads related feeds, but only when the item lists any.
     */
    private fun setupContentsAdapter() {
        ui!!.run {
            mContentsAdapter = ContentsAdapter(
                    fragmentActivity,
                    mItem,
                    ContentsAdapter.FeedShareListener {
                        mItem?.apply {
                            if (mItem is Feed) {
                                shareFeed(mItem as Feed)
                            }
                        }
                    })

            mContentsView!!.adapter = mContentsAdapter

            // The comment button is shown only for feeds.
            id(R.id.comment_fab).setVisible(mItem is Feed)

            mItem?.apply {
                if (this is Feed) {

                    val feed = mItem as Feed
                    (id(R.id.comment_fab).view as ExtendedFloatingActionButton).run {
                        // The button label is the feed's comment count. A tap posts a
                        // CommentsFragment for this feed on the event bus, and whoever subscribes
                        // to that event handles it.
                        text = feed.comments.toString()
                        setOnClickListener {
                            eventBus.post(CommentsFragment.forFeedItem(feed, -1))
                        }
                    }
                }
            }

            // With no related ids, fetchFeeds is skipped and the related list stays empty.
            if (mItem!!.relatedFeeds.size > 0) {
                fetchFeeds()
            }
        }
    }

    /**
     * Loads the feed list for id -1 into the related-feeds list and turns the pull-down layout
     * into a bottom pull that fetches further pages.
     */
    private fun fetchOwnAustria() {
        ui!!.run {
            id(R.id.logo).setVisible(true)
            FeedTask(listOf(-1L),
                     object : FeedResponseInterface {
                         override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: List<FeedDividend>?, nextUrl: String?, communityDisabled: Boolean) {
                             // A null list leaves both the related feeds and nextUrl unchanged.
                             feeds?.apply {
                                 mRelatedFeeds!!.addAll(feeds)

                                 ui?.apply {
                                     // On this path the related-feeds title is hidden even when
                                     // results arrive.
                                     id(R.id.related_feeds_title)?.view?.setVisibility(View.INVISIBLE)
                                 }
                                 mFeedsAdapter!!.notifyDataSetChanged()

                                 // Qualified because the callback parameter nextUrl shadows the
                                 // field.
                                 this@ContentsFragment.nextUrl = nextUrl
                             }
                         }

                         override fun feedResponse(feed: Feed?, topNews: List<Feed>?) {

                         }
                     },
                     app!!).execute()

            // The run block is labelled so that the nested callbacks can reach the layout as
            // this@refreshLayout.
            idAs<SwipyRefreshLayout>(R.id.srPullDown).view!!.run refreshLayout@{
                this.isEnabled = true
                // BOTTOM means the refresh fires when the user pulls at the end of the list, which
                // is when the next page is loaded.
                this.setDirection(SwipyRefreshLayoutDirection.BOTTOM)
                this.setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
                    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
                        // Inside apply, this is the URL string, which is passed to FeedTask
                        // together with true.
                        nextUrl?.apply {
                            FeedTask(this, true,
                                     object : FeedResponseInterface {
                                         override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: List<FeedDividend>?, nextUrl: String?, communityDisabled: Boolean) {
                                             // The spinner is stopped before the result is
                                             // checked, so it also ends when feeds is null.
                                             this@refreshLayout.isRefreshing = false
                                             feeds?.apply {
                                                 mRelatedFeeds!!.addAll(feeds)

                                                 ui?.apply {
                                                     id(R.id.related_feeds_title)?.view?.setVisibility(View.INVISIBLE)
                                                 }
                                                 mFeedsAdapter!!.notifyDataSetChanged()

                                                 // When a page comes back with a null nextUrl, the
                                                 // next pull takes the branch below and switches
                                                 // refreshing off.
                                                 this@ContentsFragment.nextUrl = nextUrl
                                             }
                                         }

                                         override fun feedResponse(feed: Feed?, topNews: List<Feed>?) {
                                             this@refreshLayout.isRefreshing = false
                                         }
                                     },
                                     app!!).execute()
                        } ?: run {
                            // No further page: stop the spinner and disable the layout so that
                            // later pulls do nothing.
                            this@refreshLayout.isRefreshing = false
                            this@refreshLayout.isEnabled = false
                        }
                    }
                })
            }
        }
    }

    /**
     * Paging is disabled here because this path loads only the item's related feed ids, with no
     * next page.
     */
    private fun fetchFeeds() {
        ui!!.run {
            idAs<SwipyRefreshLayout>(R.id.srPullDown).view!!.isEnabled = false
            FeedTask(mItem!!.relatedFeeds,
                     object : FeedResponseInterface {
                         override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: List<FeedDividend>?, nextUrl: String?, communityDisabled: Boolean) {
                             feeds?.apply {
                                 mRelatedFeeds!!.addAll(feeds)

                                 ui?.apply {
                                     // The title is visible only when the list is non-empty after
                                     // the append. For example, zero feeds returned into an empty
                                     // list leaves it invisible.
                                     id(R.id.related_feeds_title)?.view?.setVisibility(if (this@ContentsFragment.mRelatedFeeds!!.isEmpty()) View.INVISIBLE else View.VISIBLE)
                                 }
                                 mFeedsAdapter!!.notifyDataSetChanged()
                             }
                         }

                         override fun feedResponse(feed: Feed?, topNews: List<Feed>?) {

                         }
                     },
                     app!!).execute()
        }
    }

    /**
     * LoadingEvent(true) is matched by LoadingEvent(false) in finally, so the loading state ends
     * on success, on a null feed and on any exception.
     */
    private fun fetchFeed() {
        eventBus.post(LoadingEvent(true))
        ui!!.run {
            idAs<SwipyRefreshLayout>(R.id.srPullDown).view!!.isEnabled = false
            FeedTask(mFeedId,
                     object : FeedResponseInterface {
                         override fun feedResponse(feeds: List<Feed>?, topNews: List<Feed>?, dividends: List<FeedDividend>?, nextUrl: String?, communityDisabled: Boolean) {

                         }

                         override fun feedResponse(feed: Feed?, topNews: List<Feed>?) {
                             try {
                                 // A null feed becomes an exception carrying a localized message,
                                 // which the catch below posts on the bus.
                                 if (feed == null)
                                     throw Exception(this@ContentsFragment.getString(R.string.Contents_Feed_Error))

                                 // Merge the leading image, title and description into a single header
                                 if (feed.contents.size >= 3
                                     && feed.contents[0].mType == "ContentImage"
                                     && feed.contents[1].mType == "ContentTitle"
                                     && feed.contents[2].mType == "ContentDescription"
                                 ) {
                                     // Each removeAt(0) takes the current first element, so the
                                     // three calls remove the original indices 0, 1 and 2 in
                                     // order. For example, [Image, Title, Description, Text]
                                     // becomes [Text] here and then [Header, Text]. If mData is
                                     // not a String, the casts below throw, and the catch posts
                                     // the error.
                                     val imageContent = feed.contents.removeAt(0)
                                     val titleContent = feed.contents.removeAt(0)
                                     val descriptionContent = feed.contents.removeAt(0)

                                     // The header keeps the image block's id and position.
                                     val newHeader = Content(
                                             imageContent.mId,
                                             "ContentFeedHeader",
                                             ContentFeedHeaderData(
                                                     imageContent.mData as String,
                                                     feed.feedDate,
                                                     titleContent.mData as String,
                                                     descriptionContent.mData as String,
                                                     feed.comments,
                                                     42,
                                                     2),
                                             imageContent.mPosition)

                                     // Inserted at index 0 so that the adapter renders the header
                                     // first.
                                     feed.contents.add(0, newHeader)
                                 }

                                 // mItem must be assigned before setupContentsAdapter, which reads
                                 // it with !!.
                                 mItem = feed
                                 setupContentsAdapter()
                                 setDefaultToolbarTitle(mItem?.name)
                             } catch (e: Exception) {
                                 eventBus.post(e)
                             } finally {
                                 eventBus.post(LoadingEvent(false))
                             }
                         }
                     },
                     app!!).execute()
        }
    }

    /**
     * Same flow as fetchFeed: null check, header merge, then adapter setup. The header carries the
     * company name, image, background URL, title and description.
     */
    private fun fetchCompany() {
        eventBus.post(LoadingEvent(true))
        ui!!.run {
            idAs<SwipyRefreshLayout>(R.id.srPullDown).view!!.isEnabled = false
            CompanyTask(mCompanyId,
                        object : CompanyResponseInterface {
                            // Left empty; only companyResponse matters on this screen.
                            override fun companyLogosResponse(companyLogos: List<CompanyLogo?>) {}

                            override fun companyResponse(company: Company?) {
                                try {
                                    if (company == null)
                                        throw Exception(this@ContentsFragment.getString(R.string.Contents_Company_Error))

                                    // The merge happens only when the first three blocks are
                                    // image, title and description in exactly that order;
                                    // otherwise the contents are used as they are.
                                    if (company.contents.size >= 3
                                        && company.contents[0].mType == "ContentImage"
                                        && company.contents[1].mType == "ContentTitle"
                                        && company.contents[2].mType == "ContentDescription"
                                    ) {
                                        val imageContent = company.contents.removeAt(0)
                                        val titleContent = company.contents.removeAt(0)
                                        val descriptionContent = company.contents.removeAt(0)

                                        val newHeader = Content(
                                                imageContent.mId,
                                                "ContentCompanyHeader",
                                                ContentCompanyHeaderData(
                                                        company.mName,
                                                        "Aktiengesellschaft",
                                                        imageContent.mData as String,
                                                        company.backgroundUrl,
                                                        titleContent.mData as String,
                                                        descriptionContent.mData as String),
                                                imageContent.mPosition)

                                        // Placed first, as in fetchFeed.
                                        company.contents.add(0, newHeader)
                                    }

                                    mItem = company
                                    setupContentsAdapter()
                                    setDefaultToolbarTitle(mItem?.name)
                                } catch (e: Exception) {
                                    eventBus.post(e)
                                } finally {
                                    eventBus.post(LoadingEvent(false))
                                }
                            }
                        },
                        app).execute()
        }
    }


    /**
     * Same flow for a sector. The title block is removed with the other two, but only the
     * description goes into the header, together with the sector's name, background URL and the
     * sector itself.
     */
    private fun fetchIndustry() {
        eventBus.post(LoadingEvent(true))
        ui!!.run {
            idAs<SwipyRefreshLayout>(R.id.srPullDown).view!!.isEnabled = false
            SectorTask(mIndustryId,
                        object : SectorResponseInterface {

                            override fun sectorResponse(sector: Sector?) {
                                try {
                                    if (sector == null)
                                        throw Exception(this@ContentsFragment.getString(R.string.Contents_Company_Error))

                                    if (sector.contents.size >= 3
                                        && sector.contents[0].mType == "ContentImage"
                                        && sector.contents[1].mType == "ContentTitle"
                                        && sector.contents[2].mType == "ContentDescription"
                                    ) {
                                        val imageContent = sector.contents.removeAt(0)
                                        val titleContent = sector.contents.removeAt(0)
                                        val descriptionContent = sector.contents.removeAt(0)

                                        val newHeader = Content(
                                                imageContent.mId,
                                                "ContentIndustryHeader",
                                                ContentIndustryHeaderData(
                                                        sector.mName,
                                                        sector.backgroundUrl,
                                                        sector,
                                                        descriptionContent.mData as String),
                                                imageContent.mPosition)

                                        // Placed first, as in the other two fetches.
                                        sector.contents.add(0, newHeader)
                                    }

                                    mItem = sector
                                    setupContentsAdapter()
                                    setDefaultToolbarTitle(mItem?.name)
                                } catch (e: Exception) {
                                    eventBus.post(e)
                                } finally {
                                    eventBus.post(LoadingEvent(false))
                                }
                            }
                        },
                        app).execute()
        }
    }

    /**
     * position indexes mRelatedFeeds, the list the adapter displays. An external feed with a URL
     * opens that URL. Otherwise a feed whose alias is neither Y nor S (case-insensitive) is posted
     * as a new ContentsFragment, and taps on Y or S feeds do nothing.
     */
    override fun feedSelected(position: Int) {
        val feed = mRelatedFeeds!![position]
        if (feed.isExternal && feed.externalUrl != null) {
            openUrl(this, feed.externalUrl!!)
        } else if (!feed.mFeedIdentifier.mAlias.equals("Y", ignoreCase = true) &&
                   !feed.mFeedIdentifier.mAlias.equals("S", ignoreCase = true)) {
            eventBus.post(fromFeedId(feed.mId))
        }
    }

    /**
     * Left empty; top news taps are not handled on this screen.
     */
    override fun topNewsSelected(position: Int) {}

    /**
     * Delivered on the main thread, and only while the fragment is registered. The adapter
     * refreshes the row for the updated feed id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(update: Feed.Update) {
        mFeedsAdapter?.updateItem(update.feedId)
    }

    /**
     * On success a dialog is shown. On failure a dialog is shown whose retry action calls
     * shareFeed again with the same feed, which starts over with a new ShareUtil.
     */
    fun shareFeed(feed: Feed) {
        val shareUtil = ShareUtil()
        shareUtil.shareFeed(this, this, feed,
                              {
                                  shareUtil.createDialogForShareFeedSuccess(requireContext()).show()
                              },
                              {
                                  ShareUtil().createDialogForShareFeedFailure(requireContext()) {
                                      shareFeed(feed)
                                  }.show()
                              })
    }

    /**
     * Each factory stores one id key plus a screenName string, which onViewCreated reads as
     * described above.
     */
    companion object {
        private const val FEED_ID = "feedId"
        private const val COMPANY_ID = "companyId"
        private const val INDUSTRY_ID = "industryId"

        @JvmStatic
        fun fromCompanyId(companyId: Long): ContentsFragment {
            // A company id of -1 is redirected to the feed factory with -1, so it ends up in
            // fetchOwnAustria.
            if (companyId == -1L)
                return fromFeedId(-1)
            return Bundle().apply {
                putLong(COMPANY_ID, companyId)
                putString("screenName", "Company Details")
            }
                    .let {
                        ContentsFragment().apply { arguments = it }
                    }
        }

        /**
         * Builds a feed screen. -1 leads to the paged list; any other nonzero id to fetchFeed.
         */
        @JvmStatic
        fun fromFeedId(feedId: Long): ContentsFragment {
            return Bundle().apply {
                putLong(FEED_ID, feedId)
                putString("screenName", "Feed Details")
            }
                .let {
                    ContentsFragment().apply { arguments = it }
                }
        }

        /**
         * Builds an industry screen that loads through fetchIndustry.
         */
        fun fromIndustryId(industryId: Long): ContentsFragment {
            return Bundle().apply {
                putLong(INDUSTRY_ID, industryId)
                putString("screenName", "Industry Details")
            }
                    .let {
                        ContentsFragment().apply { arguments = it }
                    }
        }
    }
}
