package com.fenrevik.app.models

/**
 * Note from the notification status; StickyNoteTask sends its id to close it.
 */
data class StickyNote(val id: Long, val title: String, val message: String)
