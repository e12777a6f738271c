package ro.dalvetec.ecss.strictediting.paste;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;

/**
 * Base class for insert solutions using an item list.
 */
public abstract class ContentInsertSolution extends PasteStrategySolution {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContentInsertSolution.class.getName());

  /**
   * List of content description items that need to be introduced.
   */
  protected final List<ContentDescriptionItem> items;

  /**
   * Constructor
   * @param docFragReplica List of fragments to be pasted.
   * @param offset The offset where to insert the fragments.
   * @param caretOffset The caret offset when the paste occurred.
   * @param operation The operation type.
   * @param items List of items that need to be inserted.
   */
  public ContentInsertSolution(AuthorDocumentFragment[] docFragReplica, int offset,
      int caretOffset, int operation, List<ContentDescriptionItem> items) {
    super(docFragReplica, offset, caretOffset, operation);
    this.items = items;
  }

  @Override
  public SchemaAwareHandlerResult apply(AuthorComponent component) throws BadLocationException {
    // With items, the fragments go inside the new content built by insertItems, with false as the
    // last argument; with no items they go at the original offset, with true.
    if (items != null && items.size() > 0) {
      // A null result means no fragment is pasted at all, but the result is still returned.
      InsertPositions insertPositions = insertItems(component, offset);
      if (insertPositions != null) {
        //insert fragments
        insertFragments(component, insertPositions.offset, false);

        Position startPos = insertPositions.start;
        Position endPos = insertPositions.end;
        // Both positions are set only when at least one element item was inserted. Comment, CDATA
        // or processing instruction items alone leave them null, so nothing is highlighted.
        if (startPos != null && endPos != null) {
          if (operation == 4 || operation == 7) {
            //highlight content
            highlightRange(component, startPos.getOffset(), endPos.getOffset() - 1);
          }
        }
      }
    } else {
      //insert fragments
      insertFragments(component, offset, true);
    }

    return result;
  }

  /**
   * Insert items at position.
   * @param component The author component where insert happens
   * @param offset The offset where the new items will be inserted.
   * @return The offset where the content can be inserted (it was shifted by one for each inserted
   *    item) together with the range of the first inserted element, or <code>null</code> when
   *    the last element could not be inserted.
   */
  protected InsertPositions insertItems(AuthorComponent component, int offset) throws BadLocationException {
    // This stays true for a list of only comment, CDATA or processing instruction items. A failed
    // element insert sets it to false, and any later successful item sets it back to true.
    boolean inserted = true;

    Position startPos = null;
    Position endPos = null;
    Content content = component.getController().getDocument().getContent();
    for (ContentDescriptionItem item : items) {
      switch (item.getNodeType()) {
        case 0:
          // insert element
          ElementNode newElem = new ElementNode(item.getQName(), item.getLocalName());
          inserted = component.getController().insertElement(offset, newElem);
          if (inserted) {
            // Only the first inserted element, the outermost of the chain, gives the range.
            if(startPos == null) {
              startPos = content.createPosition(newElem.getStartOffset());
              endPos = content.createPosition(newElem.getEndOffset() + 1);
            }
            // Add attributes
            CIElement elemInfo = component.getCCManager().getElementInfo(newElem);
            if(elemInfo != null) {
              XmlContentCompletionHandler.addAttributes(
                  elemInfo,
                  newElem,
                  true,
                  component.getController(), 
                  fragments, () -> {
                    return component.getController().getDocument().getSystemID();
                  });
            }
            // Continue inside the new element
            offset = newElem.getStartOffset() + 1;
          } else {
            if (logger.isDebugEnabled()) {
              logger.debug("Cannot insert element " + newElem + " at offset");
            }
          }
          break;
        // 3: comment, 4: CDATA section, 5: processing instruction
        case 3:
        case 4:
        case 5: {
          // The default is the empty comment markup, for node type 3.
          String content2Insert = "<!---->";
          if (item.getNodeType() == 4) {
            content2Insert = "<![CDATA[]]>";
          } else if (item.getNodeType() == 5) {
            content2Insert = "<?target?>";
          }

          try {
            //insert the comment, CDATA section or processing instruction
            component.getController().insertXMLFragment(content2Insert, offset);
            if (item.getNodeType() == 5) {
              // Remove the PI target
              component.getController().delete(offset + 1, offset + "target".length());
            }
            inserted = true;
            // Moving one position inside the new node makes following items nest in it, as for
            // elements.
            offset ++;
          } catch (AuthorOperationException e) {
            // The failure is only logged; offset and inserted keep their values and the loop goes
            // on.
            logger.error(e.getMessage(), e);
          }
          break;
        }
      }
    }

    return inserted ? new InsertPositions(offset, startPos, endPos) : null;
  }

  /**
   * Util class to hold few values, insertion point and range.
   */
  protected static class InsertPositions {
    Position start = null;
    Position end = null;
    int offset;

    public InsertPositions(int offset, Position start, Position end) {
      this.offset = offset;
      this.start = start;
      this.end = end;
    }
  }

  protected String getDescription(boolean isHtml) {
    StringBuilder buff = new StringBuilder();
    if (isHtml) {
      buff.append("<html>");
    }
    // This is positive when the paste offset lies after the caret. Equal offsets add no direction
    // text.
    boolean right = (offset - caretOffset) > 0;
    if (items != null && items.size() > 0) {
      buff.append(describeNewElement(items.get(0).getLocalName(), isHtml));
      if (offset - caretOffset != 0) {
        buff.append(", ");
        buff.append(
          MessageFormat.format(
              MESSAGES.getString("To_the_current_position"),
              MESSAGES.getString(right ? "Right_lowercase" : "Left_lowercase")));
      }
    }

    if (isHtml) {
      buff.append("</html>");
    }
    return buff.toString();
  }

  /**
   * Describe new element being created.
   * @param name The name of the new element.
   * @param isHtml <code>true</code> to emphasize the name with HTML markup.
   * @return The description.
   */
  protected static String describeNewElement(String name, boolean isHtml){
    return
      MessageFormat.format(
          MESSAGES.getString("Inside_a_new_element"),
          (isHtml ? "<b>" : "'") + name + (isHtml ? "</b>" : "'"));
  }
}
