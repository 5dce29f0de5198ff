/*
 * Shows a tree of comments as one flat RecyclerView list, with each comment followed by its
 * replies and indented by thin vertical lines. swapItems stores the source tree and clears
 * expansions, then updateItems flattens it to a depth limit and diffs the new rows against the
 * current ones by comment id. Each row holder forwards edit and reply taps to the CommentAction
 * callback, reports comments through CommentFlagTask while posting LoadingEvent on the injected
 * EventBus, and records votes in the app's DB cache before sending them with CommentLikeTask.
 * Tapping a row's show-replies area adds that comment's id to the expanded set and re-flattens the
 * stored tree.
 */
package com.fenrevik.app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.fenrevik.app.App;
import com.fenrevik.app.R;
import com.fenrevik.app.api.comment.CommentFlagTask;
import com.fenrevik.app.api.comment.CommentLikeTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.models.Comment;
import com.fenrevik.app.utils.Di;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Item> {

    private final Context context;
    private final CommentAction callback;
    /**
     * Kept so that expanding a comment can rebuild the rows without the caller passing the list
     * again.
     */
    private List<Comment> originalComments = Collections.emptyList();
    private List<CommentItem> commentItems = Collections.emptyList();
    /**
     * Ids of comments whose whole subtree is shown past the depth limit; emptied on every
     * swapItems.
     */
    private Set<Long> expandedCommentIds = new HashSet<>();

    public CommentAdapter(Context context, CommentAction action) {
        this.context = context;
        this.callback = action;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_comment_item, parent, false);
        // The position is the tapped row's adapter position; after the id is added, rebuilding
        // from originalComments makes the diff insert the newly visible replies below it.
        return new Item(view, position -> {
            expandedCommentIds.add(commentItems.get(position).getComment().getCommentId());
            updateItems(originalComments);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        // The following row is passed so the indentation lines can tell whether this row ends a
        // reply branch.
        int nextPosition = position + 1;
        CommentItem nextItem = commentItems.size() > nextPosition ? commentItems.get(nextPosition) : null;
        holder.showComment(commentItems.get(position), nextItem);
    }

    public boolean isEmpty() {
        return commentItems.isEmpty();
    }

    /**
     * Clearing the expansions means each new tree starts collapsed to the default depth.
     */
    public void swapItems(List<Comment> newComments) {
        originalComments = newComments;
        expandedCommentIds.clear();
        updateItems(newComments);
    }

    private void updateItems(List<Comment> newComments) {
        // With maxLevel 2, levels 0, 1 and 2 are listed: a top comment (0 < 2) shows its replies,
        // a reply (1 < 2) shows its replies, and a level-2 reply gets showReplies false, so its
        // own replies stay hidden behind the show-replies button.
        List<CommentItem> newCommentItems = flattenComments(newComments, 0, 2);
        List<CommentItem> oldCommentItems = commentItems;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldCommentItems.size();
            }

            @Override
            public int getNewListSize() {
                return newCommentItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows are matched by comment id, so a row whose expand flag changes is reported
                // as changed rather than removed and re-inserted.
                return oldCommentItems.get(oldItemPosition).getComment().getCommentId() ==
                        newCommentItems.get(newItemPosition).getComment().getCommentId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Compares both the comment and the showReplies flag through CommentItem.equals,
                // so expanding a row rebinds it and hides its show-replies button.
                return oldCommentItems.get(oldItemPosition)
                        .equals(newCommentItems.get(newItemPosition));
            }
        }, true);
        // The new list must be in place before dispatching, because the notifications make
        // RecyclerView call getItemCount and onBindViewHolder against it.
        commentItems = newCommentItems;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return commentItems.size();
    }

    /**
     * Pre-order walk: each comment is added before its replies, which gives the top-to-bottom
     * display order. An expanded comment raises its limit to Integer.MAX_VALUE and passes it down,
     * so its whole subtree opens; e.g. expanding a level-2 comment lists its level-3 and level-4
     * replies too.
     */
    private List<CommentItem> flattenComments(List<Comment> newComments, int level, int maxLevel) {
        List<CommentItem> items = new ArrayList<>();
        for (Comment comment : newComments) {
            int commentMaxLevel = maxLevel;
            if (expandedCommentIds.contains(comment.getCommentId())) {
                commentMaxLevel = Integer.MAX_VALUE;
            }
            // The flag records whether this comment's replies follow it in the list; a comment
            // with no replies still gets true when it is under the limit.
            items.add(new CommentItem(comment, level < commentMaxLevel));
            if (level < commentMaxLevel) {
                items.addAll(flattenComments(comment.getReplies(), level + 1, commentMaxLevel));
            }
        }
        return items;
    }

    /**
     * Implemented by the list's owner; the position comes from getAdapterPosition and can be
     * RecyclerView.NO_POSITION while a row is being removed.
     */
    public interface CommentAction {

        public void onEdit(Comment comment, int position);

        public void onReply(Comment comment, int position);
    }

    /**
     * Lets a holder ask the adapter to expand the comment at a given position.
     */
    interface CommentShowRepliesAction {

        public void showReplies(int position);
    }

    /**
     * One visible row: the comment and whether its replies are listed directly after it.
     */
    private static class CommentItem {

        private Comment comment;
        private boolean showReplies;

        public CommentItem(Comment comment, boolean showReplies) {
            this.comment = comment;
            this.showReplies = showReplies;
        }

        public Comment getComment() {
            return comment;
        }

        public boolean isShowReplies() {
            return showReplies;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CommentItem that = (CommentItem) o;
            // This equality is what areContentsTheSame relies on during diffing.
            return showReplies == that.showReplies && comment.equals(that.comment);
        }

        @Override
        public int hashCode() {
            return Objects.hash(comment, showReplies);
        }
    }

    /**
     * Binds one comment row and handles its menu, reply, show-replies and vote buttons. It uses
     * the adapter's context and callback.
     */
    public class Item extends RecyclerView.ViewHolder {

        private final TextView nickname;
        private final TextView published;
        private final ImageView more;
        private final TextView commentTv;
        private final ImageView avatarSdv;
        private final MaterialButton upvoteBtn;
        private final MaterialButton downvoteBtn;
        private final LinearLayout repliesLineContainer;
        private final ViewGroup showRepliesContainer;
        private final TextView showRepliesTv;
        /**
         * Set by showComment each time the holder is bound; the click listeners read the current
         * comment from here.
         */
        private CommentItem item = null;

        @Inject
        EventBus eventBus;

        Item(View itemView, CommentShowRepliesAction showReplies) {
            super(itemView);

            // Fills eventBus, which the report action needs to post loading events.
            Di.inject(this);

            repliesLineContainer = itemView.findViewById(R.id.replies_line_container);

            nickname = itemView.findViewById(R.id.tvNickname);
            published = itemView.findViewById(R.id.tvPublishedDate);
            more = itemView.findViewById(R.id.ivMore);
            commentTv = itemView.findViewById(R.id.tvCommentText);
            MaterialButton respond = itemView.findViewById(R.id.respond_btn);
            avatarSdv = itemView.findViewById(R.id.avatar_sdv);
            upvoteBtn = itemView.findViewById(R.id.upvote_btn);
            downvoteBtn = itemView.findViewById(R.id.downvote_btn);
            showRepliesContainer = itemView.findViewById(R.id.show_replies_container);
            showRepliesTv = itemView.findViewById(R.id.show_replies_tv);

            // Owned comments get the comment_my menu, others the comment menu; the clicked item is
            // handled by its id, and unknown ids return false so the menu does not consume them.
            more.setOnClickListener(view -> {
                Comment comment = item.getComment();
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.inflate(comment.isOwned() ? R.menu.comment_my : R.menu.comment);
                // Captured from the clicked view so the report result dialog can be built after
                // the task finishes.
                final Context context = view.getContext();
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    Comment comment1 = item.getComment();
                    switch(menuItem.getItemId()) {
                        case R.id.comment_edit:
                            callback.onEdit(comment1, getAdapterPosition());
                            return true;
                        case R.id.comment_report:
                            // Loading is shown before the task starts. Its callback always hides
                            // it again and shows a dialog, using the generic error text when
                            // errorMessage is null.
                            eventBus.post(new LoadingEvent(true));
                            CommentFlagTask commentFlagTask =
                                    new CommentFlagTask(comment1.getCommentId(), errorMessage -> {
                                        eventBus.post(new LoadingEvent(false));
                                        new AlertDialog.Builder(context)
                                                .setMessage(errorMessage == null ?
                                                        context.getString(R.string.ErrorDialog_Text) :
                                                        errorMessage)
                                                .setPositiveButton(android.R.string.ok,
                                                        (dialog, which) -> dialog.dismiss())
                                                .show();
                                    });
                            commentFlagTask.execute();
                            return true;
                        default:
                            return false;
                    }
                });
                popupMenu.show();
            });

            respond.setOnClickListener(view -> {
                if (item != null) {
                    callback.onReply(item.getComment(), getAdapterPosition());
                }
            });

            showRepliesContainer.setOnClickListener(view -> {
                // Skips taps on a row that no longer has an adapter position, for example during a
                // remove animation.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    showReplies.showReplies(getAdapterPosition());
                }
            });

            // When the button reads unchecked here it is set back to checked, so tapping an active
            // vote does not clear it. When it reads checked, the opposite button is cleared and
            // the upvote is stored and sent.
            upvoteBtn.setOnClickListener(view -> {
                Comment comment = item.getComment();
                if (!upvoteBtn.isChecked()) {
                    upvoteBtn.setChecked(true);
                } else {
                    downvoteBtn.setChecked(false);
                    sendVoteStatus(Comment.CommentVote.UPVOTE, comment);
                }
            });

            downvoteBtn.setOnClickListener(view -> {
                Comment comment = item.getComment();
                if (!downvoteBtn.isChecked()) {
                    downvoteBtn.setChecked(true);
                } else {
                    upvoteBtn.setChecked(false);
                    sendVoteStatus( Comment.CommentVote.DOWNVOTE, comment);
                }
            });
        }

        /**
         * Both cache flags are written before the request, so exactly one of them is true; e.g.
         * UPVOTE stores up = true and down = false. When the response arrives, the vote is set on
         * the comment and both counts are redrawn from it.
         */
        private void sendVoteStatus(Comment.CommentVote vote, Comment comment) {
            ((App)context.getApplicationContext()).getDbCache().setCommentUpVote(
                    comment.getCommentId(), vote == Comment.CommentVote.UPVOTE);
            ((App)context.getApplicationContext()).getDbCache().setCommentDownVote(
                    comment.getCommentId(), vote == Comment.CommentVote.DOWNVOTE);
            CommentLikeTask commentLikeTask = new CommentLikeTask(
                vote, comment.getCommentId(), response -> {
                    comment.setVote(vote);
                    downvoteBtn.setText(String.valueOf(comment.getDownvoteCount()));
                    upvoteBtn.setText(String.valueOf(comment.getUpvoteCount()));
            });

            commentLikeTask.execute();
        }

        public void showComment(int position) {
            showComment(commentItems.get(position), null);
        }

        /**
         * Draws one 1dp line per indentation level, each with an 8dp end margin. The lines get a
         * 16dp bottom margin when no row follows or the next row is shallower, which leaves a gap
         * at the end of a branch. For example, a level-2 row followed by a level-0 row gets two
         * lines with the gap, and one followed by a level-3 row gets two lines without it.
         */
        public void showComment(CommentItem commentItem, CommentItem nextItem) {
            this.item = commentItem;
            Comment comment = commentItem.getComment();
            Comment nextComment = nextItem == null ? null : nextItem.getComment();
            // Holders are recycled, so the previous row's lines must go before new ones are added.
            repliesLineContainer.removeAllViews();
            for (int i = 0; i < comment.getIndentationLevel(); i++) {
                View view = new View(context);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                context.getResources().getDimensionPixelSize(R.dimen.dp1),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dp8));
                params.bottomMargin = (nextComment == null ||
                        nextComment.getIndentationLevel() < comment.getIndentationLevel()) ?
                        context.getResources().getDimensionPixelSize(R.dimen.dp16) : 0;
                view.setLayoutParams(params);
                view.setBackgroundResource(R.color.color_secondary);
                repliesLineContainer.addView(view);
            }
            // The button appears only when this row's replies were cut off by the depth limit and
            // there are replies to show.
            boolean showReplies = !commentItem.isShowReplies() && !comment.getReplies().isEmpty();
            showRepliesContainer.setVisibility(showReplies ? View.VISIBLE : View.GONE);
            showRepliesTv.setText(context.getString(R.string.comment_replies,
                    comment.getReplies().size()));
            nickname.setText(comment.getNickname());
            published.setText(comment.getDate());
            commentTv.setText(comment.getComment());
            // Team comments use the white menu icon and show the avatar; all other comments use
            // the blue icon and hide it.
            more.setImageResource(comment.isTeam() ?
                    R.drawable.ic_more_vertical_white :
                    R.drawable.ic_more_vertical_blue);
            avatarSdv.setVisibility(comment.isTeam() ? View.VISIBLE : View.GONE);
            upvoteBtn.setText(String.valueOf(comment.getUpvoteCount()));
            downvoteBtn.setText(String.valueOf(comment.getDownvoteCount()));
            // Both checked states are set from the comment's vote, so a recycled holder never
            // keeps the previous row's vote.
            upvoteBtn.setChecked(comment.getVote() == Comment.CommentVote.UPVOTE);
            downvoteBtn.setChecked(comment.getVote() == Comment.CommentVote.DOWNVOTE);
        }

        public void setText(String text) {
            commentTv.setText(text);
        }

        public CommentItem getItem() {
            return item;
        }
    }
}
