package ro.dalvetec.exml.controllers.ai;

/**
 * Updates the prompt area based on content-generation status.
 *
 */
public interface PromptView {

	/**
	 * Displays an information message instead of the prompt.
	 *
	 * @param information Information shown to the user.
	 */
	void showInfo(String information);

	/**
	 * Shows the editable AI prompt again.
	 */
	void showPrompt();
}
