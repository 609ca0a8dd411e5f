/*
 * Declares the error and update events that each typed list-callback interface extends.
 */
package ir.belvonix.samix.callbacks;

public interface BaseCallBacks {
	void onErrorOccurred(int messageId);

	void onUpdate(boolean listChanged);
}
