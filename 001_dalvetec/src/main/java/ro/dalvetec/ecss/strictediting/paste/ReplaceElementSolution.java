package ro.dalvetec.ecss.strictediting.paste;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResultsImpl;
import ro.dalvetec.ecss.strictediting.ContentDescriptionItem;

/**
 * Paste maneuver: the current element is replaced by the new one if possible.
 */
public class ReplaceElementSolution extends ContentInsertSolution {

  /**
   * The element to be replaced.
   */
  private ContainerNode element;

  /**
   * Constructor.
   * @param items List of items to be introduced. May be <code>null</code>.
   * @param docFragCopy Document fragment to be introduced.
   * @param offset The offset where to insert the fragment.
   * @param caretOffset The caret offset when the paste occurred.
   * @param operation Type of edit.
   * @param element The element to be replaced.
   */
  public ReplaceElementSolution(
      List<ContentDescriptionItem> items,
      AuthorDocumentFragment[] docFragCopy,
      int offset,
      int caretOffset,
      int operation,
      ContainerNode element) {
    super(docFragCopy, offset, caretOffset, operation, items);
    this.element = element;
  }

  @Override
  public SchemaAwareHandlerResult apply(AuthorComponent component) throws BadLocationException {
    // The cast relies on the base apply returning a SchemaAwareHandlerResultsImpl.
    SchemaAwareHandlerResultsImpl result = (SchemaAwareHandlerResultsImpl)
      super.apply(component);

    // Unboxing throws if no insert offset was recorded under this key.
    int insertOffset = (Integer) result.getResult(
        "result.id.handle.insert.fragment.offset");
    // The offset becomes a Position before the delete, so reading it back afterwards gives its
    // place in the changed document. Example: if 12 characters before it are removed, 50 becomes
    // 38.
    Position insertOffsetPos = component.getController().createPositionInContent(insertOffset);
    // The element is deleted only after the new content has been pasted by the base apply.
    component.getController().deleteNode(element);
    result.addResult(
        "result.id.handle.insert.fragment.offset",
        insertOffsetPos.getOffset());

    return result;
  }

  @Override
  public String getHtmlDescription() {
    return getHtmlDescription(true);
  }

  @Override
  public String getDescription() {
    String describe = MessageFormat.format(
        MESSAGES.getString("Replace_element_solution"),
        element.getDisplayName());

    boolean hasItems = items != null && items.size() > 0;
    if (hasItems) {
      describe += "," + describeNewElement(items.get(0).getLocalName(), false);
    }
    return describe;
  }

  /**
   * Builds the description of this solution.
   * @param isHtml <code>true</code> to produce HTML markup.
   * @return The description.
   */
  private String getHtmlDescription(boolean isHtml) {
    StringBuilder buff = new StringBuilder();
    if (isHtml) {
      buff.append("<html>");
    }
    String name = element.getDisplayName();
    if (isHtml) {
      name = "<b>" + name + "</b>";
    }

    String describe = MessageFormat.format(
        MESSAGES.getString("Replace_element_solution"),
        name);
    buff.append(describe);

    boolean hasItems = items != null && items.size() > 0;
    if (hasItems) {
      buff.append(",");
      buff.append(describeNewElement(items.get(0).getLocalName(), isHtml));
    }
    if (isHtml) {
      buff.append("</html>");
    }
    return buff.toString();
  }

  @Override
  public Type getType() {
    return Type.INSERT_WRAPPED;
  }

  @Override
  public int getCost(AuthorDocumentController ctrl) {
    // Cost is 1 plus one per item, tripled when an item list exists. No list gives 1, an empty
    // list gives 3, and two items give 9.
    int cost = 1;
    if (items != null) {
      cost += items.size();
    }
    int factor = 3;
    if (items == null) {
      factor = 1;
    }
    return factor* cost;
  }

  /**
   * Get the element.
   * @return The element.
   */
  public ContainerNode getElement() {
    return element;
  }

}
