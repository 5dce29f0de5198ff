/*
 * Plays the live quiz against the backend's QuizGame and checks both what the app's screen shows
 * and what the backend wrote into the account maps. Each test schedules a round with startsIn and
 * then waits for questions and results as they arrive in real time, using see or settle. Most
 * tests open the quiz in the app as the benefits card does, some add Player sockets as other
 * participants, and the last test runs a whole round with sockets alone.
 */
package com.fenrevik.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fenrevik.app.R;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.utils.Currency;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live quiz on the socket and sharing a win. */
@RunWith(RobolectricTestRunner.class)
public class QuizPlayTest extends QuizTestBase {

    /**
     * Question texts the tests wait for; Q1 arrives first and Q2 second in each round that gets
     * that far.
     */
    private static final String Q1 = "Wie viele Einwohner hat Österreich ungefähr?";
    private static final String Q2 = "Zu welcher Branche gehört das gezeigte Logo?";

    @Test
    public void countdownShowsTheTeaserLines() {
        // The start is 150 s away, so the countdown would read 02:30; the regex accepts 02:10 to
        // 02:29 to allow for the time that passes before the screen renders.
        startLoggedIn(ANNA);
        startsIn(150_000);
        openQuizAsBenefitsDoes();
        assertTrue(settle(() -> shows("Mit einem Joker bleibst du nach einer falschen Antwort im Spiel.")
                && texts().stream().anyMatch(t -> t.matches("02:(1|2)\\d")), 5000));
    }

    /**
     * The account starts with one joker. A wrong first answer spends it and the player stays in;
     * the second answer then wins the round.
     */
    @Test
    public void roundWithAJokerEndsInAWinThatIsRecordedAndShared() {
        final Map<String, Object> anna = account(ANNA);
        startLoggedIn(ANNA);
        startsIn(3000);
        openQuizAsBenefitsDoes();
        assertTrue(settle(() -> shows("1 Joker") && shows("1 live"), 5000));
        assertEquals(1, game().participants());

        see(Q1, 6000);
        click(R.id.answer_1);
        see("Du hast einen Joker eingesetzt und bist weiter dabei.", 6000);
        assertTrue(shows("0 Joker"));
        assertEquals(0, jokers(anna));
        assertEquals(2, records(anna, "joker_log").size());

        assertTrue(settle(() -> visible(R.id.image) && !shows(Q1), 4000));
        see(Q2, 4000);
        click(R.id.answer_1);
        assertTrue(settle(() -> shows("Das Logo gehört einem Energieversorger.") && shows("Frage 2"), 6000));
        assertTrue(visible(R.id.image));

        // Currency.format builds the amount, so the expected text follows the app's own money
        // formatting instead of a fixed string.
        final String won = "Du hast " + Currency.format(250.0) + " gewonnen!";
        see(won, 6000);
        assertEquals(250.0, (Double) last(anna, "quiz_wins").get("amount"), 0.001);
        assertEquals(1, last(anna, "quiz_results").get("points"));
        assertTrue(visible(R.id.register));

        // the Facebook stand-in reports the share; the app answers with its share dialog and ShareTask records it
        click(R.id.share_btn);
        // The dialog must be showing before the share entry is checked; that entry must carry both
        // this round's id and today's date.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertTrue(settle(() -> String.valueOf(anna.get("shares")).contains("\"quiz_id\":" + game().round.get("id")), 3000));
        assertTrue(String.valueOf(anna.get("shares")).contains("\"date\":\"" + LocalDate.now() + "\""));
    }

