package com.eltabex.callback;

/**
 * Attachment list of a form row: add asked for the row at position; delete of the attachment at
 * arrPos of the row at position.
 */
public interface ImageAdpListener {

    void onItemAdded(int position);

    /**
     * arrPos indexes the attachment inside the row; position indexes the row.
     */
    void onItemDeleted(int arrPos, int position);
}
