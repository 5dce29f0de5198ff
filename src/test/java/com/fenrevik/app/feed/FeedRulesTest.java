/*
 * Tests the community feed tab and a single feed item through the running app, and checks the
 * backend's answers to feed-item actions by running each task directly. The UI tests start Home
 * through the base class and poll views with Start.settle. The backend tests first store the
 * account's token in Settings so each task is sent as that account. They then take the result
 * through BackendRule.await and inspect the backend's stored items and account map. The feeds
 * helper turns string ids into a FeedTask and yields only the list of feeds from the answer.
 */
package com.fenrevik.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.feed.FeedLikeTask;
import com.fenrevik.app.api.feed.FeedResponseInterface;
import com.fenrevik.app.api.feed.FeedTask;
import com.fenrevik.app.api.feed.PuzzleSolvedTask;
import com.fenrevik.app.api.feed.QuizAnswerTask;
import com.fenrevik.app.api.feed.ShareTask;
import com.fenrevik.app.api.notification.NotificationClosePushTask;
import com.fenrevik.app.api.survey.SurveyVoteTask;
import com.fenrevik.app.fragments.FeedItemFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.models.Feed;
import com.fenrevik.app.models.FeedDividend;
import com.fenrevik.app.models.ResponseStatus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The community feed, the single feed item, and the backend's rules behind the feed-item actions. */
public class FeedRulesTest extends FeedTestBase {

    /**
     * The application under Robolectric, cast to App because FeedTask takes it as its last
     * argument.
     */
    App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    List<Feed> feeds(String... ids) {
        // Each string id is parsed with Long.valueOf, so a non-numeric id throws before any
        // request is made; BackendRule.await returns whatever the callback hands to done.
        return BackendRule.<List<Feed>>await(done -> new FeedTask(Arrays.asList(Arrays.stream(ids).map(Long::valueOf).toArray(Long[]::new)), new FeedResponseInterface() {
            @Override
            public void feedResponse(List<Feed> feeds, List<Feed> topNews, List<FeedDividend> dividends, String nextUrl, boolean communityDisabled) {
                // Only the feeds list completes the await; top news, dividends, the next-page URL
                // and the community flag are dropped.
                done.accept(feeds);
            }

            // The single-feed form of the answer does nothing here, so it does not complete the
            // await.
            @Override
            public void feedResponse(Feed feed, List<Feed> topNews) {
            }
        }, app()).execute());
    }

