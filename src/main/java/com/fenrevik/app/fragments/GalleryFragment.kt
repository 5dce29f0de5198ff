/*
 * Shows a full-screen, swipeable pager of images whose URI strings and starting index come from
 * the arguments Bundle built by makeGalleryFragment. onViewCreated reads those arguments, attaches
 * a GalleryPagerAdapter and jumps straight to the start page. Tapping a page animates to the next
 * one, and the close button hands off to the activity's back handling. While the fragment is
 * started the activity may rotate freely, and onStop locks it back to portrait.
 */
package com.fenrevik.app.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenrevik.app.R
import com.fenrevik.app.adapters.GalleryPagerAdapter
import com.fenrevik.app.utils.UiWrapper

class GalleryFragment : BaseFragment(R.layout.fragment_gallery) {

    init {
        setFullscreen(true)
        setAddToBackStack(true)
    }

    private var position = 0
    /**
     * Nullable because Bundle.getStringArrayList returns null when the key holds no string list.
     */
    private var imageURIs: List<String>? = ArrayList()

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey(POSITION))
                position = bundle.getInt(POSITION)

            if (bundle.containsKey(IMAGE_URIS))
                imageURIs = bundle.getStringArrayList(IMAGE_URIS)
        }

        val pager = ui.idAs<ViewPager>(R.id.ImagePager).view

        val clickListener = View.OnClickListener { view ->
            pager.setCurrentItem(pager.currentItem + 1, true)
        }

        pager.adapter = GalleryPagerAdapter(imageURIs, clickListener)
        // Passing false jumps directly to the stored index, for example page 3, with no scroll
        // animation through the earlier pages.
        pager.setCurrentItem(position, false)

        ui.id(R.id.CloseButton).onClick {
            activity?.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()

        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onStop() {
        // Restores portrait before super.onStop, undoing the unspecified orientation set in
        // onStart.
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onStop()
    }

    companion object {

        private const val POSITION = "position"
        private const val IMAGE_URIS = "imageURIs"

        @JvmStatic
        fun makeGalleryFragment(imageURIs: List<String>?, initialPosition: Int): GalleryFragment {
            val fragment = GalleryFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION, initialPosition)
            // A null list is stored as an empty ArrayList, so the key always exists in the Bundle.
            bundle.putStringArrayList(IMAGE_URIS, ArrayList(imageURIs.orEmpty()))
            fragment.arguments = bundle

            return fragment
        }
    }
}
