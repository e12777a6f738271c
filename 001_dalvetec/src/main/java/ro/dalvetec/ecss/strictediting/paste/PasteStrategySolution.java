package ro.dalvetec.ecss.strictediting.paste;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter;
import ro.dalvetec.ecss.document.NodeUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.highlights.RectangleHighlightPainter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResultsImpl;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A solution for pasting a given text into the given position in the document.
 * This class is extended by more specialized classes.
 */
public abstract class PasteStrategySolution {
	/**
	 * Translation support.
	 */
	protected static final Translator MESSAGES = I18nSupport.getTranslator();
	/**
	 * Maximum cost for a solution.
	 */
	protected static final int MAX_COST = Integer.MAX_VALUE;
	/**
	 * Maximum cost for a solution minus 1.
	 */
	protected static final int MAX_COST_MINUS_ONE = Integer.MAX_VALUE - 1;
	/**
	 * Constant 1.
	 */
	protected static final int ONE = 1;
	/**
	 * Constant 2.
	 */
	public static final int TWO = 2;
	/**
	 * Bit flag 1.
	 */
	public static final int ONE_FLAG = 1;
  /**
   * Constant 3.
   */
  public static final int THREE = 3;
	/**
	 * Bit flag 3.
	 */
	public static final int THREE_FLAG = ONE_FLAG | 1 << 1;
	/**
	 * Offset where to paste.
	 */
	protected int offset;
	/**
	 * Fragments to paste.
	 */
	protected AuthorDocumentFragment[] fragments;
	/**
	 * Type of operation.
	 */
	protected int operation;
	/**
	 * Caret offset.
	 */
	protected final int caretOffset;
	/**
	 * Paste operation result.
	 */
	protected SchemaAwareHandlerResultsImpl result;
	/**
	 * <code>true</code> if this is an optional operation.
	 */
	private boolean optional;
	/**
	 * Highlight painter.
	 */
  private static final RectangleHighlightPainter HIGHLIGHT_PAINTER 
      = new RectangleHighlightPainter(Color.COLOR_PASTE_HIGHLIGHT_YELLOW);

	/**
	 * Constructor.
	 * 
	 * @param fragments Fragments to paste.
	 * @param caretOffset Caret offset.
	 * @param offset The offset where to paste the fragments.
	 * @param operation Type of operation.
	 */
	public PasteStrategySolution(
	    AuthorDocumentFragment[] fragments, 
	    int caretOffset, 
	    int offset,
	    int operation) {
		// The caret offset is final and may differ from the insertion offset. The subclasses
		// measure their cost and direction from the distance between the two.
		this.offset = offset;
		this.caretOffset = caretOffset;
		this.fragments = fragments;
		this.operation = operation;
	}

