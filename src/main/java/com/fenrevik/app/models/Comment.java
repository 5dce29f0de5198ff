/*
 * Model of a feed comment parsed from JSON, combining server data with the user's own vote held in
 * DbCache. The constructor turns the UTC API timestamp into epoch millis for sorting and a local
 * display string, and it stores the given indentation level and reply list as passed. setVote
 * keeps the like and dislike counts in step with a vote change. equals and hashCode compare only
 * the immutable server fields, and compareTo orders by creation time.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.dbcache.DbCache;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Comment implements Comparable<Comment> {

    /**
     * Both formatters are shared static instances used by every Comment; the static block fixes
     * their time zones when the class loads.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    private static final SimpleDateFormat PRESENTATION_DATE_FORMAT = new SimpleDateFormat("dd. MMM yyyy, HH:mm", Locale.getDefault());

    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));                   // e.g. 17:54 UTC
        PRESENTATION_DATE_FORMAT.setTimeZone(TimeZone.getDefault());                // e.g. 18:54 CET
    }

    public enum CommentVote {
        UPVOTE(1),
        DOWNVOTE(-1),
        NONE(0);

        private final int code;

        CommentVote(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final long commentId;
    private final long feedId;
    private final String nickname;
    private final String date;
    /**
     * Epoch milliseconds of the API date, or 0 when parsing failed; only compareTo uses it.
     */
    private final long created;
    private final boolean isTeam;
    private final String comment;
    private final long replyTo;
    private final boolean isOwned;
    private String avatarUrl;
    private int upvoteCount;
    private int downvoteCount;
    private CommentVote vote;
    private int indentationLevel;
    private List<Comment> replies;


    public Comment(JSONObject jsonObject, DbCache dbCache, int indentationLevel, List<Comment> replies) throws JSONException {
        commentId = jsonObject.getLong("id");
        feedId = jsonObject.getLong("feed");
        nickname = jsonObject.getString("nickname");

        // On a parse failure, created stays 0 and date becomes empty, so the comment still loads
        // and sorts ahead of any comment dated after 1970.
        long created = 0;
        String date;
        try {
            created = API_DATE_FORMAT.parse(jsonObject.getString("date")).getTime();
            date = PRESENTATION_DATE_FORMAT.format(new Date(created));
        } catch (Exception ex) {
            Timber.w(ex, "Cannot parse date");
            date = "";
        }
        this.created = created;
        this.date = date;

        isTeam = jsonObject.getBoolean("is_team");
        comment = jsonObject.getString("comment");
        replyTo = jsonObject.getLong("reply_to");
        // The vote comes from the local cache, checking up before down, so a comment marked both
        // ways counts as an upvote.
        vote = dbCache.isCommentUpVoted(commentId) ? CommentVote.UPVOTE :
                dbCache.isCommentDownVoted(commentId) ? CommentVote.DOWNVOTE : CommentVote.NONE;
        isOwned = jsonObject.getBoolean("owned");
        this.indentationLevel = indentationLevel;
        this.replies = replies;
        upvoteCount = jsonObject.getInt("likes");
        downvoteCount = jsonObject.getInt("unlikes");
    }

    public void setVote(CommentVote vote) {
        // Removes the old vote's count before adding the new one. For example, switching from
        // UPVOTE to DOWNVOTE with 5 likes and 2 dislikes gives 4 and 3, and setting the same vote
        // again leaves both counts unchanged.
        if (this.vote == CommentVote.UPVOTE) upvoteCount--;
        if (this.vote == CommentVote.DOWNVOTE) downvoteCount--;
        this.vote = vote;
        if (this.vote == CommentVote.UPVOTE) upvoteCount++;
        if (this.vote == CommentVote.DOWNVOTE) downvoteCount++;

        // make sure it is not less than zero
        if (upvoteCount < 0) upvoteCount = 0;
        if (downvoteCount < 0) downvoteCount = 0;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDate() {
        return date;
    }

    public boolean isTeam() {
        return isTeam;
    }

    public String getComment() {
        return comment;
    }

    public long getReplyTo() {
        return replyTo;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    public int getDownvoteCount() {
        return downvoteCount;
    }

    public CommentVote getVote() {
        return vote;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getIndentationLevel() {
        return indentationLevel;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Comment)) return false;
        Comment comment1 = (Comment) o;
        // Vote counts, avatar, indentation and replies are left out, so a comment whose vote
        // changed still equals its earlier copy; hashCode uses the same fields.
        return commentId == comment1.commentId &&
                feedId == comment1.feedId &&
                isTeam == comment1.isTeam &&
                replyTo == comment1.replyTo &&
                isOwned == comment1.isOwned &&
                nickname.equals(comment1.nickname) &&
                date.equals(comment1.date) &&
                comment.equals(comment1.comment);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{commentId, feedId, nickname, date, isTeam, comment, replyTo, isOwned});
    }

    @Override
    public int compareTo(Comment o) {
        return Long.compare(created, o.created);
    }
}
