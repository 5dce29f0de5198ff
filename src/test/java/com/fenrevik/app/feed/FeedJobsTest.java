/*
 * Robolectric tests that run MainActivity's home screen and feeds against the backend replacement.
 * The screen is 4000dp tall, so many feed cards are laid out at once and can be found without
 * scrolling. Each test begins with startHome. Navigation is checked through Posted, which is
 * registered on the EventBus just before a tap and unregistered right after; its screens list
 * keeps the screens posted in order. Changes the app sends are read back with item, which gives a
 * feed entry, and stored, which gives what the backend recorded under a key. Several tests rebuild
 * MainActivity to show that a closed card, note or hint stays closed after a restart.
 */
package com.fenrevik.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.fragments.BenefitsFragment;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.DeskChatFragment;
import com.fenrevik.app.fragments.companies.IndustriesFragment;
import com.fenrevik.app.fragments.feed.CommunityFeedFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.feed.SearchFragment;
import com.fenrevik.app.fragments.portfolio.DepotsPasswordFragment;
import com.fenrevik.app.fragments.profile.ProfileFragment;
import com.fenrevik.app.fragments.settings.MenuFragment;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home and feed jobs, driven through MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class FeedJobsTest extends FeedTestBase {

    @Test
    public void homeButtonsAndTabsOpenTheirScreensAndTheFeedsToggle() {
        startHome();
        click(R.id.menu);
        assertTrue(top() instanceof MenuFragment);
        back();
        click(R.id.search);
        assertTrue(top() instanceof SearchFragment);
        back();
        // Posted is registered after the menu and search checks, so its entries 0 to 2 are, in
        // order, the benefits screen, the investments tab and the profile tab.
        Posted posted = posted();
        click(R.id.benefits);
        loaded(BenefitsFragment.class);
        back();
        TabLayout tabs = activity.findViewById(R.id.bottom_bar_tabs);
        tabs.getTabAt(HomeFragment.TAB_INVESTMENTS).select();
        loaded(IndustriesFragment.class);
        back();
        tabs.getTabAt(HomeFragment.TAB_PROFILE).select();
        loaded(ProfileFragment.class);
        back();
        EventBus.getDefault().unregister(posted);
        assertTrue(posted.screens.get(0) instanceof BenefitsFragment);
        assertTrue(posted.screens.get(1) instanceof IndustriesFragment);
        assertTrue(posted.screens.get(2) instanceof ProfileFragment);
        tabs.getTabAt(HomeFragment.TAB_COMMUNITY_SHARE).select();
        // The community share tab opens a dialog holding the poll view rather than a new screen.
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.poll) != null, 2000));
        ShadowDialog.getLatestDialog().dismiss();
        // Anna is neither invited nor registered: the portfolio tab explains and offers registration
        tabs.getTabAt(HomeFragment.TAB_PORTFOLIO).select();
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.intro_popup_portfolio_title)), 2000));
        ShadowDialog.getLatestDialog().dismiss();

        ((TabLayout) activity.findViewById(R.id.toolbar_tabs)).getTabAt(HomeFragment.TAB_COMMUNITY_FEED).select();
        assertTrue(Start.settle(() -> shows("Mein Balkonkraftwerk") && !shows("Sonnwerk baut Großspeicher"), 5000));
        ((TabLayout) activity.findViewById(R.id.toolbar_tabs)).getTabAt(HomeFragment.TAB_HOME_FEED).select();
        assertTrue(Start.settle(() -> shows("Sonnwerk baut Großspeicher"), 5000));
    }

    @Test
    public void infoDeskBadgeCountsUnseenMessagesAndVisitingMarksThemSeen() throws Exception {
        List<JSONObject> desk = new ArrayList<>();
        // A single team message with seen false is the one unseen message the badge should count.
        desk.add(new JSONObject().put("id", 1).put("text", "Hallo Anna").put("seen", false).put("url", "null").put("is_team", true));
        account().put("desk", desk);
        startHome();
        TabLayout tabs = activity.findViewById(R.id.bottom_bar_tabs);
        assertTrue(Start.settle(() -> tabs.getTabAt(HomeFragment.TAB_INFO_DESK).getBadge() != null, 5000));
        Posted posted = posted();
        tabs.getTabAt(HomeFragment.TAB_INFO_DESK).select();
        EventBus.getDefault().unregister(posted);
        assertTrue(posted.screens.get(0) instanceof DeskChatFragment);
        loaded(DeskChatFragment.class);
        back();
        // desk is the same list object put into the account, so the test sees the backend mark the
        // message seen after the visit.
        assertTrue(Start.settle(() -> desk.get(0).optBoolean("seen"), 5000));
        // Home's view is made again after the back: read its tabs anew
        assertTrue(Start.settle(() -> ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(HomeFragment.TAB_INFO_DESK).getBadge() == null, 5000));
    }

    @Test
    public void firstStartHintShowsOnce() {
        startHome();
        String title = activity.getString(R.string.intro_popup_main_feed_title);
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title), 3000));
        ShadowDialog.getLatestDialog().dismiss();
        controller.pause().stop().destroy();
        // Clearing the shadow dialogs means the final check sees only dialogs shown by the second
        // activity.
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(Start.settle(() -> top() instanceof HomeFragment && shows("Sonnwerk baut Großspeicher"), 5000));
        // The check passes if no dialog appeared after the restart, or if the one that did is not
        // the hint.
        assertTrue(ShadowDialog.getLatestDialog() == null || !text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title));
    }

    @Test
    public void newsFeedShowsEveryKindPagesByNextUrlAndRefreshes() throws Exception {
        startHome();
        // The first page holds the news item and the dividends row, but not the video, which is on
        // a later page.
        assertTrue(Start.settle(() -> shows("Sonnwerk baut Großspeicher") && shows("Medivita zahlt Dividende"), 5000));
        assertTrue(shows("Alpenstrom im Interview")); // top news row
        assertTrue(shows("Medivita")); // dividends row, Anna's fund 1
        assertFalse(shows("Ein Tag im Windpark"));
        // A negative distance pulls at the bottom to load the next page. Two such pulls follow the
        // next URL twice, bringing the list to 15 items.
        pull(-2000);
        assertTrue(Start.settle(() -> shows("Ein Tag im Windpark") && shows("Was stellt Pharmalux her?"), 5000));
        pull(-2000);
        assertTrue(Start.settle(() -> shows("Wie viele Räder hat ein Fahrrad?"), 5000));
        assertEquals(15, feedList().getAdapter().getItemCount());
        // Changes the first item's title in the backend, so the refresh below can be told apart
        // from cached data.
        item(1).put("teaser_title", "Sonnwerk baut noch größer");
        feedList().scrollToPosition(0);
        // Waits until the list cannot scroll up any further, so the positive pull below starts at
        // the top and refreshes.
        Start.settle(() -> !feedList().canScrollVertically(-1), 2000);
        pull(2000);
        // A refresh replaces the 15 paged items with the first page again, which has 6 items and
        // the new title.
        assertTrue(Start.settle(() -> shows("Sonnwerk baut noch größer") && feedList().getAdapter().getItemCount() == 6, 5000));
    }

    @Test
    public void pushCardsOpenTheirTargetAndAClosedOneStaysClosed() {
        startHome();
        // Each row pairs a card's title with its target type, and screens holds the expected
        // screen for each row at the same index.
        String[][] targets = {{"Dein Profil", "profile"}, {"Quiz heute", "quiz"}, {"Abstimmung", "vote"}, {"Dein Depot", "depot"}, {"Challenge", "challenge"}};
        Class<?>[] screens = {ProfileFragment.class, BenefitsFragment.class, IndustriesFragment.class, DepotsPasswordFragment.class, BenefitsFragment.class};
        RecyclerView pushes = activity.findViewById(R.id.pushes);
        assertTrue(Start.settle(() -> pushes.getAdapter() != null && pushes.getAdapter().getItemCount() == 5, 5000));
        for (int i = 0; i < targets.length; i++) {
            final int position = i;
            final RecyclerView[] list = new RecyclerView[1];
            // Home's view is made again after each back, and its cards load again
            assertTrue(Start.settle(() -> {
                list[0] = activity.findViewById(R.id.pushes);
                if (list[0] == null || list[0].getAdapter() == null || list[0].getAdapter().getItemCount() <= position) return false;
                if (list[0].findViewHolderForAdapterPosition(position) != null) return true;
                list[0].scrollToPosition(position);
                return false;
            }, 5000));
            final RecyclerView.ViewHolder holder = list[0].findViewHolderForAdapterPosition(i);
            assertTrue(text(holder.itemView).contains(targets[i][0]));
            Posted posted = posted();
            holder.itemView.performClick();
            EventBus.getDefault().unregister(posted);
            // The card type is the failure message, so a mismatch names which card opened the
            // wrong screen.
            assertTrue(targets[i][1], screens[i].isInstance(posted.screens.get(0)));
            Start.settle(() -> false, 1000); // the screen loads before the user leaves it
            back();
        }
        // Home refreshes its cards after the last back; that answer comes before a card is closed
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Start.settle(() -> false, 500);
        Start.settle(() -> tasks.getActiveCount() == 0, 5000);
        ShadowLooper.idleMainLooper();
        final RecyclerView shown = activity.findViewById(R.id.pushes);
        shown.scrollToPosition(1);
        Start.settle(() -> shown.findViewHolderForAdapterPosition(1) != null, 2000);
        // Closes the card at position 1, the second target. The backend records 2 under
        // "pushes_closed" and the list drops from 5 cards to 4.
        shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.close).performClick();
        assertTrue(Start.settle(() -> shown.getAdapter().getItemCount() == 4, 5000));
        assertEquals(2L, stored("pushes_closed").get(0));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // After the restart the first card shows again, but the closed one does not.
        assertTrue(Start.settle(() -> shows("Dein Profil") && !shows("Quiz heute"), 5000));
    }

    @Test
    public void stickyNoteShowsAndClosingItTellsTheBackend() {
        startHome();
        assertTrue(Start.settle(() -> shows("Willkommen") && shows("Schön, dass du da bist! Schau dir die Neuigkeiten an."), 5000));
        click(R.id.sticky_note_close);
        assertTrue(Start.settle(() -> stored("stickynotes_closed") != null, 5000));
        // The sticky note's id 1 is what the backend records on close.
        assertEquals(1L, stored("stickynotes_closed").get(0));
        assertFalse(shows("Willkommen"));
    }

    @Test
    public void announcementShowsOnceAndStaysClosed() {
        startHome();
        assertTrue(Start.settle(() -> shows("Neu: Community-Umfragen"), 5000));
        click(R.id.announcement_close);
        assertFalse(shows("Neu: Community-Umfragen"));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(Start.settle(() -> shows("Sonnwerk baut Großspeicher"), 5000));
        // Waits 500 ms after the feed loads, so a late announcement would have had time to show.
        Start.settle(() -> false, 500);
        assertFalse(shows("Neu: Community-Umfragen"));
    }

    @Test
    public void likeAndUnlikeChangeTheCounts() throws Exception {
        startHome();
        View card = card("Sonnwerk baut Großspeicher");
        card.findViewById(R.id.upvote_btn).performClick();
        // The upvote raises the shown count from 12 to 13, and the backend item agrees.
        assertTrue(Start.settle(() -> text(card).contains("13"), 5000));
        assertEquals(13, item(1).getInt("likes"));
        card.findViewById(R.id.downvote_btn).performClick();
        // The downvote takes back the like, so likes go from 13 to 12, and unlikes reads 2.
        assertTrue(Start.settle(() -> text(card).contains("12") && text(card).contains("2"), 5000));
        assertEquals(12, item(1).getInt("likes"));
        assertEquals(2, item(1).getInt("unlikes"));
    }

    @Test
    public void feedQuizAnswersWinMoneyJokerAndItem() throws Exception {
        startHome();
        // card waits for the first page, so the pull below appends the page holding the two
        // quizzes.
        card("Sonnwerk baut Großspeicher");
        pull(-2000);
        // Each row gives a quiz title, the answer button to tap and the win layout expected after
        // continue.
        Object[][] answers = {{"Woraus gewinnt Sonnwerk Strom?", R.id.answer_2, R.id.money_win_layout},
                {"Was stellt Pharmalux her?", R.id.answer_1, R.id.joker_win_layout}};
        for (Object[] answer : answers) {
            View card = card((String) answer[0]);
            card.findViewById((Integer) answer[1]).performClick();
            assertTrue(Start.settle(() -> card.findViewById(R.id.explanation_layout).getVisibility() == View.VISIBLE, 5000));
            card.findViewById(R.id.explanation_button_continue).performClick();
            assertEquals(View.VISIBLE, card.findViewById((Integer) answer[2]).getVisibility());
        }
        pull(-2000);
        View card = card("Wie viele Räder hat ein Fahrrad?");
        card.findViewById(R.id.answer_3).performClick();
        assertTrue(Start.settle(() -> card.findViewById(R.id.explanation_layout).getVisibility() == View.VISIBLE, 5000));
        card.findViewById(R.id.explanation_button_continue).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_win_layout).getVisibility());
        // One win is recorded for each of the three answered quizzes.
        assertEquals(3, stored("feed_wins").size());
    }

    @Test
    public void surveyVoteCountsInTheBackend() throws Exception {
        startHome();
        card("Sonnwerk baut Großspeicher");
        pull(-2000);
        View card = card("Wie kommst du zur Arbeit?");
        final View[] bahn = new View[1];
        // findText keeps returning null until the survey's options are built; the array lets the
        // lambda hand the view out.
        Start.settle(() -> (bahn[0] = findText(card, "Bahn")) != null, 2000);
        bahn[0].performClick();
        // a second tap while the card flips votes no more
        bahn[0].performClick();
        // The option ends with 3 of 6 votes, which shows as 50%; the survey's total must be 6, so
        // the second tap added nothing.
        assertTrue(Start.settle(() -> text(card).contains("50%"), 5000));
        Start.settle(() -> false, 500);
        JSONObject survey = item(5).getJSONObject("teaser_survey");
        assertEquals(6, survey.getInt("vote_count"));
        assertEquals(3, survey.getJSONArray("questions").getJSONObject(1).getInt("vote_count"));
        final ViewGroup results = card.findViewById(R.id.llSurveyResultContent);
        // The result view has one row for each question in the survey.
        assertEquals(survey.getJSONArray("questions").length(), results.getChildCount());
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * text, or null if there is none.
     */
    static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void flipCardVideoAndShare() throws Exception {
        startHome();
        View share = card("Sonnwerk baut Großspeicher").findViewById(R.id.share_btn);
        share.performClick();
        String done = activity.getString(R.string.feed_share_success_alert_title);
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done), 3000));
        assertTrue(Start.settle(() -> stored("shares") != null, 5000));
        // The share is recorded for the first item, news_id 1.
        assertEquals(1, ((JSONObject) stored("shares").get(0)).getLong("news_id"));
        ShadowDialog.getLatestDialog().dismiss();

        pull(-2000);
        View video = card("Ein Tag im Windpark");
        video.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The video id may be in the intent's extras or in its data, so both strings are checked.
        assertTrue(String.valueOf(intent), String.valueOf(intent.getExtras()).contains("wind4711") || String.valueOf(intent).contains("wind4711"));
        View flip = card("Wie viel Wasser spart Heilquelle?");
        MaterialButton like = flip.findViewById(R.id.upvote_btn);
        tap(like); // the front's like takes no vote
        // Drains the main looper so that any vote from the front tap would already show in the
        // button's state.
        ShadowLooper.idleMainLooper();
        assertFalse(like.isChecked());
        flip.performClick();
        Start.settle(() -> false, 800);
        // After the flip and an 800 ms pause, the Back view is fully opaque, within 0.01; only
        // then does the like count as a vote.
        assertEquals(1f, flip.findViewById(R.id.Back).getAlpha(), 0.01f);
        tap(like);
        assertTrue(Start.settle(() -> "1".contentEquals(like.getText()), 5000));
        // The like on the flipped card reaches the backend as 1 like on item 7.
        assertEquals(1, item(7).getInt("likes"));
    }

    @Test
    public void searchFindsCompaniesFeedsAndBrandsAndAnEmptyQueryFindsNothing() {
        startHome();
        click(R.id.search);
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty query shows the empty view rather than any results.
        assertTrue(Start.settle(() -> activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE, 5000));
        input.setText("sonn");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView results = activity.findViewById(R.id.search_results);
        // "sonn" finds 4 results in a fixed order: the company, the feed item and then the two
        // brands.
        assertTrue(Start.settle(() -> results.getAdapter() != null && results.getAdapter().getCount() == 4, 5000));
        assertEquals("Sonnwerk AG", results.getAdapter().getItem(0).toString());
        assertEquals("Sonnwerk baut Großspeicher", results.getAdapter().getItem(1).toString());
        assertEquals("SonnDach (Marke)", results.getAdapter().getItem(2).toString());
        assertEquals("Sonnspeicher (Marke)", results.getAdapter().getItem(3).toString());
        Posted posted = posted();
        // performItemClick takes the position and the row id, here both 1, so the feed item is
        // opened.
        results.performItemClick(null, 1, 1);
        EventBus.getDefault().unregister(posted);
        assertTrue(posted.screens.get(0) instanceof ContentsFragment);
        Start.settle(() -> top() instanceof ContentsFragment, 2000);
        // Going back from the contents screen returns to the search, and the results list is still
        // the same.
        activity.onBackPressed();
        assertTrue(Start.settle(() -> top() instanceof SearchFragment, 2000));
        results.performItemClick(null, 0, 0);
        // Tapping the company result opens the brands screen with both of its brands.
        assertTrue(Start.settle(() -> top() instanceof com.fenrevik.app.fragments.BrandsFragment && shows("SonnDach") && shows("Sonnspeicher"), 5000));
    }
}
