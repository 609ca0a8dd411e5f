/*
 * Single callback signalling that a batch of items has been inserted.
 */
package ir.belvonix.samix.callbacks;

public interface SyncCallbacks {
	void onItemsInserted();
}
