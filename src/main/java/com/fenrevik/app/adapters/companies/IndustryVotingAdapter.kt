/*
 * Shows company votes in a RecyclerView, always preceded by one fixed header row, and reports vote
 * changes to the supplied callback. setData wraps each CompanyVote in an EntryItem behind a
 * HeaderItem and redraws the whole list. getItemViewType maps each item kind to a layout id, which
 * onCreateViewHolder uses to inflate the matching holder. Toggle clicks in an entry row pass the
 * row's position and a direction to the adapter, which copies that row's vote with the new state
 * and hands it to the callback. The adapter never edits its own list, so the stored states change
 * only when setData is called again.
 */
package com.fenrevik.app.adapters.companies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemIndustryVotingCompanyBinding
import com.fenrevik.app.databinding.ItemProfileHeaderBinding
import com.fenrevik.app.models.CompanyVote
import com.fenrevik.app.models.CompanyVoteState

class IndustryVotingAdapter(
    private val vote: (CompanyVote) -> Unit,
) : RecyclerView.Adapter<IndustryVotingAdapter.IndustryVotingViewHolder>() {

    /**
     * After setData runs, index 0 is always the header, and entries follow in the order given.
     */
    private var items: List<IndustryVotingItem> = listOf()

    init {
        // Puts the header in place before any data arrives, so an empty vote list still gives a
        // count of one.
        setData(listOf())
    }

    private fun setItems(value: List<IndustryVotingItem>) {
        items = value
        // Rebinds every row without diffing, so each setData call refreshes all visible rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): IndustryVotingViewHolder {
        // The view type is the layout resource id returned by getItemViewType, so the two methods
        // must stay in step.
        return when (viewType) {
            R.layout.item_industry_voting_company -> {
                val binding = ItemIndustryVotingCompanyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                IndustryVotingViewHolder.EntryViewHolder(binding) { position, voteDirection ->
                    if (position == RecyclerView.NO_POSITION) return@EntryViewHolder
                    // The cast holds because only entry holders call this lambda, and their
                    // positions never point at the header.
                    val companyVote = (items[position] as IndustryVotingItem.EntryItem).companyVote
                    vote(
                        companyVote.copy(
                            state = when (voteDirection) {
                                null -> CompanyVoteState.NONE
                                true -> CompanyVoteState.UP
                                false -> CompanyVoteState.DOWN
                            }
                        )
                    )
                }
            }
            R.layout.item_profile_header -> {
                val binding = ItemProfileHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                IndustryVotingViewHolder.HeaderViewHolder(binding)
            }
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: IndustryVotingViewHolder, position: Int) {
        // The header holder sets its fixed texts in its own init, so binding it needs nothing.
        when (holder) {
            is IndustryVotingViewHolder.HeaderViewHolder -> {

            }
            is IndustryVotingViewHolder.EntryViewHolder -> {
                val item = items[position] as IndustryVotingItem.EntryItem
                val companyVote = item.companyVote
                holder.binding.apply {
                    companyIconSdv.setImageURI(companyVote.logoUrl)
                    // Setting both buttons from the stored state clears any checks left over from
                    // a recycled row.
                    companyUpvoteBtn.isChecked = companyVote.state == CompanyVoteState.UP
                    companyDownvoteBtn.isChecked = companyVote.state == CompanyVoteState.DOWN
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is IndustryVotingItem.HeaderItem -> R.layout.item_profile_header
        is IndustryVotingItem.EntryItem -> R.layout.item_industry_voting_company
    }

    fun setData(companyVotes: List<CompanyVote>) {
        setItems(
            mutableListOf<IndustryVotingItem>().apply {
                add(IndustryVotingItem.HeaderItem)
                companyVotes.forEach {
                    add(IndustryVotingItem.EntryItem(it))
                }
            }
        )
    }

    /**
     * The private constructor lets only the nested holders extend this class.
     */
    abstract class IndustryVotingViewHolder private constructor(binding: View) :
        RecyclerView.ViewHolder(binding) {

        class HeaderViewHolder(val binding: ItemProfileHeaderBinding) :
            IndustryVotingViewHolder(binding.root) {

            /**
             * The header content never varies, so it is set once when the holder is created rather
             * than on each bind.
             */
            init {
                binding.headerTitleTv.setText(R.string.industry_voting_title)
                binding.headerMessageTv.setText(R.string.industry_voting_message)
                binding.divider.visibility = View.GONE
            }
        }

        class EntryViewHolder(
            val binding: ItemIndustryVotingCompanyBinding,
            private val voteChange: (Int, Boolean?) -> Unit,
        ) : IndustryVotingViewHolder(binding.root) {

            init {
                // When up is checked, down is cleared so the two buttons stay exclusive; when up
                // is unchecked, the vote is withdrawn.
                binding.companyUpvoteBtn.setOnClickListener {
                    // When clicked we need to selectively set the direction of vote... or null
                    // So we tell it where this was clicked at...
                    if (binding.companyUpvoteBtn.isChecked) {
                        // xor set other button to off
                        binding.companyDownvoteBtn.isChecked = false
                        voteChange(adapterPosition, true)
                    } else {
                        // Otherwise nothing is checked
                        voteChange(adapterPosition, null)
                    }
                }

                binding.companyDownvoteBtn.setOnClickListener {
                    if (binding.companyDownvoteBtn.isChecked) {
                        // xor set other button to off
                        binding.companyUpvoteBtn.isChecked = false
                        // This mirrors the up button: false means a down vote, and null clears the
                        // vote.
                        voteChange(adapterPosition, false)
                    } else {
                        // Otherwise nothing is checked
                        voteChange(adapterPosition, null)
                    }
                }
            }
        }
    }

    sealed class IndustryVotingItem {
        /**
         * One shared instance is enough because the header carries no data.
         */
        object HeaderItem : IndustryVotingItem()
        data class EntryItem(val companyVote: CompanyVote) : IndustryVotingItem()
    }
}
