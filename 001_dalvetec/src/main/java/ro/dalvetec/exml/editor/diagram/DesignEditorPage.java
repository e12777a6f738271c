package ro.dalvetec.exml.editor.diagram;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.UndoManager2;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.editor.jsoncomponents.ComponentsPanel;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.json.diagram.ContentPaneOwner;
import ro.dalvetec.json.diagram.JsonDiagramPage;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.JsonSchemaDiagramPanel;
import ro.dalvetec.json.diagram.actions.SchemaDiagramContextMenu;
import ro.dalvetec.json.diagram.model.DiagramDataSource;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The Design page of a JSON Schema editor: the schema shown and edited as a diagram
 * ({@link JsonSchemaDiagramPanel}), with its context menu. A reference of the schema selects its
 * target in the diagram, or opens the file it points to. The edits made in the diagram are undone
 * in it and go to the Text page as the schema's JSON.
 */
public class DesignEditorPage extends AbstractEditorPage implements JsonDiagramPage, RulerHost,
    ContentPaneOwner {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DesignEditorPage.class.getName());

  /** The ID of the page. */
  private static final String PAGE_ID = "Design";

  /** The problems of the schema's components, shared by the diagram and its components view. */
  private final ComponentRegistry registry = new ComponentRegistry();

  /** The diagram. */
  private final JsonSchemaDiagramPanel diagram;

  /** The view of the schema's components, <code>null</code> until it is asked for. */
  private ComponentsPanel componentsPanel;

  /** The text of the schema, as loaded. */
  private String text = "";

  /** The schema shown, <code>null</code> when the text is no JSON object. */
  private JSONObject schema;

  /** <code>true</code> when the page may be edited through its API. */
  private boolean editable = true;

  /** <code>true</code> when the diagram changed the schema since it was loaded. */
  private boolean changed;

  /**
   * Constructor.
   *
   * @param editor The JSON Schema editor.
   */
  public DesignEditorPage(JsonSchemaEditor editor) {
    super(editor, true);
    setLayout(new BorderLayout());
    diagram = new JsonSchemaDiagramPanel(this, editor::getSystemId, registry, null);
    diagram.setContextMenuContributor(new SchemaDiagramContextMenu(this));
    diagram.getJsonViewport().getJsonSchemaUndoManager().addListener(e -> {
      changed = true;
      firePageEdited(true, 0, 0);
    });
    add(diagram.getScrollComponent(), BorderLayout.CENTER);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return PAGE_ID;
  }

  /**
   * The diagram reads its options when it is built.
   */
  @Override
  protected void setDefaultOptions() {
    diagram.setShowAnnotations(true);
  }

  /**
   * Reads the schema and shows it in the diagram.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    text = IOUtil.read(reader).toString();
    changed = false;
    try {
      Object value = new JSONTokener(text).nextValue();
      schema = value instanceof JSONObject ? (JSONObject) value : null;
    } catch (JSONException e) {
      logger.debug(e.getMessage(), e);
      schema = null;
    }
    if (schema != null) {
      diagram.getJsonViewport().loadSchema(schema, location != null ? location.toString() : null);
      if (componentsPanel != null) {
        componentsPanel.setViewModel(getSchemaRoot());
      }
    }
  }

  /**
   * Selects the diagram node of a JSON pointer of the edited schema, such as
   * "#/definitions/address"; a pointer into another schema opens that schema.
   *
   * @param schemaUrl The schema the pointer is in; <code>null</code> for the edited one.
   * @param reference The JSON pointer.
   * @param requestFocus <code>true</code> to give the focus to the diagram.
   */
  @Override
  public void showReference(URL schemaUrl, String reference, boolean requestFocus) {
    if (schemaUrl == null || schemaUrl.toString().equals(getParentEditor().getSystemId())) {
      diagram.selectNode(reference.startsWith("#") ? reference : "#" + reference);
    } else {
      selectComponent(schemaUrl.toString(), reference, false);
    }
    if (requestFocus) {
      requestFocusInPage();
    }
  }

  /**
   * A component of the edited schema is selected in the diagram; one of another file is shown
   * in the editor of that file.
   */
  @Override
  public void selectComponent(String filePath, String anchor, boolean fileRef) {
    if (fileRef) {
      diagram.selectNode(anchor);
    } else {
      try {
        getParentEditor().getEditorManager().open(new URL(filePath));
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Nothing to do: the view of the schema's components follows the diagram's selection through
   * its selection listener, and keeps it when a change rebuilds it.
   */
  @Override
  public void refreshSelection() {
    // The components view is already in step with the diagram.
  }

  /**
   * @return The root of the schema shown, <code>null</code> when none is.
   */
  private DiagramDataSource getSchemaRoot() {
    SchemaViewBase<SchemaNode> rootView = diagram.getJsonViewport().getRootView();
    return rootView != null ? (DiagramDataSource) rootView.getNode() : null;
  }

  /**
   * @return The view of the schema's components, which follows the diagram's selection.
   */
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    componentsPanel = new ComponentsPanel(this, this, registry);
    diagram.getJsonViewport().getSelectionModel().addSchemaSelectionListener(componentsPanel);
    if (getSchemaRoot() != null) {
      componentsPanel.setViewModel(getSchemaRoot());
    }
    return new AdditionalDockableViewer[] {componentsPanel};
  }

  /**
   * @see ro.dalvetec.exml.editor.ruler.RulerHost#getDiagramModel()
   */
  @Override
  public JsonSchemaDiagramAccess getDiagramModel() {
    return diagram;
  }

  /**
   * @see ro.dalvetec.exml.editor.ruler.RulerHost#getDiagramComponent()
   */
  @Override
  public JComponent getDiagramComponent() {
    return diagram.getCanvas();
  }

  /**
   * The diagram is the page's only component.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    // The diagram is added by the constructor.
  }

  /**
   * Positions in the text are shown by the Text page.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    // The diagram has no lines to show.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    properties.put("Page", PAGE_ID);
  }

  /**
   * @return <code>null</code>: the text is searched in the Text page.
   */
  @Override
  public ro.dalvetec.find.Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * The page has no validation status panel.
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // Problems are shown by the Text page.
  }

  /**
   * @return The scroll bar of the diagram.
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return vertical ? diagram.getScrollPane().getVerticalScrollBar()
        : diagram.getScrollPane().getHorizontalScrollBar();
  }

  /**
   * @return <code>null</code>: the page keeps no bookmarks.
   */
  @Override
  protected ro.dalvetec.ui.marks.BookmarkManager getBookMarkable() {
    return null;
  }

  /**
   * @return The offset of an anchor of the page, -1 for another one.
   */
  @Override
  public int getPosition(Anchor anchor) {
    return anchor instanceof OffsetAnchor ? ((OffsetAnchor) anchor).offset : -1;
  }

  /**
   * The diagram has no caret: the Text page places it.
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    // No caret in the diagram.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    return new OffsetAnchor(offset);
  }

  /**
   * @return The start of the schema: the diagram has no caret.
   */
  @Override
  public Anchor getCaretPosition() {
    return createAnchor(0);
  }

  /**
   * @return The schema: the text as loaded, or its JSON after the diagram changed it.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return new NonCloseableStringReader(changed && schema != null ? schema.toString(2) : text);
  }

  /**
   * @return The access to the page.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return new PageAccess();
  }

  /**
   * Files are dropped on the diagram's components, not on the page.
   */
  @Override
  public void urlsDropped(java.util.List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo,
      int value) {
    // The diagram takes the drops of schema components.
  }

  /**
   * @return The undo history of the diagram.
   */
  private UndoManager2 getUndoManager() {
    return diagram.getJsonViewport().getJsonSchemaUndoManager().getUndoManager();
  }

  /**
   * @return <code>true</code> when an edit of the diagram can be undone.
   */
  @Override
  public boolean canUndo() {
    return getUndoManager().canUndo();
  }

  /**
   * @return <code>true</code> when an undone edit of the diagram can be redone.
   */
  @Override
  public boolean canRedo() {
    return getUndoManager().canRedo();
  }

  /**
   * Undoes the last edit of the diagram.
   */
  @Override
  public void undo() {
    getUndoManager().undo();
  }

  /**
   * Redoes the last undone edit of the diagram.
   */
  @Override
  public void redo() {
    getUndoManager().redo();
  }

  /**
   * Gives the focus to the diagram.
   */
  @Override
  public void requestFocusInPage() {
    diagram.getCanvas().requestFocusInWindow();
  }

  /**
   * An offset in the schema text.
   */
  private static class OffsetAnchor implements Anchor {
    /** The offset. */
    private final int offset;

    /**
     * @param offset The offset.
     */
    OffsetAnchor(int offset) {
      this.offset = offset;
    }

    @Override
    public Object clone() {
      return new OffsetAnchor(offset);
    }
  }

  /**
   * The access to the page.
   */
  private class PageAccess implements WSEditorPage {
    @Override
    public boolean hasFocus() {
      return getDiagramComponent().hasFocus();
    }

    @Override
    public void setReadOnly(ReadOnlyReason reason) {
      editable = false;
    }

    @Override
    public void setEditable(boolean editable) {
      DesignEditorPage.this.editable = editable;
    }

    @Override
    public boolean isEditable() {
      return editable;
    }

    @Override
    public WSEditor getParentEditor() {
      return (WSEditor) DesignEditorPage.this.getParentEditor();
    }

    @Override
    public void requestFocus() {
      requestFocusInPage();
    }
  }
}
