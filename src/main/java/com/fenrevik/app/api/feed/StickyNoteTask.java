/*
 * Posts a sticky note's id under "stickynote" to the close endpoint. No reply handling is
 * overridden here, so any result processing is ApiTask's own.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.StickyNote;

public class StickyNoteTask extends ApiTask {

    private final StickyNote note;

    public StickyNoteTask(StickyNote note) {
        super("https://api.app.example/stickynotes/api/1.1/close/", "POST");
        this.note = note;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {
                new BodyItem("stickynote", Long.toString(note.getId()))
        };
    }
}
