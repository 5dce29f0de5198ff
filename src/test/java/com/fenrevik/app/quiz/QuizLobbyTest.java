/*
 * Covers the quiz lobby and the screens it leads to, driven from the Home screen with the game
 * server, accounts and helpers of QuizTestBase. Each test sets when the round starts with startsIn
 * and which account is logged in, then asserts which quiz fragment comes to the top and what it
 * shows. Changing game().status or game().round before openLegacyHome decides which screen
 * replaces the lobby. Shared texts are read back from the chooser intent the activity started.
 */
package com.fenrevik.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.Start;
import com.fenrevik.app.fragments.BenefitsFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.quiz.QuizFragment;
import com.fenrevik.app.fragments.quiz.QuizFullFragment;
import com.fenrevik.app.fragments.quiz.QuizInfoFragment;
import com.fenrevik.app.fragments.quiz.QuizJokersFragment;
import com.fenrevik.app.fragments.quiz.QuizLobbyFragment;
import com.fenrevik.app.fragments.quiz.QuizOfflineFragment;
import com.fenrevik.app.fragments.quiz.QuizRankingsFragment;
import com.fenrevik.app.fragments.quiz.QuizSponsoredFragment;
import com.fenrevik.app.fragments.quiz.QuizUpdateFragment;
import com.fenrevik.app.fragments.quiz.QuizWinningsDetailFragment;
import com.fenrevik.app.fragments.quiz.QuizWinningsFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.utils.Currency;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jokers, the lobby and its states, rankings and winnings; the benefits card and Home's quiz start. */
@RunWith(RobolectricTestRunner.class)
public class QuizLobbyTest extends QuizTestBase {

    private void openLobby() {
        openLegacyHome();
        assertTrue(on(QuizLobbyFragment.class));
    }

    private String sharedText() {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT; the text is read from that
        // wrapped intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void lobbyCountsDownAndEntersTheQuizOnTheSocket() {
        // Two minutes to the round, so the lobby's countdown reads 01:ss by the time it is
        // checked.
        startsIn(120_000);
        startLoggedIn(CLARA);
        openLegacyHome();
        assertTrue(on(QuizFragment.class));
        // Joining registers one participant on the game server; leaving with back below drops it
        // to zero.
        assertTrue(settle(() -> game().participants() == 1 && shows("2 Joker"), 8000));
        activity.onBackPressed();
        assertTrue(on(QuizLobbyFragment.class));
        assertTrue(settle(() -> game().participants() == 0, 3000));
        // The countdown must show 01:ss and the enter button must be visible again.
        assertTrue(settle(() -> texts().stream().anyMatch(t -> t.matches("01:\\d\\d")) && visible(R.id.quiz_enter), 3000));
        assertTrue(shows(Currency.format(250.0)));
        assertTrue(shows(Currency.format(210.0)));

        click(R.id.button_info);
        assertTrue(on(QuizInfoFragment.class));
        activity.onBackPressed();
        assertTrue(on(QuizLobbyFragment.class));
        click(R.id.button_share);
        assertEquals("Spiel mit beim Quiz! Mein Code: CLARA5", sharedText());
    }

    @Test
    public void statusRoutesToSponsoredOfflineOrUpdate() {
        startsIn(7_200_000);
        startLoggedIn(CLARA);
        // Each status change below adds to the one before: with sponsored still set, the version
        // rule shows the update screen, and with both set, active false shows the offline screen.
        game().status.put("sponsored", true);
        openLegacyHome();
        assertTrue(on(QuizSponsoredFragment.class));
        assertTrue(settle(() -> shows(Currency.format(250.0)), 3000));
        click(R.id.next);
        assertTrue(on(QuizLobbyFragment.class));

        game().status.put("version", ">=5.5");
        openLegacyHome();
        assertTrue(on(QuizUpdateFragment.class));

        game().status.put("active", false);
        openLegacyHome();
        assertTrue(on(QuizOfflineFragment.class));
    }

    @Test
    public void fullRoundLeadsToTheFullScreen() {
        // A limit of one lets a single player fill the round.
        game().round.put("limit", 1);
        startsIn(120_000);
        final Player ben = player(account(BEN));
        // Waits until the other player's socket has data, meaning that player holds the only place
        // before CLARA opens Home.
        assertTrue(settle(() -> ben.of(0).length() > 0, 3000));
        startLoggedIn(CLARA);
        openLegacyHome();
        assertTrue(on(QuizFullFragment.class));
    }

    @Test
    public void highWinningsOfAnUnregisteredUserBlockEntryAndOfferRegistration() {
        startsIn(120_000);
        startLoggedIn(ANNA);
        openLobby();
        final Dialog dialog = wonTooMuch();
        assertTrue(Start.texts(dialog.getWindow().getDecorView())
                .contains("Du hast schon viel gewonnen. Um weiterzuspielen, schließe bitte deine Registrierung ab."));
        // Entry stays hidden while the registration dialog is open.
        assertFalse(visible(R.id.quiz_enter));
        dialog.findViewById(R.id.register).performClick();
        assertTrue(on(Registration1Fragment.class));
    }

