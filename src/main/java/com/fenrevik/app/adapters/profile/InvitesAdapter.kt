/*
 * Shows the profile invites as one header row holding the personal invite code, followed by one
 * row per invite. setData flattens ProfileInvitesData into the sealed ProfileInvitesItem list.
 * getItemViewType maps each item kind to a layout id, and onCreateViewHolder picks the matching
 * holder from that id. Tapping the code card in the header copies the code to the clipboard under
 * the personal invite code label. Because the init block calls setData(null), the list holds a
 * header row before any data arrives.
 */
package com.fenrevik.app.adapters.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.databinding.ItemProfileInvitesEntryBinding
import com.fenrevik.app.databinding.ItemProfileInvitesHeaderBinding
import com.fenrevik.app.models.ProfileInvitesData

class InvitesAdapter : RecyclerView.Adapter<InvitesAdapter.InvitesViewHolder>() {

    /**
     * Each replacement triggers a full rebind. Index 0 is always the header, because setData adds
     * it first.
     */
    private var items = emptyList<ProfileInvitesItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Seeds the list with a header whose code is null, so the header row shows immediately.
     */
    init {
        setData(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvitesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // View types are the layout ids returned by getItemViewType, so these branches must
            // stay in step with that method.
            R.layout.item_profile_invites_header -> {
                InvitesViewHolder.HeaderViewHolder(
                    ItemProfileInvitesHeaderBinding.inflate(inflater, parent, false),
                    {
                        // This position comes only from a HeaderViewHolder click, and header
                        // holders are created only for HeaderItem positions, so the cast matches.
                        val item = items[it] as ProfileInvitesItem.HeaderItem
                        val clipboardManager =
                            parent.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The copied text is item.code, which is null while no data has been set.
                        clipboardManager.setPrimaryClip(
                            ClipData.newPlainText(
                                parent.context.getString(R.string.profile_invites_personal_invite_code),
                                item.code
                            )
                        )
                    }
                )
            }
            R.layout.item_profile_invites_entry -> InvitesViewHolder.EntryViewHolder(
                ItemProfileInvitesEntryBinding.inflate(inflater, parent, false)
            )
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: InvitesViewHolder, position: Int) {
        // Each cast below relies on the holder type, which was chosen by getItemViewType for the
        // same position.
        when (holder) {
            is InvitesViewHolder.HeaderViewHolder -> {
                val item = items[position] as ProfileInvitesItem.HeaderItem
                holder.binding.apply {
                    invitesCodeTv.text = item.code
                }
            }
            is InvitesViewHolder.EntryViewHolder -> {
                val item = items[position] as ProfileInvitesItem.EntryItem
                holder.binding.apply {
                    entryTitleTv.text = item.name
                    entrySubtitleTv.text = item.email
                    entryStatusTv.text = item.status
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    // Layout ids double as view types.
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ProfileInvitesItem.HeaderItem -> R.layout.item_profile_invites_header
            is ProfileInvitesItem.EntryItem -> R.layout.item_profile_invites_entry
        }
    }

    fun setData(data: ProfileInvitesData?) {
        val list = ArrayList<ProfileInvitesItem>().apply {
            // The header is added even when data is null, so the count is never below 1. For
            // example, data with three invites gives four rows.
            add(ProfileInvitesItem.HeaderItem(data?.code))
            // Null data or null invites yield no entry rows. Each invite's name, status and email
            // are copied into an EntryItem in input order.
            data?.invites.orEmpty().onEach {
                ProfileInvitesItem.EntryItem(it.name, it.status, it.email).let(::add)
            }
        }
        items = list
    }

    /**
     * Sealed, so the when in getItemViewType needs no else branch.
     */
    sealed class ProfileInvitesItem {
        data class HeaderItem(val code: String?) : ProfileInvitesItem()
        data class EntryItem(val name: String, val status: String, val email: String) :
            ProfileInvitesItem()
    }

    /**
     * Sealed so that the when in onBindViewHolder covers exactly the two holder kinds.
     */
    sealed class InvitesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(
            val binding: ItemProfileInvitesHeaderBinding,
            val codeClick: (position: Int) -> Unit
        ) : InvitesViewHolder(
            binding.root
        ) {
            init {
                binding.invitesHeaderCodeCv.setOnClickListener {
                    val position = adapterPosition
                    // Skips taps while the holder has no adapter position, such as during removal
                    // or before layout.
                    if (position != RecyclerView.NO_POSITION) codeClick(position)
                }
            }
        }

        class EntryViewHolder(
            val binding: ItemProfileInvitesEntryBinding
        ) : InvitesViewHolder(binding.root)
    }
}
