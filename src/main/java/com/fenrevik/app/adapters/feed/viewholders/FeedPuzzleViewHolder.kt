/*
 * Turns a feed card into a 3x3 tile puzzle: nine image views all load the same teaser image, and
 * each one shows only one cell of it through a PuzzleScaleType chosen from the feed's ordering. A
 * long press on a tile records it in dragSource and starts a drag, and dropping onto another tile
 * swaps the two positions in the Feed and flip-animates both tiles to their new cells. Once the
 * Feed reports isInOrder, the puzzle is marked solved locally and through PuzzleSolvedTask. After
 * that, a tap on any tile flips the card between front and back, and the side shown is kept in
 * feed.isFlipped so a rebind restores it.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.App
import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.feed.PuzzleSolvedTask
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.fragments.CommentsFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class FeedPuzzleViewHolder(itemView : View, feedListener : FeedItemSelectedListener) : FeedViewHolder(itemView, feedListener) {

    private val front = itemView.findViewById<View>(R.id.Front)
    private val back = itemView.findViewById<View>(R.id.Back)
    /**
     * Index of the tile where the current drag began. PuzzleLongClick sets it, and the drop
     * target's PuzzleDragListener reads it, because the drag itself carries no clip data or local
     * state.
     */
    private var dragSource: Int = 0
    internal val rotateIcon = itemView.findViewById<View>(R.id.rotate_icon)
    private val puzzleButton = itemView.findViewById<View>(R.id.puzzle_button) as Button
    private val comments = itemView.findViewById<View>(R.id.custom_comment_btn) as TextView
    private val overlay = itemView.findViewById<View>(R.id.overlay)


    /**
     * Each tile's listeners capture its index i. The starting scale type SCALE_TYPES[i] shows cell
     * i in row-major order, and setupFields replaces it with the feed's current ordering.
     */
    internal val images = arrayOfNulls<SimpleDraweeView>(9).apply {
        for (i in 0..8) {
            with(itemView.findViewById<View>(IMAGE_IDS[i]) as SimpleDraweeView) {
                this@apply[i] = this
                with(hierarchy) {
                    setActualImageScaleType(SCALE_TYPES[i])
                }
                setOnLongClickListener(PuzzleLongClick(i))
                setOnDragListener(PuzzleDragListener(i))
                setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        clicked()
                    }
                })
            }
        }
    }

    /**
     * The camera distance is scaled by screen density so the Y-axis flip has a similar perspective
     * on every screen.
     */
    private val flipAnimationScale = itemView.resources.displayMetrics.density * 10000
    /**
     * Both flip sets are loaded once and given new targets on every flip in clicked().
     */
    private val flipAnimationOut: AnimatorSet = AnimatorInflater.loadAnimator(itemView.context!!, R.animator.flip_out) as AnimatorSet

    private val flipAnimationIn: AnimatorSet = AnimatorInflater.loadAnimator(itemView.context!!, R.animator.flip_in) as AnimatorSet


    init {
        comments.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {
                // The comments button can be tapped before a feed is bound, so nothing is posted
                // while feed is null.
                if (feed != null) {
                    eventBus.post(CommentsFragment.forFeedItem(feed!!, -1L))
                }
            }

        })
        // The overlay hides on the first touch and returns false, so that touch is left
        // unconsumed. setupFields shows the overlay again on every bind.
        overlay.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                overlay.visibility = View.INVISIBLE
                return false
            }

        })
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)
        comments.text = comments.resources.getString(R.string.Feed_DividendList_Comments, feed.comments)
        // Alpha picks which side is visible. Rotation is reset to zero because a flip on a
        // recycled view can leave it rotated.
        front.alpha = if (feed.isFlipped) 0f else 1f
        back.alpha = if (feed.isFlipped) 1f else 0f
        front.rotationY = 0f
        back.rotationY = 0f

        // Every tile loads the full image, and the crop comes only from the scale type.
        images.forEach {
            it?.setImageURI(feed.getmTeaserImage())
        }
        rotateIcon.visibility = if (feed.isInOrder) View.VISIBLE else View.GONE
        // getImageSliceID(i) is the cell shown at position i. For example, if position 0 holds
        // slice 4, it gets SCALE_TYPES[4], which is the centre cell (1,1).
        images.forEachIndexed { i, image ->
            image?.hierarchy?.setActualImageScaleType(SCALE_TYPES[feed.getImageSliceID(i)])
        }
        puzzleButton.visibility = if (feed.puzzleType > 0 && feed.isFlipped) View.VISIBLE else View.GONE
        updateData(feed)
        overlay.visibility = View.VISIBLE
    }

    /**
     * For puzzleType 1, the button opens puzzleData as a URI with ACTION_VIEW. For type 2, it is a
     * disabled label showing puzzleData. Other types leave the button as it was. This runs on
     * every bind and again after a successful solve.
     */
    internal fun updateData(feed: Feed) {
        teaserTitle?.text = feed.puzzleTitle
        // A null description is rendered as empty text.
        teaserDescription?.text = HtmlCompat.fromHtml((feed.puzzleDescription ?: ""), HtmlCompat.FROM_HTML_MODE_COMPACT)
        if (feed.puzzleType == 1) {
            puzzleButton.setText(R.string.Feed_More)
            puzzleButton.isEnabled = true
            puzzleButton.isAllCaps = true
            puzzleButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(feed.puzzleData)
                    itemView.context.startActivity(i)
                }
            })
        }
        if (feed.puzzleType == 2) {
            puzzleButton.text = feed.puzzleData
            puzzleButton.setOnClickListener(null)
            puzzleButton.isAllCaps = false
            puzzleButton.isEnabled = false
        }
    }

    /**
     * Flipping only works once the puzzle is solved. The out animation targets the side visible
     * now and the in animation targets the hidden side, so both targets must be chosen before
     * isFlipped is toggled.
     */
    private fun clicked() {
        if (feed != null && feed!!.isInOrder) {
            Tracker.onFeedFlip(feed!!.getmId())
            front.cameraDistance = flipAnimationScale
            back.cameraDistance = flipAnimationScale
            flipAnimationOut.setTarget(if (feed!!.isFlipped) back else front)
            flipAnimationIn.setTarget(if (feed!!.isFlipped) front else back)
            flipAnimationOut.start()
            flipAnimationIn.start()
            feed!!.isFlipped = !feed!!.isFlipped
            puzzleButton.visibility = if (feed!!.puzzleType > 0 && feed!!.isFlipped) View.VISIBLE else View.GONE
        }
    }



    /**
     * Any running scale animation is cancelled first so a pending scale-up does not fight this
     * shrink to 80% while a drag hovers.
     */
    private fun focusView(view: View) {
        view.animate().cancel()
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(150).setInterpolator(INTERPOLATOR_OUT)
    }

    private fun unFocusView(view: View) {
        view.animate().cancel()
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).setInterpolator(INTERPOLATOR_IN)
    }

    /**
     * A new AnimatorSet is inflated on each call because a drop animates two tiles at the same
     * time, and one shared set could only target one of them.
     */
    private fun swapScaleType(image: SimpleDraweeView?, scaleType: ScalingUtils.ScaleType) {
        image?.cameraDistance = flipAnimationScale
        (AnimatorInflater.loadAnimator(itemView.context, R.animator.flip_full) as AnimatorSet).run {
            setTarget(image)
            start()
        }
        // switch the slice halfway through the flip
        image?.postDelayed({
            val h = image.hierarchy
            h.setActualImageScaleType(scaleType)
        }, 150)
    }

    /**
     * There is one listener per tile, and viewIndex is the drop target.
     */
    inner class PuzzleDragListener internal constructor(private val viewIndex: Int) : View.OnDragListener {
        override fun onDrag(v: View, event: DragEvent): Boolean {
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // accept the drag so that the following events are delivered
                }

                DragEvent.ACTION_DRAG_ENTERED -> {
                    focusView(v)
                }

                DragEvent.ACTION_DRAG_EXITED -> {
                    unFocusView(v)
                }

                DragEvent.ACTION_DROP -> {
                    unFocusView(v)
                    // Dropping a tile on itself changes nothing, but the drop is still accepted.
                    if (dragSource == viewIndex) {
                        return true
                    }
                    // After the swap, each tile's cell is read again from the updated ordering.
                    // For example, dragging tile 2 onto tile 5 calls swapOrdering(2, 5), and tile
                    // 5 then shows SCALE_TYPES[getImageSliceID(5)].
                    feed?.let { feed ->
                        val source = dragSource
                        val destination = viewIndex
                        feed.swapOrdering(source, destination)
                        swapScaleType(images[destination], SCALE_TYPES[feed.getImageSliceID(destination)])
                        swapScaleType(images[source], SCALE_TYPES[feed.getImageSliceID(source)])
                        // The solve is written to the local cache before the server call. On
                        // success, the card data is refreshed, the rotate icon is shown, and after
                        // 500 ms a simulated click on the source tile flips the card through
                        // clicked(). On error, the puzzle is reshuffled and rebound.
                        if (feed.isInOrder) {
                            startLoading(eventBus)
                            (itemView.context.applicationContext as App).dbCache.setPuzzleSolved(feed.puzzleId)
                            PuzzleSolvedTask(feed, object : PuzzleSolvedTask.Response {
                                override fun onDone(error: String?) {
                                    stopLoading(eventBus)
                                    if (error == null) {
                                        updateData(feed)
                                        rotateIcon.visibility = View.VISIBLE
                                        itemView.postDelayed({
                                            images[source]!!.performClick()
                                        }, 500)
                                    } else {
                                        eventBus.post(RuntimeException(error))
                                        feed.reshufflePuzzle()
                                        setupFields(feed)
                                    }
                                }
                            }).execute()
                        }
                        return true
                    }
                    // With no feed bound, the drop is rejected.
                    return false
                }

                else -> return false
            }
            // This is reached for STARTED, ENTERED and EXITED. Returning true on STARTED is what
            // keeps this view receiving the later drag events.
            return true
        }
    }

    /**
     * Dragging is only allowed while the puzzle is unsolved. Returning true consumes the long
     * press.
     */
    private inner class PuzzleLongClick internal constructor(private val viewIndex: Int) : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            if (feed != null && !feed!!.isInOrder) {
                dragSource = viewIndex
                ViewCompat.startDragAndDrop(view, null, View.DragShadowBuilder(view), null, 0)
                return true
            }
            return false
        }
    }



    companion object {
        /**
         * Tiles are listed row by row: img_1 to img_3 form the top row.
         */
        private val IMAGE_IDS = intArrayOf(R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8, R.id.img_9)

        /**
         * SCALE_TYPES[k] shows column k % 3 and row k / 3. For example, index 5 is
         * PuzzleScaleType(2, 1), the right cell of the middle row.
         */
        private val SCALE_TYPES = arrayOf<ScalingUtils.ScaleType>(PuzzleScaleType(0f, 0f), PuzzleScaleType(1f, 0f), PuzzleScaleType(2f, 0f), PuzzleScaleType(0f, 1f), PuzzleScaleType(1f, 1f), PuzzleScaleType(2f, 1f), PuzzleScaleType(0f, 2f), PuzzleScaleType(1f, 2f), PuzzleScaleType(2f, 2f))

        private val INTERPOLATOR_IN = LinearOutSlowInInterpolator()
        private val INTERPOLATOR_OUT = FastOutLinearInInterpolator()

    }

    // Shows one cell of the image split into a 3x3 grid
    private class PuzzleScaleType internal constructor(private val translateX: Float, private val translateY: Float) : ScalingUtils.ScaleType {

        override fun getTransform(outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
                focusX: Float, focusY: Float): Matrix {
            // The image is scaled to three times the view width. For example, with a 100 px view
            // and a 600 px image, the scale is 100 / 600 * 3 = 0.5, giving a 300 px wide image.
            // The same factor is used vertically.
            val scale = parentRect.width().toFloat() / childWidth * 3
            outTransform.setScale(scale, scale)
            // The shift is in whole view sizes. With translateX 2 on a 100 px view, the image
            // moves left by 200 px, so x from 200 to 300, the right third, is visible.
            outTransform.postTranslate(-translateX * parentRect.width(), -translateY * parentRect.height())
            return outTransform
        }
    }
}