	/**
	 * Actually insert the content.
	 * @param authorComponent The document.
	 * @return the operation result.
	 * @throws BadLocationException 
	 */
	public SchemaAwareHandlerResult apply(AuthorComponent authorComponent) throws BadLocationException {
		// Returns the result built while inserting. It stays null if no non-empty fragment has
		// been inserted. Highlighting is left to insertFragments.
		insertFragments(authorComponent, offset, true);
		return result;
	}
 	/**
 	 * Inserts the fragments at the current position.
 	 * 
 	 * @param authorComponent The document.
 	 * @param insertOffset The offset to insert at.
 	 * @param highlight If <code>false</code> the caller is responsible with the highlighting.
 	 */
	protected void insertFragments(AuthorComponent authorComponent, int insertOffset, boolean highlight) throws BadLocationException {
		// Collapses the selection to the original caret before anything is inserted. The caret
		// moves and selections made below start from this state.
		authorComponent.getController().select(caretOffset, caretOffset);
		// Stays -1 unless the first fragment's container gives a hint. The value is relative to
		// the fragment and is added to insertOffset only for operation 7.
		int suggestedCaretOffset = -1;
		if(fragments.length > 0) {
      // Only the first fragment decides the hint. An empty array skips this and leaves the hint at
      // -1.
      ContainerNode container = NodeUtil.getContainerNode(fragments[0]);
  		if (container != null) {
  			boolean suggestWithin = true;
  			switch (container.getType()) {
  			case 7:
  			  // A reference node
  			  AuthorReferenceNode referenceNode = (AuthorReferenceNode) container;
  			  // For this reference type the caret goes just past the container's end instead of
  			  // just inside its start.
  			  if (referenceNode.getReferenceType() == 0) {
  			    //Force the caret to be placed AFTER the inserted node
  			    suggestWithin = false;
  			    suggestedCaretOffset = container.getEndOffset() + 1;
  			  }
  			  break;
  			default : break;
  			}
        // One past the container start puts the caret inside the container, relative to the
        // fragment.
        if (suggestWithin) {
          // Suggest to the document fragment the position of the caret
          suggestedCaretOffset = container.getStartOffset() + 1;
        }
      }
		}
		// This local shadows the field. It advances by each inserted length and ends just past the
		// inserted content. For example, fragments of length 3 and 5 inserted at 10 end at 18.
		int offset = insertOffset;
		// Fragments go in last to first at the same insertOffset. Each one lands before the one
		// inserted just before it, so the final order matches the array.
		for (int i = fragments.length - 1 ; i >= 0 ; i--) {
			// Insert fragment
			AuthorDocumentFragment fragment = fragments[i];
    	// Empty fragments are skipped: they insert nothing, do not move the end offset and do not
    	// create the result.
    	if(!fragment.isEmpty()) {
    		// The result is created once, by the first non-empty fragment, and records the
    		// requested insert offset. Operation 1 gets the typing identifier.
    		if(result == null) {
    			String valueIdentifier = "result.value.handle.insert.fragment.operation";
    			if(operation == 1) {
    				valueIdentifier = "result.value.handle.typing.operation";
    			}
    			result = new SchemaAwareHandlerResultsImpl(valueIdentifier);
    			result.addResult("result.id.handle.insert.fragment.offset", insertOffset);
    		}
    		authorComponent.getController().insertFragment(insertOffset, fragment);
    		if (authorComponent.getChangeTrackingController().isTrackingChanges()) {
    			offset += fragment.getAcceptedLength();
    		} else {
    			offset += fragment.getLength();
    		}
    	}
		}
		// Operation 6 leaves the inserted range selected. The caret goes to the start, and the
		// second call, with true, extends the selection to the end.
		if (operation == 6) {
			AuthorSelectionAndCaretModel apiSelectionModel = authorComponent.getAPISelectionModel();
      apiSelectionModel.moveTo(insertOffset);
			apiSelectionModel.moveTo(offset, true);
		} else if (operation == 4) {
			// Operation 4 puts the caret after the inserted content. Unless the caller highlights,
			// it also marks the range up to the last inserted offset.
			authorComponent.getController().select(offset,  offset);
			if (highlight) {
				highlightRange(authorComponent, insertOffset, offset - 1);
			}
		} else if (operation == 7){
				// A single fragment that carries its own relative caret offset keeps that
				// placement. Otherwise the caret goes to the container hint, or after the content
				// if there is none.
				if (fragments.length != 1 || fragments[0].getSuggestedRelativeCaretOffset() == -1) {
					//Only when the document fragment does not suggest a caret position
					if(suggestedCaretOffset != -1) {
					  authorComponent.getAPISelectionModel().moveTo(insertOffset + suggestedCaretOffset);
					} else {
						authorComponent.getAPISelectionModel().moveTo(offset);
					}
				}
			if (highlight) {
				highlightRange(authorComponent, insertOffset, offset - 1);
			}
		} else if(operation == 1) {
  		// Typing operation
  		authorComponent.getAPISelectionModel().moveTo(offset);
  	}
	}

	/**
	 * Highlight a range in the document until the next user action.
	 * 
	 * @param authorComponent The document.
	 * @param start Start index.
	 * @param end End index.
	 * @throws BadLocationException Range outside the document.
	 */
  void highlightRange(AuthorComponent authorComponent, int start, int end) throws BadLocationException {
    // Without a non-persistent highlighter nothing is highlighted and no error is raised.
    NonPersistentHighlighter nonPersistentHighlighter = authorComponent.getNonPersistentHighlighter();
    if (nonPersistentHighlighter != null) {
      nonPersistentHighlighter.addHighlight(
          "TEMPORARY_PASTE_SOLUTION_HIGHLIGHT_KEY", 
          start, end, HIGHLIGHT_PAINTER, null);
    }
  }

	/**
	 * Returns the plain text description of the purpose of this solution.
	 * 
	 * @return The description of the purpose of this solution.
	 */
	public abstract String getDescription();

	/**
	 * Returns the HTML textual description of the purpose of this solution.
	 * 
	 * @return The HTML textual description of the purpose of this solution.
	 */
	public abstract String getHtmlDescription();

	/**
	 * Returns a constant specifying the type of this solution.
	 * 
	 * @return a constant specifying the type of this solution.
	 */
	public abstract Type getType();
	
