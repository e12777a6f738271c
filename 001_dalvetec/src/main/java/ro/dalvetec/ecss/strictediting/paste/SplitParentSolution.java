package ro.dalvetec.ecss.strictediting.paste;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;
import ro.dalvetec.ecss.strictediting.ContentWalker;

/**
 * Solution for splitting the parent of the element at document start offset until is valid in the 
 * new parent.
 */
public class SplitParentSolution extends ContentInsertSolution {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = 
      LoggerFactory.getLogger(SplitParentSolution.class.getName());
  
  /**
	 * Node that will be split.
	 */
	protected final ContainerNode splitCandidate;
	/**
	 * If <code>true</code> then inserted inside the split candidate, if <code>false</code>
	 * inserted after.
	 */
	protected final boolean insideCandidate;
  /**
   * Target node name (used for computing describe text).
   */
  private String targetName;
  /**
   * The cost of the solution.
   */
  private int cost = -1;

	/**
	 * Constructor:  get informations about the target of the insertion based on the text to paste. 
	 * 
	 * @param items Ancestors for the new fragment.
	 * @param fragments The fragments to paste.
	 * @param caretOffset The caret offset.
	 * @param offset The offset where the element will be created.
	 * @param operation Type of operation.
	 * @param targetName The name of the target.
	 */
	public SplitParentSolution(
	    List<ContentDescriptionItem> items,
	    AuthorDocumentFragment[] fragments, 
			int caretOffset, 
			int offset,
			int operation,
			String targetName) {
		// Without a split candidate the solution only wraps or moves the content. targetName is
		// used only in this form's description.
		this(null, false, items, fragments, caretOffset, offset, operation);
		this.targetName = targetName;
	}
	
	/**
	 * Constructor:  get informations about the target of the insertion based on the paste action. 
	 * 
	 * @param splitCandidate Node that will be split.
	 * @param insideCandidate If <code>true</code>, then create the element and insert the
	 * content inside the {@link #splitCandidate}.
	 * @param items Ancestors for the new fragment.
	 * @param fragments The fragments to paste.
	 * @param caretOffset The caret offset.
	 * @param offset The offset where the element will be created.
	 * @param operation Type of operation.
	 */
	public SplitParentSolution(
			ContainerNode splitCandidate,
			boolean insideCandidate,
	    List<ContentDescriptionItem> items, 
	    AuthorDocumentFragment[] fragments, 
	    int caretOffset, 
	    int offset,
	    int operation) {
		super(fragments, caretOffset, offset, operation, items);
		this.splitCandidate = splitCandidate;
		this.insideCandidate = insideCandidate;
	}
	
	/**
	 * Split the candidate parent and create the new items before inserting the fragments.
	 */
	@Override
	public SchemaAwareHandlerResult apply(AuthorComponent authorComponent) throws BadLocationException {
		// A local copy lets the search below move the insertion point without changing the field
		// used by cost and description.
		int offset = this.offset;
		boolean insertFragments = true;
		authorComponent.getController().select(caretOffset, caretOffset);
		boolean highlight = true;
		Position start = null,
		         end = null;
		Content content = authorComponent.getController().getDocument().getContent();
		if (splitCandidate != null) {
			// The split happens at the stored offset, before the walker looks for the new
			// insertion point.
			authorComponent.getController().split(splitCandidate, offset);
			//Walk forward from the split point to find the insertion offset
			ContentWalker walker = new ContentWalker(
			    authorComponent.getController(), 
			    authorComponent.getController(), 
			    authorComponent.getStyleSheet(), 
			    offset, 
			    authorComponent.getController().getDocument().getLength() - 1, 
			    true, 
			    true, 
			    true);
			int count = 0;
			// Counts the empty sentinels passed before the first one with content; that position
			// becomes the insertion offset.
			while(walker.hasNext()) {
				int position = walker.getPosition();
				// Only sentinel positions, marked by '\0', are considered.
				if(walker.getCharacter() != '\0'){
					continue;
				}
				boolean anyContent = authorComponent.getController().getSentinelInfo(position).hasContent();
				if(anyContent) {
					offset = walker.getPosition();
					break;
				}
				count ++;
			}
			// Outside the candidate the element goes one position before the found sentinel;
			// inside it, it stays at the sentinel.
			offset -= insideCandidate ? 0 : 1;
			// Positions follow later edits, so the range still fits after ancestors and fragments
			// are inserted. For example, content found at 20 after 2 empty sentinels gives start
			// 17 and end 21, both inside and outside.
			start = content.createPosition((insideCandidate ? offset - 1 : offset) - count);
			end = content.createPosition((insideCandidate ? offset - 1 : offset) + count);
			// The split range is highlighted once at the end, so insertFragments must not
			// highlight it as well.
			highlight = false;
		}
		boolean haveAncestors = items != null && items.size() > 0;
		if (haveAncestors) {
			// If insertItems returns null, no fragments are inserted and result keeps whatever it
			// already held.
			InsertPositions positions = insertItems(authorComponent, offset);
			insertFragments = positions != null;
			
			if (positions != null) {
				// A split range found above takes precedence over the range of the created
				// ancestors.
				if (start == null) {
					start = positions.start;
					end  = positions.end;
				}
				offset = positions.offset;
			}
			highlight = false;
		} 
		if (insertFragments) {
			insertFragments(authorComponent, offset, highlight);
		}
		if(!highlight) {
			// Only operations 4 and 7 are highlighted, the same ones insertFragments highlights
			// itself.
			if(start != null && end != null && (operation == 4 
					|| operation == 7)) {
				highlightRange(authorComponent, start.getOffset(), end.getOffset() - 1);
			}
		}
		
		return result;
	}

