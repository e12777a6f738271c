package ro.dalvetec.exml.editor.diagram;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.json.diagram.JsonDiagramPage;

/**
 * The Design page of a JSON Schema editor.
 * <p>
 * This is a plain stand-in for the schema diagram: the diagram panel
 * (json.diagram.JsonSchemaDiagramPanel) is not part of the build yet, so the page shows the
 * structure of the schema as a tree (one node for each property and item, named by its key or
 * index), read-only, and a reference selects the node of its JSON pointer. The schema is edited in
 * the Text page.
 */
public class DesignEditorPage extends AbstractEditorPage implements JsonDiagramPage {

  /** The ID of the page. */
  private static final String PAGE_ID = "Design";

  /** The structure of the schema. */
  private final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode("schema"));

  /** Shows the structure. */
  private final JTree tree = new JTree(model);

  /** Its scroll pane. */
  private final JScrollPane scrollPane = new JScrollPane(tree);

  /** The text of the schema, as loaded. */
  private String text = "";

  /** <code>true</code> when the page may be edited through its API. */
  private boolean editable = true;

  /**
   * Constructor.
   *
   * @param editor The JSON Schema editor.
   */
  public DesignEditorPage(JsonSchemaEditor editor) {
    super(editor, true);
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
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
    tree.setRootVisible(true);
  }

  /**
   * Reads the schema and shows its structure.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    text = IOUtil.read(reader).toString();
    DefaultMutableTreeNode root;
    try {
      root = createNode(location != null ? URLDecoder.decode(location.getPath(), "UTF-8") : "schema",
          new JSONTokener(text).nextValue());
    } catch (JSONException e) {
      root = new DefaultMutableTreeNode("The schema cannot be read: " + e.getMessage());
    }
    model.setRoot(root);
  }

  /**
   * @param name The name of the node: its key or index.
   * @param value A JSON value.
   * @return The node of the value, with the nodes of its properties or items.
   */
  private static DefaultMutableTreeNode createNode(String name, Object value) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
      for (String key : object.keySet()) {
        node.add(createNode(key, object.get(key)));
      }
      return node;
    }
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
      for (int i = 0; i < array.length(); i++) {
        node.add(createNode(String.valueOf(i), array.get(i)));
      }
      return node;
    }
    return new DefaultMutableTreeNode(name + ": " + value);
  }

  /**
   * Selects the node of a JSON pointer, such as "#/definitions/address".
   *
   * @param schemaUrl The schema the pointer is in; <code>null</code> for the edited one.
   * @param reference The JSON pointer, with or without the leading '#'.
   * @param requestFocus <code>true</code> to give the focus to the page.
   */
  @Override
  public void showReference(URL schemaUrl, String reference, boolean requestFocus) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
    String pointer = reference.startsWith("#") ? reference.substring(1) : reference;
    for (String token : pointer.split("/")) {
      if (!token.isEmpty() && node != null) {
        node = findChild(node, unescape(token));
      }
    }
    if (node != null) {
      TreePath path = new TreePath(node.getPath());
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }
    if (requestFocus) {
      tree.requestFocusInWindow();
    }
  }

  /**
   * @param token A reference token of a JSON pointer.
   * @return The key it names: URL escapes decoded, then "~1" as '/' and "~0" as '~'.
   */
  private static String unescape(String token) {
    String key = token;
    try {
      key = URLDecoder.decode(token, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      // Kept as written.
    }
    return key.replace("~1", "/").replace("~0", "~");
  }

  /**
   * @param parent A node.
   * @param key A key or an index.
   * @return The child of the node for the key, <code>null</code> if there is none.
   */
  private static DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String key) {
    Enumeration<?> children = parent.children();
    while (children.hasMoreElements()) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
      String name = String.valueOf(child.getUserObject());
      if (name.equals(key) || name.startsWith(key + ": ")) {
        return child;
      }
    }
    return null;
  }

  /**
   * The tree is the page's only component.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    // The tree is added by the constructor.
  }

  /**
   * Positions in the text are shown by the Text page.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    // The tree has no lines to show.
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
   * @return The scroll bar of the tree.
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return vertical ? scrollPane.getVerticalScrollBar() : scrollPane.getHorizontalScrollBar();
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
   * The tree has no caret: the Text page places it.
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    // No caret in the tree.
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    return new OffsetAnchor(offset);
  }

  /**
   * @return The start of the schema: the tree has no caret.
   */
  @Override
  public Anchor getCaretPosition() {
    return createAnchor(0);
  }

  /**
   * @return The schema text as loaded: the page does not change it.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return new NonCloseableStringReader(text);
  }

  /**
   * @return The access to the page.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return new PageAccess();
  }

  /**
   * The tree takes no drop: the page is read-only.
   */
  @Override
  public void urlsDropped(java.util.List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo,
      int value) {
    // Nothing is inserted in the read-only tree.
  }

  /**
   * @return <code>false</code>: the read-only page records no edits.
   */
  @Override
  public boolean canUndo() {
    return false;
  }

  /**
   * @return <code>false</code>: the read-only page records no edits.
   */
  @Override
  public boolean canRedo() {
    return false;
  }

  /**
   * The read-only page records no edits to undo.
   */
  @Override
  public void undo() {
    // Edits are made and undone in the Text page.
  }

  /**
   * The read-only page records no edits to redo.
   */
  @Override
  public void redo() {
    // Edits are made and redone in the Text page.
  }

  /**
   * Gives the focus to the tree.
   */
  @Override
  public void requestFocusInPage() {
    tree.requestFocusInWindow();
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
      return tree.hasFocus();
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
      tree.requestFocusInWindow();
    }
  }
}
