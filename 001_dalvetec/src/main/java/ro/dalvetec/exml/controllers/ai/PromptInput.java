package ro.dalvetec.exml.controllers.ai;

/**
 * Abstraction over a prompt editing component that holds a user prompt for AI
 * generation on "New File" dialog.
 *
 */
public interface PromptInput {

	/**
	 * @return the current text entered by the user, or {@code ""} if none
	 */
	String getText();

	/**
	 * Clears the prompt, called once it has been stored for generation.
	 */
	void clear();
}
