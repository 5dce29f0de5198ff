/*
 * Drives the comment screens of industry 1 through the shared CommunityScreens helpers. Each
 * action is checked both on screen and in Community.comments, the JSON records the backend
 * replacement keeps. openIndustryForum must run after startHome: it posts the industry's contents
 * screen, waits for the forum button and opens the list once the seeded comment shows.
 * startHome(true) and startHome(false) separate a registered user, who may write, from one who is
 * sent to registration.
 */
package com.fenrevik.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.fragments.CommentEditFragment;
import com.fenrevik.app.fragments.CommentsFragment;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.Community;

/** The comments of an industry (opened from its forum button) and of a feed item. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends CommunityScreens {

    /**
     * A comment the backend replacement holds for industry 1 from the start; once its row appears,
     * the list has loaded.
     */
    private static final String SEEDED = "Windkraft gehört unbedingt in den Fonds!";

    /** Opens the industry's contents as its list does, then its forum from the header button. */
    private void openIndustryForum() {
        post(ContentsFragment.Companion.fromIndustryId(1L));
        // The forum button sits in the contents screen's view, so the test waits for that view to
        // exist before clicking.
        assertTrue(settle(() -> top() instanceof ContentsFragment && top().requireView().findViewById(R.id.discussion_btn) != null));
        click(R.id.discussion_btn);
        assertTrue(settle(() -> top() instanceof CommentsFragment && row(R.id.rvComments, SEEDED) != null));
    }

    private JSONObject stored(String text) throws Exception {
        // Linear search by exact text that returns null when no stored comment matches, so texts
        // used in one test must be unique.
        for (JSONObject c : Community.comments.values()) if (c.getString("comment").equals(text)) return c;
        return null;
    }

    private void send(String text) {
        type(R.id.etComment, text);
        click(R.id.ibCommentSend);
    }

    /**
     * Opens the row's overflow menu and fires its item listener directly with the chosen item
     * instead of tapping the entry.
     */
    private void menu(View row, int item) {
        row.findViewById(R.id.ivMore).performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void writeReplyLikeFlagAndEditIndustryComments() throws Exception {
        startHome(true);
        openIndustryForum();
        assertTrue(showsOnTop("Welche Energieunternehmen sollen im Fonds bleiben?"));

        final int before = Community.comments.size();
        // Input of blanks only is refused with a dialog, and the unchanged count shows nothing was
        // stored.
        send("   ");
        assertTrue(settle(() -> dialogShows("Bitte gib einen Kommentar ein.")));
        assertEquals(before, Community.comments.size());
        dialog().dismiss();

        send("Solar ist die Zukunft.");
        assertTrue(settle(() -> row(R.id.rvComments, "Solar ist die Zukunft.") != null));
        // A new comment is stored with the open industry's id, 1, as its sector.
        assertEquals(1L, stored("Solar ist die Zukunft.").getLong("sector"));

        // The reply button on the seeded row makes the next send a reply, so reply_to then holds
        // the seeded comment's id.
        row(R.id.rvComments, SEEDED).findViewById(R.id.respond_btn).performClick();
        send("Sehe ich genauso.");
        assertTrue(settle(() -> row(R.id.rvComments, "Sehe ich genauso.") != null));
        assertEquals(stored(SEEDED).getLong("id"), stored("Sehe ich genauso.").getLong("reply_to"));

        final TextView up = row(R.id.rvComments, SEEDED).findViewById(R.id.upvote_btn);
        final TextView down = row(R.id.rvComments, SEEDED).findViewById(R.id.downvote_btn);
        up.performClick();
        assertTrue(settle(() -> "1".equals(up.getText().toString())));
        // votes maps each voter's e-mail to 1 or -1. The down vote replaces the earlier up vote,
        // so the up count drops back to 0.
        assertEquals(1, stored(SEEDED).getJSONObject("votes").getInt(EMAIL));
        down.performClick();
        assertTrue(settle(() -> "1".equals(down.getText().toString()) && "0".equals(up.getText().toString())));
        assertEquals(-1, stored(SEEDED).getJSONObject("votes").getInt(EMAIL));

        // Reporting stores the reporter's e-mail under the comment's flags and thanks the user in
        // a dialog.
        menu(row(R.id.rvComments, "Welche Energieunternehmen sollen im Fonds bleiben?"), R.id.comment_report);
        assertTrue(settle(() -> dialogShows("Danke, wir sehen uns den Kommentar an.")));
        assertTrue(stored("Welche Energieunternehmen sollen im Fonds bleiben?").getJSONObject("flags").has(EMAIL));
        dialog().dismiss();

        menu(row(R.id.rvComments, "Solar ist die Zukunft."), R.id.comment_edit);
        assertTrue(settle(() -> top() instanceof CommentEditFragment));
        type(R.id.etComment, "Solar und Wind sind die Zukunft.");
        click(R.id.ContinueButton);
        // Saving the edit returns to the list showing the new text, and the stored record now
        // holds it.
        assertTrue(settle(() -> top() instanceof CommentsFragment && row(R.id.rvComments, "Solar und Wind sind die Zukunft.") != null));
        assertNotNull(stored("Solar und Wind sind die Zukunft."));
    }

    @Test
    public void sortSheetRelabelsTheOrder() {
        startHome(true);
        openIndustryForum();
        click(R.id.sort_order_btn);
        assertTrue(settle(() -> dialog() != null && dialog().findViewById(R.id.sort_order_newest) != null));
        dialog().findViewById(R.id.sort_order_newest).performClick();
        assertEquals(activity.getString(R.string.comments_sort_order_title_newest), ((TextView) view(R.id.sort_order_btn)).getText().toString());
    }

    @Test
    public void userWithoutNicknameIsAskedForOne() throws Exception {
        // Blanks the nickname on the account and marks it unset locally, so opening the forum asks
        // for one.
        account().put("nickname", "");
        new Settings().nicknameNeedsToBeSet();
        startHome(true);
        openIndustryForum();
        assertTrue(settle(() -> dialog() != null && dialog().findViewById(R.id.nickname) != null));
        final Dialog ask = dialog();
        ((TextView) ask.findViewById(R.id.nickname)).setText("  ");
        // Input of blanks only keeps the dialog open, shows the empty-name message and leaves the
        // backend nickname empty.
        ask.findViewById(R.id.submit).performClick();
        assertTrue(ask.isShowing() && !new Settings().isNicknameSet());
        assertEquals(activity.getString(R.string.set_nickname_empty), ((TextView) ask.findViewById(R.id.nickname_label)).getText().toString());
        assertEquals("", account().get("nickname"));
        // Gives another account the nickname about to be tried, so the dialog must answer with the
        // already-taken message.
        server.backend.newAccount("ben.huber@example.com", "herbst2025").put("nickname", "sonnenanna");
        ((TextView) ask.findViewById(R.id.nickname)).setText("sonnenanna");
        ask.findViewById(R.id.submit).performClick();
        assertTrue(settle(() -> ask.findViewById(R.id.nickname_label).isShown()));
        assertEquals(activity.getString(R.string.set_nickname_already_taken), ((TextView) ask.findViewById(R.id.nickname_label)).getText().toString());

        ((TextView) ask.findViewById(R.id.nickname)).setText("sonnenanna2");
        ask.findViewById(R.id.submit).performClick();
        // A free nickname is stored on the account and closes the dialog; Settings then counts the
        // nickname as set.
        assertTrue(settle(() -> "sonnenanna2".equals(account().get("nickname")) && !ask.isShowing()));
        assertTrue(new Settings().isNicknameSet());
    }

    @Test
    public void unregisteredUserIsSentToRegistration() {
        startHome(false);
        openIndustryForum();
        // For an unregistered user, focusing the comment field brings up a dialog whose register
        // button leads to registration.
        view(R.id.etComment).requestFocus();
        assertTrue(settle(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.register) != null));
        dialog().findViewById(R.id.register).performClick();
        assertTrue(settle(() -> top() instanceof Registration1Fragment));
    }
}
