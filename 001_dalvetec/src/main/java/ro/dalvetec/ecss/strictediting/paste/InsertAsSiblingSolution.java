package ro.dalvetec.ecss.strictediting.paste;

import java.text.MessageFormat;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;

/*
 * Solution that inserts the content as a sibling element, with a predefined cost.
 */
public class InsertAsSiblingSolution extends ContentInsertSolution  {
	
	/**
	 * Sibling name.
	 */
	private final String siblingName;
	/**
	 * Cost apply for the solution.
	 */
	private int cost;

	/**
	 * Constructor.
	 * 
	 * @param frag The fragments to paste.
	 * @param caretOffset The caret offset.
	 * @param insertOffset The offset used for insertion.
	 * @param operation Type of operation.
	 * @param siblingName Sibling name.
	 * @param ancestors Ancestors.
	 * @param cost The cost of the solution
	 */
	public InsertAsSiblingSolution(
			AuthorDocumentFragment[] frag, 
			int caretOffset, 
			int insertOffset, 
			int operation,
			String siblingName, 
			List<ContentDescriptionItem> ancestors, 
	    int cost) {
		// The creator fixes the cost; only the number of ancestors to create is added to it later.
		super(frag, caretOffset, insertOffset, operation, ancestors);
		this.siblingName = siblingName;
		this.cost = cost;
	}

	@Override
	public String getDescription() {
		boolean haveAncestors = items != null && items.size() > 0;
		// Without ancestors the sibling name is quoted in the plain text and bold in the HTML.
		return haveAncestors ?  getDescription(false) 
				: MessageFormat.format(
				    MESSAGES.getString("Insert_as_sibling_description"), 
				    '\'' + siblingName + '\''); 
	}
	
	@Override
	public String getHtmlDescription() {
		boolean haveAncestors = items != null && items.size() > 0;
		return haveAncestors ? getDescription(true)
				: "<html>" 
				    + MessageFormat.format(
				        MESSAGES.getString("Insert_as_sibling_description"), 
				        "<b>" + siblingName + "</b>") + "</html>";
	}

	@Override
	public Type getType() {
		boolean haveAncestors = items != null && items.size() > 0;
		// With ancestors it is reported as wrapped, like the other content-insert solutions.
		return haveAncestors ? Type.INSERT_WRAPPED : Type.INSERT_AS_SIBLING;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getDescription()).append(" -- ")
		  .append("InsertAsSiblingStrategySolution, offset: ").append(offset);
		if (items != null) {
			builder.append(", acenstors: ").append(items);
		}
		return builder.toString();
	}

	@Override
	public int getCost(AuthorDocumentController controller) {
		// Doubled like the proximity cost. For example, a predefined cost of 5 with one ancestor
		// gives 2 * (5 + 1) = 12.
		int predefineCost = cost;
		// compute the cost of the ancestors
		List<ContentDescriptionItem> ancestors = items;
		if (ancestors != null) {
			predefineCost += ancestors.size();
		} 
		return TWO * predefineCost; 
	}
}