    @Test
    public void communityFeedListsPostsSortsAndShowsTheGuidelines() throws Exception {
        // Three items get descending feed dates, item 14 newest and item 40 oldest, so the
        // newest-first order of the three posts is fixed before Home loads.
        item(14).put("feed_date", "2026-12-15T09:00:00Z");
        item(15).put("feed_date", "2026-12-03T09:00:00Z");
        item(40).put("feed_date", "2026-11-28T09:00:00Z");
        startHome();
        ((TabLayout) activity.findViewById(R.id.toolbar_tabs)).getTabAt(HomeFragment.TAB_COMMUNITY_FEED).select();
        // The tab loads asynchronously; all three titles must be shown within 5 s.
        assertTrue(Start.settle(() -> shows("Mein Balkonkraftwerk") && shows("Frage an alle") && shows("Fotos vom Sommerfest"), 5000));
        // A dialog Home may have opened is closed so it does not cover the feed; getLatestDialog
        // is used again below to reach the sort dialog.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        RecyclerView list = activity.findViewById(R.id.feed);
        String[] newest = {"Mein Balkonkraftwerk", "Frage an alle", "Fotos vom Sommerfest"};
        // Kept as a supplier so the same check runs again after sorting back: exactly three cards,
        // and card i must contain newest[i], e.g. card 0 the first title.
        BooleanSupplier newestFirst = () -> list.getChildCount() == 3 && IntStream.range(0, 3).allMatch(i -> text(list.getChildAt(i)).contains(newest[i]));
        assertTrue(newestFirst.getAsBoolean());
        click(R.id.sort_fab);
        // The sort button opens a dialog, and the latest shown dialog is that one, so the option
        // is looked up there.
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_most_relevant).performClick();
        // Most-relevant order puts the question post first, unlike the date order, which shows
        // that the sort took effect.
        assertTrue(Start.settle(() -> list.getChildCount() == 3 && text(list.getChildAt(0)).contains("Frage an alle"), 3000));
        click(R.id.sort_fab);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_newest).performClick();
        assertTrue(Start.settle(newestFirst, 3000));
        click(R.id.guidelines_button);
        // The guidelines panel replaces the feed controls: it is visible while the sort button is
        // hidden, and next brings the button back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.community_guidelines).getVisibility());
        assertFalse(activity.findViewById(R.id.sort_fab).isShown());
        click(R.id.next);
        assertTrue(activity.findViewById(R.id.sort_fab).isShown());
    }

    @Test
    public void feedItemScreenShowsOneItemAsADeskLinkOpensIt() throws Exception {
        startHome();
        // The item is fetched through FeedTask first, so the screen is given a parsed Feed rather
        // than an id.
        List<Feed> found = feeds("3");
        // Posting the fragment on EventBus is how navigation is requested; the assertion below
        // waits for it to be on top with the item's text.
        EventBus.getDefault().post(FeedItemFragment.forFeed(found.get(0)));
        assertTrue(Start.settle(() -> top() instanceof FeedItemFragment && shows("Medivita zahlt Dividende"), 3000));
        assertEquals(1, found.size());
    }

    @Test
    public void byIdsAnswersKnownItemsOnly() {
        new Settings().putToken((String) account().get("token"));
        // Of the three ids, 999 is unknown and is left out rather than failing the request, so two
        // items come back.
        assertEquals(2, feeds("1", "999", "14").size());
    }

    @Test
    public void likeRefusesAnUnknownItemAndCountsOneVoteAnAccount() throws Exception {
        new Settings().putToken((String) account().get("token"));
        // Liking the unknown item 999 answers with a false status.
        ResponseStatus refused = BackendRule.await(done -> new FeedLikeTask(999L, 1, done::accept).execute());
        assertFalse(refused.getStatus());
        // Two likes with value 1 from the same account count once, so the count ends at 5; a value
        // of 0 takes that vote back, giving 4.
        BackendRule.<ResponseStatus>await(done -> new FeedLikeTask(2L, 1, done::accept).execute());
        BackendRule.<ResponseStatus>await(done -> new FeedLikeTask(2L, 1, done::accept).execute());
        assertEquals(5, item(2).getInt("likes"));
        BackendRule.<ResponseStatus>await(done -> new FeedLikeTask(2L, 0, done::accept).execute());
        assertEquals(4, item(2).getInt("likes"));
    }

    @Test
    public void aWrongQuizAnswerShowsTheExplanationOnlyAndWinsNothingLater() {
        new Settings().putToken((String) account().get("token"));
        // quiz returns the tag of the callback that fired; in the explanation case the second
        // element is the correct flag.
        Object[] wrong = quiz(91, 1);
        assertEquals("explanation", wrong[0]);
        assertEquals(false, wrong[1]);
        // A second answer to quiz 91 still gets only the explanation, and the unknown quiz 999
        // ends in onError.
        assertEquals("explanation", quiz(91, 2)[0]);
        assertEquals("error", quiz(999, 1)[0]);
        // No win was recorded, so the account still has no feed_wins entry.
        assertEquals(null, account().get("feed_wins"));
    }

    Object[] quiz(long id, int answer) {
        // Each callback completes the await with a tag array; only the explanation case adds a
        // value, its correct flag, while win values and names are not kept.
        return BackendRule.<Object[]>await(done -> new QuizAnswerTask(id, answer, new QuizAnswerTask.Response() {
            public void onJokerWin(long id, String explanation, double value) { done.accept(new Object[]{"joker"}); }
            public void onMoneyWin(long id, String explanation, double value) { done.accept(new Object[]{"money"}); }
            public void onItemWin(long id, String explanation, String name) { done.accept(new Object[]{"item"}); }
            public void onShowJustExplanation(long id, String explanation, boolean correct) { done.accept(new Object[]{"explanation", correct}); }
            public void onError(Exception e) { done.accept(new Object[]{"error"}); }
        }).execute());
    }

    @Test
    public void puzzleSolvedRevealsItsSolutionAndAnUnknownPuzzleIsRefused() throws Exception {
        new Settings().putToken((String) account().get("token"));
        Feed puzzle = feeds("8").get(0);
        // PuzzleSolvedTask hands back null on success and the refusal message otherwise; on
        // success the Feed's puzzle type and data are read from the same object afterwards.
        assertEquals(null, BackendRule.<String>await(done -> new PuzzleSolvedTask(puzzle, done::accept).execute()));
        assertEquals(2, puzzle.getPuzzleType());
        assertEquals("Ab Mai auf der Schiene", puzzle.getPuzzleData());
        // The account's puzzles_solved list receives the solved puzzle's id as a string.
        assertEquals("81", stored("puzzles_solved").get(0));
        // Giving item 8's puzzle an unknown id and fetching the item again turns the same call
        // into a refusal.
        item(8).getJSONObject("puzzle").put("id", 999);
        Feed unknown = feeds("8").get(0);
        assertEquals("Dieses Puzzle gibt es nicht.", BackendRule.<String>await(done -> new PuzzleSolvedTask(unknown, done::accept).execute()));
    }

    @Test
    public void surveyTakesOneVoteAnAccountAndKnownAnswersOnly() throws Exception {
        new Settings().putToken((String) account().get("token"));
        // The first vote, answer 513 on survey 51, is accepted; a second vote from the account is
        // refused with a message even for another answer, and an answer id the survey lacks is
        // refused as well.
        assertTrue(BackendRule.<ResponseStatus>await(done -> new SurveyVoteTask(51L, 513L, done::accept).execute()).getStatus());
        ResponseStatus again = BackendRule.await(done -> new SurveyVoteTask(51L, 511L, done::accept).execute());
        assertEquals("Du hast schon abgestimmt.", again.getMessage());
        assertFalse(BackendRule.<ResponseStatus>await(done -> new SurveyVoteTask(51L, 999L, done::accept).execute()).getStatus());
        // Only the accepted vote counted, which leaves item 5's teaser survey at 6.
        assertEquals(6, item(5).getJSONObject("teaser_survey").getInt("vote_count"));
    }

    @Test
    public void shareConfirmRecordsQuizSharesAndRefusesUnknownItems() throws Exception {
        new Settings().putToken((String) account().get("token"));
        // A share with feed id 0 and quiz id 7 is accepted and stored with that quiz id; a share
        // of the unknown item 999 is refused and stores nothing, so the list holds one entry.
        assertTrue(BackendRule.<ResponseStatus>await(done -> new ShareTask(0L, 7L, done::accept).execute()).getStatus());
        assertFalse(BackendRule.<ResponseStatus>await(done -> new ShareTask(999L, 0L, done::accept).execute()).getStatus());
        assertEquals(7, ((org.json.JSONObject) stored("shares").get(0)).getLong("quiz_id"));
        assertEquals(1, stored("shares").size());
        // This task takes a Kotlin function, so the lambda must return Unit; closing push 99 is
        // refused.
        assertFalse(BackendRule.<ResponseStatus>await(done -> new NotificationClosePushTask(99L, status -> {
            done.accept(status);
            return kotlin.Unit.INSTANCE;
        }).execute()).getStatus());
    }
}
