/*
 * Lets the user enter a link, shows a preview of that site, and posts the link with a title as a
 * community feed item. The shared `fetchPreview` runnable is started in two ways: by a delayed
 * callback after each edit, or at once when the keyboard's Done key is pressed. Each edit disables
 * Next, and Next is enabled again only after a fetch for the current text answers. `previewData`
 * holds the latest answer and is sent along with the post.
 */
package com.fenrevik.app.fragments.feed.community

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.api.feed.CommunityCreateFeedItemTask
import com.fenrevik.app.api.feed.CommunityLinkPreviewTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.onTextChange
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class CommunityPostLinkFragment : BaseFragment(R.layout.fragment_community_post_link) {
    /**
     * The link is read once when the fetch starts and compared again in the callback, so both
     * reads use the same http-prefixed form from `getLink()`.
     */
    private val fetchPreview = Runnable {
        val url = getLink()
        eventBus.startLoading()
        CommunityLinkPreviewTask(url) { result ->
            eventBus.stopLoading()
            // An answer for text that has since changed is dropped; the newer fetch answers instead.
            if (url != getLink()) return@CommunityLinkPreviewTask
            // Next is enabled even when the result is null, so a link can be posted without any
            // preview data.
            ui?.id(R.id.next)?.view?.isEnabled = true
            previewData = result
            if (result == null) {
                ui?.id(R.id.preview_title)?.setText("")
                ui?.id(R.id.preview_description)?.setText("")
                // A null result clears the image but leaves its visibility as it was.
                ui?.view<SimpleDraweeView>(R.id.preview_image)?.setImageURI(null as String?)
            } else {
                ui?.id(R.id.preview_title)?.setText(result.title ?: "")
                ui?.id(R.id.preview_description)?.setText(result.description ?: "")
                if (result.imageUrl == null) {
                    // The image view is hidden when there is no image URL, and shown again by a
                    // later result that has one.
                    ui?.view<SimpleDraweeView>(R.id.preview_image)?.visibility = View.GONE
                } else {
                    ui?.view<SimpleDraweeView>(R.id.preview_image)?.apply {
                        visibility = View.VISIBLE
                        setImageURI(result.imageUrl)
                    }
                }
            }
        }.execute()
    }

    /**
     * Stays null until a fetch answers for the current text, and is passed to `forLink` as it is
     * when Next is pressed.
     */
    private var previewData: CommunityLinkPreviewTask.SiteData? = null

    init {
        toolbarTitle = R.string.Community_Link_Toolbar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // Debounce: the preview is fetched 1.5 s after the last edit
        ui.view<EditText>(R.id.link).onTextChange {
            // Removing the pending callback before posting it again keeps at most one fetch
            // queued, so each keystroke restarts the 1.5 s wait.
            ui.cancelCallback(fetchPreview)
            // Next stays disabled until the fetch for the new text answers, so a post cannot pair
            // new text with an older preview.
            ui.id(R.id.next).view.isEnabled = false
            ui.postCallback(1500, fetchPreview)
        }

        (ui.id(R.id.link).view as? EditText)?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The fetch pairs its own startLoading with stopLoading in its callback.
                    ui.cancelCallback(fetchPreview)
                    fetchPreview.run()
                    true
                }
                else -> false
            }
        }

        ui.id(R.id.next).onClick {
            val title = ui.id(R.id.title).text
            val link = getLink()
            eventBus.startLoading()
            CommunityCreateFeedItemTask.forLink(title, link, previewData) { status ->
                eventBus.stopLoading()
                // A null status and a false status are both treated as a failure, and the screen
                // stays open.
                if (status?.status != true) {
                    eventBus.postRuntimeError(it.context.getString(R.string.ErrorDialog_Text))
                } else {
                    activity?.onBackPressed()
                }
            }.execute()
        }
    }

    // Prefixes "http://" when the entered link has no http(s) scheme
    fun getLink() = ui?.id(R.id.link)?.text?.let {
        if (!it.startsWith("http://") && !it.startsWith("https://")) {
            "http://$it"
        } else {
            it
        }
    } ?: ""
}
