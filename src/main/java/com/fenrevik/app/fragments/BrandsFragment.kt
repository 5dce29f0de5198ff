/*
 * Lists brands for either a brand category or a search result passed in the fragment arguments.
 * onShowView picks the request from the argument key, posts a loading event and starts a task with
 * this fragment as the receiver. brandListResponse and brandByIdResponse then fill the
 * RecyclerView adapter or post the error, and they post loading off in both cases. Each card flips
 * between front and back on tap. The flipped state is kept on the Brand model, so rebinding shows
 * the right side.
 */
package com.fenrevik.app.fragments

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.api.brandfinder.BrandByIdTask
import com.fenrevik.app.api.brandfinder.BrandResponseInterface
import com.fenrevik.app.api.brandfinder.BrandsByCompanyIdTask
import com.fenrevik.app.api.brandfinder.BrandsTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.models.Brand
import com.fenrevik.app.models.BrandCategory
import com.fenrevik.app.models.SearchResult
import com.fenrevik.app.utils.ModelsAdapter
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.ViewUi

class BrandsFragment : BaseFragment(R.layout.fragment_brands), BrandResponseInterface
{
    init
    {
        setAddToBackStack(true);
        screenName = "Brandfinder Details";
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View)
    {
        super.onViewCreated(ui, view)

        // The adapter starts with no models. brandListResponse later reaches it again through this
        // RecyclerView and casts it, so it must stay a ModelsAdapter<Brand>.
        ui.idAs<RecyclerView>(R.id.List).view.setAdapter(object : ModelsAdapter<Brand>(
                context,
                R.layout.layout_brands_item,
                null
        ) {
            // The camera distance scales with screen density so the flip looks alike on all
            // screens: density 2.0 gives 20000.
            private val flipAnimationScale = resources.displayMetrics.density * 10000

            // Binding resets both rotations to 0 and sets alpha from the model's flag. A recycled
            // view that showed another brand's side then shows only the side matching this brand.
            override fun fillView(model: Brand?, ui: ViewUi?) {
                if (model == null || ui == null) { return }

                ui.id(R.id.Front).getView().alpha = if (model.ismFlipped()) 0f else 1f
                ui.id(R.id.Front).getView().rotationY = 0f

                ui.id(R.id.Back).getView().alpha = if (model.ismFlipped()) 1f else 0f
                ui.id(R.id.Back).getView().rotationY = 0f

                ui.id(R.id.Name).setText(model.mName)
                ui.id(R.id.Category).setText(model.mCategory)
                ui.id(R.id.Logo).`as`(SimpleDraweeView::class.java).setImageURI(model.mLogo)

                // Brands without a company leave the company logo view untouched.
                if (model.mCompanyLogo != null) {
                    ui.id(R.id.CompanyLogo)
                            .`as`(SimpleDraweeView::class.java)
                            .setImageURI(model.mCompanyLogo?.mLogo)
                }
            }

            override fun onItemClick(model: Brand?, ui: ViewUi?) {
                if (model == null || ui == null) { return }

                // move the camera away so the rotated card is not clipped
                ui.id(R.id.Front).getView().cameraDistance = flipAnimationScale
                ui.id(R.id.Back).getView().cameraDistance = flipAnimationScale

                // set animations
                val outFlip = AnimatorInflater.loadAnimator(context, R.animator.flip_out) as AnimatorSet
                val inFlip = AnimatorInflater.loadAnimator(context, R.animator.flip_in) as AnimatorSet

                // The side currently shown animates out and the other animates in. An unflipped
                // model means the front is showing.
                if (!model.ismFlipped()) {
                    outFlip.setTarget(ui.id(R.id.Front).getView())
                    inFlip.setTarget(ui.id(R.id.Back).getView())
                } else {
                    outFlip.setTarget(ui.id(R.id.Back).getView())
                    inFlip.setTarget(ui.id(R.id.Front).getView())
                }

                // start animations
                outFlip.start()
                inFlip.start()

                // The flag is toggled right after starting, so a later bind in fillView shows the
                // side this flip ends on.
                model.setmFlipped(!model.ismFlipped())
            }
        })
    }

    override fun onShowView() {
        super.onShowView();

        val arguments = getArguments();
        // With no arguments nothing is loaded and no loading event is posted.
        if (arguments == null) { return; }

        // Both keys are checked independently. Each factory puts only one key, so at most one
        // request starts.
        if (arguments.containsKey(BRAND_CATEGORY)) {
            val brandCategory = arguments.getParcelable<BrandCategory>(BRAND_CATEGORY)
            // fromBrandCategory(null) still stores the key, so getParcelable returns null here and
            // no request starts.
            if (brandCategory == null) { return; }

            setDefaultToolbarTitle(brandCategory.mName);
            eventBus.post(LoadingEvent(true));
            BrandsTask(brandCategory.mId, this).execute(null)
        }

        if (arguments.containsKey(SEARCH_RESULT)) {
            val searchResult = arguments.getParcelable<SearchResult>(SEARCH_RESULT);
            if (searchResult == null) { return; }

            setDefaultToolbarTitle(searchResult.mValue);
            eventBus.post(LoadingEvent(true));

            // Only company and brand results start a request.
            when (searchResult.mType) {
                SearchResult.SearchType.COMPANY -> BrandsByCompanyIdTask(searchResult.mId, this).execute(null);
                SearchResult.SearchType.BRAND -> BrandByIdTask(searchResult.mId, this).execute(null);
                else -> {}
            }
        }
    }

    // A null or empty list becomes an exception carrying the Brands_Error string, which is posted
    // to the event bus. The finally block posts LoadingEvent(false) on success and on failure
    // alike.
    override fun brandListResponse(brands: List<Brand>?) {
        try {
            if (brands == null || brands.size == 0) {
                throw Exception(getString(R.string.Brands_Error));
            }

            // If ui is null, !! throws here, and that error is posted like any other.
            val adapter = (ui!!.idAs<RecyclerView>(R.id.List).view.getAdapter() as ModelsAdapter<Brand>);
            adapter.setModels(brands);
        } catch (e: Exception) {
            eventBus.post(e);
        } finally {
            eventBus.post(LoadingEvent(false));
        }
    }

    // A single brand is wrapped in a list so it shares the list path and its loading cleanup.
    override fun brandByIdResponse(brand: Brand?) {
        val brands = ArrayList<Brand>()
        // A single brand is wrapped in a list so it shares the list path and its loading cleanup.
        // A failed request gives null, and the empty list then reports the error.
        if (brand != null) brands.add(brand)

        brandListResponse(brands)
    }

    // Category responses are not used by this screen.
    override fun brandCategoryResponse(brandCategories: List<BrandCategory>) {}

    companion object {
        private const val BRAND_CATEGORY = "BrandCategory"
        private const val SEARCH_RESULT = "SearchResult"

        /**
         * Each factory stores its argument under its own key, which onShowView uses to choose the
         * request.
         */
        @JvmStatic
        fun fromBrandCategory(category: BrandCategory?): BrandsFragment {
            val arguments = Bundle()
            arguments.putParcelable(BRAND_CATEGORY, category)

            val fragment = BrandsFragment()
            fragment.setArguments(arguments)
            return fragment
        }

        @JvmStatic
        fun fromSearchResult(result: SearchResult?): BrandsFragment {
            val arguments = Bundle()
            arguments.putParcelable(SEARCH_RESULT, result)

            val fragment = BrandsFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
