/*
 * Runs the app's home screen: a bottom tab bar, a toolbar with menu, search and benefits buttons,
 * and a child container that swaps between the home and community feeds under the tag "feed".
 * Navigation mostly works by posting new fragment instances on the shared eventBus; only the feed
 * swap uses the child fragment manager directly. Settings decides what the portfolio tab and the
 * create-post sheet allow: invitation, registration and identification choose between a
 * depot-count request, the identification flow and intro dialogs. The fragment is registered on
 * the event bus from the end of onViewCreated until onDestroyView, so UserStatus events only touch
 * views that exist.
 */
package com.fenrevik.app.fragments.feed

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.api.depot.DepotCountResponseInterface
import com.fenrevik.app.api.depot.DepotCountTask
import com.fenrevik.app.api.notification.NotificationsSeenTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.BenefitsFragment
import com.fenrevik.app.fragments.DepotsEmptyFragment
import com.fenrevik.app.fragments.DeskChatFragment
import com.fenrevik.app.fragments.companies.IndustriesFragment
import com.fenrevik.app.fragments.feed.community.CommunityPostLinkFragment
import com.fenrevik.app.fragments.feed.community.CommunityPostPhotoFragment
import com.fenrevik.app.fragments.feed.community.CommunityPostPollFragment
import com.fenrevik.app.fragments.feed.community.CommunityPostTextFragment
import com.fenrevik.app.fragments.portfolio.DepotsPasswordFragment
import com.fenrevik.app.fragments.profile.ProfileFragment
import com.fenrevik.app.fragments.settings.MenuFragment
import com.fenrevik.app.models.StickyNote
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.goToRegistration
import com.fenrevik.app.utils.openUrl
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.utils.updateBadge
import com.fenrevik.app.widgets.OwnAlertDialogBuilder