	@Override
	public String getDescription() {
		return buildDescription(false);
	}

	@Override
	public String getHtmlDescription() {
		return buildDescription(true);
	}
	
	/**
	 * Create the description text.
	 * 
	 * @param createHtml If <code>true</code> then add HTML markup.
	 * @return The description text.
	 */
	private String buildDescription(boolean createHtml) {
		StringBuilder builder = new StringBuilder();
		if (createHtml) {
			builder.append("<html>");
		}
		if (splitCandidate != null) {
			String insidePart = null;
			boolean insideOnly = false;
			boolean haveAncestors = items != null && items.size() > 0;
			if (haveAncestors) {
				String firstLocalName = items.get(0).getLocalName();
				String insideDescription = describeNewElement(
				    firstLocalName, createHtml);
				insidePart = insideDescription + ", ";
				insideOnly = false;
			} else {
				insideOnly = true;
				insidePart = null;
			}
			String splitDescription = 
			    MessageFormat.format(
			        MESSAGES.getString("After_splitting_the_element"), 
			        (createHtml? "<b>" : "'") 
			        + splitCandidate.getDisplayName()
			        + (createHtml? "</b>" : "'")); 	
			
			if (insideOnly) {
				builder.append(splitDescription);
			}
			else {
				builder.append(insidePart + splitDescription);
			}
		} else {
			// An offset after the caret means the target is to the right. Equal offsets count as
			// left here.
			boolean forward = offset - caretOffset > 0;
			boolean haveAncestors = items != null && items.size() > 0;
			if (haveAncestors) {
				String firstLocalName = items.get(0).getLocalName();
				String desription = describeNewElement(firstLocalName, createHtml);
				builder.append(desription);
				boolean moved = offset - caretOffset != 0;
				if(moved) {
					builder.append(", ");
					builder.append(MessageFormat.format(
					    MESSAGES.getString("To_the_current_position") 
					    , forward ? MESSAGES.getString("Right_lowercase") 
					    		: MESSAGES.getString("Left_lowercase") ));
				}
			} else {
				builder.append(
				    MessageFormat.format(
				    		MESSAGES.getString("Insert_inside_closest_element"), 
				        (createHtml? "<b>" : "") + targetName  
				        + (createHtml ? "</b>" : "")
				        , forward ? MESSAGES.getString("Right_lowercase") 
				        		: MESSAGES.getString("Left_lowercase")));
			}
	 	}
		if (createHtml) {
			builder.append("</html>");
		}
		return builder.toString();
	}

