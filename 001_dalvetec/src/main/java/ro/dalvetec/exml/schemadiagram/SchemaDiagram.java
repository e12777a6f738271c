package ro.dalvetec.exml.schemadiagram;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ViewStateListener;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.nodes.SchemaDiagramDocument;

/**
 * The diagram of the XML schema edited in a text page: a tree of the schema's elements (each box
 * holds its child elements) that follows the caret of the page through its outline listener.
 */
public abstract class SchemaDiagram extends JPanel {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SchemaDiagram.class.getName());

  /** The elements of the schema whose content the diagram takes as text. */
  private static final String[][] TEXT_ELEMENTS = {
    {"http://www.w3.org/2001/XMLSchema", "documentation"}, {"http://www.w3.org/2001/XMLSchema", "appinfo"}};

  /** The page of the schema. */
  private final PageTextEditor page;

  /** Tells whether the diagram view is active. */
  private final ViewStateListener viewStateListener;

  /** Lays the diagram out and takes its mouse events. */
  private final SchemaTreeViewport schemaViewport = new SchemaTreeViewport();

  /** The scroll pane of the diagram. */
  private final DiagramPanel diagramPanel = new DiagramPanel();

  /** The text the diagram shows, <code>null</code> before the first refresh. */
  private String shownText;

  /**
   * The scroll pane of the diagram, which gives its viewport.
   */
  public class DiagramPanel extends JScrollPane {
    /**
     * @return The diagram.
     */
    public AbstractDiagram getDiagram() {
      return () -> schemaViewport;
    }
  }

  /**
   * Constructor.
   *
   * @param page The text page of the schema.
   * @param viewStateListener Tells whether the diagram view is active.
   */
  protected SchemaDiagram(PageTextEditor page, ViewStateListener viewStateListener) {
    super(new BorderLayout());
    this.page = page;
    this.viewStateListener = viewStateListener;
    DiagramComponent<Node> component = new DiagramComponent<>(diagramPanel.getViewport(), schemaViewport, schemaViewport);
    schemaViewport.setHostComponent(component);
    diagramPanel.setViewportView(component);
    add(diagramPanel, BorderLayout.CENTER);
    createOutlineListener();
  }

  /**
   * @return The listener that moves the diagram's selection with the caret of the page.
   */
  protected abstract OutlineEventListener createOutlineListener();

  /**
   * @return The scroll pane of the diagram.
   */
  public DiagramPanel getDiagramPanel() {
    return diagramPanel;
  }

  /**
   * @return The text page of the schema.
   */
  public PageTextEditor getPage() {
    return page;
  }

  /**
   * @return The viewport of the diagram.
   */
  public SchemaTreeViewport getViewport() {
    return schemaViewport;
  }

  /**
   * Shows the schema as the page now holds it, when its text changed and the view is active.
   * Text that is not well formed leaves the diagram as it was. The nodes of the diagram are those
   * of the page's document tree ({@link SchemaDiagramDocument}), each holding its token of the
   * text; the annotations' documentation and application information are their text.
   */
  public void refresh() {
    if (viewStateListener != null && !viewStateListener.isActive()) {
      return;
    }
    SyntaxDocumentBase document = page.getDocument();
    String text;
    try {
      text = document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return;
    }
    if (!text.equals(shownText)) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        Document dom = new SchemaDiagramDocument(document, TEXT_ELEMENTS, null, false, false);
        schemaViewport.setTreeModel(new DomSchemaTreeModel(dom.getDocumentElement()), false, true);
        shownText = text;
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Selects the view of an element, expanding the views above it.
   *
   * @param path The qualified names of the elements from the root element down, each with its
   *          1-based position among the siblings of that name.
   */
  public void selectPath(List<Object[]> path) {
    SchemaViewBase<Node> view = schemaViewport.getRootView();
    Node node = view != null ? view.getNode() : null;
    if (node == null || path.isEmpty() || !path.get(0)[0].equals(node.getNodeName())) {
      return;
    }
    for (int i = 1; i < path.size() && view != null; i++) {
      String name = (String) path.get(i)[0];
      int position = (Integer) path.get(i)[1];
      view.setExpanded(true);
      SchemaViewBase<Node> next = null;
      for (int c = 0; c < view.getChildCount() && next == null; c++) {
        Node child = view.getChildAt(c).getNode();
        if (child instanceof Element && name.equals(child.getNodeName()) && --position == 0) {
          next = view.getChildAt(c);
        }
      }
      view = next;
    }
    if (view != null) {
      schemaViewport.getSelectionModel().select(view);
      schemaViewport.scrollViewToVisible(view, false);
    }
  }
}
