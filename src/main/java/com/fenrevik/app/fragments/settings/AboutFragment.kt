/*
 * Shows a seven-page swipeable intro with a row of dot indicators and a close button that goes
 * back. onViewCreated creates one dot per page and selects the first. It then attaches
 * AboutAdapter and a page-change listener that keeps exactly one dot selected. The adapter
 * inflates a text-and-image page for positions 0–5 from arrays indexed by position. At position 6
 * it inflates a closing page whose buttons depend on the registration and identification state
 * read from the injected settings. Each page view is added to the pager container when created and
 * removed when destroyed, and the view itself is the page key.
 */
package com.fenrevik.app.fragments.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.goToRegistration
import kotlinx.android.synthetic.main.fragment_about.view.*
import kotlinx.android.synthetic.main.layout_page_about.view.*
import kotlinx.android.synthetic.main.layout_page_about_last.view.*
import javax.inject.Inject

class AboutFragment : BaseFragment(R.layout.fragment_about) {

    init {
        hasDefaultToolbar = false
    }

    @Inject
    private lateinit var settings: Settings

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.CloseButton.setOnClickListener {
            activity?.onBackPressed()
        }

        val indicator = view.About_Indicator
        // Dot size and margin both come from dp8, and the margin is half of it on every side. Two
        // neighbouring margins therefore add up to a gap equal to one dot. If dp8 resolves to
        // 16px, each dot is 16px with 8px margins, giving 16px between dots.
        val dotSize = indicator.resources.getDimensionPixelSize(R.dimen.dp8)
        val dotMargin = indicator.resources.getDimensionPixelSize(R.dimen.dp8) / 2
        for (i in 0 until PAGE_COUNT) {
            val dot = ImageView(indicator.context)
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
            dot.layoutParams = params
            dot.setImageResource(R.drawable.circle_indicator_primary)
            // Only the first dot starts selected, which matches the pager's initial page 0 before
            // any onPageSelected call arrives.
            if (i == 0) {
                dot.isSelected = true
            }
            indicator.addView(dot)
        }

        val pager = view.About_Pager
        pager.adapter = AboutAdapter()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            // Loops over every indicator child so that only the dot at the new position stays
            // selected. For example, moving to page 3 clears dot 0 and selects dot 3.
            override fun onPageSelected(position: Int) {
                for (i in 0 until indicator.childCount) {
                    indicator.getChildAt(i).isSelected = position == i
                }
            }
        })
    }

    /**
     * Inner class so the pages can reach the fragment's settings, eventBus and activity.
     */
    inner class AboutAdapter : PagerAdapter() {
        override fun getCount() = PAGE_COUNT

        /**
         * instantiateItem returns the page View itself, so a page is matched by comparing that
         * object with the view directly.
         */
        override fun isViewFromObject(view: View, obj: Any) = obj == view

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View
            // Index 6 is the last of PAGE_COUNT pages. Positions 0–5 use the six-entry resource
            // arrays below instead.
            if (position == 6) {
                view = LayoutInflater.from(container.context).inflate(R.layout.layout_page_about_last, container, false)
                // The register button leads to registration or identification; hidden once identified without retake
                view.register.run {
                    // The unregistered branch and the not-yet-identified branch both hide
                    // back_to_menu. Only the fully identified case keeps it visible while hiding
                    // the register button.
                    if (!settings.isRegistered) {
                        setOnClickListener { goToRegistration(eventBus) }
                        view.back_to_menu.visibility = View.GONE
                    } else if (!settings.isIdentified || settings.retake != UserStatus.RETAKE_OK) {
                        view.back_to_menu.visibility = View.GONE
                        // The safe cast makes the click a no-op when the host activity is not a
                        // MainActivity.
                        setOnClickListener { (activity as? MainActivity)?.runIfIdentified(null) }
                    } else {
                        visibility = View.GONE
                    }
                }
                view.show_more.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://www.vendor.example/mitverdienen/")
                    startActivity(intent)
                }
                view.back_to_menu.setOnClickListener {
                    activity?.onBackPressed()
                }
                // The page must be added to the container here, because destroyItem removes this
                // same view.
                container.addView(view)
            } else {
                view = LayoutInflater.from(container.context).inflate(R.layout.layout_page_about, container, false)
                // Text and image are looked up with the same position, so entries at equal indexes
                // in both arrays form one page.
                view.text.setText(textResources[position])
                view.image.setImageResource(imageResourcesAT[position])
                container.addView(view)
            }
            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Undoes the addView from instantiateItem for the view the pager passes back as obj.
            container.removeView(obj as View)
        }

        /**
         * Images for pages 0–5, paired by index with textResources.
         */
        private val imageResourcesAT = intArrayOf(R.drawable.about_1_at, R.drawable.about_2_at, R.drawable.about_3_at, R.drawable.about_4_at, R.drawable.about_5_at, R.drawable.about_6
        )

        private val imageResourcesDE = intArrayOf(R.drawable.about_1_de, R.drawable.about_2_de, R.drawable.about_3_de, R.drawable.about_4_de, R.drawable.about_5_de, R.drawable.about_6
        )
        private val textResources = intArrayOf(R.string.about_text_1, R.string.about_text_2, R.string.about_text_3, R.string.about_text_4, R.string.about_text_5, R.string.about_text_6

        )

    }

    companion object {
        private const val PAGE_COUNT = 7
    }
}
