/*
 * Checks the profile's quiz cards and the ranking and joker screens behind them, using the
 * accounts, game server and helpers of QuizTestBase. openProfile logs in as ANNA and selects the
 * profile tab. names() walks the ranking list's view tree to read its names in display order, and
 * the tests compare that order as the period and sort change. One test first has a player finish a
 * round, then checks that the profile cards show the joker count and place that round produced.
 */
package com.fenrevik.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrevik.app.R;
import com.fenrevik.app.Start;
import com.fenrevik.app.fragments.profile.ProfileBizQuizJokerFragment;
import com.fenrevik.app.fragments.profile.ProfileBizQuizRankingFragment;
import com.fenrevik.app.fragments.profile.ProfileFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile's quiz ranking (last 30 days and total, sort sheet) and joker history; its quiz cards. */
@RunWith(RobolectricTestRunner.class)
public class ProfileQuizTest extends QuizTestBase {

    /** Home's profile tab. */
    private void openProfile() {
        startLoggedIn(ANNA);
        ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(3).select();
        assertTrue(on(ProfileFragment.class));
    }

    /** The ranking rows' names, in order. */
    private List<String> names() {
        final List<String> names = new ArrayList<>();
        // Walks the views instead of the adapter, so only bound rows are read, in the order they
        // are laid out.
        collect(top().requireView().findViewById(R.id.profile_biz_quiz_ranking_rv), names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        // Takes the first text inside each name view.
        if (view.getId() == R.id.entry_name_tv) names.add(Start.texts(view).get(0));
        // Recurses depth first, so names come out in the order their rows are laid out.
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), names);
        }
    }

    @Test
    public void rankingForTheLast30DaysAndTotalWithTheSortSheet() {
        openProfile();
        click(R.id.profile_stats_bizquiz_ranking);
        assertTrue(on(ProfileBizQuizRankingFragment.class));
        // The last 30 days list only two players; the total list adds a third.
        assertTrue(settle(() -> names().equals(List.of("benk", "anna_b")), 3000));

        click(R.id.profile_biz_quiz_ranking_option_total_btn);
        assertTrue(settle(() -> names().equals(List.of("benk", "clara_w", "anna_b")), 3000));

        click(R.id.sort_fab);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_order_amount_title).performClick();
        // Sorting by amount moves clara_w first, ahead of the order by points.
        assertTrue(settle(() -> names().equals(List.of("clara_w", "benk", "anna_b")), 3000));
        // Accepts a dot or a comma, because the decimal separator follows the locale.
        assertTrue(shows("\u20AC 210.00") || shows("\u20AC 210,00"));
    }

    @Test
    public void jokerHistoryListsTheUsedJokers() {
        openProfile();
        click(R.id.profile_stats_bizquiz_joker_count);
        assertTrue(on(ProfileBizQuizJokerFragment.class));
        assertTrue(settle(() -> shows("Joker eingesetzt"), 3000));
        // The joker screen's single entry matches the one joker_log record on the account.
        assertEquals(1, records(account(ANNA), "joker_log").size());
        assertTrue(shows("01"));
    }

    @Test
    public void quizCardsShowTheJokersLeftAndThePlaceAfterAPlayedRound() {
        final Map<String, Object> anna = account(ANNA);
        // The round starts 2.5 s from now, soon enough for the player to finish it within the 20 s
        // wait.
        startsIn(2500);
        // a wrong answer spends her joker, the second is right: 3 points in 30 days, behind benk's 4
        final Player player = player(anna, 1, 1);
        assertTrue(settle(player::ended, 20_000));
        assertEquals(0, jokers(anna));
        assertEquals(1, last(anna, "quiz_results").get("points"));
        openProfile();
        // Polls until the joker card shows 0 and the ranking card shows place 2.
        assertTrue(settle(() -> card(R.id.profile_stats_bizquiz_joker_count).contains("0") && card(R.id.profile_stats_bizquiz_ranking).contains("2"), 5000));
    }

    private List<String> card(int id) {
        return Start.texts(top().requireView().findViewById(id));
    }
}
