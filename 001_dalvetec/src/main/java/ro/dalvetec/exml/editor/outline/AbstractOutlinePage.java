package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * Abstract outline page: a page of the outline views of a text page. It shows the view that the
 * subclass makes ({@link #createOutlineComponent()}, made in the constructor) under a filter
 * field ({@link #showsToolbar()}), has the view follow the caret of the page (while the caret
 * update option is on) and the changes of the document's live tree. The page docks it as one of
 * its viewers ({@link #getViewerType()}).
 */
public abstract class AbstractOutlinePage extends JPanel implements TreeModelListener,
    AdditionalDockableViewer {

  /**
   * The time after the last caret move when the view follows the caret, in milliseconds.
   */
  private static final int CARET_DELAY = 400;

  /**
   * The page whose document the view shows.
   */
  protected final PageTextEditor pageEditor;

  /**
   * The field filtering the view by text: the rows of a table view whose first column contains
   * the text.
   */
  protected final JTextField filterControl = new JTextField();

  /**
   * The view of the page.
   */
  protected final OutlineEventListener view;

  /**
   * The boolean option telling whether the view follows the caret, <code>null</code> to always
   * follow it.
   */
  private final String caretUpdateModeKey;

  /**
   * The icon of the page, may be <code>null</code>.
   */
  private final Icon icon;

  /**
   * The title of the page.
   */
  private final String title;

  /**
   * Has the view follow the caret once the caret stops moving.
   */
  private final Timer caretTimer;

  /**
   * Constructor.
   *
   * @param pageEditor The page whose document the view shows.
   * @param caretUpdateModeKey The boolean option telling whether the view follows the caret,
   *          <code>null</code> to always follow it.
   * @param icon The icon of the page, may be <code>null</code>.
   * @param title The title of the page.
   */
  protected AbstractOutlinePage(PageTextEditor pageEditor, String caretUpdateModeKey, Icon icon,
      String title) {
    super(new BorderLayout());
    this.pageEditor = pageEditor;
    this.caretUpdateModeKey = caretUpdateModeKey;
    this.icon = icon;
    this.title = title;
    view = createOutlineComponent();
    if (showsToolbar()) {
      add(filterControl, BorderLayout.NORTH);
      filterControl.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          applyFilter(filterControl.getText());
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          applyFilter(filterControl.getText());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          applyFilter(filterControl.getText());
        }
      });
    }
    add(view.getViewComponent(), BorderLayout.CENTER);
    caretTimer = new Timer(CARET_DELAY, e -> view.selectTokenAtCaret());
    caretTimer.setRepeats(false);
    if (pageEditor != null) {
      view.attachEditor(pageEditor);
      pageEditor.addCaretListener(e -> {
        if (caretUpdateModeKey == null || Options.getInstance().getBooleanProperty(caretUpdateModeKey)) {
          caretTimer.restart();
        }
      });
      SyntaxDocumentBase document = pageEditor.getSyntaxDocument();
      if (document != null && document.getLiveTreeModel() != null) {
        document.getLiveTreeModel().addTreeModelListener(this);
      }
    }
  }

  /**
   * Creates the view of the page; called by the constructor.
   *
   * @return The view.
   */
  protected abstract OutlineEventListener createOutlineComponent();

  /**
   * @return <code>true</code> to show the filter field above the view.
   */
  protected boolean showsToolbar() {
    return true;
  }

  /**
   * @return How important the page is among the outline pages; the more important first.
   */
  public int getImportance() {
    return 0;
  }

  /**
   * @return The type the views ask the pages for: {@link #getImportance()}.
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#getViewerType()
   */
  @Override
  public int getViewerType() {
    return getImportance();
  }

  /**
   * The viewer comes forward: its view shows the item at the caret.
   *
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#activate()
   */
  @Override
  public void activate() {
    view.selectTokenAtCaret();
  }

  /**
   * @return The title of the page.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return The icon of the page, may be <code>null</code>.
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * @return The option telling whether the view follows the caret, <code>null</code> for none.
   */
  protected String getCaretUpdateModeKey() {
    return caretUpdateModeKey;
  }

  /**
   * Filters a table view: only the rows whose first column contains the text (ignoring case) stay.
   *
   * @param text The text of the filter field, empty for no filter.
   */
  protected void applyFilter(String text) {
    JComponent component = view.getViewComponent();
    JTable table = view instanceof JTable ? (JTable) view : null;
    if (table == null && component instanceof javax.swing.JScrollPane
        && ((javax.swing.JScrollPane) component).getViewport().getView() instanceof JTable) {
      table = (JTable) ((javax.swing.JScrollPane) component).getViewport().getView();
    }
    if (table != null) {
      TableRowSorter<TableModel> sorter = new TableRowSorter<>(table.getModel());
      if (!text.isEmpty()) {
        sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text), 0));
      }
      table.setRowSorter(sorter);
    }
  }

  /**
   * Items of the document changed: the view shows them again.
   *
   * @see javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    view.nodesChanged(e.getPath());
  }

  /**
   * Items were inserted: the structure under their parent changed.
   *
   * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    treeStructureChanged(e);
  }

  /**
   * Items were removed: the structure under their parent changed.
   *
   * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    treeStructureChanged(e);
  }

  /**
   * The structure of the document changed: the view shows it again.
   *
   * @see javax.swing.event.TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    view.structureChanged(e.getPath());
  }
}
