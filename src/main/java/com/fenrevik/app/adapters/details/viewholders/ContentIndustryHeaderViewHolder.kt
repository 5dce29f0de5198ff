/*
 * Shows an industry header item with its background, title and description. It also stores the
 * item's sector so that the discussion button can post a sector comments fragment on the injected
 * event bus.
 */
package com.fenrevik.app.adapters.details.viewholders

import com.fenrevik.app.R
import com.fenrevik.app.databinding.ContentItemIndustryHeaderBinding
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.models.Content
import com.fenrevik.app.models.ContentIndustryHeaderData
import com.fenrevik.app.models.Sector
import com.fenrevik.app.utils.Di
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class ContentIndustryHeaderViewHolder(val binding: ContentItemIndustryHeaderBinding) :
    ContentViewHolder(binding.root, binding.root.context) {

    @Inject private lateinit var eventBus: EventBus

    private lateinit var sector: Sector

    init {
        Di.inject(this)
        binding.discussionBtn.setOnClickListener {
            // setupFields must run before any click, because sector is lateinit.
            eventBus.post( CommentsFragment.forSectorItem(sector, -1L))
        }
    }
    override fun setupFields(content: Content) {
        val data = content.getmData() as ContentIndustryHeaderData
        binding.backgroundImageSdv.setImageURI(data.backgroundUrl)
        // The name is followed by one space and the localized industry forum string.
        binding.titleTv.text = "${data.name} ${binding.titleTv.context.getString(R.string.industry_forum)}"
        binding.descriptionTv.text = data.description
        sector = data.sector
    }
}
