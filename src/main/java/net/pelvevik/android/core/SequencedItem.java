package net.pelvevik.android.core;

/**
 * An item that is uploaded with its sequence number
 */
public interface SequencedItem {

    int getSequenceNumber();
}
