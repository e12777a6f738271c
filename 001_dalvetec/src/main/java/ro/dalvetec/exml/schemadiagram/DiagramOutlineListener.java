package ro.dalvetec.exml.schemadiagram;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.Element;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.EmptyElementTag;
import ro.dalvetec.outline.xml.XmlElementToken;

/**
 * Moves the selection of a schema diagram with the caret of its text page: the element at the
 * caret is selected in the diagram.
 */
public class DiagramOutlineListener implements OutlineEventListener {
  /** The kind of diagram: 1 for the diagram of a page's schema. */
  private final int value;
  /** The schema diagram. */
  private SchemaDiagram schemaDiagram;

  /**
   * Constructor.
   * @param value The kind of diagram: 1 for the diagram of a page's schema.
   * @param schemaDiagram The schema diagram.
   */
  public DiagramOutlineListener(int value, SchemaDiagram schemaDiagram) {
    this.value = value;
    this.schemaDiagram = schemaDiagram;
  }

  /**
   * @param diagram The diagram whose selection follows the caret.
   */
  public void attach(SchemaDiagram diagram) {
    this.schemaDiagram = diagram;
  }

  /**
   * @return The kind of diagram.
   */
  public int getValue() {
    return value;
  }

  /**
   * Shows the schema as the page holds it and selects the element at the caret.
   */
  @Override
  public void selectTokenAtCaret() {
    if (schemaDiagram != null) {
      schemaDiagram.refresh();
      SyntaxDocumentBase document = schemaDiagram.getPage().getDocument();
      int offset = schemaDiagram.getPage().getCaretOffset();
      Element lines = document.getDefaultRootElement();
      int line = lines.getElementIndex(offset);
      int column = offset - lines.getElement(line).getStartOffset();
      LiveTreeModel tree = document.getLiveTreeModel();
      tokenSelected(tree.findItemAt(line + 1, column, false));
    }
  }

  /**
   * Selects the element of a token of the page, or the element that holds it, in the diagram.
   */
  @Override
  public void tokenSelected(ITokenItem selectedToken) {
    ITokenItem item = selectedToken;
    // The element tokens are the start tags and the empty element tags.
    while (item != null && !(item instanceof XmlElementToken || item instanceof EmptyElementTag)) {
      item = item.getParent();
    }
    if (schemaDiagram != null && item != null) {
      LiveTreeModel tree = schemaDiagram.getPage().getDocument().getLiveTreeModel();
      List<Object[]> path = new ArrayList<>();
      for (ITokenItem i = item; i != null; i = i.getParent()) {
        int position = i.getParent() != null ? tree.countSiblings(i.getParent(), i, true, false) : 1;
        path.add(0, new Object[] {i.getName(), position});
      }
      schemaDiagram.selectPath(path);
    }
  }

  /**
   * The outline of the page changed: the diagram shows the schema again.
   */
  @Override
  public void nodesChanged(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * The outline of the page changed: the diagram shows the schema again.
   */
  @Override
  public void structureChanged(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * The outline of the page changed: the diagram shows the schema again.
   */
  @Override
  public void nodeReplaced(Object[] pathToChangedNode) {
    selectTokenAtCaret();
  }

  /**
   * @return The diagram, the view of this listener.
   */
  @Override
  public JComponent getViewComponent() {
    return schemaDiagram;
  }
}