    /**
     * Here the app user has no joker, so the first wrong answer puts them out while the socket
     * player goes on to win alone.
     */
    @Test
    public void wrongAnswerWithoutJokerIsOutAndTheEndShowsTheWinners() {
        final Map<String, Object> ben = account(BEN);
        final Map<String, Object> clara = account(CLARA);
        startLoggedIn(BEN);
        startsIn(3000);
        openQuizAsBenefitsDoes();
        // The other player answers 2 and then 1. The round counts two participants once this
        // socket has joined.
        final Player other = player(clara, 2, 1);
        assertTrue(settle(() -> shows("0 Joker") && shows("2 live"), 5000));

        see(Q1, 6000);
        // answer_3 is wrong for Q1. With no joker left, the app offers continue_watching instead
        // of the next question.
        click(R.id.answer_3);
        see("Du hast keine Joker mehr.", 6000);
        click(R.id.continue_watching);
        see(Q2, 6000);
        click(R.id.answer_1);
        // An eliminated viewer's tap must not mark the answer as selected.
        assertFalse(top().requireView().findViewById(R.id.answer_1).isSelected());

        assertTrue(settle(() -> shows("1 Gewinner teilen sich " + Currency.format(250.0) + "."), 8000));
        assertEquals(0, last(ben, "quiz_results").get("points"));
        assertEquals(0.0, (Double) last(ben, "quiz_results").get("amount"), 0.001);
        assertEquals(250.0, (Double) last(clara, "quiz_wins").get("amount"), 0.001);
        assertTrue(settle(other::ended, 2000));
        // The type-8 message is the one ended() waits for, and here it reports the whole 250 for a
        // single winner.
        assertEquals("amount=250 winners=1 |", other.of(8, "amount", "winners"));
    }

    /**
     * Letting the question time out must leave the joker count at 1; leaving for home must then
     * drop the participant from the game.
     */
    @Test
    public void noAnswerInTimeEndsThePlayWithoutSpendingAJoker() {
        startLoggedIn(ANNA);
        startsIn(3000);
        openQuizAsBenefitsDoes();
        see(Q1, 8000);
        see("Du hast nicht rechtzeitig geantwortet.", 6000);
        assertEquals(1, jokers(account(ANNA)));
        click(R.id.back_to_home);
        assertTrue(on(HomeFragment.class));
        assertTrue(settle(() -> game().participants() == 0, 3000));
    }

    /**
     * Three sockets play with no app screen at all. Clara answers 1 first, the answer the joker
     * test treats as wrong, and so ends up out with zero points, while the other two share the
     * pot.
     */
    @Test
    public void lateJoinerIsTurnedAwayAndASecondWrongAnswerIsOut() throws Exception {
        final Map<String, Object> anna = account(ANNA);
        final Map<String, Object> ben = account(BEN);
        final Map<String, Object> clara = account(CLARA);
        startsIn(2500);
        // Each socket must exist before the start at 2.5 s, so that all three are counted in the
        // type-1 message that the next line waits for.
        final Player a = player(anna, 2, 1);
        final Player b = player(ben, 2, 1);
        final Player c = player(clara, 1, 2);
        assertTrue(settle(() -> a.of(1, "participants").contains("participants=3"), 3000));
        assertTrue(settle(() -> a.of(3).length() > 0, 3000));
        // This account is created after the round has begun; the test only requires that it
        // receives a type-7 message.
        final Player late = player(server.backend.newAccount("dora@example.com", "fruehling"));
        assertTrue(settle(() -> late.of(7).length() > 0, 3000));
        // All three sockets have to receive a type-8 message before the collected messages are
        // compared.
        assertTrue(settle(() -> a.ended() && b.ended() && c.ended(), 12_000));

        // Each message of a type adds one "k=v |" group, so two type-6 messages give two groups;
        // the player who answered correctly got none.
        assertEquals("status=2 jokers=1 |status=3 jokers=0 |", c.of(6, "status", "jokers"));
        assertEquals("", a.of(6));
        // 250 split over two winners gives 125 in this player's end message and in its recorded
        // win.
        assertEquals("amount=125 winners=2 |", a.of(8, "amount", "winners"));
        assertEquals("amount=250 winners=2 |", c.of(8, "amount", "winners"));
        assertEquals(1, jokers(clara));
        assertEquals(0, last(clara, "quiz_results").get("points"));
        assertEquals(2, last(ben, "quiz_results").get("points"));
        assertEquals(125.0, (Double) last(anna, "quiz_wins").get("amount"), 0.001);
        assertTrue(a.of(2, "url").contains("/media/quiz-logo-frage.png"));
        assertTrue(a.of(5, "url").contains("/media/quiz-logo-aufloesung.png"));
    }
}
