/*
 * Lets an object report which of two view modes, MAIN or CALLOUTS, applies to it.
 */
package ro.dalvetec.ecss.layout;

public interface ViewModeProvider {

	public static enum ViewMode {
		MAIN, CALLOUTS
	}

	ViewMode getViewMode();
}
