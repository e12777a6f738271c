package ro.dalvetec.syntaxhighlight;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Caret listener that can be switched at runtime between forwarding the caret
 * events to {@link #handleCaretMoved(CaretEvent)} and only memorizing the caret position.
 */
public abstract class CaretTracker implements CaretListener {
	/**
	 * Enabled state. While enabled, the caret position is only memorized.
	 */
	private boolean enabled = false;
	/**
	 * Last caret position memorized while the tracker was enabled.
	 */
	private int dot; 

	/**
	 * Receives the caret updated event and routes it.
	 * If enabled, it memorizes the position of the caret.
	 * 
	 * If not, it forwards the event to {@link #handleCaretMoved(CaretEvent)}.
	 */
	@Override
	public final void caretUpdate(CaretEvent caretEvent) {
		// While enabled, events never reach handleCaretMoved; subclasses see no movement until
		// disabled, and only the latest position is kept in dot.
		if (enabled) {
			dot = caretEvent.getDot();
		} else {
			// Disabled is the default, so a new tracker forwards every caret event.
			handleCaretMoved(caretEvent);
		}
	}

	/**
	 * Set to disallow/allow the forwarding of the event.
	 * @param enabled Value 
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * @return True if the tracker memorizes the caret position instead of forwarding the events.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * @return Last caret position memorized while the tracker was enabled.
	 */
	public int getDot() {
		// Stays 0 until an event arrives while enabled, and is not cleared when the tracker is
		// disabled.
		return dot;
	}

	/**
	 * This is like CaretUpdate, it receives the forwarded caret updated events.
	 * Its use is needed because the caretUpdated is final.
	 * @param caretEvent Caret moved event.
	 */
	abstract protected void handleCaretMoved(CaretEvent caretEvent);
	
	/**
	 * @return The human readable name used in the UI.
	 */
	abstract public String getName();
}
