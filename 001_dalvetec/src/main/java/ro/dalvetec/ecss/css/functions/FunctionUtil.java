package ro.dalvetec.ecss.css.functions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNodeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * A list of static functions that are used to count parameters of a function
 * formula from the CSS.
 *
 */
public final class FunctionUtil {
	
	/**
	 * Private Constructor.
	 */
	private FunctionUtil() {
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	
	/**
	 * Find the node which is at the specified offset in the document.
	 * 
	 * @param document The document. May be null.
	 * @param offset The given offset.
	 * @return The node or <code>null</code> if the document is null.
	 * @throws BadLocationException When the offset is not in the document.
	 */
	public static AuthorParentNode getNodeAtOffset(AuthorDocument document, int offset) throws BadLocationException {
		if (document == null) {
			return null;
		}
		
		// The document end itself is a valid offset; e.g. for length 10, offsets 0 to 10 are
		// accepted.
		if (offset < 0 || offset > document.getLength()) {
			throw new BadLocationException("Offset must be between 0 and " + document.getLength() + " but was " + offset, offset);
		}

		return findLeafNode(offset, document);
	}
	
	/**
	 * Find the leaf in the starting node which "covers" the specified offset.
	 * 
	 * @param offset The given offset.
	 * @param rootNode The root node.
	 * @return The node.
	 */
	public static AuthorParentNode findLeafNode(int offset, AuthorParentNode rootNode) {
		AuthorParentNode parentNode = rootNode;
		AuthorParentNode current = rootNode;
		// Descends one level per pass and stops when findChildNode returns its argument unchanged,
		// meaning no child covers the offset.
		do {
			parentNode = current;
			current = findChildNode(parentNode, offset);
		} while (parentNode != current);
		return current;
	}
	
	/**
	 * Find the child node under the parent which covers the specified offset.
	 * 
	 * @param parent The parent.
	 * @param offset The specified offset.
	 * @return The child node, or the parent if no child covers the offset.
	 */
	private static AuthorParentNode findChildNode(AuthorParentNode parent, int offset) {
    AuthorParentNode child = parent;
    List<AuthorNode> children = child.getContentNodes();
    int indexOfChildAtOffset = AuthorNodeUtil.getChildIndex(offset, children);
    // -1 means no child covers the offset, so the parent itself is the answer.
    if (indexOfChildAtOffset != -1) {
      // Only a covering child that is a parent node is descended into; otherwise the parent is the answer.
      AuthorNode childAtOffset = children.get(indexOfChildAtOffset);
      if (childAtOffset instanceof AuthorParentNode) {
        child = (AuthorParentNode)childAtOffset;
      }
    }
	  return child;
	}
	
	/**
	 * Count parameters of function formula from the CSS.
	 * 
	 * @param lexicalUnit Function formula.
	 * @return Number of parameters
	 */
	static int countUnits(LexicalUnit lexicalUnit){
	  // Counts parameters, not units: commas are skipped, so 'a', 'b' counts 2, and null counts 0.
	  int unitNo = 0;
	  LexicalUnit nextToCheck = lexicalUnit;
	  while(nextToCheck != null){
	    if(nextToCheck.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA){
	      unitNo ++;
	    }
	    nextToCheck = nextToCheck.getNextLexicalUnit();
	  }
	  return unitNo;
	}
	
	/**
	 * List the parameters of function formula from the CSS.
	 * 
	 * @param lexicalUnit Function formula.
	 * @return The parameters, without the comma separators.
	 */
	static List<LexicalUnit> listUnits(LexicalUnit lexicalUnit) {
	  // Same walk as countUnits, so for the same input the list size always equals that count.
	  List<LexicalUnit> lexicalUnitList = new ArrayList<LexicalUnit>();
	  LexicalUnit nextToCheck = lexicalUnit;
	  while (nextToCheck != null) {
	    if (nextToCheck.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
	      lexicalUnitList.add(nextToCheck);
	    }
	    nextToCheck = nextToCheck.getNextLexicalUnit();
	  }
	  return lexicalUnitList;
	}
}
