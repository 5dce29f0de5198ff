/*
 * Shows a company header item by casting the content's data to company header data and copying its
 * image URLs and texts into the bound views.
 */
package com.fenrevik.app.adapters.details.viewholders

import com.fenrevik.app.databinding.ContentItemCompanyHeaderBinding
import com.fenrevik.app.models.Content
import com.fenrevik.app.models.ContentCompanyHeaderData

class ContentCompanyHeaderViewHolder(val binding: ContentItemCompanyHeaderBinding) :
    ContentViewHolder(binding.root, binding.root.context) {
    override fun setupFields(content: Content) {
        val data = content.getmData() as ContentCompanyHeaderData
        binding.backgroundImageSdv.setImageURI(data.backgroundUrl)
        binding.logoSdv.setImageURI(data.logoUrl)
        // The name and the type share one view, with the type on the line below the name.
        binding.nameTv.text = "${data.name}\n${data.type}"
        binding.titleTv.text = data.title
        binding.descriptionTv.text = data.description
    }
}
