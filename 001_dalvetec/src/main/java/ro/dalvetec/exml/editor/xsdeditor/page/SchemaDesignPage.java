package ro.dalvetec.exml.editor.xsdeditor.page;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xerces.xs.XSModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.xsdeditor.schemadom.SchemaDocument;
import ro.dalvetec.exml.schemadiagram.DomSchemaTreeModel;
import ro.dalvetec.exml.schemadiagram.SchemaCellRenderer;
import ro.dalvetec.exml.schemadiagram.SchemaTreeController;
import ro.dalvetec.exml.schemadiagram.SchemaTreePanel;
import ro.dalvetec.exml.schemadiagram.SchemaTreeViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * The Design page of the XML Schema editor: the diagram of the schema's components as the schema
 * model gives them (each element declaration with its content model: the sequences, choices and
 * child element declarations, its attributes), beside the tree of the global components, which
 * select their diagram. The schema is read from the text the editor gives the page; the page does
 * not change it.
 */
public class SchemaDesignPage extends AbstractEditorPage implements ValidationPage {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SchemaDesignPage.class.getName());

  /** The ID of the page. */
  public static final String PAGE_ID = "Design";

  /** Lays the diagram out and keeps its views. */
  private final SchemaTreeViewport viewport = new SchemaTreeViewport();

  /** The scroll pane of the diagram. */
  private final JScrollPane diagramScroll = new JScrollPane();

  /** Shows the diagram. */
  private final DiagramComponent<Node> diagram;

  /** The tree of the global components. */
  private final SchemaTreePanel componentsPanel;

  /** Builds the tree of the global components and selects their diagram. */
  private final ComponentsController componentsController = new ComponentsController();

  /** Shows why the schema cannot be shown, when it cannot. */
  private final JLabel message = new JLabel();

  /** The text of the schema the page shows. */
  private String content = "";

  /** The schema model shown, <code>null</code> when the text is no schema. */
  private SchemaDocument schemaDocument;

  /** The problems found reading the schema. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();

  /**
   * Constructor.
   *
   * @param editor The schema editor.
   */
  public SchemaDesignPage(XmlEditor editor) {
    super(editor, true);
    setLayout(new BorderLayout());
    diagram = new DiagramComponent<Node>(diagramScroll.getViewport(), viewport, viewport);
    viewport.setHostComponent(diagram);
    diagramScroll.setViewportView(diagram);
    componentsPanel = new SchemaTreePanel(componentsController, new ComponentsRenderer());
    componentsController.setTreeListener(componentsPanel);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, componentsPanel, diagramScroll);
    split.setDividerLocation(200);
    add(split, BorderLayout.CENTER);
    add(message, BorderLayout.NORTH);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return PAGE_ID;
  }

  /**
   * The page has no options of its own.
   */
  @Override
  protected void setDefaultOptions() {
    // The diagram follows the schema only.
  }

  /**
   * The components are made by the constructor.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    // Nothing more to make.
  }

  /**
   * Reads the schema model from the text and shows its diagram; a text that is no schema shows
   * the problem instead.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    content = reader != null ? IOUtil.read(reader).toString() : "";
    problems.clear();
    String systemId = location != null ? location.toExternalForm() : null;
    XMLSchemaLoader loader = new XMLSchemaLoader();
    loader.setErrorHandler(new XMLErrorHandler() {
      @Override
      public void warning(String domain, String key, XMLParseException exception) throws XNIException {
        problems.add(problem(DocumentPositionedInfo.SEVERITY_WARN, exception));
      }

      @Override
      public void error(String domain, String key, XMLParseException exception) throws XNIException {
        problems.add(problem(DocumentPositionedInfo.SEVERITY_ERROR, exception));
      }

      @Override
      public void fatalError(String domain, String key, XMLParseException exception) throws XNIException {
        problems.add(problem(DocumentPositionedInfo.SEVERITY_FATAL, exception));
      }
    });
    XSModel model = null;
    try {
      model = loader.load(new DOMInputImpl(null, systemId, null, content, null));
    } catch (RuntimeException e) {
      logger.debug(e.getMessage(), e);
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId));
    }
    if (model != null) {
      schemaDocument = new SchemaDocument(model);
      message.setText(null);
      message.setVisible(false);
      viewport.setTreeModel(new DomSchemaTreeModel(schemaDocument.getDocumentElement()), true, true);
      componentsPanel.setView(viewport);
      componentsPanel.expandAll(componentsController.getRootNode());
      expandDiagram();
    } else {
      schemaDocument = null;
      message.setText(problems.isEmpty() ? "The schema cannot be read."
          : "The schema cannot be read: " + problems.get(0).getMessage());
      message.setVisible(true);
    }
    revalidate();
    repaint();
  }

  /**
   * Expands the diagram of the global components, so that their content models show.
   */
  private void expandDiagram() {
    if (viewport.getRootView() instanceof ro.dalvetec.exml.schemadiagram.SchemaNodeView) {
      ro.dalvetec.exml.schemadiagram.SchemaNodeView root =
          (ro.dalvetec.exml.schemadiagram.SchemaNodeView) viewport.getRootView();
      root.expandRecursively(root);
      diagram.revalidate();
      diagram.repaintHost();
    }
  }

  /**
   * @return A problem of the schema, where it was found.
   */
  private static DocumentPositionedInfo problem(int severity, XMLParseException exception) {
    return new DocumentPositionedInfo(severity, exception.getMessage(), exception.getExpandedSystemId(),
        exception.getLineNumber(), exception.getColumnNumber());
  }

  /**
   * @return The schema model shown, <code>null</code> when the text is no schema.
   */
  public SchemaDocument getSchemaDocument() {
    return schemaDocument;
  }

  /**
   * @return The viewport of the diagram.
   */
  public SchemaTreeViewport getDiagramViewport() {
    return viewport;
  }

  /**
   * @return The text of the schema, as it was loaded: the page does not change it.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return new NonCloseableStringReader(content);
  }

  /**
   * The diagram shows no text positions.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    // The Text page shows the locations.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    properties.put("Page", PAGE_ID);
  }

  /**
   * @return <code>null</code>: find and replace search the Text page.
   */
  @Override
  public ro.dalvetec.find.Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * The problems are shown by the Text page.
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // No validation status panel on this page.
  }

  /**
   * @return The scroll bar of the diagram.
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return vertical ? diagramScroll.getVerticalScrollBar() : diagramScroll.getHorizontalScrollBar();
  }

  /**
   * @return <code>null</code>: the page keeps no bookmarks.
   */
  @Override
  protected ro.dalvetec.ui.marks.BookmarkManager getBookMarkable() {
    return null;
  }

  /**
   * @return -1: the diagram has no positions.
   */
  @Override
  public int getPosition(Anchor anchor) {
    return -1;
  }

  /**
   * The diagram has no caret.
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    // No caret.
  }

  /**
   * @return <code>null</code>: the diagram has no positions.
   */
  @Override
  public Anchor createAnchor(int offset) {
    return null;
  }

  /**
   * @return <code>null</code>: the diagram has no caret.
   */
  @Override
  public Anchor getCaretPosition() {
    return null;
  }

  /**
   * @return <code>null</code>: the page gives the plug-ins no access of its own.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return null;
  }

  /**
   * Dropped resources are opened by the editor manager, not inserted.
   */
  @Override
  public void urlsDropped(List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo,
      int value) {
    // Nothing is inserted in the schema.
  }

  /**
   * @return <code>false</code>: the page makes no edits.
   */
  @Override
  public boolean canUndo() {
    return false;
  }

  /**
   * @return <code>false</code>: the page makes no edits.
   */
  @Override
  public boolean canRedo() {
    return false;
  }

  /**
   * The page makes no edits to undo.
   */
  @Override
  public void undo() {
    // The schema is edited in the Text page.
  }

  /**
   * The page makes no edits to redo.
   */
  @Override
  public void redo() {
    // The schema is edited in the Text page.
  }

  /**
   * Gives the focus to the diagram.
   */
  @Override
  public void requestFocusInPage() {
    diagramScroll.getViewport().getView().requestFocusInWindow();
  }

  /**
   * Keeps the problems found in the schema.
   */
  @Override
  public void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length) {
    problems.clear();
    if (errors != null) {
      problems.addAll(errors);
    }
  }

  /**
   * Forgets the problems.
   */
  @Override
  public void clearErrorsList(RangeType rangeType) {
    problems.clear();
  }

  /**
   * Shows the next problem, in the Text page, where the problems are located.
   */
  @Override
  public boolean goToNextRange() {
    return goToProblem(true);
  }

  /**
   * Shows the previous problem, in the Text page.
   */
  @Override
  public boolean goToPreviousRange() {
    return goToProblem(false);
  }

  /**
   * Shows the next (previous) problem in the Text page.
   */
  private boolean goToProblem(boolean next) {
    XmlEditor editor = getParentEditor();
    if (problems.isEmpty() || editor == null || editor.getTextPage() == null) {
      return false;
    }
    editor.changePage(editor.getTextPage().getPageID(), false, true);
    Object textPage = editor.getCurrentPage();
    return textPage instanceof ValidationPage && textPage != this
        && (next ? ((ValidationPage) textPage).goToNextRange() : ((ValidationPage) textPage).goToPreviousRange());
  }

  /**
   * The schema is being checked: the problems found before are dropped.
   */
  @Override
  public void markValidationInProgress() {
    problems.clear();
  }

  /**
   * The tree of the global components of the schema (its element, attribute and group
   * declarations, its types): selecting one shows its diagram.
   */
  private static class ComponentsController extends SchemaTreeController {
    /**
     * Constructor.
     */
    ComponentsController() {
      treeModel = new DefaultTreeModel(null);
    }

    /**
     * Builds the tree of the global components from the root of the schema.
     */
    @Override
    public void refreshNodes(Node[] nodes, boolean refreshAllReferences) {
      Object[] selection = treeListener != null ? treeListener.getSelectionPath() : null;
      Node root = view != null && view.getRootView() != null ? view.getRootView().getNode() : null;
      rootNode = new DefaultMutableTreeNode(root);
      if (root != null) {
        NodeList children = root.getChildNodes();
        for (int i = 0; children != null && i < children.getLength(); i++) {
          if (children.item(i) instanceof Element) {
            rootNode.add(new DefaultMutableTreeNode(children.item(i), false));
          }
        }
      }
      treeModel.setRoot(rootNode);
      if (treeListener != null) {
        treeListener.expandAll(rootNode);
        treeListener.setSelectedPath(getPathToRoot(selection));
      }
    }
  }

  /**
   * Shows the components by their kind and name ("element order").
   */
  private static class ComponentsRenderer extends DefaultTreeCellRenderer implements SchemaCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      Object userObject = value instanceof DefaultMutableTreeNode
          ? ((DefaultMutableTreeNode) value).getUserObject() : value;
      setText(labelOf(userObject));
      return this;
    }

    @Override
    public String getToolTip(Object userObject) {
      return labelOf(userObject);
    }

    /**
     * @return The kind and name of a component.
     */
    private static String labelOf(Object userObject) {
      if (userObject instanceof Element) {
        Element element = (Element) userObject;
        String name = element.getAttribute("name");
        return name != null && !name.isEmpty() ? element.getNodeName() + " " + name : element.getNodeName();
      }
      return String.valueOf(userObject);
    }
  }
}
