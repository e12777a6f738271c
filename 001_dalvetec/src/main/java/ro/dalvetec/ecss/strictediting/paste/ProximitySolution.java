/*
 * Offers to paste the fragments inside the nearest element to the left or right of the caret, or
 * inside newly created ancestors when a non-empty ancestor list is given. Every description, type
 * and cost decision first checks that list, so a null list and an empty one behave the same here.
 * The cost grows with the distance between caret and insertion offset and with the number of
 * ancestors to create.
 */
package ro.dalvetec.ecss.strictediting.paste;

import java.text.MessageFormat;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;

/**
 * Solution for showing the suggestion to insert the fragments to insert in the closest element
 * to the left or right of the caret.
 */
public class ProximitySolution extends ContentInsertSolution {
	/**
	 * True means the target lies to the right of the caret; this picks the "right"/"left" word and
	 * the next/previous element type.
	 */
	private final boolean forward;
	/**
	 * Shown as given in the plain description and wrapped in bold in the HTML one.
	 */
	private final String nodeName;

	public ProximitySolution(
	    AuthorDocumentFragment[] fragment, int caretOffset, 
	    int insertOffset, int operation, boolean forward, String nodeName,
	    List<ContentDescriptionItem> ancestors) {
		super(fragment, caretOffset, insertOffset, operation, ancestors);
		this.forward = forward;
		this.nodeName = nodeName;
	}

	@Override
	public String getDescription() {
		
		// A non-empty ancestor list replaces the closest-element text with the boolean description
		// overload, so nodeName and forward are not shown then.
		boolean haveAncestors = items != null && items.size() > 0;
		return haveAncestors ? 
		    getDescription(false) 
		    : MessageFormat.format(
		        MESSAGES.getString("Insert_inside_closest_element"), 
		        nodeName, forward ? MESSAGES.getString("Right_lowercase") 
		            : MESSAGES.getString("Left_lowercase"));
	}
	
	@Override
	public String getHtmlDescription() {
		boolean haveAncestors = items != null && items.size() > 0;
		return haveAncestors ? 
		    getDescription(true)
				: "<html>" + MessageFormat.format(
				    MESSAGES.getString("Insert_inside_closest_element"), 
				    "<b>" + nodeName + "</b>", 
				    forward ? MESSAGES.getString("Right_lowercase") 
				    		: MESSAGES.getString("Left_lowercase")) + "</html>";
	}

	@Override
	public Type getType() {
		Type type = null;
		
		// Ancestors take priority over direction: with any ancestors the type is INSERT_WRAPPED
		// whatever forward says.
		boolean haveAncestors = items != null && items.size() > 0;
		if (haveAncestors) {
			type = Type.INSERT_WRAPPED;
		} else if (forward) {
			type = Type.INSERT_IN_NEXT_ELEMENT;
		} else {
			type = Type.INSERT_IN_PREVIOUS_ELEMENT;
		}
		return type;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getDescription()).append(" -- ").append("ProximityPasteStrategySolution, offset: ").append(offset);
		builder.append(" in node: ").append(nodeName).append(", forward: ").append(forward);
		if (items != null) {
			builder.append(", ancestors: ").append(items);
		}
		return builder.toString();
	}

	@Override
	public int getCost(AuthorDocumentController controller) {
		// Example: caret 10, offset 14 and two ancestors give (4 + 2) * 2 = 12; an unmoved insert
		// with no ancestors costs 0.
		int nodeDisance = Math.abs(caretOffset - offset);
		// compute the cost of the ancestors
		List<ContentDescriptionItem> ancestors = items;
		if (ancestors != null) {
			nodeDisance += ancestors.size();
		} 
		return TWO * nodeDisance; 
	}

}