import java.util.Date

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    @Inject
    lateinit var settings: Settings

    /**
     * Set when the info desk tab is chosen and consumed by onShowView; being a private field, it
     * starts as false again whenever the fragment is recreated.
     */
    private var wasAtInfoDesk: Boolean = false

    /**
     * Base-class options are set in the constructor, so they are in place before any lifecycle
     * callback runs.
     */
    init {
        addToBackStack = false
        hasDefaultToolbar = false
        hasTransparentToolbar = false
        screenName = "Home"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabs = view.findViewById<TabLayout>(R.id.bottom_bar_tabs)
        // The share tab is selected before the listener is attached, so this initial selection
        // does not open the create-post sheet.
        tabs.getTabAt(TAB_COMMUNITY_SHARE)?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    TAB_PORTFOLIO -> openPortfolio()
                    TAB_INVESTMENTS -> eventBus.post(IndustriesFragment())
                    TAB_COMMUNITY_SHARE -> shareToCommunity()
                    TAB_PROFILE -> eventBus.post(ProfileFragment())
                    TAB_INFO_DESK -> {
                        wasAtInfoDesk = true // remember for onShowView()
                        eventBus.post(DeskChatFragment())
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reselecting repeats the tab's action; this matters for the share tab, which is
            // already selected at start and would otherwise never open its sheet on the first tap.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }
        })
        /** Enlarge the middle "action" button */
        val bottomTabsView = tabs.getChildAt(0) as? ViewGroup
        (bottomTabsView?.getChildAt(TAB_COMMUNITY_SHARE))?.let {
            it.scaleX = 1.5f
            it.scaleY = 1.5f
        }

        view.findViewById<View>(R.id.menu).setOnClickListener {
            eventBus.post(MenuFragment())
        }
        view.findViewById<View>(R.id.search).setOnClickListener {
            eventBus.post(SearchFragment())
        }
        view.findViewById<View>(R.id.benefits).setOnClickListener {
            eventBus.post(BenefitsFragment())
        }

        // Reselecting a feed tab does nothing, so tapping the current feed does not rebuild it.
        view.findViewById<TabLayout>(R.id.toolbar_tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    TAB_HOME_FEED -> showHomeFeed()
                    TAB_COMMUNITY_FEED -> showCommunityFeed()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // The listener only fires on changes, so the home feed has to be loaded explicitly for the
        // first display.
        showHomeFeed()
        // Registration comes after the views are wired, so a UserStatus event always finds the
        // bottom bar.
        eventBus.register(this)
    }

    override fun onStart() {
        super.onStart()
        // The portfolio badge marks users who are registered but not identified, refreshed on
        // every start.
        updateUserNeedsIdentification(settings.isRegistered() && !settings.isIdentified())
        // The two branches exclude each other: when the countdown check passes for such a user,
        // the identification flow runs and the feed intro popup is not considered in this start.
        if (settings.isRegistered() && !settings.isIdentified() &&
            settings.identificationCountdown()
        ) {
            (activity as? MainActivity)?.runIfIdentified(null)
        } else if (settings.showFeedInfo()) {
            // show a popup explaining to the user what the main feed is
            OwnAlertDialogBuilder(
                context!!, OwnAlertDialogBuilder.Style.NORMAL,
                getString(R.string.intro_popup_main_feed_title),
                getString(R.string.intro_popup_main_feed_message)
            ).apply { addAction(
                getString(R.string.intro_popup_main_feed_action_register),
                OwnAlertDialogBuilder.ActionStyle.FILLED
            ) { goToRegistration(eventBus) }
                addAction(
                    getString(R.string.intro_popup_main_feed_action_skip),
                    OwnAlertDialogBuilder.ActionStyle.BORDERED
                ) {} }
                .create().show()
        }
    }

    /**
     * The flag is consumed once, so only the first return after opening the info desk clears the
     * badge and sends NotificationsSeenTask.
     */
    override fun onShowView() {
        super.onShowView()
        if (wasAtInfoDesk) {
            wasAtInfoDesk = false
            updateUserHasNotifications(false)
            NotificationsSeenTask().execute()
        }
    }

    fun onNotificationData(hasNotifications: Boolean, quizStart: Date?) {
        updateUserHasNotifications(hasNotifications)

        // Any earlier blinking is stopped first, so the button stays still when quizStart is null
        // or outside the window.
        ui?.view<View>(R.id.benefits)?.clearAnimation()

        quizStart?.let {
            val now = System.currentTimeMillis()
            val fiveMinutes = 300
            // Example: a quiz starting 120000 ms from now gives 120, inside 0..300, so the button
            // blinks; one that started 10 s ago gives -10 and no blink. Division truncates toward
            // zero, so a start up to 999 ms in the past still gives 0 and blinks.
            val secondsRemaining = (it.time - now) / 1000
            if (secondsRemaining in 0..fiveMinutes) {
                // Fades between 10% and full opacity, 500 ms per direction, reversing endlessly
                // until the next onNotificationData call clears it.
                val blinkAnimation = AlphaAnimation(0.1f, 1.0f).apply {
                    duration = 500
                    startOffset = 250
                    repeatMode = AlphaAnimation.REVERSE
                    repeatCount = AlphaAnimation.INFINITE
                }

                ui?.view<View>(R.id.benefits)?.startAnimation(blinkAnimation)
            }
        }
    }

    override fun onDestroyView() {
        // Unregistering before super ensures no event handler runs against a view being torn down.
        eventBus.unregister(this)
        super.onDestroyView()
    }

    /**
     * Applies the same needs-identification rule as onStart, but to the status carried by the
     * event instead of Settings.
     */
    @Subscribe
    fun on(status: UserStatus) {
        updateUserNeedsIdentification(status.isRegistered() && !status.isIdentified())
    }

    private fun updateUserNeedsIdentification(needsIdentification: Boolean) {
        view?.findViewById<TabLayout>(R.id.bottom_bar_tabs)?.getTabAt(TAB_PORTFOLIO)
            ?.updateBadge(needsIdentification)
    }

    private fun updateUserHasNotifications(hasNotifications: Boolean) {
        view?.findViewById<TabLayout>(R.id.bottom_bar_tabs)?.getTabAt(TAB_INFO_DESK)
            ?.updateBadge(hasNotifications)
    }

    /**
     * Returns without effect when not attached or when the fragment tagged "feed" is not a
     * HomeFeedFragment, for example while the community feed is showing.
     */
    private fun updateStickyNote(note: StickyNote) {
        if (!isAttached) return // not attached yet
        val feedFragment =
            childFragmentManager.findFragmentByTag("feed") as? HomeFeedFragment?: return
        feedFragment.updateStickyNote(note)
    }

    /**
     * Every switch creates a new fragment that replaces whatever holds the "feed" tag, so feed
     * state is not kept between tabs; commitAllowingStateLoss lets the swap proceed even after
     * state was saved.
     */
    private fun showHomeFeed() {
        childFragmentManager.beginTransaction()
            .replace(R.id.feed_layout, HomeFeedFragment(), "feed")
            .commitAllowingStateLoss()
    }

    private fun showCommunityFeed() {
        childFragmentManager.beginTransaction()
            .replace(R.id.feed_layout, CommunityFeedFragment(), "feed")
            .commitAllowingStateLoss()
    }

    /**
     * Invitation is checked first, ahead of registration and identification.
     */
    private fun openPortfolio() {
        // the portfolio has no password screen if the user has no depots (yet)
        if (settings.isInvited()) {
            startLoading(eventBus)

            // stopLoading runs before the branch so the spinner is cleared on every outcome; null
            // means the count could not be obtained and shows an error, true leads to the password
            // screen, false to the empty screen.
            val resultInterface = object : DepotCountResponseInterface {
                override fun onDepotCount(hasDepots: Boolean?) {
                    stopLoading(eventBus)
                    when (hasDepots) {
                        null -> postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                        true -> {
                            // user has at least one depot, show password screen
                            eventBus.post(DepotsPasswordFragment())
                        }
                        else -> {
                            // user has no depots, just show the empty screen
                            eventBus.post(DepotsEmptyFragment())
                        }
                    }
                }
            }

            DepotCountTask(resultInterface).execute()
        } else if (settings.isRegistered() && settings.isIdentified()) {
            eventBus.post(DepotsPasswordFragment())
        } else if (settings.isRegistered() && !settings.isIdentified()) {
            (activity as? MainActivity)?.runIfIdentified(Runnable { })
        } else {
            // Users who are neither invited nor registered get a dialog offering registration or
            // an external information page.
            OwnAlertDialogBuilder(
                context!!, OwnAlertDialogBuilder.Style.NORMAL,
                getString(R.string.intro_popup_portfolio_title),
                getString(R.string.intro_popup_portfolio_message)
            ).apply { addAction(
                getString(R.string.intro_popup_main_feed_action_register),
                OwnAlertDialogBuilder.ActionStyle.FILLED
            ) { goToRegistration(eventBus) }
                addAction(
                    getString(R.string.unregistered_depots_dialog_show_more),
                    OwnAlertDialogBuilder.ActionStyle.BORDERED
                ) { openUrl(this@HomeFragment, "https://www.vendor-site.example/") } }
                .create().show()
        }
    }

    private fun shareToCommunity() {
        // The sheet is shown before its views are wired; listeners attached afterwards still take
        // effect.
        val sheetView = layoutInflater.inflate(R.layout.dialog_community_create_post, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(sheetView)
        dialog.show()

        sheetView.findViewById<View>(R.id.close).setOnClickListener {
            dialog.dismiss()
        }

        // True unless the user is both registered and identified.
        val requireIdentification = !settings.isRegistered() || !settings.isIdentified()

        sheetView.findViewById<TextView>(R.id.disclaimer_label).apply {
            visibility = if (requireIdentification) View.VISIBLE else View.GONE
            // Links in the disclaimer are rewritten by setTextViewHTML to close this sheet and
            // start identification.
            setTextViewHTML(
                this,
                getString(R.string.Community_Create_Dialog_BecomeCustomer),
                dialog
            )
            setLinkTextColor(
                ContextCompat.getColor(context, R.color.color_primary)
            )
            movementMethod = LinkMovementMethod.getInstance()
            setLinksClickable(true)
        }


        val link = sheetView.findViewById<View>(R.id.link)
        val photo = sheetView.findViewById<View>(R.id.photo)
        val text = sheetView.findViewById<View>(R.id.text)
        val poll = sheetView.findViewById<View>(R.id.poll)

        link.setOnClickListener {
            eventBus.post(CommunityPostLinkFragment())
            dialog.dismiss()
        }
        photo.setOnClickListener {
            eventBus.post(CommunityPostPhotoFragment())
            dialog.dismiss()
        }
        text.setOnClickListener {
            eventBus.post(CommunityPostTextFragment())
            dialog.dismiss()
        }
        poll.setOnClickListener {
            eventBus.post(CommunityPostPollFragment())
            dialog.dismiss()
        }

        // This must come after the listeners above, because it clears them; only link, photo and
        // poll are disabled, while the text button stays usable for everyone.
        if (requireIdentification) {
            listOf(link, photo, poll).forEach { button ->
                button.isEnabled = false
                button.setOnClickListener(null)
            }
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so a tap dismisses
     * the sheet and starts identification instead of opening the URL.
     */
    private fun makeLinkClickable(
        dialog: BottomSheetDialog,
        strBuilder: SpannableStringBuilder,
        span: URLSpan
    ) {
        // Positions and flags are read before removal, since a span no longer attached reports -1
        // for its start and end.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                dialog.dismiss()
                (activity as? MainActivity)?.runIfIdentified(null)
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses the HTML, rewrites every link it contains, and puts the result into the TextView;
     * text without links passes through unchanged.
     */
    private fun setTextViewHTML(text: TextView, html: String, dialog: BottomSheetDialog) {
        val sequence: CharSequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val strBuilder = SpannableStringBuilder(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        urls.forEach { span ->
            makeLinkClickable(dialog, strBuilder, span)
        }
        text.text = strBuilder
        // A LinkMovementMethod is needed for ClickableSpan to receive taps.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The bottom bar indices must match the tab order in the layout; tab handling, badge updates
     * and the button scaling all address tabs by these positions.
     */
    companion object {
        const val TAB_PORTFOLIO = 0
        const val TAB_INVESTMENTS = 1
        const val TAB_COMMUNITY_SHARE = 2
        const val TAB_PROFILE = 3
        const val TAB_INFO_DESK = 4

        /**
         * Positions of the toolbar's feed tabs.
         */
        const val TAB_HOME_FEED = 0
        const val TAB_COMMUNITY_FEED = 1
    }
}
