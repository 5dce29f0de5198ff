/*
 * Shows a five-star rating for a content item and sends a new vote when a star is tapped. The
 * stored vote is read from the content's data as a numeric string. A tap highlights the stars up
 * to the tapped one at once, and a ContentVoteTask then sends the vote. On success the vote is
 * written back into the content's data, so a later bind shows it. On failure the error is posted
 * on the EventBus.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.fenrevik.app.R;
import com.fenrevik.app.api.content.ContentVoteResponseInterface;
import com.fenrevik.app.api.content.ContentVoteTask;
import com.fenrevik.app.models.Content;
import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.utils.Di;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ContentVoteViewHolder extends ContentViewHolder implements View.OnClickListener {

    @Inject
    private EventBus eventBus;
    /**
     * The stars in order, so list index i is star i+1.
     */
    private final List<ImageButton> mImageButtons;
    private Content mContent = null;

    public ContentVoteViewHolder(View view, Context context) {
        super(view, context);
        Di.inject(this);
        ImageButton ibStar1 = view.findViewById(R.id.ibStar1);
        ImageButton ibStar2 = view.findViewById(R.id.ibStar2);
        ImageButton ibStar3 = view.findViewById(R.id.ibStar3);
        ImageButton ibStar4 = view.findViewById(R.id.ibStar4);
        ImageButton ibStar5 = view.findViewById(R.id.ibStar5);

        // Each tag is that star's vote value from 1 to 5, and onClick reads it back.
        ibStar1.setTag(1);
        ibStar2.setTag(2);
        ibStar3.setTag(3);
        ibStar4.setTag(4);
        ibStar5.setTag(5);

        ibStar1.setOnClickListener(this);
        ibStar2.setOnClickListener(this);
        ibStar3.setOnClickListener(this);
        ibStar4.setOnClickListener(this);
        ibStar5.setOnClickListener(this);

        mImageButtons = new ArrayList<>();
        mImageButtons.add(ibStar1);
        mImageButtons.add(ibStar2);
        mImageButtons.add(ibStar3);
        mImageButtons.add(ibStar4);
        mImageButtons.add(ibStar5);
    }

    @Override
    public void setupFields(Content content) {
        mContent = content;

        // The data must be a numeric string, such as "3"; Integer.parseInt throws on anything
        // else.
        int vote = Integer.parseInt((String) content.getmData());
        // highlightVote takes a zero-based index, so a vote of 3 becomes index 2, and a vote of 0
        // becomes -1, which selects no star.
        highlightVote(vote - 1);
    }

    @Override
    public void onClick(View view) {
        final int vote = (int) view.getTag();
        // The stars change before the server answers.
        highlightVote(vote - 1);

        new ContentVoteTask(mContent.getmId(), vote, new ContentVoteResponseInterface() {
            @Override
            public void contentVoteResponse(ResponseStatus status) {
                try {
                    if (status != null && status.getStatus()) {
                        // The new vote is stored back as a string, in the same form setupFields
                        // parses.
                        mContent.setmData(Integer.toString(vote));
                    } else {
                        String message = (status == null) ? "No response" : status.getMessage();
                        throw new Exception(message);
                    }
                } catch (Exception exception){
                    eventBus.post(exception);
                }
            }
        }).execute();
    }

    private void highlightVote(int selectedPosition) {
        for (int i = 0; i < mImageButtons.size(); ++i) {
            ImageButton imageButton = mImageButtons.get(i);
            // Each star up to and including selectedPosition is selected. With selectedPosition 2,
            // stars 1 to 3 are on and stars 4 and 5 are off.
            if (selectedPosition >= i) {
                imageButton.setSelected(true);
            } else {
                imageButton.setSelected(false);
            }
        }
    }
}
