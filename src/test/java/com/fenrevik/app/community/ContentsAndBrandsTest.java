/*
 * Opens company and industry content pages and brand lists, either by posting the fragment on the
 * event bus or by searching from Home, and checks what they show. The content tests scroll the
 * contents list to reach later blocks, cast a star vote, confirm that the backend stored it, and
 * check that the player fragment resumes without raising a dialog. The brand tests check the flip
 * card's alpha values, the brand counts per company and per category, and the error dialog for a
 * company with no brands and for an unknown brand.
 */
package com.fenrevik.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.BrandsFragment;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.feed.SearchFragment;
import com.fenrevik.app.models.BrandCategory;
import com.fenrevik.app.models.SearchResult;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Community;

/** Company and industry contents (text, survey, YouTube, content vote), the brand cards. */
@RunWith(RobolectricTestRunner.class)
public class ContentsAndBrandsTest extends CommunityScreens {

    /** Searches from Home's search button and taps the hit with this text. */
    private void searchAndOpen(String query, String hit) {
        // The search button lives in Home's view, so Home must be on top.
        top().requireView().findViewById(R.id.search).performClick();
        assertTrue(settle(() -> top() instanceof SearchFragment));
        final EditText input = view(R.id.search_input);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final ListView results = view(R.id.search_results);
        // Results arrive asynchronously, and waiting for a non-empty adapter keeps the loop from
        // scanning an empty list.
        assertTrue(settle(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0));
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Items are matched by toString, so hit must equal an item's text exactly, including
            // any suffix such as the brand label's type.
            if (results.getAdapter().getItem(i).toString().equals(hit)) {
                // With a null view, performItemClick still fires the list's item listener for
                // position i.
                results.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item's text equals hit.
        throw new AssertionError("no hit " + hit);
    }

    private RecyclerView contents() {
        return view(R.id.rvContents);
    }

    @Test
    public void companyContentsShowEveryBlockAndTakeAVote() {
        startHome(true);
        post(ContentsFragment.fromCompanyId(101L));
        assertTrue(settle(() -> top() instanceof ContentsFragment && showsOnTop("Strom aus der Sonne")));
        assertTrue(showsOnTop("Sonnwerk AG\nAktiengesellschaft"));
        assertTrue(showsOnTop("Sonnwerk baut Solarparks in ganz Europa."));
        assertTrue(showsOnTop("Über 40 Solarparks liefern Strom für 300.000 Haushalte."));
        // Rows are laid out only when needed, so scrolling to position 4 brings the later blocks
        // into view.
        contents().scrollToPosition(4);
        assertTrue(settle(() -> showsOnTop("Ja, sofort") && row(R.id.rvContents, "Ja, sofort") != null));
        // The vote stars are in the last row, so the list scrolls to itemCount - 1.
        contents().scrollToPosition(contents().getAdapter().getItemCount() - 1);
        assertTrue(settle(() -> top().requireView().findViewById(R.id.ibStar4) != null));

        click(R.id.ibStar4);
        // getOrDefault with an empty map stops the check from throwing before content 5004 has any
        // votes; it passes once the account's stored vote is 4.
        assertTrue(settle(() -> Integer.valueOf(4).equals(Community.contentVotes.getOrDefault(5004L, new java.util.HashMap<>()).get(EMAIL))));
        // Only the tapped fourth star shows as selected; the fifth stays unselected.
        assertTrue(view(R.id.ibStar4).isSelected());
        assertTrue(!view(R.id.ibStar5).isSelected());
        // The comment button is not shown on a company's contents.
        assertTrue(!view(R.id.comment_fab).isShown());
    }

    @Test
    public void youTubePlayerThatCannotPlayLeavesTheContentsStanding() {
        startHome(true);
        // The dialog from before the screen opened is kept, so the test can show that the player
        // adds no new one.
        final android.app.Dialog before = dialog();
        post(ContentsFragment.fromCompanyId(101L));
        assertTrue(settle(() -> showsOnTop("Strom aus der Sonne")));
        contents().scrollToPosition(4);
        assertTrue(settle(() -> player() != null && player().isResumed()));
        assertEquals(R.id.ytPlayer, player().getId());
        // Reference equality means the latest dialog is still the earlier one, so no error dialog
        // was raised.
        assertTrue(dialog() == before);
        assertTrue(top() instanceof ContentsFragment);
    }

    @Test
    public void industryContentsShowTheForumHeader() {
        startHome(true);
        post(ContentsFragment.Companion.fromIndustryId(1L));
        // The header joins the industry name and the industry_forum string with a space.
        assertTrue(settle(() -> showsOnTop("Energie " + activity.getString(R.string.industry_forum))));
        assertTrue(showsOnTop("Erneuerbare Energie aus Sonne, Wind und Wasser."));
        assertTrue(showsOnTop("Diskutiere mit, welche Energieunternehmen im Fonds bleiben."));
    }

    @Test
    public void brandFromSearchShowsItsFlipCard() {
        startHome(true);
        searchAndOpen("sonn", "SonnDach (Marke)");
        assertTrue(settle(() -> top() instanceof BrandsFragment && row(R.id.List, "SonnDach") != null));
        final View card = row(R.id.List, "SonnDach");
        assertTrue(showsOnTop("Energie"));
        // Before the tap the back face is invisible; the alpha values are compared with zero
        // tolerance.
        assertEquals(0f, card.findViewById(R.id.Back).getAlpha(), 0f);
        card.performClick();
        // One second of looper time lets the flip animation finish before the alphas are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, card.findViewById(R.id.Back).getAlpha(), 0f);
        assertEquals(0f, card.findViewById(R.id.Front).getAlpha(), 0f);
    }

    @Test
    public void brandsByCompanyAndByCategory() throws Exception {
        startHome(true);
        post(BrandsFragment.fromSearchResult(new SearchResult(new JSONObject("{\"id\":101,\"value\":\"Sonnwerk AG\"}"), SearchResult.SearchType.COMPANY)));
        assertTrue(settle(() -> row(R.id.List, "SonnDach") != null && row(R.id.List, "Sonnspeicher") != null));
        // The company with id 101 has two brands; the category posted next has three.
        assertEquals(2, ((RecyclerView) view(R.id.List)).getAdapter().getItemCount());

        post(BrandsFragment.fromBrandCategory(new BrandCategory(1L, "Energie")));
        assertTrue(settle(() -> row(R.id.List, "Nordbrise") != null));
        assertEquals(3, ((RecyclerView) view(R.id.List)).getAdapter().getItemCount());
    }

    @Test
    public void companyWithoutBrandsAndAnUnknownBrandShowTheBrandsError() throws Exception {
        startHome(true);
        post(BrandsFragment.fromSearchResult(new SearchResult(new JSONObject("{\"id\":103,\"value\":\"Alpenstrom\"}"), SearchResult.SearchType.COMPANY)));
        // Company 103 has no brands and brand 999 does not exist; both give the Brands_Error
        // dialog.
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.Brands_Error))));
        dialog().dismiss();
        post(BrandsFragment.fromSearchResult(new SearchResult(new JSONObject("{\"id\":999,\"value\":\"Unbekannt\"}"), SearchResult.SearchType.BRAND)));
        assertTrue(settle(() -> dialogShows(activity.getString(R.string.Brands_Error))));
    }
}
