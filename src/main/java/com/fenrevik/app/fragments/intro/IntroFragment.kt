/*
 * Shows an intro carousel of pages loaded by IntroItemsTask in a ViewPager, advancing on a
 * 4-second loop until the user touches the pager. On each selected page, a first title/teaser pair
 * is swapped for a second pair after SWAP_DELAY. onStart loads items only while the adapter is
 * empty and then notifies the adapter of the current page. onShowView and onHideView set and
 * restore the system bar colors and start and stop the loop. The adapter keeps live page holders
 * by position so page selection can reach their views.
 */
package com.fenrevik.app.fragments.intro

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.api.IntroItemsTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.IntroItem
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class IntroFragment : BaseFragment(R.layout.fragment_intro) {
    private var pager: ViewPager? = null
    private var adapter = Adapter(this)
    /**
     * Set to false on the first touch. swapPage checks it before re-posting itself, so clearing it
     * ends the loop after the current run.
     */
    internal var autoScrollPages = true

    val swapPage = object : Runnable {
        override fun run() {
            pager?.let {
                // The count is raised to at least 1 so the modulo below cannot divide by zero when
                // there are no pages. For example, with 3 pages and current item 2, the index
                // becomes 0, wrapping to the first page.
                val count = (it.adapter?.count ?: 0).coerceAtLeast(1)
                val index = (it.currentItem + 1) % count
                if (index < count) {
                    it.setCurrentItem(index, true)
                }
                if (autoScrollPages) {
                    // Re-posting itself is what forms the repeating 4-second loop.
                    it.postDelayed(this, 4000)
                }
            }
        }
    }

    init {
        addToBackStack = false
        hasDefaultToolbar = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ViewPager>(R.id.pager)?.let {
            pager = it
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Forwards every selection so the newly shown page restarts its text swap.
                override fun onPageSelected(position: Int) = adapter.onPageSelected(position)
            })
            // Any touch stops auto-scrolling until onShowView enables it again. Returning false
            // leaves the event to the pager, so swiping still works.
            it.setOnTouchListener { _, _ ->
                it.removeCallbacks(swapPage)
                autoScrollPages = false
                false
            }
            it.adapter = adapter
        }

        view.findViewById<View>(R.id.already_registered).setOnClickListener {
            eventBus.post(LoginFragment())
        }

        view.findViewById<View>(R.id.not_registered).setOnClickListener {
            eventBus.post(CreateAccountFragment())
        }
    }

    override fun onStart() {
        super.onStart()
        // A count of 0 means nothing has loaded yet. If a load yields an empty list, it is
        // attempted again on the next start.
        if (adapter.count == 0) {
            eventBus.startLoading()
            IntroItemsTask {
                eventBus.stopLoading()
                // A null result is treated as an empty list.
                adapter.setData(it ?: emptyList())
                pager?.let {
                    // If the pager has not yet instantiated the holder for this position, pages
                    // has no entry and the call does nothing.
                    adapter.onPageSelected(it.currentItem)
                }
            }.execute()
        } else {
            pager?.let {
                adapter.onPageSelected(it.currentItem)
            }
        }
    }

    override fun onShowView() {
        super.onShowView()

        // The layout flags below let content extend under the navigation bar. Padding by the
        // bottom inset keeps the buttons above it.
        requireView().findViewById<View>(R.id.buttons_container).setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            insets
        }

        SystemBarUtils.setStatusBarColorForIntro(requireActivity(), true)
        SystemBarUtils.setNavigationBarColorForIntro(requireActivity(), true)

        requireView().let {
            it.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Clearing it gives light status bar
        // icons while the intro is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireActivity().window.decorView.let {
                it.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        // Auto-scroll is re-enabled on every showing, even after a touch disabled it, with the
        // first advance 4 seconds later.
        autoScrollPages = true
        pager?.postDelayed(swapPage, 4000)

        // Jumps back to the first page without animation and restarts that page's text swap.
        if (adapter.count > 0) {
            pager?.setCurrentItem(0, false)
            adapter.onPageSelected(0)
        }
    }

    override fun onHideView() {
        // Stops the auto-scroll loop before the bars are restored to their non-intro state.
        pager?.removeCallbacks(swapPage)
        SystemBarUtils.setStatusBarColorForIntro(requireActivity(), false)
        SystemBarUtils.setNavigationBarColorForIntro(requireActivity(), false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireActivity().window.decorView.let {
                // Sets the light status bar flag again, undoing the clear in onShowView.
                it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        super.onHideView()
    }

    override fun onDestroyView() {
        // The adapter is a fragment field created once, so it outlives the view. It is detached
        // here and pager is cleared so a recreated view starts fresh.
        pager?.adapter = null
        pager = null
        super.onDestroyView()
    }


    class Adapter(private val fragment: IntroFragment) : PagerAdapter() {
        private val data = mutableListOf<IntroItem>()
        /**
         * Holders of the pages that currently exist, keyed by position. Filled in instantiateItem
         * and emptied in destroyItem.
         */
        private val pages = SparseArray<ViewHolder>()

        fun setData(data: List<IntroItem>) {
            this.data.clear()
            this.data.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Shows the first pair and hides the second, then schedules the swap for SWAP_DELAY later.
         * Removing any pending callback first keeps an earlier schedule from firing early on
         * reselection.
         */
        fun onPageSelected(position: Int) {
            pages.get(position)?.let {
                it.visibilityFirst(View.VISIBLE)
                it.visibilitySecond(View.INVISIBLE)
                it.view.removeCallbacks(it.switchCallback)
                it.view.postDelayed(it.switchCallback, SWAP_DELAY)
            }
        }

        override fun getCount(): Int = data.size

        /**
         * instantiateItem returns the holder as the page key, so the match is done on the holder's
         * view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == (obj as ViewHolder).view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = fragment.layoutInflater.inflate(R.layout.layout_intro_page, container, false)
            val views = ViewHolder(view)
            val item = data[position]

            views.title1.text = item.title1
            views.title2.text = item.title2
            views.teaser1.text = item.teaser1
            views.teaser2.text = item.teaser2
            views.image.setImageURI(item.imageUrl)
            views.view.setBackgroundColor(item.color)
            container.addView(views.view)
            // Registers the holder so onPageSelected can find it by position.
            pages.put(position, views)

            return views
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            obj as ViewHolder
            // Cancels a pending swap so it does not run on a page being removed.
            obj.view.removeCallbacks(obj.switchCallback)
            pages.remove(position)
            container.removeView(obj.view)
        }


        private class ViewHolder(val view: View) {
            /**
             * Each holder gets its own callback instance, so removeCallbacks cancels exactly this
             * page's swap.
             */
            val switchCallback = SwitchTextCallback(this)
            val title1: TextView = view.findViewById(R.id.page_title_1)
            val title2: TextView = view.findViewById(R.id.page_title_2)
            val teaser1: TextView = view.findViewById(R.id.page_teaser_1)
            val teaser2: TextView = view.findViewById(R.id.page_teaser_2)
            val image: SimpleDraweeView = view.findViewById(R.id.image)

            fun visibilityFirst(visibility: Int) {
                title1.visibility = visibility
                teaser1.visibility = visibility
            }

            fun visibilitySecond(visibility: Int) {
                title2.visibility = visibility
                teaser2.visibility = visibility
            }
        }

        // Hides the first title/teaser pair and shows the second one
        private class SwitchTextCallback(private val views: ViewHolder) : Runnable {
            override fun run() {
                views.visibilityFirst(View.INVISIBLE)
                views.visibilitySecond(View.VISIBLE)
            }
        }
    }

    companion object {
        /**
         * Milliseconds before the second title/teaser pair appears, which is half of the 4000 ms
         * page advance.
         */
        private const val SWAP_DELAY = 2000L
    }
}
