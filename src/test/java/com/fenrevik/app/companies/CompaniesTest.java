/*
 * Covers the investments tab: industries and their voting states, company lists per fund, industry
 * voting with its saved ballots, and the funds composition sections, all run in MainActivity
 * against the local backend. openIndustries logs in the seeded account, identified or not, and
 * selects the second bottom tab. Most tests then click views inside RecyclerView rows found by
 * adapter position, and wait with Start.settle. Company lists are compared by reading their
 * adapters' items through reflection. The last test skips the screens entirely: two new accounts
 * post ballots through PostCompanyVoteTask, and the tallies are read back over HTTP.
 */
package com.fenrevik.app.companies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.company.PostCompanyVoteTask;
import com.fenrevik.app.fragments.ContentsFragment;
import com.fenrevik.app.fragments.companies.CompaniesFragment;
import com.fenrevik.app.fragments.companies.CompaniesInfoFragment;
import com.fenrevik.app.fragments.companies.FundsCompositionFragment;
import com.fenrevik.app.fragments.companies.FundsCompositionSectionFragment;
import com.fenrevik.app.fragments.companies.IndustriesFragment;
import com.fenrevik.app.fragments.companies.IndustryFragment;
import com.fenrevik.app.fragments.companies.IndustryVotingCompletedFragment;
import com.fenrevik.app.fragments.companies.IndustryVotingFragment;
import com.fenrevik.app.fragments.companies.IndustryVotingInactiveFragment;
import com.fenrevik.app.fragments.companies.VotingInfoFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.models.CompanyVoteState;
import com.fenrevik.app.models.FundsCompositionSectionType;
import com.fenrevik.app.models.ResponseStatus;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Companies, industries, voting and funds composition, driven from MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

    @Rule
    public final BackendRule server = new BackendRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Map<String, Object> anna;

    @After
    public void tearDown() {
        // controller is still null when a test fails before openIndustries.
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events, including screens posted on the bus in these tests, would otherwise reach
        // later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Fragment top() {
        return Start.top(activity);
    }

    private boolean shows(String... texts) {
        // containsAll ignores order, so each text just has to appear somewhere in the window.
        return Start.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
    }

    private void openIndustries() {
        openIndustries(true);
    }

    /** Anna, with the fund toggle, on the investments tab. */
    private void openIndustries(boolean identified) {
        anna = server.backend.account("anna.berger@example.com");
        // An unidentified account gets the voting disclaimer instead of an open vote.
        anna.put("identified", identified);
        new Settings().putToken((String) anna.get("token"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Unlike the community helpers, Start.settle takes its timeout in milliseconds here.
        assertTrue(Start.settle(() -> top() instanceof HomeFragment, 5000));
        ((TabLayout) activity.findViewById(R.id.bottom_bar_tabs)).getTabAt(1).select();
        assertTrue(Start.settle(() -> top() instanceof IndustriesFragment && shows("Energie", "Gesundheit", "Mobilität"), 5000));
    }

    private RecyclerView list(int id) {
        return top().getView().findViewById(id);
    }

    private void click(int listId, int position, int viewId) {
        // Waits up to 2 s for the row at that position to be bound, because the next line reaches
        // straight into its view.
        Start.settle(() -> list(listId).findViewHolderForAdapterPosition(position) != null, 2000);
        list(listId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private void votingMode() {
        // The vote option sits in the header row at position 0, and tapping it switches the
        // industry rows into voting mode.
        click(R.id.industries_rv, 0, R.id.industries_option_vote);
        // A condition that never holds turns settle into a fixed 200 ms wait while the list
        // redraws.
        Start.settle(() -> false, 200);
    }

    private void open(Class<?> screen) {
        // The class's simple name becomes the assertion message on timeout.
        assertTrue(screen.getSimpleName(), Start.settle(() -> screen.isInstance(top()), 5000));
    }

    /** The company names a list binds, in order (the tiles show only logos); lists() also wants every row on screen. */
    private static List<String> names(RecyclerView list) {
        final List<String> names = new ArrayList<>();
        try {
            // Reads the adapter's private items field. Rows whose item has no getCompany method
            // are skipped, so headers, toggles, search and dividers are not counted.
            final Field field = list.getAdapter().getClass().getDeclaredField("items");
            field.setAccessible(true);
            for (Object item : (List<?>) field.get(list.getAdapter())) {
                try {
                    final Object company = item.getClass().getMethod("getCompany").invoke(item);
                    names.add((String) company.getClass().getMethod("getmName").invoke(company));
                } catch (NoSuchMethodException notACompany) {
                    // header, toggle, search or divider row
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing items field or an access failure ends the test as an assertion error.
            throw new AssertionError(e);
        }
        return names;
    }

    private boolean lists(int id, String... names) {
        // Besides the names and their order, childCount equal to itemCount means every row is
        // attached, so later clicks by position find their holder.
        return top().getView() != null && names(list(id)).equals(Arrays.asList(names)) && list(id).getChildCount() == list(id).getAdapter().getItemCount();
    }

    @Test
    public void industriesShowStatesAndOpenCompositionAndVotingInfo() {
        openIndustries(false);
        // On the industries screen the close button leads to the funds composition, and back
        // returns to the industries.
        activity.findViewById(R.id.close).performClick();
        open(FundsCompositionFragment.class);
        activity.onBackPressed();
        open(IndustriesFragment.class);

        votingMode();
        // Industry rows start at position 2; waiting for position 4 makes sure all three are
        // bound.
        Start.settle(() -> list(R.id.industries_rv).findViewHolderForAdapterPosition(4) != null, 2000);
        // only the completed industry (Gesundheit, the second) carries the check
        for (int i = 2; i <= 4; i++) {
            final View check = list(R.id.industries_rv).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.industry_completed_check_iv);
            // Of the three industry rows at positions 2 to 4, only position 3 shows the check.
            assertEquals(i == 3, check.getVisibility() == View.VISIBLE);
        }
        // an open vote needs an identified owner: the others get the notice
        click(R.id.industries_rv, 2, R.id.industry_cv);
        // Because the account is unidentified here, tapping the open industry at position 2 shows
        // the disclaimer dialog instead of the voting screen.
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.companies_vote_disclaimer_text)), 2000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(top() instanceof IndustriesFragment);

        // In voting mode the same close button opens the voting info.
        activity.findViewById(R.id.close).performClick();
        open(VotingInfoFragment.class);
    }

    @Test
    public void companiesOfAFundFilterByNameAndOpenInfoAndContents() {
        openIndustries();
        // The all-companies card is in row 1.
        click(R.id.industries_rv, 1, R.id.all_companies_cv);
        open(CompaniesFragment.class);
        // The community fund lists six companies in this order; the standard-fund toggle in row 0
        // switches the list to five.
        assertTrue(Start.settle(() -> lists(R.id.companies_rv, "Sonnwerk AG", "Alpenstrom", "Medivita", "Heilquelle Bio", "Radweg Mobil", "Schienenwerk"), 5000));

        click(R.id.companies_rv, 0, R.id.standard_funds);
        assertTrue(Start.settle(() -> lists(R.id.companies_rv, "Sonnwerk AG", "Windkraft Nord", "Medivita", "Pharmalux", "Radweg Mobil"), 5000));
        ((EditText) list(R.id.companies_rv).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.search_et)).setText("p");
        // The search field sits in row 1, and typing "p" leaves a single company in the
        // standard-fund list.
        assertTrue(Start.settle(() -> lists(R.id.companies_rv, "Pharmalux"), 2000));

        activity.findViewById(R.id.close).performClick();
        open(CompaniesInfoFragment.class);
        activity.onBackPressed();
        open(CompaniesFragment.class);
        // Row 2 is a company row, and tapping it opens that company's contents.
        click(R.id.companies_rv, 2, R.id.company_cv);
        open(ContentsFragment.class);
    }

    @Test
    public void industryListsItsCompaniesPerFundAndOpensItsForum() {
        // consul true makes the backend keep the consul_log that tracked() reads.
        server.backend.account("anna.berger@example.com").put("consul", true);
        openIndustries();
        // Outside voting mode the industry card opens the industry details rather than a vote.
        click(R.id.industries_rv, 2, R.id.industry_cv);
        open(IndustryFragment.class);
        assertTrue(Start.settle(() -> lists(R.id.industry_rv, "Sonnwerk AG", "Alpenstrom") && shows("Energie"), 5000));
        click(R.id.industry_rv, 0, R.id.standard_funds);
        // The toggle in row 0 switches the industry's list to the standard fund.
        assertTrue(Start.settle(() -> lists(R.id.industry_rv, "Sonnwerk AG", "Windkraft Nord"), 5000));

        top().getView().findViewById(R.id.forum_btn).performClick();
        open(ContentsFragment.class);
        // the forum's visit is tracked under the industry's own name
        assertTrue(Start.settle(() -> tracked("Industry Details", "1"), 3000));
    }

    @SuppressWarnings("unchecked")
    private boolean tracked(String name, String type) {
        // The log is read straight from the account map and is null before any visit is tracked.
        final List<JSONObject> log = (List<JSONObject>) anna.get("consul_log");
        if (log == null) return false;
        for (JSONObject item : log) {
            // optString gives an empty string for a missing key, so entries without name or type
            // never match.
            if (name.equals(item.optString("name")) && type.equals(item.optString("consul_type"))) return true;
        }
        return false;
    }

    @Test
    public void votingIsSavedAndTheResultCountsAllAccounts() {
        openIndustries();
        votingMode();
        click(R.id.industries_rv, 2, R.id.industry_cv);
        open(IndustryVotingFragment.class);
        // For this industry the voting list binds four items in total.
        assertTrue(Start.settle(() -> list(R.id.industry_voting_rv).getAdapter().getItemCount() == 4, 5000));

        // one vote is too few: the save button stays off
        click(R.id.industry_voting_rv, 2, R.id.company_upvote_btn);
        // A fixed 100 ms wait lets the click take effect before the button's state is read.
        Start.settle(() -> false, 100);
        final View save = top().getView().findViewById(R.id.industry_voting_save_btn);
        assertFalse(save.isEnabled());
        click(R.id.industry_voting_rv, 1, R.id.company_downvote_btn);
        // One upvote and one downvote together turn the save button on.
        assertTrue(Start.settle(save::isEnabled, 1000));
        save.performClick();

        open(IndustryVotingCompletedFragment.class);
        // seeded ballots plus Anna's: Alpenstrom +1, Windkraft Nord 0, Sonnwerk AG -1 (excluded, the sector excludes one)
        assertTrue(Start.settle(() -> lists(R.id.industry_voting_completed_rv, "Alpenstrom", "Windkraft Nord", "Sonnwerk AG"), 5000));
        // The account's ballot is stored under industry key 1, with company 101 mapped to 1 and
        // 102 to 0; the whole map must be equal.
        final Map<Long, Integer> ballot = new HashMap<>();
        ballot.put(102L, 0);
        ballot.put(101L, 1);
        assertEquals(ballot, ((Map<?, ?>) anna.get("votes")).get(1L));

        // Voting again reopens the voting screen with the saved choice restored, so row 2's upvote
        // is checked.
        top().getView().findViewById(R.id.vote_again_btn).performClick();
        open(IndustryVotingFragment.class);
        assertTrue(Start.settle(() -> list(R.id.industry_voting_rv).findViewHolderForAdapterPosition(2) != null
                && ((android.widget.Checkable) list(R.id.industry_voting_rv).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.company_upvote_btn)).isChecked(), 5000));
    }

    @Test
    public void completedAndInactiveIndustriesAreReadOnly() {
        openIndustries();
        votingMode();
        // Position 3 is the completed industry, which opens its read-only results.
        click(R.id.industries_rv, 3, R.id.industry_cv);
        open(IndustryVotingCompletedFragment.class);
        assertTrue(Start.settle(() -> lists(R.id.industry_voting_completed_rv, "Medivita", "Heilquelle Bio", "Pharmalux"), 5000));

        // voting again in a closed industry is refused by the backend, and the app shows its message
        top().getView().findViewById(R.id.vote_again_btn).performClick();
        open(IndustryVotingFragment.class);
        Start.settle(() -> list(R.id.industry_voting_rv).findViewHolderForAdapterPosition(2) != null, 5000);
        click(R.id.industry_voting_rv, 1, R.id.company_upvote_btn);
        click(R.id.industry_voting_rv, 2, R.id.company_downvote_btn);
        Start.settle(() -> false, 100);
        top().getView().findViewById(R.id.industry_voting_save_btn).performClick();
        assertTrue(Start.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Die Abstimmung in dieser Branche ist beendet."), 5000));
        // After the refusal the account has no ballot stored under key 2.
        assertFalse(anna.containsKey("votes") && ((Map<?, ?>) anna.get("votes")).containsKey(2L));
        ShadowDialog.getLatestDialog().dismiss();

        while (!Start.settle(() -> top() instanceof IndustriesFragment, 300)) activity.onBackPressed();
        // Back on the industries screen, voting mode is selected before the inactive industry at
        // position 4 is opened.
        votingMode();
        click(R.id.industries_rv, 4, R.id.industry_cv);
        open(IndustryVotingInactiveFragment.class);
        assertTrue(Start.settle(() -> lists(R.id.industry_voting_inactive_rv, "Radweg Mobil", "Schienenwerk"), 5000));
    }

    @Test
    public void fundsCompositionSectionsFollowTheFundToggleAndSort() {
        openIndustries();
        activity.findViewById(R.id.close).performClick();
        open(FundsCompositionFragment.class);
        // Row 1 of the composition list opens the industry section.
        click(R.id.fonds_composition_rv, 1, R.id.section_cv);
        open(FundsCompositionSectionFragment.class);
        // community fund: weights 25, 22 and 18 of 65
        assertTrue(Start.settle(() -> shows("Energie", "38 %", "Gesundheit", "34 %", "Mobilität", "28 %"), 5000));
        // Each shown figure is a weight over the sum, rounded: 25/65 is 38.5, shown as 38 %, and
        // 18/65 is 27.7, shown as 28 %. The toggle then switches to the standard fund's shares.
        click(R.id.fonds_composition_section_rv, 0, R.id.standard_funds);
        assertTrue(Start.settle(() -> shows("Energie", "39 %", "Gesundheit", "47 %", "Mobilität", "14 %"), 5000));

        // the dividend list feed item posts the dividends section
        EventBus.getDefault().post(FundsCompositionSectionFragment.Companion.newInstance(FundsCompositionSectionType.DIVIDENDS));
        open(FundsCompositionSectionFragment.class);
        // community fund, newest first; then by name from the sort sheet
        assertTrue(Start.settle(() -> inOrder("Radweg Mobil", "Medivita", "Alpenstrom", "Sonnwerk AG") && shows("€ 0.35"), 5000));
        // The sort button opens a sheet dialog, and the 200 ms wait lets it appear before its
        // option is tapped.
        top().getView().findViewById(R.id.sort_fab).performClick();
        Start.settle(() -> false, 200);
        // Choosing the name option re-sorts the dividends alphabetically.
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_order_name_title).performClick();
        assertTrue(Start.settle(() -> inOrder("Alpenstrom", "Medivita", "Radweg Mobil", "Sonnwerk AG"), 3000));
    }

    private boolean inOrder(String... names) {
        // Collects the texts of the section list and keeps only the given names, so their order
        // can be compared; a name appearing twice would break the equality.
        final List<String> texts = new ArrayList<>(Start.texts(list(R.id.fonds_composition_section_rv)));
        texts.retainAll(Arrays.asList(names));
        return texts.equals(Arrays.asList(names));
    }

    @Test
    public void voteEndpointChecksItsInputAndTalliesEveryAccount() throws Exception {
        // A fresh account is used, so its ballot adds to the seeded ones.
        final Map<String, Object> bob = server.backend.newAccount("bob@example.com", "geheim123");
        new Settings().putToken((String) bob.get("token"));
        final Map<Long, CompanyVoteState> one = new HashMap<>();
        one.put(101L, CompanyVoteState.UP);
        // A single vote is refused as too few.
        assertEquals("Bitte stimme über mindestens zwei Unternehmen ab.", vote(1L, one).getMessage());
        one.put(201L, CompanyVoteState.DOWN);
        // Adding company 201 makes the ballot invalid for industry 1.
        assertEquals("Ungültige Stimme.", vote(1L, one).getMessage());
        one.remove(201L);
        one.put(102L, CompanyVoteState.DOWN);
        // The same ballot is refused for industry 3, whose voting has ended.
        assertEquals("Die Abstimmung in dieser Branche ist beendet.", vote(3L, one).getMessage());
        // 101 up with 102 down is accepted for industry 1.
        assertTrue(vote(1L, one).getStatus());

        // Bob's ballot and a second account's both count: 101 +2, 103 +1 (seed), 102 -1 -1 -1
        final Map<String, Object> carla = server.backend.newAccount("carla@example.com", "geheim123");
        new Settings().putToken((String) carla.get("token"));
        // A second fresh account casts the same ballot, so both count.
        assertTrue(vote(1L, one).getStatus());
        // The names come back ordered by tally: 101 first at +2, then 103 at +1, and 102 last at
        // -3.
        assertEquals(Arrays.asList("Sonnwerk AG", "Alpenstrom", "Windkraft Nord"), logos("/companies/api/1.0/logos/?s=1&v=1", (String) carla.get("token")));
        // The second request returns the same five names the company list shows after the
        // standard-fund toggle.
        assertEquals(Arrays.asList("Sonnwerk AG", "Windkraft Nord", "Medivita", "Pharmalux", "Radweg Mobil"), logos("/companies/api/1.0/logos/?f=1", (String) carla.get("token")));
    }

    private ResponseStatus vote(long sector, Map<Long, CompanyVoteState> votes) {
        // The callback must return Kotlin's Unit, so the lambda hands r to await and returns
        // Unit.INSTANCE.
        return BackendRule.<ResponseStatus>await(done -> new PostCompanyVoteTask(sector, votes, r -> {
            done.accept(r);
            return kotlin.Unit.INSTANCE;
        }).execute());
    }

    private List<String> logos(String path, String token) throws Exception {
        final java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.backend.url() + path).openConnection();
        // The endpoint is called with the token in the Authorization header. The body is read in
        // full as UTF-8 and parsed as a JSON array of objects that each carry a name.
        c.setRequestProperty("Authorization", "Token " + token);
        final org.json.JSONArray array = new org.json.JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) names.add(array.getJSONObject(i).getString("name"));
        return names;
    }
}
