package ro.dalvetec.ui.treetable.model;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.WorkingSetEditor;
import ro.dalvetec.exml.editor.outline.CCEditorHolder;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.ScenarioPropertySource;
import ro.dalvetec.exml.editor.validate.ValidatingEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.SearchedExpressions;
import ro.dalvetec.ui.tree.TreeExpansionUtil;
import ro.dalvetec.ui.treetable.grouping.GroupingItem;
import ro.dalvetec.ui.treetable.model.nodes.ElementTreeItem;
import ro.dalvetec.ui.treetable.common.TreeTableBase;

/**
 * The view of a components outline: a filter field over a components table. It shows the
 * components of the document of the editor attached ({@link #attachEditor(CCEditorHolder)}),
 * collected again when the document changes, those whose name the filter text matches, grouped
 * by the levels of the grouping menu ({@link #setRootItems(List)}). The component at the caret of
 * the editor is selected in the table, and the component picked in the table is shown at the
 * caret of the editor.
 */
public abstract class FilterHandlerBase extends JPanel
    implements OutlineEventListener, FilterHandler, ScenarioPropertySource {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FilterHandlerBase.class.getName());

  /**
   * Gives the editor of the document the view shows.
   */
  public interface OutlineSource {
    /**
     * @return The editor of the document shown, <code>null</code> when none is attached.
     */
    CCEditor getCurrentEditor();
  }

  /**
   * The table of the components.
   */
  protected final TreeTableBase table;

  /**
   * The components and their grouping.
   */
  protected final TreeTableModelBase model;

  /**
   * The filter field over the table.
   */
  protected final FilterField filterField;

  /**
   * Gives the editor whose document the view shows.
   */
  protected final OutlineSource outlineSource =
      () -> this.holder == null ? null : this.holder.getCCEditor();

  /**
   * The key of the option telling that the filter text matches whole names only.
   */
  private final String exactMatchesKey;

  /**
   * <code>true</code> to collect the components only while the view is shown.
   */
  private final boolean lazyLoading;

  /**
   * The editor attached, <code>null</code> before the first one.
   */
  private CCEditorHolder holder;

  /**
   * <code>true</code> when the components must be collected again once the view is shown.
   */
  private boolean refreshPending;

  /**
   * <code>true</code> while the view itself moves the selection or the caret, so that the other
   * side does not follow back.
   */
  private boolean synchronizing;

  /**
   * The label of the namespace of the document, for the namespace group.
   */
  private String label = "";

  /**
   * Constructor.
   *
   * @param table The table of the components.
   * @param model The model of the components, shown by the table.
   * @param lazyLoading <code>true</code> to collect the components only while the view is shown.
   * @param validator The editor validating the document: its component registry colours the rows
   *          of the table.
   * @param exactMatchesKey The key of the option telling that the filter text matches whole names
   *          only.
   */
  protected FilterHandlerBase(TreeTableBase table, TreeTableModelBase model, boolean lazyLoading,
      ValidatingEditor validator, String exactMatchesKey) {
    super(new BorderLayout());
    this.table = table;
    this.model = model;
    this.lazyLoading = lazyLoading;
    this.exactMatchesKey = exactMatchesKey;
    table.setModel(model);
    filterField = new FilterField(UIManager.getColor("TextField.background"), null, null) {
      @Override
      protected void applyFilter(String text) {
        filter(text);
        applyFilterText(text);
      }

      @Override
      protected void focusTree() {
        FilterHandlerBase.this.table.requestFocusInWindow();
      }
    };
    String[] history = Options.getInstance().getStringArrayProperty(getFilterHistoryKey());
    if (history != null) {
      SearchedExpressions expressions = new SearchedExpressions();
      for (int i = history.length - 1; i >= 0; i--) {
        expressions.addExpression(history[i]);
      }
      filterField.setSearchHistory(expressions, false);
    }
    filterField.getTextField().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          saveFilterHistory();
        }
      }
    });
    table.getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting() && !synchronizing) {
        showSelectedInEditor();
      }
    });
    addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()
          && refreshPending) {
        refresh();
      }
    });
    add(filterField, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * Keeps the filter text typed, for instance where the editor keeps it.
   *
   * @param filterText The filter text.
   */
  protected abstract void applyFilterText(String filterText);

  /**
   * @return The key of the option keeping the filters used.
   */
  protected abstract String getFilterHistoryKey();

  /**
   * Reads the namespace of the document again (the subclasses compute it, see
   * {@link #getTargetNamespace()}) and labels the namespace group with it.
   */
  public void updateTargetNamespace() {
    String namespace = getTargetNamespace();
    label = namespace == null || namespace.isEmpty() ? TreeNodeBase.getString("No_namespace")
        : namespace;
    table.repaint();
  }

  /**
   * @return The label of the namespace of the document.
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Puts a filter text in the field and shows the components it matches.
   *
   * @param filterText The filter text.
   */
  @Override
  public void setFilterText(String filterText) {
    filterField.getTextField().setText(filterText);
    filter(filterText);
  }

  /**
   * Shows the components whose name the text matches: the whole name when the exact matches
   * option is set, else a part of it; case is ignored. An empty text shows all.
   *
   * @param text The filter text.
   */
  private void filter(String text) {
    if (text == null || text.trim().isEmpty()) {
      model.setFilter(null);
    } else {
      final String wanted = text.trim().toLowerCase(Locale.ROOT);
      final boolean exact = exactMatchesKey != null
          && Options.getInstance().getBoolean(exactMatchesKey, false);
      model.setFilter(node -> {
        Object name = node instanceof TreeNodeBase
            ? ((TreeNodeBase) node).getAttributeValue(TreeNodeBase.NAME) : null;
        String n = name == null ? "" : name.toString().toLowerCase(Locale.ROOT);
        return exact ? n.equals(wanted) : n.contains(wanted);
      });
    }
    expandAll();
  }

  /**
   * Keeps the text of the filter field first in the filters used.
   */
  private void saveFilterHistory() {
    String text = filterField.getTextField().getText();
    if (text.isEmpty()) {
      return;
    }
    List<String> kept = new ArrayList<>();
    kept.add(text);
    String[] history = Options.getInstance().getStringArrayProperty(getFilterHistoryKey());
    if (history != null) {
      for (String h : history) {
        if (!text.equals(h) && kept.size() < 20) {
          kept.add(h);
        }
      }
    }
    Options.getInstance().setStringArrayProperty(getFilterHistoryKey(), kept.toArray(new String[0]));
  }

  @Override
  public void setComponentsGroup(ComponentsGroupConstants group) {
    model.setScope(group);
    refresh();
  }

  @Override
  public void setRootItems(List<? extends GroupingItem> rootItems) {
    model.setRootItems(rootItems);
    expandAll();
  }

  @Override
  public JComponent getViewComponent() {
    return this;
  }

  @Override
  public void attachEditor(CCEditorHolder editor) {
    this.holder = editor;
    refresh();
  }

  /**
   * Collects the components of the document of the editor again (with those of its working set,
   * when the editor has one and the scope asks for them) and shows them. While the view is hidden
   * a lazy view waits until it is shown.
   */
  public void refresh() {
    if (lazyLoading && !isShowing()) {
      refreshPending = true;
      return;
    }
    refreshPending = false;
    CCEditor editor = outlineSource.getCurrentEditor();
    Document document = editor == null ? null : editor.getDocument();
    if (document instanceof SyntaxDocumentBase) {
      updateTargetNamespace();
      Object owner = holder instanceof EditorPage ? ((EditorPage) holder).getParentEditor() : holder;
      IEditorWorkingSetCollector collector = owner instanceof WorkingSetEditor
          ? ((WorkingSetEditor) owner).getWorkingSetCollector() : null;
      model.update((SyntaxDocumentBase) document, collector, holder.getSystemId());
    } else {
      model.update(null, null, null);
    }
    expandAll();
    selectTokenAtCaret();
  }

  @Override
  public void structureChanged(Object[] pathToChangedNode) {
    refresh();
  }

  @Override
  public void nodesChanged(Object[] pathToChangedNode) {
    refresh();
  }

  @Override
  public void nodeReplaced(Object[] pathToChangedNode) {
    refresh();
  }

  /**
   * Selects the component whose tag is the token, or else the closest one holding it.
   *
   * @param selectedToken The token.
   */
  @Override
  public void tokenSelected(ITokenItem selectedToken) {
    for (ITokenItem t = selectedToken; t != null; t = t.getParent()) {
      final ITokenItem token = t;
      TreePath path = findPath(node -> node instanceof ElementTreeItem
          && ((ElementTreeItem) node).getItem() == token);
      if (path != null) {
        select(path);
        return;
      }
    }
  }

  /**
   * Selects the innermost component of the document that holds the caret of the editor.
   */
  @Override
  public void selectTokenAtCaret() {
    CCEditor editor = outlineSource.getCurrentEditor();
    if (editor == null || !(editor.getDocument() instanceof SyntaxDocumentBase)) {
      return;
    }
    SyntaxDocumentBase doc = (SyntaxDocumentBase) editor.getDocument();
    int caret = editor.getCaretPosition();
    TreePath best = null;
    int bestStart = -1;
    for (TreePath path : allPaths()) {
      int[] range = range(doc, path.getLastPathComponent());
      if (range != null && range[0] <= caret && caret <= range[1] && range[0] >= bestStart) {
        best = path;
        bestStart = range[0];
      }
    }
    if (best != null) {
      select(best);
    }
  }

  /**
   * Moves the caret of the editor to the component selected in the table, when it stands in the
   * document of the editor.
   */
  private void showSelectedInEditor() {
    CCEditor editor = outlineSource.getCurrentEditor();
    int row = table.getSelectedRow();
    TreePath path = row < 0 ? null : table.getPathForRow(row);
    if (editor == null || path == null || !(editor.getDocument() instanceof SyntaxDocumentBase)) {
      return;
    }
    int[] range = range((SyntaxDocumentBase) editor.getDocument(), path.getLastPathComponent());
    if (range != null) {
      synchronizing = true;
      try {
        editor.getActiveComponent().setCaretPosition(range[0]);
      } finally {
        synchronizing = false;
      }
    }
  }

  /**
   * @param doc The document of the editor.
   * @param node A node of the table.
   * @return The start and end offsets of the component in the document, <code>null</code> for a
   *         group or a component of another document.
   */
  private int[] range(SyntaxDocumentBase doc, Object node) {
    if (!(node instanceof ElementTreeItem)) {
      return null;
    }
    ElementTreeItem component = (ElementTreeItem) node;
    Object systemId = component.getAttributeValue(TreeNodeBase.SYSTEM_ID);
    ITokenItem item = component.getItem();
    if (item == null || (systemId != null && holder != null
        && !systemId.equals(holder.getSystemId()))) {
      return null;
    }
    try {
      int start = offset(doc, item);
      ITokenItem end = item.getMatchingTokenItem();
      return new int[] {start,
          end != null ? offset(doc, end) + end.getLength() : start + item.getLength()};
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param doc The document.
   * @param item A token.
   * @return Its offset in the document.
   * @throws BadLocationException When the token is outside the document.
   */
  private static int offset(SyntaxDocumentBase doc, ITokenItem item) throws BadLocationException {
    return doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
  }

  /**
   * @param wanted Tells the node looked for.
   * @return The path of the first node of the model that is wanted, <code>null</code> if none.
   */
  private TreePath findPath(java.util.function.Predicate<Object> wanted) {
    for (TreePath path : allPaths()) {
      if (wanted.test(path.getLastPathComponent())) {
        return path;
      }
    }
    return null;
  }

  /**
   * @return The paths of all the nodes of the model under its root, depth first.
   */
  private List<TreePath> allPaths() {
    List<TreePath> paths = new ArrayList<>();
    Object root = model.getRoot();
    if (root != null) {
      collectPaths(new TreePath(root), paths);
    }
    return paths;
  }

  /**
   * @param parent A path.
   * @param paths Receives the paths of the nodes under it.
   */
  private void collectPaths(TreePath parent, List<TreePath> paths) {
    Object node = parent.getLastPathComponent();
    for (int i = 0; i < model.getChildCount(node); i++) {
      TreePath child = parent.pathByAddingChild(model.getChild(node, i));
      paths.add(child);
      collectPaths(child, paths);
    }
  }

  /**
   * Selects a node in the table and shows it, without moving the caret of the editor.
   *
   * @param path The path of the node.
   */
  private void select(TreePath path) {
    synchronizing = true;
    try {
      table.expandPath(path.getParentPath());
      table.setSelectedPath(path);
      table.scrollPathToVisible(path);
    } finally {
      synchronizing = false;
    }
  }

  /**
   * Expands all the groups of the table.
   */
  private void expandAll() {
    TreeModel treeModel = model;
    if (table.getTree() instanceof JTree && treeModel.getRoot() != null) {
      TreeExpansionUtil.expandAll((JTree) table.getTree(), new TreePath(treeModel.getRoot()));
    }
  }
}
