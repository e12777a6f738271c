/*
 * Reuses the markup-stripping paste but reports the higher-priority strip type and a fixed cost of
 * zero, whatever the document.
 */
package ro.dalvetec.ecss.strictediting.paste;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Insert as plain text, no markup, using a higher priority.
 */
public class StripMarkupSolution extends StripMarkupPasteSolution  {

	/**
	 * Constructor
	 */
	public StripMarkupSolution(AuthorDocumentFragment[] fragment, int caretOffset, int insertOffset) {
		super(fragment, caretOffset, insertOffset);
	}

	@Override
	public Type getType() {
		return Type.INSERT_AT_CARET_STRIP_MARKUP_HIGER_PRIORITY;
	}

	@Override
	public String toString() {
		return getDescription() + " -- StripMarkupWithHigherPriorityStrategySolution, offset: " + offset;
	}
	
	@Override
	public int getCost(AuthorDocumentController controller) {
		// The controller is not read.
		return 0;
	}
	

}
