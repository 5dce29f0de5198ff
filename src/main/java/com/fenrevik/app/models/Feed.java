/*
 * Parses a feed entry from server JSON into one object with its teaser, vote counts, content
 * blocks, related feed ids, optional puzzle and optional quiz. The constructor merges local state
 * from DbCache (votes, solved puzzles, answered quizzes). It then builds the content list by
 * collapsing runs of images into galleries and prepending title and teaser image, and finally
 * shuffles the puzzle. Afterwards the UI changes votes through setVoteStatus and the puzzle
 * through swapOrdering, isInOrder and reshufflePuzzle, which all share the ordering array.
 */
package com.fenrevik.app.models;

import android.graphics.Color;

import com.fenrevik.app.api.JSONUtil;
import com.fenrevik.app.dbcache.DbCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Feed item object
 */
public class Feed implements ContentInterface {
    /**
     * View of voteStatus that getVote returns.
     */
    public enum FeedVote {
        UPVOTE, DOWNVOTE, NONE
    }

    /**
     * Wraps only a feed id and holds no other state.
     */
    public static class Update {
        public final long feedId;

        public Update(long feedId) {
            this.feedId = feedId;
        }
    }

    // feed params
    public Long mId;
    private String mName;
    public String mTeaserTitle;
    private String mTeaserDescription;

    // feed basic
    public FeedIdentifier mFeedIdentifier;
    /**
     * upvoteCount and downvoteCount start from the server's likes and unlikes. setVoteStatus then
     * adjusts them locally and never lets them drop below 0.
     */
    private int upvoteCount;
    private int downvoteCount;
    /**
     * Copy of the server like count taken at construction; setVoteStatus changes upvoteCount but
     * not this field.
     */
    private int likes;
    private final int comments;
    private final String feedDate;
    private final String slug;
    private List<Content> mContents;
    private List<Long> mRelatedFeeds;
    private int color;
    private boolean canComment;
    private boolean isCommunity;

    private String externalUrl;

    private String ctitle;

    // feed vote
    private int voteStatus;

    // teaser content
    public String mTeaserImage;
    public String mTeaserVideo;
    public Survey mTeaserSurvey;

    // feed company info
    private String mCompanyName;
    private String companyLogo;
    private Long companyId;

    // feed puzzle
    private boolean isFlipped;
    /**
     * Puzzle piece order, where slot i shows piece ordering[i]; the identity order 0..8 counts as
     * solved.
     */
    private final int[] ordering = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    private int puzzleType = 0;
    private String puzzleTitle = null;
    private String puzzleDescription = null;
    private String puzzleData = null;
    private boolean puzzleSolved = false;
    private long puzzleId;

    // Random generator for puzzle shuffle
    private static final Random random = new Random();

    // Quiz
    private final FeedQuiz quiz;
    /**
     * Holds whatever DbCache.isQuizAnswered returned for this quiz, and is replaced through
     * setQuizExplanation.
     */
    private String quizExplanation;

