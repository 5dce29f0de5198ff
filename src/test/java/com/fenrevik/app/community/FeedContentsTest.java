/*
 * Opens feed items' content pages and follows them into the gallery pager, sharing, the player and
 * the comments. openPost switches Home to the community feed tab, taps the seeded post's row and
 * waits for its contents; the video test instead posts the content screen for feed item 1 on the
 * bus.
 */
package com.fenrevik.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrevik.app.R;
import com.fenrevik.app.fragments.CommentsFragment;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.GalleryFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** For a feed item: a community post's contents, its gallery pager and its comments; a news item's video block. */
@RunWith(RobolectricTestRunner.class)
public class FeedContentsTest extends CommunityScreens {

    private static final String POST = "Fotos vom Sommerfest";

    /** Home's community tab, then a tap on the post. */
    private void openPost() {
        final TabLayout tabs = view(R.id.toolbar_tabs);
        tabs.getTabAt(HomeFragment.TAB_COMMUNITY_FEED).view.performClick();
        // The row is awaited because the feed loads from the backend after the tab switch.
        assertTrue(settle(() -> row(R.id.feed, POST) != null));
        row(R.id.feed, POST).performClick();
        assertTrue(settle(() -> top() instanceof ContentsFragment && showsOnTop("Über 50 Leute kamen zum Sommerfest der Community.")));
    }

    @Test
    public void postContentsOpenTheGalleryPager() {
        startHome(true);
        openPost();
        assertTrue(showsOnTop(POST));
        assertTrue(settle(() -> showsOnTop("Sonnwerk baut Großspeicher")));
        final LinearLayout gallery = view(R.id.llImageGallery);
        // The post's three gallery images appear as three child views of this layout.
        assertEquals(3, gallery.getChildCount());

        // Tapping the second image opens the pager at index 1.
        gallery.getChildAt(1).performClick();
        assertTrue(settle(() -> top() instanceof GalleryFragment));
        final ViewPager pager = view(R.id.ImagePager);
        assertTrue(settle(() -> pager.getCurrentItem() == 1));
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the pager's first attached child moves it on to item 2.
        pager.getChildAt(0).performClick();
        assertTrue(settle(() -> pager.getCurrentItem() == 2));
        click(R.id.CloseButton);
        assertTrue(settle(() -> top() instanceof ContentsFragment));
    }

    @Test
    public void shareFromTheHeaderIsConfirmedToTheBackend() {
        startHome(true);
        openPost();
        click(R.id.share_btn);
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.feed_share_success_alert_title))));
        // The share counts as confirmed once the account's stored shares mention news_id 40.
        // String.valueOf turns a missing entry into "null", so the wait continues instead of
        // throwing.
        assertTrue(settle(() -> String.valueOf(account().get("shares")).contains("\"news_id\":40")));
    }

    @Test
    public void videoBlockOfAFeedItemGetsItsPlayer() throws Exception {
        startHome(true);
        post(ContentsFragment.fromFeedId(1L));
        assertTrue(settle(() -> showsOnTop("Sonnwerk investiert dafür 40 Millionen Euro in Brandenburg.") && player() != null && player().isResumed()));
        assertEquals(R.id.ytPlayer, player().getId());
        // Reads the third content block of feed item 1 from the backend; its data must be what the
        // player received as video_url.
        final JSONObject video = server.backend.feed.stream().filter(i -> i.optLong("id") == 1).findFirst().get().getJSONArray("content_set").getJSONObject(2);
        assertEquals(video.getString("data"), player().requireArguments().getString("video_url"));
        // Pausing and stopping the activity must leave the contents screen on top.
        controller.pause().stop();
        assertTrue(top() instanceof ContentsFragment);
    }

    @Test
    public void commentButtonCountsTheFeedItemsComments() throws Exception {
        startHome(true);
        openPost();
        click(R.id.comment_fab);
        // The comments screen opens with its empty notice, since the post has no comments yet.
        assertTrue(settle(() -> top() instanceof CommentsFragment && view(R.id.tvCommentsEmpty).isShown()));
        type(R.id.etComment, "Schöne Bilder!");
        click(R.id.ibCommentSend);
        assertTrue(settle(() -> row(R.id.rvComments, "Schöne Bilder!") != null));
        // Sending one comment raises the backend's counter on the first feed entry to 1.
        assertEquals(1, server.backend.feed.get(0).getInt("comments"));

        activity.onBackPressed();
        assertTrue(settle(() -> top() instanceof ContentsFragment));
    }
}