    /** The lobby's won-too-much dialog, found by its content: Home's intro popup may show after it. */
    private Dialog wonTooMuch() {
        // Searches all shown dialogs for one with a register button, so a later popup cannot be
        // picked up by mistake.
        final Supplier<Dialog> find = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.register) != null).findFirst().orElse(null);
        assertTrue(settle(() -> find.get() != null, 3000));
        return find.get();
    }

    @Test
    public void ownJokerCodeIsSharedAndAnotherOneRedeemedOnce() {
        final Map<String, Object> clara = account(CLARA);
        startsIn(7_200_000);
        startLoggedIn(CLARA);
        openLobby();
        click(R.id.joker_count_layout);
        assertTrue(on(QuizJokersFragment.class));
        assertTrue(settle(() -> shows("CLARA5"), 3000));
        click(R.id.copy_code);
        assertEquals("Spiel mit beim Quiz! Mein Code: CLARA5", sharedText());

        // Codes match without regard to case: "ben77" is accepted, then "BEN77" is refused as
        // already redeemed.
        assertEquals("Du hast einen Joker erhalten.", redeem("ben77"));
        assertEquals(3, jokers(clara));
        assertEquals("Diesen Code hast du bereits eingelöst.", redeem("BEN77"));
        assertEquals("Deinen eigenen Code kannst du nicht einlösen.", redeem("CLARA5"));
        assertEquals("Bitte gib einen Code ein.", redeem(""));
        // None of the refused codes changed the count, which stays at 3 after the one redeemed
        // joker.
        assertEquals(3, jokers(clara));
        activity.onBackPressed();
        // Back in the lobby, the joker count shows the new total of 3.
        assertTrue(settle(() -> shows("3"), 3000));
    }

    private String redeem(String code) {
        ((EditText) top().requireView().findViewById(R.id.code_input)).setText(code);
        click(R.id.send_code);
        // Returns the message of the dialog the send button produced.
        return dialogMessage();
    }

    @Test
    public void rankingsRecentAndAllTimeFromTheRecordedScores() {
        startsIn(7_200_000);
        startLoggedIn(CLARA);
        openLobby();
        click(R.id.button_ranking);
        assertTrue(on(QuizRankingsFragment.class));
        // Rows flatten to rank, name and points, three texts per player.
        assertTrue(settle(() -> rows().equals(List.of("1.", "benk", "4", "2.", "anna_b", "2")), 3000));
        click(R.id.button_all_time);
        assertTrue(settle(() -> rows().equals(List.of("1.", "benk", "5", "2.", "clara_w", "4", "3.", "anna_b", "3")), 3000));
    }

    private List<String> rows() {
        return Start.texts(top().requireView().findViewById(R.id.rankings_list));
    }

    @Test
    public void winningsAndTheirDetailFollowTheAccount() {
        final Map<String, Object> anna = account(ANNA);
        startsIn(7_200_000);
        startLoggedIn(ANNA);
        openLobby();
        // Closes the registration dialog first, so the winnings entry can be clicked.
        wonTooMuch().findViewById(R.id.close).performClick();
        click(R.id.winnings_layout);
        assertTrue(on(QuizWinningsFragment.class));
        assertTrue(settle(() -> shows(Currency.format(40.5)), 3000));
        assertTrue(visible(R.id.register));
        assertFalse(visible(R.id.complete_registration));

        click(R.id.winnings_details);
        assertTrue(on(QuizWinningsDetailFragment.class));
        assertTrue(settle(() -> shows("Verfällt ohne Registrierung und Identifizierung") && shows("Zu klein für eine Auszahlung"), 3000));
        assertTrue(shows(activity.getString(R.string.quiz_winnings_message_too_small)));

        // Flips the flags in the backend's account map; the detail is reopened so it fetches them
        // again.
        anna.put("registered", true);
        anna.put("identified", true);
        activity.onBackPressed();
        click(R.id.winnings_details);
        assertTrue(on(QuizWinningsDetailFragment.class));
        assertTrue(settle(() -> shows("Ins Depot gebucht") && !shows("Verfällt ohne Registrierung und Identifizierung"), 3000));
    }

    /** Home's benefits button, then the benefits list's quiz row. */
    private View benefitsQuizRow() {
        activity.findViewById(R.id.benefits).performClick();
        assertTrue(on(BenefitsFragment.class));
        final RecyclerView list = top().requireView().findViewById(R.id.data);
        // Waits for all seven rows, then binds position 3, the quiz row.
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 7, 5000));
        list.scrollToPosition(3);
        assertTrue(settle(() -> list.findViewHolderForAdapterPosition(3) != null, 3000));
        return list.findViewHolderForAdapterPosition(3).itemView;
    }

    @Test
    public void benefitsQuizCardFollowsTheGameServersRound() {
        startLoggedIn(CLARA);
        // The card's price follows the round amount held by the game server.
        assertTrue(Start.texts(benefitsQuizRow()).contains("Preis: " + Currency.format((Double) game().round.get("amount"))));
        activity.onBackPressed();
        assertTrue(on(HomeFragment.class));

        // Sets the round to start in three minutes before opening it, so the countdown reads
        // 02:ss.
        startsIn(180_000);
        benefitsQuizRow().findViewById(R.id.open_quiz).performClick();
        assertTrue(on(QuizFragment.class));
        assertTrue(settle(() -> game().participants() == 1 && texts().stream().anyMatch(t -> t.matches("02:\\d\\d")), 8000));
    }

    @Test
    public void homeBenefitsButtonBlinksInTheLastFiveMinutesBeforeTheRound() {
        startsIn(240_000);
        startLoggedIn(CLARA);
        // Four minutes to go is inside the five-minute window, so the button gets an animation.
        assertTrue(settle(() -> activity.findViewById(R.id.benefits).getAnimation() != null, 5000));

        // Two hours to go; visiting benefits and coming back makes Home check again and drop the
        // animation.
        startsIn(7_200_000);
        activity.findViewById(R.id.benefits).performClick();
        assertTrue(on(BenefitsFragment.class));
        activity.onBackPressed();
        assertTrue(settle(() -> activity.findViewById(R.id.benefits).getAnimation() == null, 5000));
    }
}
