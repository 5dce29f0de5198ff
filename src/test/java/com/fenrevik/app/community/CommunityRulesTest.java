/*
 * Calls the app's community tasks directly against the local backend, without any screen, and
 * checks the refusals and stored values they produce. Each test runs as the seeded account, whose
 * token logIn stores beforehand. create and vote wrap a task's callback in BackendRule.await, so
 * each test gets the ResponseStatus synchronously.
 */
package com.fenrevik.app.community;

import static com.fenrevik.app.api.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrevik.app.Settings;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.comment.CommentUpdateTask;
import com.fenrevik.app.api.content.ContentVoteTask;
import com.fenrevik.app.api.feed.CommunityCreateFeedItemTask;
import com.fenrevik.app.models.ResponseStatus;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.Unit;
import kotlin.Triple;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Community;

/** The backend's refusals the community jobs rest on, read as the app's tasks read them. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    @Rule
    public final BackendRule server = new BackendRule();

    private Map<String, Object> anna;

    @Before
    public void logIn() {
        anna = server.backend.account("anna.berger@example.com");
        new Settings().putToken((String) anna.get("token"));
    }

    /**
     * The task factories take a Kotlin function that returns Unit, so the lambda hands the status
     * to done and returns Unit.INSTANCE. await blocks until done is called.
     */
    private ResponseStatus create(java.util.function.Function<kotlin.jvm.functions.Function1<ResponseStatus, Unit>, CommunityCreateFeedItemTask> task) {
        return await(done -> task.apply(status -> {
            done.accept(status);
            return Unit.INSTANCE;
        }).execute());
    }

    private ResponseStatus vote(long content, int stars) {
        return await(done -> new ContentVoteTask(content, stars, done::accept).execute());
    }

    @Test
    public void pollsLinksAndPhotosAreForCustomersAndPhotosMustBeImages() {
        // The count taken here lets the last check show that none of the three refused posts was
        // stored.
        final int before = server.backend.feed.size();
        final ResponseStatus poll = create(cb -> CommunityCreateFeedItemTask.Companion.forPoll("Umfrage", "Frage?", new Triple<>("a", "b", "c"), cb));
        assertFalse(poll.getStatus());
        assertEquals("Links, Fotos und Umfragen können nur Kunden posten.", poll.getMessage());

        // Customer status is set directly on the account map, so the following calls count as a
        // customer's.
        anna.put("registered", true);
        anna.put("identified", true);
        // Bytes that are not an image pass the customer check and fail when the backend decodes
        // them.
        final ResponseStatus photo = create(cb -> CommunityCreateFeedItemTask.Companion.forPhoto("Bild", "kein Bild".getBytes(StandardCharsets.UTF_8), cb));
        assertFalse(photo.getStatus());
        assertEquals("Das Foto konnte nicht gelesen werden.", photo.getMessage());
        // A blank middle answer is enough for the poll to be refused.
        assertFalse(create(cb -> CommunityCreateFeedItemTask.Companion.forPoll("Umfrage", "Frage?", new Triple<>("a", " ", "c"), cb)).getStatus());
        assertEquals(before, server.backend.feed.size());
    }

    @Test
    public void contentVotesTakeOneToFiveStarsOnVoteBlocksOnly() {
        // Content 5004 with 6 stars is outside the 1 to 5 range, and 5001 is refused although 3 is
        // in range, because it is not a vote block. 5102 takes votes.
        assertFalse(vote(5004, 6).getStatus());
        assertFalse(vote(5001, 3).getStatus());
        assertTrue(vote(5102, 2).getStatus());
        assertTrue(vote(5102, 5).getStatus());
        // The second vote replaces the first, so the stored value for the account is 5, not 2.
        assertEquals(Integer.valueOf(5), Community.contentVotes.get(5102L).get("anna.berger@example.com"));
    }

    @Test
    public void onlyTheAuthorMayEditAComment() throws Exception {
        long team = 0;
        // Takes the id of a comment flagged is_team (the last one if there are several), which the
        // logged-in account did not write.
        for (JSONObject c : Community.comments.values()) if (c.getBoolean("is_team")) team = c.getLong("id");
        final long id = team;
        // The task reports its outcome as the string "false", and the comment text stays
        // unchanged.
        assertEquals("false", await(done -> new CommentUpdateTask(id, "Geändert", done::accept).execute()));
        assertEquals("Welche Energieunternehmen sollen im Fonds bleiben?", Community.comments.get(id).getString("comment"));
    }
}
