package ro.dalvetec.ecss.strictediting.paste;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/*
 * Inserts the content in the current position even if invalid;
 */
public class InsertAtCaretSolution extends PasteStrategySolution  {
	
	/**
	 * Used unchanged as both the plain and the HTML description.
	 */
	public static final String INSERT_AT_CARET_TEXT = 
	    MESSAGES.getString("At_current_position_even_if_invalid");
	/**
	 * Constructs a new <code>InsertAtCaretSolution</code>.
	 * @param frag The fragments to paste.
	 * @param caretOffset The caret offset.
	 * @param operation Type of operation.
	 */
	public InsertAtCaretSolution(AuthorDocumentFragment[] frag, int caretOffset, int operation) {
		// The content goes exactly at the caret, so the insertion offset equals the caret offset.
		super(frag, caretOffset, caretOffset, operation);
	}

	@Override
	public String getDescription() {
		return INSERT_AT_CARET_TEXT;
	}

	@Override
	public String getHtmlDescription() {
		return INSERT_AT_CARET_TEXT;
	}

	@Override
	public Type getType() {
		return Type.INSERT_AT_CARET_EVEN_IF_INVALID;
	}

	@Override
	public String toString() {
		return getDescription() + " -- InsertAtCaretPasteStrategySolution, offset: " + offset;
	}

	@Override
	public int getCost(AuthorDocumentController controller) {
		// This is the highest possible int, so no other solution can cost more than this one.
		return MAX_COST;
	}

}
