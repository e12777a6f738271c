package ro.dalvetec.ui;

import java.awt.event.KeyEvent;

/**
 * Handles key events.
 */
public interface KeyEventHandler {
	/**
	 * Handles a key event.
	 * @param event
	 */
	public void handleKeyEvent(KeyEvent event);
}
