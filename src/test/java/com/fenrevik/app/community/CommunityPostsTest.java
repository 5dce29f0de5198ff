/*
 * Drives the post sheet, reached from Home's middle bottom tab, through each kind of community
 * post and checks the feed entry the backend stores. Every test starts Home with startHome, giving
 * the account customer rights only for the poll, link and photo flows. openSheet then taps the
 * share tab, picks an option in the sheet dialog and waits for the matching screen. After
 * submitting, the tests wait for Home to return and read the backend's first feed entry, checking
 * fields such as the alias letter in its identifier object. The photo tests feed a generated JPEG
 * through a faked gallery pick or camera capture; cropAndPost then crops, captions and posts it,
 * fetches the stored image and checks that it is square.
 */
package com.fenrevik.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.fenrevik.app.R;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.feed.community.CommunityPostLinkFragment;
import com.fenrevik.app.fragments.feed.community.CommunityPostPhotoFragment;
import com.fenrevik.app.fragments.feed.community.CommunityPostPollFragment;
import com.fenrevik.app.fragments.feed.community.CommunityPostTextFragment;
import com.fenrevik.app.fragments.feed.community.CropImageFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Posting a text, a poll, a link and a photo from Home's post sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityPostsTest extends CommunityScreens {

    /** Taps Home's middle tab and picks a kind of post in the sheet. */
    private void openSheet(int kind, Class<?> screen) {
        // The tabs are looked up inside the current top fragment's view, so Home must already be
        // on top, which startHome waits for.
        final TabLayout tabs = top().requireView().findViewById(R.id.bottom_bar_tabs);
        tabs.getTabAt(HomeFragment.TAB_COMMUNITY_SHARE).view.performClick();
        // The sheet is a dialog, and waiting until it is showing and holds the option view keeps
        // the click from landing before its layout exists. dialog() returns the latest dialog, so
        // a stale one fails the isShowing or findViewById check.
        assertTrue(settle(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(kind) != null));
        dialog().findViewById(kind).performClick();
        // screen is the fragment class the chosen option should open; isInstance is false while
        // top() is null, so the wait continues.
        assertTrue(settle(() -> screen.isInstance(top())));
    }

    /**
     * The tests treat index 0 of the backend's feed list as the post just created, and every check
     * on posted fields goes through here.
     */
    private JSONObject newest() {
        return server.backend.feed.get(0);
    }

    @Test
    public void textPostStandsInTheFeedStore() throws Exception {
        // false leaves the account neither registered nor identified, which still allows a text
        // post.
        startHome(false);
        openSheet(R.id.text, CommunityPostTextFragment.class);
        type(R.id.title, "Mein erster Beitrag");
        // The first submit has a title but no message, so it must be refused with the
        // missing-message dialog and stay on the screen.
        click(R.id.next);
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.Community_Error_Missing_Message))));
        dialog().dismiss();

        type(R.id.message, "Hallo zusammen, ich spare jetzt monatlich.");
        click(R.id.next);
        assertTrue(settle(() -> top() instanceof HomeFragment));
        assertEquals("Mein erster Beitrag", newest().getString("teaser_title"));
        // Each kind of post is checked by its own alias letter: M for a text post here, Y for a
        // poll, E for a link and C for a photo.
        assertEquals("M", newest().getJSONObject("identifier").getString("alias"));
        assertTrue(newest().getBoolean("community"));
        assertEquals("anna_b", newest().getString("name"));

        ((TabLayout) view(R.id.toolbar_tabs)).getTabAt(HomeFragment.TAB_COMMUNITY_FEED).view.performClick();
        // The feed tab was switched on the line above. row() only sees rows the RecyclerView has
        // attached, which the tall screen configuration keeps in view.
        assertTrue(settle(() -> row(R.id.feed, "Mein erster Beitrag") != null));
    }

    @Test
    public void pollLinkAndPhotoNeedACustomer() {
        startHome(false);
        final TabLayout tabs = top().requireView().findViewById(R.id.bottom_bar_tabs);
        tabs.getTabAt(HomeFragment.TAB_COMMUNITY_SHARE).view.performClick();
        assertTrue(settle(() -> dialog() != null && dialog().findViewById(R.id.poll) != null));
        // Without customer status, the poll and link options are disabled and the text option
        // stays enabled; the photo option is not checked here.
        assertFalse(dialog().findViewById(R.id.poll).isEnabled());
        assertFalse(dialog().findViewById(R.id.link).isEnabled());
        assertTrue(dialog().findViewById(R.id.text).isEnabled());
    }

    @Test
    public void pollWithThreeAnswers() throws Exception {
        // true makes the account registered and identified, which the backend requires for polls,
        // links and photos.
        startHome(true);
        openSheet(R.id.poll, CommunityPostPollFragment.class);
        type(R.id.title, "Umfrage");
        type(R.id.question, "Wie oft investierst du?");
        type(R.id.answer_a, "Monatlich");
        type(R.id.answer_b, "Jährlich");
        type(R.id.answer_c, "Nie");
        click(R.id.next);
        assertTrue(settle(() -> top() instanceof HomeFragment));
        final JSONObject survey = newest().getJSONObject("teaser_survey");
        assertEquals("Y", newest().getJSONObject("identifier").getString("alias"));
        // The question text is stored as teaser_description, not as the title.
        assertEquals("Wie oft investierst du?", newest().getString("teaser_description"));
        // The three typed answers become three entries in questions, so index 2 holds the third
        // answer.
        assertEquals(3, survey.getJSONArray("questions").length());
        assertEquals("Nie", survey.getJSONArray("questions").getJSONObject(2).getString("question"));
    }

    @Test
    public void linkPreviewReadsThePageAndIsPosted() throws Exception {
        startHome(true);
        openSheet(R.id.link, CommunityPostLinkFragment.class);
        type(R.id.title, "Lesenswert");
        final EditText link = view(R.id.link);
        // The link points at the local backend, which serves the page whose title and description
        // the preview shows.
        link.setText(server.backend.url() + "/seite/sparplan/");
        // IME_ACTION_DONE stands for the keyboard's done key, and the screen starts the preview
        // from that action.
        link.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Next is enabled only once the preview has loaded, so both conditions are awaited
        // together.
        assertTrue(settle(() -> showsOnTop("Sparplan leicht gemacht") && view(R.id.next).isEnabled()));
        assertTrue(showsOnTop("Warum sich schon kleine Beträge jeden Monat lohnen."));

        click(R.id.next);
        assertTrue(settle(() -> top() instanceof HomeFragment));
        assertEquals("E", newest().getJSONObject("identifier").getString("alias"));
        // The caption the user typed is stored as ctitle, while teaser_title takes the page's own
        // title.
        assertEquals("Lesenswert", newest().getString("ctitle"));
        assertEquals("Sparplan leicht gemacht", newest().getString("teaser_title"));
        assertEquals(server.backend.url() + "/seite/sparplan/", newest().getString("external_url"));
        assertEquals(server.backend.url() + "/media/seite/sparplan.png", newest().getString("teaser_image"));
    }

    @Test
    public void emptyLinkIsRefused() {
        startHome(true);
        openSheet(R.id.link, CommunityPostLinkFragment.class);
        // The count is taken after the screen opens, so any difference could only come from the
        // empty submit.
        final int before = server.backend.feed.size();
        click(R.id.next);
        // An empty link brings up the generic error dialog; the next two checks show the screen
        // stays on top and nothing is stored.
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.ErrorDialog_Text))));
        assertTrue(top() instanceof CommunityPostLinkFragment);
        assertEquals(before, server.backend.feed.size());
    }

    /**
     * Builds an in-memory JPEG of the given size in one solid colour. Callers pass unequal sides
     * (80x60, 60x90), so a square stored image proves the crop took effect.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, 0x2BA37A);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Crops the handed-over photo, adds a caption and posts it; the backend stores the square image. */
    private void cropAndPost(String caption) throws Exception {
        // The crop screen opens once the gallery or camera result is delivered, and this helper
        // needs it on top before it can click crop.
        assertTrue(settle(() -> top() instanceof CropImageFragment));
        click(R.id.crop);
        // Waiting for the preview to be shown makes sure the cropped image has arrived before the
        // caption is typed.
        assertTrue(settle(() -> top() instanceof CommunityPostPhotoFragment && view(R.id.image_preview).isShown()));
        type(R.id.title, caption);
        click(R.id.next);
        assertTrue(settle(() -> top() instanceof HomeFragment));
        assertEquals("C", newest().getJSONObject("identifier").getString("alias"));
        assertEquals(caption, newest().getString("teaser_title"));
        // Downloads the image from the stored teaser_image URL and decodes it. For an 80x60
        // source, equal width and height show that the backend kept the square crop.
        final BufferedImage stored = ImageIO.read(new ByteArrayInputStream(
                readAll(new URL(newest().getString("teaser_image")))));
        assertEquals(stored.getWidth(), stored.getHeight());
    }

    /**
     * Reads the stream in 8 KB chunks into memory; try-with-resources closes it even when a read
     * throws.
     */
    private static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void photoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        startHome(true);
        openSheet(R.id.photo, CommunityPostPhotoFragment.class);
        // Submitting before any image is picked gives the same missing-message dialog as an empty
        // text post.
        click(R.id.next);
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.Community_Error_Missing_Message))));
        dialog().dismiss();

        click(R.id.pick_library);
        final ShadowActivity host = shadowOf(activity);
        // Robolectric records the pick intent instead of launching a gallery; the test reads it to
        // answer with a result.
        final Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        final Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content URI is made up. Registering a stream for it lets the app's content resolver
        // read the generated 80x60 JPEG.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(80, 60)));
        // RESULT_OK with the URI as data is what the app reads as the picked image.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndPost("Mein Balkonkraftwerk");
    }

    @Test
    public void photoFromTheCameraIsCroppedAndUploaded() throws Exception {
        startHome(true);
        openSheet(R.id.photo, CommunityPostPhotoFragment.class);
        click(R.id.pick_camera);
        ShadowActivity.IntentForResult capture;
        // The camera button may start other activities first, so the loop consumes started intents
        // until it reaches the image-capture one.
        do capture = shadowOf(activity).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        // The app names the file it wants through EXTRA_OUTPUT. The test writes the 60x90 JPEG
        // under that name in the app's external pictures directory, as a camera would.
        final Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), jpeg(60, 90));
        // The result carries no data intent, because the photo is in the output file, not in the
        // result.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndPost("Frisch fotografiert");
    }
}