	@Override
	public Type getType() {
		Type type = null;
		boolean haveAncestors = items != null && items.size() > 0;
		// Equal offsets count as backward, giving INSERT_IN_PREVIOUS_ELEMENT.
		boolean forward = offset - caretOffset > 0;
		if (splitCandidate != null) {
			if (haveAncestors) {
				type = Type.INSERT_WRAPPED_SPLIT_DESTINATION;
			} else {
				type = Type.INSERT_SPLIT_DESTINATION;
			}
		} else if (haveAncestors) {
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
		return getDescription() + " -- SplitParentPasteStrategySolution, offset: " + offset + 
		       " split candidate: " + splitCandidate + ", inside candidate " + insideCandidate +  
		       ", ancestors: " + items;
	}

	@Override
	public int getCost(AuthorDocumentController controller) {
		boolean tableNodeToCreate = false;
		// Computed once and cached. Later calls return the cached value whatever controller they
		// pass.
		if (cost == -1) {
			cost = Math.abs(caretOffset - offset);		
			// if we split compute the cost of opening the candidate.
			if (LOGGER.isDebugEnabled()) {
			  LOGGER.debug("Split candidate: " + splitCandidate);
			}
			if (splitCandidate != null) {
				cost++;
				if (LOGGER.isDebugEnabled()) {
				  LOGGER.debug("Cost: " + cost);
				}
				CssStyleTree cssStyleTree = null;
        // The controller must be an AuthorDocumentControllerImpl. Without a component there is no
        // style tree, and the table test stays false.
        AuthorComponent authorComponent = ((AuthorDocumentControllerImpl) controller).getAuthorComponent();
        if (authorComponent != null) {
          cssStyleTree = authorComponent.getStyleSheet();
        }
				try {
					AuthorNode node = controller.getNodeAtOffset(offset);
					if (LOGGER.isDebugEnabled()) {
					  LOGGER.debug("Insertion offset: " + offset);
					  LOGGER.debug("Node at offset " + offset + ": " + node);
					}
					// Each node from the one at the offset up to the split candidate adds one. The
					// candidate itself is excluded here because it was counted above.
					while (node != splitCandidate) {
						if (!tableNodeToCreate) {
							// Each of these nodes is cast to AuthorParentNode for the table check.
							tableNodeToCreate = isTableNode(cssStyleTree, (AuthorParentNode)node);
						}
						cost++;
						if (LOGGER.isDebugEnabled()) {
						  LOGGER.debug("Node at offset " + offset + ": " + node);
						  LOGGER.debug("Cost: " + cost);
						}
						node = node.getParent();
					}
				} catch (BadLocationException e) {
					// On a bad offset the nodes counted so far are kept.
					LOGGER.error(String.valueOf(e), e);
				}
				tableNodeToCreate = tableNodeToCreate || isTableNode(cssStyleTree, splitCandidate);
			}
			// compute the cost of the ancestors
			List<ContentDescriptionItem> ancestors = items;
			if (LOGGER.isDebugEnabled()) {
			  LOGGER.debug("Ancestors to create: " + ancestors);
			  if (ancestors != null) {
          LOGGER.debug("Ancestors to create size: " + ancestors.size());
        }
			}
			if (ancestors != null) {
				cost += ancestors.size();
			} 
			if (LOGGER.isDebugEnabled()) {
			  LOGGER.debug("Final cost: " + cost);
			  LOGGER.debug("");
			}
			
      // Splitting a table node weighs three. Otherwise, ancestors together with a split or a move
      // weigh three, a plain split at the caret weighs one, and anything else weighs two. A
      // non-null but empty ancestor list still counts as having ancestors. For example, caret 10,
      // offset 12, a split, two nodes below the candidate and one ancestor give (2 + 1 + 2 + 1) *
      // 3 = 18.
      int weight = TWO;
			if (tableNodeToCreate) {
				if (splitCandidate != null) {
				  weight = THREE;
				}
			} else {			
  			if (ancestors != null && (splitCandidate != null || caretOffset != offset)) {
		  	  weight = THREE;
		  	}
		  	
  			if (splitCandidate != null && ancestors == null && caretOffset == offset) {
		  		weight = ONE;
			  }
			}
    	cost = weight * cost;
		}
		return cost;
	}
	
	private boolean isTableNode(CssStyleTree cssStyleTree, AuthorParentNode node) {
		boolean tableNodeToCreate = false;
		// No style tree or no styles means the node is not treated as a table.
		if (cssStyleTree != null) {
			Styles styles = cssStyleTree.getStyles(node);
			if (styles != null) {
				tableNodeToCreate = styles.isTable() || styles.isTableCaption();
			}
		}
		return tableNodeToCreate;
	}
}