	/**
	 * Returns a textual identifier for the type of this solution.
	 * 
	 * @return the type of solution.
	 */
	public final String getTypeLabel() {
		// Types without a case below keep this unknown-type label.
		String retValue = PasteStrategySolution.MESSAGES.getString("Unknown_strategy_type");
		switch (getType()) {

    case INSERT_WRAPPED:      
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_wrapped_in_new_node");
      break;
    case INSERT_WRAPPED_SPLIT_DESTINATION:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_wrapped_in_new_node_after_splitting_ancestor");
      break;
    case INSERT_SPLIT_DESTINATION:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_after_splitting_ancestor");
    	break;
    case INSERT_IN_NEXT_ELEMENT:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_inside_closest_element_to_right");
      break;
    case INSERT_IN_PREVIOUS_ELEMENT:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_inside_closest_element_to_left");
      break;
    case INSERT_AT_CARET_EVEN_IF_INVALID:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_content_at_caret_position_even_if_invalid");
      break;            
    case INSERT_AT_CARET_STRIP_MARKUP:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_at_caret_the_text_resulted_after_markup_striped");
      break;
    // Both strip-markup types share one label; only the type constant tells them apart.
    case INSERT_AT_CARET_STRIP_MARKUP_HIGER_PRIORITY:
      retValue = PasteStrategySolution.MESSAGES.getString("Insert_at_caret_the_text_resulted_after_markup_striped");
      break;
    case INSERT_AS_SIBLING:
    	retValue = PasteStrategySolution.MESSAGES.getString("Insert_in_a_valid_position_in_ancestors");
    default:
      break;
		}
		
		return retValue;
	}

  /**
   * Return <code>true</code> if this solution is similar with the given one.
   */
  @Override
  public final boolean equals(Object o) {
    // Fragment arrays are compared by identity, and offsets are ignored when either solution is
    // optional. The method is final so subclasses cannot change this.
    boolean equivalent = false;
    if (o instanceof PasteStrategySolution) {
      equivalent = SolutionComparator.isEquivalent(this, (PasteStrategySolution)o);
    }
    return equivalent;
  }

  /**
   * Implement 'hashCode' to comply with 'equals'.
   */
  @Override
  public int hashCode() {
    // Equality may ignore the offset and compares lists and nodes, so only a value shared by all
    // solutions stays consistent with equals. As a result every instance falls in the same hash
    // bucket.
    return PasteStrategySolution.class.hashCode();
  }

	/**
	 * Return <code>true</code> if this is an optional solution.
	 */
	public boolean isOptional() {
		return optional;
	}

	/**
	 * Set if this is an optional solution.
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	/**
	 * Returns the offset where the content will be inserted.
	 */
	public int getOffset() {
		return offset;
	}

  /**
   * Get the cost of the solution based on the document.
   * 
   * @param controller The document.
   * 
   * @return The cost of the solution.
   */
  public abstract int getCost(AuthorDocumentController controller);

  /**
	 * Enumeration describing the type of the solution.
	 */
	public static enum Type {
	  
    /**
     * The document fragments will be inserted into an automatically created element.
     */
    INSERT_WRAPPED,
    
    /**
     * The destination will be split and the document fragments wrapped inside an automatically created element.
     */
    INSERT_WRAPPED_SPLIT_DESTINATION,
    
    /**
     * The destination will be split, but the document fragments not wrapped.
     */
    INSERT_SPLIT_DESTINATION,
    
    /**
     * The document fragments will be inserted into the next(after the caret) valid element.
     */
    INSERT_IN_NEXT_ELEMENT,
    
    /**
     * The document fragments will be inserted into the previous(before the caret) valid element.
     */
    INSERT_IN_PREVIOUS_ELEMENT,

    /**
     * The document fragments will be inserted into the first valid element, even if the document will not be valid anymore. 
     */
    INSERT_AT_CARET_EVEN_IF_INVALID,
    
    /**
     * Has no case in getTypeLabel, so its label is the unknown-type text.
     */
    INSERT_UNWRAP,

		/**
		 * Inserts the document fragments at the caret position after stripping the markup from them.
		 */
		INSERT_AT_CARET_STRIP_MARKUP,

		/**
		 * Inserts the document fragments at the caret position after stripping the markup from them.
		 * This type of solution is tried with higher priority.
		 */
		INSERT_AT_CARET_STRIP_MARKUP_HIGER_PRIORITY,

		/**
		 * Insert as sibling element, after or before, but in the first valid position in the parent element.
		 */
		INSERT_AS_SIBLING
	}
}
