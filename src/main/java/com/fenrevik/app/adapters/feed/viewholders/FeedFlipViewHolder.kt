/*
 * Binds a feed card with a front and a back face that a tap flips using two animators loaded from
 * resources. The flip state lives on the Feed model as isFlipped, so onClick toggles it and
 * setupFields restores the matching face when the view is rebound or recycled. The vote buttons
 * are enabled only while isFlipped is true, which means only while the back face is showing.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.models.Feed

class FeedFlipViewHolder(
        itemView: View,
        feedListener: FeedItemSelectedListener,
        shareListener: FeedViewHolder.ShareListener? = null
) : FeedViewHolder(itemView, feedListener, shareListener) {


    private val teaserImage: SimpleDraweeView = itemView.findViewById(R.id.ivFeedImage)

    private val front: View = itemView.findViewById(R.id.Front)
    private val back: View = itemView.findViewById(R.id.Back)

    private val flipAnimationOut: AnimatorSet =
            AnimatorInflater.loadAnimator(itemView.context, R.animator.flip_out) as AnimatorSet
    private val flipAnimationIn: AnimatorSet =
            AnimatorInflater.loadAnimator(itemView.context, R.animator.flip_in) as AnimatorSet

    /**
     * Camera distance for the flip animation, scaled by the screen density.
     */
    private val flipAnimationScale = itemView.context.resources.displayMetrics.density * 10000

    override fun onClick(v: View?) {
        feed?.let {
            Tracker.onFeedFlip(it.getmId())

            front.cameraDistance = flipAnimationScale
            back.cameraDistance = flipAnimationScale
            // The face that is currently showing animates out and the other animates in. isFlipped
            // is toggled only after both animators start, so here it still describes the old
            // state.
            flipAnimationOut.setTarget(if (it.isFlipped) back else front)
            flipAnimationIn.setTarget(if (it.isFlipped) front else back)
            flipAnimationOut.start()
            flipAnimationIn.start()
            it.isFlipped = !it.isFlipped

            upVoteButton?.isEnabled = it.isFlipped
            downVoteButton?.isEnabled = it.isFlipped
        }
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        teaserImage.setImageURI(feed.getmTeaserImage())

        front.alpha = if (feed.isFlipped) 0f else 1f
        back.alpha = if (feed.isFlipped) 1f else 0f
        upVoteButton?.isEnabled = feed.isFlipped
        downVoteButton?.isEnabled = feed.isFlipped

        // Clears any rotation a flip left on a recycled view, since which face shows is decided by
        // alpha alone.
        front.rotationY = 0f
        back.rotationY = 0f
    }
}