    /**
     * The trailing Z is matched as a literal, so feed_date is read in the formatter's default time
     * zone.
     */
    private static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.getDefault());

    private static final SimpleDateFormat PRESENTATION_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy",
            Locale.getDefault());


    /**
     * Throws JSONException when a required key is missing, including quiz for alias Q. Optional
     * teaser, company and puzzle keys fall back to null, empty or -1 instead.
     */
    public Feed(JSONObject jsonObj, DbCache cache) throws JSONException {
        mId = jsonObj.getLong("id");
        mName = jsonObj.getString("name");
        mTeaserTitle = jsonObj.getString("teaser_title");
        mTeaserDescription = jsonObj.getString("teaser_description");

        // identifier
        mFeedIdentifier = new FeedIdentifier(jsonObj.getJSONObject("identifier"));

        // likes
        upvoteCount = jsonObj.getInt("likes");
        downvoteCount = jsonObj.getInt("unlikes");
        likes = upvoteCount;

        comments = jsonObj.getInt("comments");
        // A missing or unparseable feed_date leaves feedDate empty instead of failing the whole
        // feed.
        String parsedFeedDateString = "";
        try {
            final String feedDateApi = jsonObj.getString("feed_date");
            final Date feedDate = API_DATE_FORMAT.parse(feedDateApi);
            parsedFeedDateString = PRESENTATION_DATE_FORMAT.format(feedDate);
        } catch (Exception e) {
            Timber.w(e, "Error parsing feed date");
        }
        feedDate = parsedFeedDateString;
        slug = jsonObj.getString("slug");
        mContents = new ArrayList<>();
        mRelatedFeeds = new ArrayList<>();

        // color
        color = (jsonObj.has("color")) ? Color.parseColor(jsonObj.getString("color")) : Color.WHITE;

        // can comment
        canComment = jsonObj.getBoolean("is_commentable");

        isCommunity = jsonObj.getBoolean("community");

        // externalUrl
        if (jsonObj.has("external_url") && !jsonObj.isNull("external_url")) {
            externalUrl = jsonObj.getString("external_url");
        }

        // ctitle
        if (jsonObj.has("ctitle") && !jsonObj.isNull("ctitle")) {
            ctitle = jsonObj.getString("ctitle");
        }

        // set voting status.
        voteStatus = cache.isFeedUpVoted(mId) ? 1 : cache.isFeedDownVoted(mId) ? -1 : 0;

        // add related news
        if (jsonObj.has("related_news")) {
            // Ids are copied in array order; a non-numeric entry throws JSONException.
            JSONArray relatedNewsArray = jsonObj.getJSONArray("related_news");
            for (int i = 0; i < relatedNewsArray.length(); i++) {
                Long id = relatedNewsArray.getLong(i);
                mRelatedFeeds.add(id);
            }
        }

        // Feed content.
        Content teaserImageContent = null;
        // isNull is also true when the key is absent, so without a teaser image no teaser block is
        // made.
        try {
            if (!jsonObj.isNull("teaser_image")) {
                mTeaserImage = jsonObj.getString("teaser_image");
                // The synthetic block gets a fixed id and position -1. It is only inserted into
                // mContents further below, for aliases other than S.
                teaserImageContent = new Content(1002L, "ContentImage", mTeaserImage, -1);
            }
        } catch (JSONException e) {
            mTeaserImage = null;
        }

        try {
            // A missing teaser_video makes getString throw, which is turned into null here.
            mTeaserVideo = jsonObj.getString("teaser_video");
        } catch (JSONException e) {
            mTeaserVideo = null;
        }

        try {
            JSONObject teaserSurveyJson = jsonObj.getJSONObject("teaser_survey");
            mTeaserSurvey = new Survey(teaserSurveyJson, cache);
        } catch (JSONException e) {
            mTeaserSurvey = null;
        }

        // A missing company name or logo becomes an empty string, not null.
        try {
            mCompanyName = jsonObj.getString("company_name");
        } catch (JSONException e) {
            mCompanyName = "";
        }

        try{
            companyLogo = jsonObj.getString("company_logo");
        }catch (JSONException e) {
            companyLogo = "";
        }
        // optLong returns -1 when company_id is missing or not a number.
        companyId = jsonObj.optLong("company_id", -1);

        if (jsonObj.has("content_set")) {
            JSONArray contentArray = jsonObj.getJSONArray("content_set");

            /*
                Content list
             */
            for (int i = 0; i < contentArray.length(); i++) {
                Content content = null;
                JSONObject contentsObject = contentArray.getJSONObject(i);

                // Check for image gallery
                if (contentsObject.getString("content_class_name").equalsIgnoreCase("ContentImage")) {
                    // See how many images follow this image
                    boolean hasMore = true;
                    // Scans forward from this image. lastIdx steps one past the run of consecutive
                    // ContentImage entries (or past the array end) and then steps back onto the
                    // last image. Example: for types Text, Image, Image, Image, Text with i = 1,
                    // the scan ends with lastIdx = 3.
                    int firstIdx = i;
                    int lastIdx = firstIdx;
                    while (hasMore) {
                        lastIdx++;
                        if (lastIdx < contentArray.length()) {
                            JSONObject follow = contentArray.getJSONObject(lastIdx);
                            if (!follow.getString("content_class_name").equalsIgnoreCase("ContentImage")) {
                                hasMore = false;
                                lastIdx--;
                            }
                        } else {
                            hasMore = false;
                            lastIdx--;
                        }
                    }

                    // see if we have multiple images
                    if (lastIdx > firstIdx) {
                        // A run of two or more images becomes one ContentGallery block holding
                        // their data strings, placed at the current list size. Setting i to the
                        // last image makes the loop resume after the run; in the example the next
                        // i is 4. A single image falls through to a normal Content.
                        List<String> images = new ArrayList<>();
                        for (int j = firstIdx; j <= lastIdx; j++) {
                            JSONObject imgObject = contentArray.getJSONObject(j);
                            images.add(imgObject.getString("data"));
                        }
                        // skip these already added objects
                        i = lastIdx;
                        content = new Content(1005L, "ContentGallery", images, mContents.size());
                    }
                }

                // Everything not merged into a gallery, including single images and surveys, goes
                // through Content's JSON constructor.
                if (content == null) {
                    content = new Content(contentsObject, cache);
                }
                mContents.add(content);
            }
        }

        // For aliases other than S (ignoring case), both inserts go to index 0. The final order is
        // therefore teaser image (if any), then title, then the parsed blocks.
        if (!mFeedIdentifier.getmAlias().equalsIgnoreCase("S")) {
            //Add news title as first content
            Content titleContent = new Content(1000L, "ContentTitle", mTeaserTitle, -1);
            mContents.add(0, titleContent);

            // Add news teaser image as first content
            if (teaserImageContent != null) {
                mContents.add(0, teaserImageContent);
            }
        }

        // Puzzle
        if (jsonObj.has("puzzle") && !jsonObj.isNull("puzzle")) {
            final JSONObject puzzleJsonObj = jsonObj.getJSONObject("puzzle");

            // The solved state comes from the local cache by puzzle id, not from the server.
            puzzleId = puzzleJsonObj.getLong("id");
            puzzleSolved = cache.isPuzzleSolved(puzzleId);

            puzzleType = JSONUtil.getNullableInt(puzzleJsonObj, "puzzle_type", 0);
            puzzleTitle = JSONUtil.getNullableString(puzzleJsonObj, "title");
            puzzleDescription = JSONUtil.getNullableString(puzzleJsonObj, "description");
            puzzleData = JSONUtil.getNullableString(puzzleJsonObj, "data");
            // Replaces mTeaserImage with the puzzle image (or null) after the teaser image block
            // was built, so that block keeps the earlier URL.
            mTeaserImage = JSONUtil.getNullableString(puzzleJsonObj, "image");
        }

        // Runs for every feed, with or without a puzzle. An unsolved puzzle never starts in solved
        // order, and a solved one keeps the identity order.
        reshufflePuzzle();

        // The Q alias (ignoring case) requires a quiz object. Every other feed leaves quiz null,
        // and quizExplanation stays null as well.
        if (mFeedIdentifier.getmAlias().equalsIgnoreCase("Q")) {
            final JSONObject quizJson = jsonObj.getJSONObject("quiz");
            quiz = new FeedQuiz(quizJson);
            quizExplanation = cache.isQuizAnswered(quiz.getId());
        } else {
            this.quiz = null;
        }
    }


    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmTeaserTitle() {
        return mTeaserTitle;
    }

    public void setmTeaserTitle(String mTeaserTitle) {
        this.mTeaserTitle = mTeaserTitle;
    }

    public String getmTeaserDescription() {
        return mTeaserDescription;
    }

    public void setmTeaserDescription(String mTeaserDescription) {
        this.mTeaserDescription = mTeaserDescription;
    }

    public String getmTeaserImage() {
        return mTeaserImage;
    }

    public void setmTeaserImage(String mTeaserImage) {
        this.mTeaserImage = mTeaserImage;
    }

    public String getmTeaserVideo() {
        return mTeaserVideo;
    }

    public void setmTeaserVideo(String mTeaserVideo) {
        this.mTeaserVideo = mTeaserVideo;
    }

    public Survey getmTeaserSurvey() {
        return mTeaserSurvey;
    }

    public void setmTeaserSurvey(Survey mTeaserSurvey) {
        this.mTeaserSurvey = mTeaserSurvey;
    }

    public List<Content> getmContents() {
        return mContents;
    }

    public void setmContents(List<Content> mContents) {
        this.mContents = mContents;
    }

    public FeedIdentifier getmFeedIdentifier() {
        return mFeedIdentifier;
    }

    public void setmFeedIdentifier(FeedIdentifier mFeedIdentifier) {
        this.mFeedIdentifier = mFeedIdentifier;
    }

    public int getVoteStatus() {
        return voteStatus;
    }

    /**
     * Moves the local counts from the old vote to the new one, where 1 means up, -1 down and 0
     * none. Example: with status 1, 10 up and 2 down, setVoteStatus(-1) gives 9 up and 3 down.
     * Both counts are clamped at 0 afterwards.
     */
    public void setVoteStatus(int voteStatus) {
        // Update like/dislike count locally
        if(this.voteStatus == 1){
            upvoteCount--;
        }
        if(this.voteStatus == -1){
            downvoteCount--;
        }
        this.voteStatus = voteStatus;
        if(voteStatus == 1){
            upvoteCount++;
        }
        if(this.voteStatus == -1){
            downvoteCount++;
        }

        if(downvoteCount < 0) downvoteCount = 0;
        if(upvoteCount < 0) upvoteCount = 0;
    }

    public List<Long> getmRelatedFeeds() {
        return mRelatedFeeds;
    }

    public void setmRelatedFeeds(List<Long> mRelatedFeeds) {
        this.mRelatedFeeds = mRelatedFeeds;
    }

    @Override
    public List<Content> getContents() {
        return mContents;
    }

    @Override
    public List<Long> getRelatedFeeds() {
        return mRelatedFeeds;
    }

    /**
     * Meets ContentInterface by returning the company name, not mName.
     */
    @Override
    public String getName() {
        return mCompanyName;
    }

    public void setFlipped(boolean isFlipped) {
        this.isFlipped = isFlipped;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public String getFeedDate() {
        return feedDate;
    }

    public String getSlug() {
        return slug;
    }

    public int getPuzzleType() {
        return puzzleType;
    }

    public String getPuzzleTitle() {
        return puzzleTitle;
    }

    public String getPuzzleDescription() {
        return puzzleDescription;
    }

    public String getPuzzleData() {
        return puzzleData;
    }

    public boolean isPuzzleSolved() {
        return puzzleSolved;
    }

    public long getPuzzleId() {
        return puzzleId;
    }

    public void setPuzzleType(int puzzleType) {
        this.puzzleType = puzzleType;
    }

    public void setPuzzleTitle(String puzzleTitle) {
        this.puzzleTitle = puzzleTitle;
    }

    public void setPuzzleDescription(String puzzleDescription) {
        this.puzzleDescription = puzzleDescription;
    }

    public void setPuzzleData(String puzzleData) {
        this.puzzleData = puzzleData;
    }

    public void setPuzzleSolved(boolean puzzleSolved) {
        this.puzzleSolved = puzzleSolved;
    }

    public FeedQuiz getQuiz() {
        return quiz;
    }

    public String getQuizExplanation() {
        return quizExplanation;
    }

    public void setQuizExplanation(String quizExplanation) {
        this.quizExplanation = quizExplanation;
    }

    /**
     * Shuffles puzzle blocks locations
     */
    public void reshufflePuzzle() {
        // Repeats the shuffle while the result is still the identity order, since a shuffle can
        // return it. Once the puzzle is solved, nothing happens.
        while (!puzzleSolved && isInOrder()) {
            shuffleArray(ordering);
        }
    }

    /**
     * Number of upvotes for a feed.
     *
     * @return number of upvotes for a feed.
     */
    public int getUpvoteCount(){
        return upvoteCount;
    }

    /**
     * Number of downvotes for a feed.
     *
     * @return number of downvotes for a feed.
     */
    public int getDownvoteCount(){
        return downvoteCount;
    }

    /**
     * The vote the user has given this feed.
     *
     * @return visible vote status
     */
    public FeedVote getVote(){
        // Any voteStatus other than 1 or -1 maps to NONE.
        FeedVote vote = FeedVote.NONE;
        if(voteStatus == 1){
            vote = FeedVote.UPVOTE;
        }
        if(voteStatus == -1){
            vote = FeedVote.DOWNVOTE;
        }
        return vote;
    }

    /**
     * Swaps the pieces in two slots. Both indices must be in 0..8, otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void swapOrdering(int swappedFrom, int swappedTo) {
        int tmp = ordering[swappedFrom];
        ordering[swappedFrom] = ordering[swappedTo];
        ordering[swappedTo] = tmp;
    }

    /**
     * True only when every slot i holds piece i.
     */
    public boolean isInOrder() {
        for (int i = 0; i < ordering.length; i++) {
            if (ordering[i] != i) return false;
        }
        return true;
    }

    /**
     * Returns which piece sits in slot idx, which must be in 0..8.
     */
    public int getImageSliceID(int idx) {
        return ordering[idx];
    }

    /**
     * Fisher-Yates shuffle
     *
     * @param ar array to shuffle
     */
    private static void shuffleArray(int[] ar) {
        // Fisher-Yates: each slot i, walking from the end, swaps with a random slot in 0..i, so
        // every permutation can come out.
        for (int i = ar.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    public int getColor() {
        return color;
    }


    public boolean canComment() {
        return canComment;
    }

    public boolean isCommunity() {
        return isCommunity;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    /**
     * Aliases E and F, ignoring case, count as external; externalUrl is not consulted.
     */
    public boolean isExternal(){
        return getmFeedIdentifier().getmAlias().equalsIgnoreCase("E")
                || getmFeedIdentifier().getmAlias().equalsIgnoreCase("F");
    }

    public String getCtitle() {
        return ctitle;
    }
}
