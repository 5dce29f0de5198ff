/*
 * Resolves the binding class for each data-bound layout of the app module, and answers the reverse
 * lookups the data binding runtime asks of a mapper. getDataBinder turns a resource layout id into
 * a small local id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the
 * expected tag string, and constructs the matching binding. getLayoutId goes the other way, from a
 * tag string to the resource id, through InnerLayoutIdLookup. All tables are static, filled once
 * in static initializers and only read afterwards, so instances hold no state of their own.
 * Layouts not listed here yield null or 0, and collectDependencies names one further mapper.
 */
package com.fenrevik.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.databinding.BottomSheetBizQuizRankingSortOrderBindingImpl;
import com.fenrevik.app.databinding.BottomSheetFundsCompositionSectionSortOrderBindingImpl;
import com.fenrevik.app.databinding.ContentItemCompanyHeaderBindingImpl;
import com.fenrevik.app.databinding.ContentItemFeedHeaderBindingImpl;
import com.fenrevik.app.databinding.ContentItemIndustryHeaderBindingImpl;
import com.fenrevik.app.databinding.FragmentCommentsSortOrderBindingImpl;
import com.fenrevik.app.databinding.ItemCompaniesSearchBindingImpl;
import com.fenrevik.app.databinding.ItemCompanyHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemFundsCompositionSectionBindingImpl;
import com.fenrevik.app.databinding.ItemFundsCompositionSectionHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemFundsCompositionSectionRowBindingImpl;
import com.fenrevik.app.databinding.ItemFundsSelectionBindingImpl;
import com.fenrevik.app.databinding.ItemIndusryVotingCompletedDividerBindingImpl;
import com.fenrevik.app.databinding.ItemIndustriesHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemIndustriesSelectionBindingImpl;
import com.fenrevik.app.databinding.ItemIndustryCompanyBindingImpl;
import com.fenrevik.app.databinding.ItemIndustryLogoBindingImpl;
import com.fenrevik.app.databinding.ItemIndustryVoteBindingImpl;
import com.fenrevik.app.databinding.ItemIndustryVotingCompanyBindingImpl;
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingDescriptionBindingImpl;
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingEntryBindingImpl;
import com.fenrevik.app.databinding.ItemProfileBizQuizRankingSelectionBindingImpl;
import com.fenrevik.app.databinding.ItemProfileHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemProfileHistoryEntryBindingImpl;
import com.fenrevik.app.databinding.ItemProfileHistoryHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemProfileHistoryTimeframeBindingImpl;
import com.fenrevik.app.databinding.ItemProfileHistoryTimeframeEntryBindingImpl;
import com.fenrevik.app.databinding.ItemProfileInvitesEntryBindingImpl;
import com.fenrevik.app.databinding.ItemProfileInvitesHeaderBindingImpl;
import com.fenrevik.app.databinding.ItemProfilePowerUpBindingImpl;
import com.fenrevik.app.databinding.ItemProfileYourRingsEntryBindingImpl;
import com.fenrevik.app.databinding.LayoutFeedItemBottomMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout must appear in four places kept in step: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a put into
 * InnerLayoutIdLookup with the same tag string that the case compares against. A layout missing
 * from any of them is either not bound or not found by its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 32 with no gaps. 0 is left unused because SparseIntArray.get returns 0
   * for a key it does not hold, so 0 has to keep meaning that the layout is not handled here.
   */
  private static final int LAYOUT_BOTTOMSHEETBIZQUIZRANKINGSORTORDER = 1;

  private static final int LAYOUT_BOTTOMSHEETFUNDSCOMPOSITIONSECTIONSORTORDER = 2;

  private static final int LAYOUT_CONTENTITEMCOMPANYHEADER = 3;

  private static final int LAYOUT_CONTENTITEMFEEDHEADER = 4;

  private static final int LAYOUT_CONTENTITEMINDUSTRYHEADER = 5;

  private static final int LAYOUT_FRAGMENTCOMMENTSSORTORDER = 6;

  private static final int LAYOUT_ITEMCOMPANIESSEARCH = 7;

  private static final int LAYOUT_ITEMCOMPANYHEADER = 8;

  private static final int LAYOUT_ITEMFUNDSCOMPOSITIONSECTION = 9;

  private static final int LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONHEADER = 10;

  private static final int LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONROW = 11;

  private static final int LAYOUT_ITEMFUNDSSELECTION = 12;

  private static final int LAYOUT_ITEMINDUSRYVOTINGCOMPLETEDDIVIDER = 13;

  private static final int LAYOUT_ITEMINDUSTRIESHEADER = 14;

  private static final int LAYOUT_ITEMINDUSTRIESSELECTION = 15;

  private static final int LAYOUT_ITEMINDUSTRYCOMPANY = 16;

  private static final int LAYOUT_ITEMINDUSTRYLOGO = 17;

  private static final int LAYOUT_ITEMINDUSTRYVOTE = 18;

  private static final int LAYOUT_ITEMINDUSTRYVOTINGCOMPANY = 19;

  private static final int LAYOUT_ITEMPROFILEBIZQUIZRANKINGDESCRIPTION = 20;

  private static final int LAYOUT_ITEMPROFILEBIZQUIZRANKINGENTRY = 21;

  private static final int LAYOUT_ITEMPROFILEBIZQUIZRANKINGSELECTION = 22;

  private static final int LAYOUT_ITEMPROFILEHEADER = 23;

  private static final int LAYOUT_ITEMPROFILEHISTORYENTRY = 24;

  private static final int LAYOUT_ITEMPROFILEHISTORYHEADER = 25;

  private static final int LAYOUT_ITEMPROFILEHISTORYTIMEFRAME = 26;

  private static final int LAYOUT_ITEMPROFILEHISTORYTIMEFRAMEENTRY = 27;

  private static final int LAYOUT_ITEMPROFILEINVITESENTRY = 28;

  private static final int LAYOUT_ITEMPROFILEINVITESHEADER = 29;

  private static final int LAYOUT_ITEMPROFILEPOWERUP = 30;

  private static final int LAYOUT_ITEMPROFILEYOURRINGSENTRY = 31;

  /**
   * Highest local id; it equals the 32 entries put into INTERNAL_LAYOUT_ID_LOOKUP and the 32 cases
   * of the switch in getDataBinder.
   */
  private static final int LAYOUT_LAYOUTFEEDITEMBOTTOMMENU = 32;

  /**
   * Maps a resource layout id, whose value comes from the R class, to one of the local ids above.
   * It is sized for the 32 entries, so the static block fills it without growing, and a lookup of
   * an absent id gives 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Each put pairs one layout resource with its own local id, and no two layouts share a local
    // id, so the switch can pick the binding from the local id alone. SparseIntArray keeps its
    // keys sorted, so the order of these puts does not affect lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.bottom_sheet_biz_quiz_ranking_sort_order, LAYOUT_BOTTOMSHEETBIZQUIZRANKINGSORTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.bottom_sheet_funds_composition_section_sort_order, LAYOUT_BOTTOMSHEETFUNDSCOMPOSITIONSECTIONSORTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.content_item_company_header, LAYOUT_CONTENTITEMCOMPANYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.content_item_feed_header, LAYOUT_CONTENTITEMFEEDHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.content_item_industry_header, LAYOUT_CONTENTITEMINDUSTRYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.fragment_comments_sort_order, LAYOUT_FRAGMENTCOMMENTSSORTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_companies_search, LAYOUT_ITEMCOMPANIESSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_company_header, LAYOUT_ITEMCOMPANYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_funds_composition_section, LAYOUT_ITEMFUNDSCOMPOSITIONSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_funds_composition_section_header, LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_funds_composition_section_row, LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_funds_selection, LAYOUT_ITEMFUNDSSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_indusry_voting_completed_divider, LAYOUT_ITEMINDUSRYVOTINGCOMPLETEDDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industries_header, LAYOUT_ITEMINDUSTRIESHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industries_selection, LAYOUT_ITEMINDUSTRIESSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industry_company, LAYOUT_ITEMINDUSTRYCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industry_logo, LAYOUT_ITEMINDUSTRYLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industry_vote, LAYOUT_ITEMINDUSTRYVOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_industry_voting_company, LAYOUT_ITEMINDUSTRYVOTINGCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_description, LAYOUT_ITEMPROFILEBIZQUIZRANKINGDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_entry, LAYOUT_ITEMPROFILEBIZQUIZRANKINGENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_selection, LAYOUT_ITEMPROFILEBIZQUIZRANKINGSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_header, LAYOUT_ITEMPROFILEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_history_entry, LAYOUT_ITEMPROFILEHISTORYENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_history_header, LAYOUT_ITEMPROFILEHISTORYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_history_timeframe, LAYOUT_ITEMPROFILEHISTORYTIMEFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_history_timeframe_entry, LAYOUT_ITEMPROFILEHISTORYTIMEFRAMEENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_invites_entry, LAYOUT_ITEMPROFILEINVITESENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_invites_header, LAYOUT_ITEMPROFILEINVITESHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_power_up, LAYOUT_ITEMPROFILEPOWERUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.item_profile_your_rings_entry, LAYOUT_ITEMPROFILEYOURRINGSENTRY);
    // Last entry; after this block the table is only read, by both getDataBinder overloads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fenrevik.app.R.layout.layout_feed_item_bottom_menu, LAYOUT_LAYOUTFEEDITEMBOTTOMMENU);
  }

  /**
   * Builds the binding for a single root view inflated from layoutId. For example, if layoutId is
   * R.layout.item_profile_header, the lookup gives 23; if the view's tag is the string
   * layout/item_profile_header_0, a new ItemProfileHeaderBindingImpl is returned for component and
   * view. An id that is not in the table skips straight to the null return.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for any layout id that was not put into the table above.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive local ids are handled. 0 falls through to return null, which tells the caller
    // that this mapper has no binding for the id.
    if(localizedLayoutId > 0) {
      // The tag is read once and checked before the switch, so no case below needs its own null
      // check.
      final Object tag = view.getTag();
      // A registered layout whose root view has no tag cannot be matched to a binding. The method
      // throws here instead of returning null, because null would read as an unhandled layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts exactly one tag string, compared with equals on the literal, so a tag
        // that is not a String simply fails the comparison. Any other tag, for example
        // layout/item_profile_header_0 arriving with this local id, throws
        // IllegalArgumentException quoting the received tag.
        case  LAYOUT_BOTTOMSHEETBIZQUIZRANKINGSORTORDER: {
          if ("layout/bottom_sheet_biz_quiz_ranking_sort_order_0".equals(tag)) {
            return new BottomSheetBizQuizRankingSortOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_biz_quiz_ranking_sort_order is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFUNDSCOMPOSITIONSECTIONSORTORDER: {
          if ("layout/bottom_sheet_funds_composition_section_sort_order_0".equals(tag)) {
            return new BottomSheetFundsCompositionSectionSortOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_funds_composition_section_sort_order is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTITEMCOMPANYHEADER: {
          if ("layout/content_item_company_header_0".equals(tag)) {
            return new ContentItemCompanyHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_company_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTITEMFEEDHEADER: {
          if ("layout/content_item_feed_header_0".equals(tag)) {
            return new ContentItemFeedHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_feed_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTITEMINDUSTRYHEADER: {
          if ("layout/content_item_industry_header_0".equals(tag)) {
            return new ContentItemIndustryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_item_industry_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMENTSSORTORDER: {
          if ("layout/fragment_comments_sort_order_0".equals(tag)) {
            return new FragmentCommentsSortOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_comments_sort_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANIESSEARCH: {
          if ("layout/item_companies_search_0".equals(tag)) {
            return new ItemCompaniesSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_companies_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMPANYHEADER: {
          if ("layout/item_company_header_0".equals(tag)) {
            return new ItemCompanyHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_company_header is invalid. Received: " + tag);
        }
        // The funds composition section, its header and its row are three separate layouts with
        // local ids 9, 10 and 11 and three distinct tags. A row view passed with the section's id
        // reaches case 9, fails the equals check and throws IllegalArgumentException.
        case  LAYOUT_ITEMFUNDSCOMPOSITIONSECTION: {
          if ("layout/item_funds_composition_section_0".equals(tag)) {
            return new ItemFundsCompositionSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_funds_composition_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONHEADER: {
          if ("layout/item_funds_composition_section_header_0".equals(tag)) {
            return new ItemFundsCompositionSectionHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_funds_composition_section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFUNDSCOMPOSITIONSECTIONROW: {
          if ("layout/item_funds_composition_section_row_0".equals(tag)) {
            return new ItemFundsCompositionSectionRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_funds_composition_section_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFUNDSSELECTION: {
          if ("layout/item_funds_selection_0".equals(tag)) {
            return new ItemFundsSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_funds_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSRYVOTINGCOMPLETEDDIVIDER: {
          if ("layout/item_indusry_voting_completed_divider_0".equals(tag)) {
            return new ItemIndusryVotingCompletedDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_indusry_voting_completed_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRIESHEADER: {
          if ("layout/item_industries_header_0".equals(tag)) {
            return new ItemIndustriesHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industries_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRIESSELECTION: {
          if ("layout/item_industries_selection_0".equals(tag)) {
            return new ItemIndustriesSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industries_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRYCOMPANY: {
          if ("layout/item_industry_company_0".equals(tag)) {
            return new ItemIndustryCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industry_company is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRYLOGO: {
          if ("layout/item_industry_logo_0".equals(tag)) {
            return new ItemIndustryLogoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industry_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRYVOTE: {
          if ("layout/item_industry_vote_0".equals(tag)) {
            return new ItemIndustryVoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industry_vote is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINDUSTRYVOTINGCOMPANY: {
          if ("layout/item_industry_voting_company_0".equals(tag)) {
            return new ItemIndustryVotingCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_industry_voting_company is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEBIZQUIZRANKINGDESCRIPTION: {
          if ("layout/item_profile_biz_quiz_ranking_description_0".equals(tag)) {
            return new ItemProfileBizQuizRankingDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_biz_quiz_ranking_description is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEBIZQUIZRANKINGENTRY: {
          if ("layout/item_profile_biz_quiz_ranking_entry_0".equals(tag)) {
            return new ItemProfileBizQuizRankingEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_biz_quiz_ranking_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEBIZQUIZRANKINGSELECTION: {
          if ("layout/item_profile_biz_quiz_ranking_selection_0".equals(tag)) {
            return new ItemProfileBizQuizRankingSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_biz_quiz_ranking_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEHEADER: {
          if ("layout/item_profile_header_0".equals(tag)) {
            return new ItemProfileHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEHISTORYENTRY: {
          if ("layout/item_profile_history_entry_0".equals(tag)) {
            return new ItemProfileHistoryEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_history_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEHISTORYHEADER: {
          if ("layout/item_profile_history_header_0".equals(tag)) {
            return new ItemProfileHistoryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_history_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEHISTORYTIMEFRAME: {
          if ("layout/item_profile_history_timeframe_0".equals(tag)) {
            return new ItemProfileHistoryTimeframeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_history_timeframe is invalid. Received: " + tag);
        }
        // The tag for id 27 starts with the tag for id 26, but equals compares whole strings. So
        // layout/item_profile_history_timeframe_0 and
        // layout/item_profile_history_timeframe_entry_0 never match each other's case.
        case  LAYOUT_ITEMPROFILEHISTORYTIMEFRAMEENTRY: {
          if ("layout/item_profile_history_timeframe_entry_0".equals(tag)) {
            return new ItemProfileHistoryTimeframeEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_history_timeframe_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEINVITESENTRY: {
          if ("layout/item_profile_invites_entry_0".equals(tag)) {
            return new ItemProfileInvitesEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_invites_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEINVITESHEADER: {
          if ("layout/item_profile_invites_header_0".equals(tag)) {
            return new ItemProfileInvitesHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_invites_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEPOWERUP: {
          if ("layout/item_profile_power_up_0".equals(tag)) {
            return new ItemProfilePowerUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_power_up is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEYOURRINGSENTRY: {
          if ("layout/item_profile_your_rings_entry_0".equals(tag)) {
            return new ItemProfileYourRingsEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_your_rings_entry is invalid. Received: " + tag);
        }
        // Last case, local id 32. The switch has no default, so a positive local id without a case
        // would leave the switch and return null.
        case  LAYOUT_LAYOUTFEEDITEMBOTTOMMENU: {
          if ("layout/layout_feed_item_bottom_menu_0".equals(tag)) {
            return new LayoutFeedItemBottomMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_feed_item_bottom_menu is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id absent from INTERNAL_LAYOUT_ID_LOOKUP; every registered id has a
    // case that either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout whose root is several views. A null or empty array returns null before
   * any lookup. Otherwise only the first view's tag is checked, so a registered layout whose first
   * view has no tag throws RuntimeException. The switch below has no cases, so once the tag check
   * passes, every layout id, registered or not, ends at return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // views[0] exists here because a null or empty array has already returned.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: maps a tag string such as
   * layout/item_company_header_0 to the resource id R.layout.item_company_header. A null tag
   * returns 0 without touching the table. An unknown tag also returns 0: HashMap.get gives null,
   * and that null is tested before unboxing, so no NullPointerException arises.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This read of InnerLayoutIdLookup.sKeys is what first initializes that holder class and fills
    // its table.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name. The table holds only id 0, named _all, so
   * convertBrIdToString(0) returns _all, and any other id returns the null that SparseArray.get
   * gives for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers that the runtime also consults; here there is only one. A new list and a
   * new mapper instance are created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper belongs to the androidx data binding library. Its layouts and ids
    // are resolved there, not by the tables in this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built when convertBrIdToString first reads sKeys, not when
   * DataBinderMapperImpl loads, since Java initializes a nested class on its first use.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId, initialized on first access like
   * InnerBrLookup. Its keys match, character for character, the strings that the cases in
   * getDataBinder compare against. So a tag found here gives a layout id that getDataBinder
   * accepts for a view carrying that same tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 32 entries, one per layout in INTERNAL_LAYOUT_ID_LOOKUP, each keyed by tag string with
     * the resource layout id as its value.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Example: the tag layout/bottom_sheet_biz_quiz_ranking_sort_order_0 maps to
      // R.layout.bottom_sheet_biz_quiz_ranking_sort_order, which INTERNAL_LAYOUT_ID_LOOKUP in turn
      // maps to local id 1.
      sKeys.put("layout/bottom_sheet_biz_quiz_ranking_sort_order_0", com.fenrevik.app.R.layout.bottom_sheet_biz_quiz_ranking_sort_order);
      sKeys.put("layout/bottom_sheet_funds_composition_section_sort_order_0", com.fenrevik.app.R.layout.bottom_sheet_funds_composition_section_sort_order);
      sKeys.put("layout/content_item_company_header_0", com.fenrevik.app.R.layout.content_item_company_header);
      sKeys.put("layout/content_item_feed_header_0", com.fenrevik.app.R.layout.content_item_feed_header);
      sKeys.put("layout/content_item_industry_header_0", com.fenrevik.app.R.layout.content_item_industry_header);
      sKeys.put("layout/fragment_comments_sort_order_0", com.fenrevik.app.R.layout.fragment_comments_sort_order);
      sKeys.put("layout/item_companies_search_0", com.fenrevik.app.R.layout.item_companies_search);
      sKeys.put("layout/item_company_header_0", com.fenrevik.app.R.layout.item_company_header);
      sKeys.put("layout/item_funds_composition_section_0", com.fenrevik.app.R.layout.item_funds_composition_section);
      sKeys.put("layout/item_funds_composition_section_header_0", com.fenrevik.app.R.layout.item_funds_composition_section_header);
      sKeys.put("layout/item_funds_composition_section_row_0", com.fenrevik.app.R.layout.item_funds_composition_section_row);
      sKeys.put("layout/item_funds_selection_0", com.fenrevik.app.R.layout.item_funds_selection);
      sKeys.put("layout/item_indusry_voting_completed_divider_0", com.fenrevik.app.R.layout.item_indusry_voting_completed_divider);
      sKeys.put("layout/item_industries_header_0", com.fenrevik.app.R.layout.item_industries_header);
      sKeys.put("layout/item_industries_selection_0", com.fenrevik.app.R.layout.item_industries_selection);
      sKeys.put("layout/item_industry_company_0", com.fenrevik.app.R.layout.item_industry_company);
      sKeys.put("layout/item_industry_logo_0", com.fenrevik.app.R.layout.item_industry_logo);
      sKeys.put("layout/item_industry_vote_0", com.fenrevik.app.R.layout.item_industry_vote);
      sKeys.put("layout/item_industry_voting_company_0", com.fenrevik.app.R.layout.item_industry_voting_company);
      sKeys.put("layout/item_profile_biz_quiz_ranking_description_0", com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_description);
      sKeys.put("layout/item_profile_biz_quiz_ranking_entry_0", com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_entry);
      sKeys.put("layout/item_profile_biz_quiz_ranking_selection_0", com.fenrevik.app.R.layout.item_profile_biz_quiz_ranking_selection);
      sKeys.put("layout/item_profile_header_0", com.fenrevik.app.R.layout.item_profile_header);
      sKeys.put("layout/item_profile_history_entry_0", com.fenrevik.app.R.layout.item_profile_history_entry);
      sKeys.put("layout/item_profile_history_header_0", com.fenrevik.app.R.layout.item_profile_history_header);
      sKeys.put("layout/item_profile_history_timeframe_0", com.fenrevik.app.R.layout.item_profile_history_timeframe);
      sKeys.put("layout/item_profile_history_timeframe_entry_0", com.fenrevik.app.R.layout.item_profile_history_timeframe_entry);
      sKeys.put("layout/item_profile_invites_entry_0", com.fenrevik.app.R.layout.item_profile_invites_entry);
      sKeys.put("layout/item_profile_invites_header_0", com.fenrevik.app.R.layout.item_profile_invites_header);
      sKeys.put("layout/item_profile_power_up_0", com.fenrevik.app.R.layout.item_profile_power_up);
      sKeys.put("layout/item_profile_your_rings_entry_0", com.fenrevik.app.R.layout.item_profile_your_rings_entry);
      // Last of the 32 keys. A tag that a case above accepts but that has no matching put here
      // makes getLayoutId return 0 for it.
      sKeys.put("layout/layout_feed_item_bottom_menu_0", com.fenrevik.app.R.layout.layout_feed_item_bottom_menu);
    }
  }
}
