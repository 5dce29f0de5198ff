/*
 * Shows a list of top news Feeds in a nested RecyclerView inside one row, passing the outer
 * selection listener to its TopNewsAdapter.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.adapters.feed.TopNewsAdapter
import com.fenrevik.app.models.Feed

class TopNewsViewHolder(itemView: View, private val listener: FeedItemSelectedListener) : RecyclerView.ViewHolder(itemView) {

  private val topNewsList: RecyclerView = itemView.findViewById(R.id.list_top_news)

  fun setItems(topNews: List<Feed>) {
    // An equal list keeps the current adapter, so rebinding doesn't reset the nested list.
    if (topNewsList.adapter is TopNewsAdapter && (topNewsList.adapter as TopNewsAdapter).items == topNews) {
      return
    }
    topNewsList.adapter = TopNewsAdapter(topNews, listener)
  }
}
