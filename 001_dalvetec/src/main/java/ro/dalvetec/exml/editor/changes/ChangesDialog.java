/*
 * A dialog that lists proposed changes as a checkbox table, previews the selected change in a diff
 * panel below it, and returns the checked entries when the user confirms. selectChanges loads the
 * entries into ChangesTableModel, selects the first row and shows the dialog. Each settled row
 * selection runs updatePreview, which reads the entry's content into two highlighted documents,
 * asks the ContentLoader for the diffs and feeds either a VisualDiffPanel or a plain
 * DiffContainer. When per-file change counts were set through setChangeCounts before
 * selectChanges, the fields countsEnabled, currentChanges and totalChanges drive the summary text
 * and the enabled state of the second OK button. Hiding the dialog clears the diff editors and all
 * this per-session state.
 */
package ro.dalvetec.exml.editor.changes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.diff.ui.DiffNavigationListener;
import ro.dalvetec.diff.ui.DiffPanelHandler;
import ro.dalvetec.diff.ui.files.DiffContainer;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.diff.ui.files.DiffFooter;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.HighlightedDocument;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.ExmlDiffBinder;
import ro.dalvetec.exml.IconResolver;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.exml.resource.ChangeEntry;
import ro.dalvetec.exml.resource.DiffResource;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.OkCancelDialog;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.WrappingTextArea;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.action.ChangeAction;
import ro.dalvetec.xml.xpath.XPathSelector;

public abstract class ChangesDialog extends OkCancelDialog {

  /**
   * Table model with column 0 holding each row's checked flag and column 1 the ChangeEntry; the
   * selected list is kept index-parallel to changes.
   */
  public class ChangesTableModel extends AbstractTableModel {

    private List<ChangeEntry> changes = new ArrayList<ChangeEntry>(0);

    private List<Boolean> selected = new ArrayList<Boolean>(0);

    /**
     * Receives the number of checked rows after every change to the check states.
     */
    private ChangeCountListener listener;

    /**
     * Maps an entry URL to the entries shown directly after its row; when non-empty, only rows
     * whose URL is a key can be toggled, and toggling one also toggles the rows that follow it.
     */
    private Map<String, List<ChangeEntry>> editableKeys;

    public void setListener(ChangeCountListener listener) {
      this.listener = listener;
    }

    public void setEditableKeys(Map<String, List<ChangeEntry>> editableKeys) {
      this.editableKeys = editableKeys;
    }

    /**
     * Replaces the rows and checks every one, so the listener first sees the full size, for
     * example 5 for five entries, or 0 for an empty list.
     */
    private void setChanges(final List<ChangeEntry> chgs) {
      this.changes = chgs;
      final int size = chgs.size();
      this.selected = new ArrayList<Boolean>(size);
      for (int x = 0; x < size; x++) {
        selected.add(true);
      }
      if (listener != null) {
        listener.countChanged(selected.size());
      }
      fireTableDataChanged();
    }

    /**
     * Applies the same check state to every enabled row; bulkUpdating stops setValueAt from
     * adjusting the count row by row, so the summary is recomputed once at the end by
     * updateSummaryForBulk.
     */
    private void setAllSelected(boolean select) {
      if (countsEnabled) {
        bulkUpdating = true;
      }

      int row = table.getSelectedRow();
      int rowCount = getRowCount();
      for (int i = 0; i < rowCount; i++) {
        if (isRowEnabled(i)) {
          setValueAt(select, i, 0);
        }
      }
      // fireTableDataChanged clears the table selection; selectionEnabled is false while the saved
      // row is reselected, so the selection listener's updatePreview calls skip reloading the
      // preview, and the finally block restores the flag even if a listener throws.
      try {
        selectionEnabled = false;
        fireTableDataChanged();
        if (row != -1) {
          table.getSelectionModel().setSelectionInterval(row, row);
        }
      } finally {
        selectionEnabled = true;
      }
      if (countsEnabled) {
        updateSummaryForBulk(select);
        bulkUpdating = false;
      }
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return changes.size();
    }

    /**
     * Only the checkbox column of an enabled row is editable; with editable keys present, the
     * row's URL must also be one of the keys.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      boolean isEditable = isRowEnabled(rowIndex) && columnIndex == 0;
      if (editableKeys != null &&
          !editableKeys.isEmpty() && isEditable) {
        //Check if "key" is editable.
        ChangeEntry changeEntry = (ChangeEntry) getValueAt(rowIndex, 1);
        if (!editableKeys.containsKey(changeEntry.getUrl())) {
          isEditable = false;
        }
      }
      return isEditable;
    }

    /**
     * Column 0 yields the Boolean flag; any other column yields the ChangeEntry itself.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object toReturn = null;
      switch (columnIndex) {
        case 0 :
          toReturn = selected.get(rowIndex);
          break;
        default :
          toReturn = changes.get(rowIndex);
          break;
      }
      return toReturn;
    }

    /**
     * Declaring Boolean for column 0 makes the table draw a checkbox through the Boolean renderer
     * set up in buildUI; any column index other than 0 or 1 gets null.
     */
    public Class getColumnClass(int columnIndex) {
      Class toReturn = null;
      switch (columnIndex) {
        case 1 :
          toReturn = ChangeEntry.class;
          break;
        case 0 :
          toReturn = Boolean.class;
      }
      return toReturn;
    }

    public String getColumnName(int column) {
      return "";
    }

    /**
     * Collects the checked entries in table order; an empty list means nothing is checked.
     */
    public List<ChangeEntry> getSelectedChanges() {
      List<ChangeEntry> selChange = new ArrayList<ChangeEntry>();
      for (int i = 0; i < selected.size();i++) {
        if (selected.get(i)) {
          selChange.add(changes.get(i));
        }
      }
      return selChange;
    }

    /**
     * With editable keys, a key row whose list has k entries also sets rows rowIndex+1 to
     * rowIndex+k, so the related entries must occupy exactly those rows; for row 3 with two
     * related entries, rows 3, 4 and 5 all change and are repainted together.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        selected.set(rowIndex, (Boolean) value);
        int lastRow = rowIndex;
        if (editableKeys != null) {
          List<ChangeEntry> relatedEntryList = editableKeys.get(changes.get(rowIndex).getUrl());
          if (relatedEntryList != null) {
            lastRow += relatedEntryList.size();
            for (int i = 0; i < relatedEntryList.size(); i++) {
              selected.set(rowIndex + i + 1, (Boolean) value);
            }
          }
        }

        // The checked count is recomputed by scanning all rows rather than tracked incrementally.
        if (listener != null) {
          int cnt = 0;
          for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i)) {
              cnt++;
            }
          }
          listener.countChanged(cnt);
        }
        fireTableRowsUpdated(rowIndex, lastRow);
        // Outside bulk updates, the row's per-file change count is added to or subtracted from
        // currentChanges.
        if (countsEnabled && !bulkUpdating) {
          adjustChangeCount(rowIndex, (Boolean) value, true);
        }
      } else {
        logger.warn("Resources column is not editable");
      }
    }

    public List<ChangeEntry> getChanges() {
      return changes;
    }

  }

  /**
   * Shared logger for this dialog and its inner classes.
   */
  static final Logger logger = LoggerFactory.getLogger(ChangesDialog.class.getName());

  public ApplicationTable table;

  /**
   * Rebuilt by buildUI; all row data and check states live here.
   */
  protected ChangesTableModel tableModel;

  private DiffContainer diffPanel;

  /**
   * Shown instead of the diff panel when the selected row is disabled.
   */
  JPanel noPreviewPanel;

  /**
   * Supplies the diffs for a previewed entry; set by selectChanges and dropped when the dialog is
   * hidden.
   */
  private ContentLoader contentLoader;

  /**
   * False only while setAllSelected refreshes the table, so updatePreview does not reload the
   * preview for the transient selection events.
   */
  private boolean selectionEnabled = true;

  /**
   * Chooses between IOUtil.readUnaltered and IOUtil.read with "\n" line separators when loading
   * entry content.
   */
  private boolean readUnaltered;

  /**
   * Shows "Changes_to_be_performed" followed by the current change count.
   */
  protected WrappingTextArea summaryArea;

  protected JPanel northPanel;

  protected JPanel extraPanel;

  /**
   * totalChanges is the sum of all per-file counts plus one for each row without a count;
   * currentChanges is the portion still checked, and the second OK button is enabled only while it
   * is non-zero.
   */
  private int totalChanges = 0;
  private int currentChanges = 0;
  private boolean bulkUpdating = false;
  /**
   * True only when change counts were supplied and no editable keys are in use; every count update
   * is skipped otherwise.
   */
  private boolean countsEnabled = false;
  /**
   * Maps an entry URL to the number of changes in that file; null when no counts were set.
   */
  private Map<String, Integer> changeCounts = null;

  /**
   * Set by updatePreview when the loader reports that the user ended the operation, so
   * selectChanges returns null without showing the dialog.
   */
  private boolean cancelled;

  /**
   * Card names for the bottom panel's CardLayout.
   */
  static final String diffPanelCard = "Diff panel";
  static final String noPreviewCard = "No preview available";
  private Map<String, List<ChangeEntry>> editableKeys;

  /**
   * When true, the visual diff panel suppresses its open-error reports.
   */
  protected boolean quiet = false;


  public ChangesDialog(boolean modal, int result) {
    super(modal, result);
  }

  protected void init() {
    buildUI(false);
  }

  /**
   * Builds the change table with its renderers, the summary area, the selection and navigation
   * buttons and a vertical split with the diff preview below; visualDiff chooses the
   * VisualDiffPanel over the plain DiffContainer.
   */
  protected void buildUI(boolean visualDiff) {

    tableModel = new ChangesTableModel();
    table = new ApplicationTable(tableModel);
    table.setIntercellSpacing(new Dimension(0, 0));

    // Enter typed in the table runs the dialog's default action.
    table.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
          performDefaultAction();
        }
      }
    });

    table.setTableHeader(null);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setShowGrid(false);
    // Renders each entry as its icon and description; descriptions wider than the column are
    // truncated to the number of 'w' widths that fit, with a minimum of 4 characters.
    table.setDefaultRenderer(ChangeEntry.class, new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        ChangeEntry change = (ChangeEntry) value;
        Icon icon = null;
        if (change != null) {
          try {
            URL url = new URL(change.getUrl());
            String description = getDescription(url, row);
            FontMetrics fontMetrics = getFontMetrics(getFont());
            if (ChangesDialog.this.table.getColumnModel() != null && ChangesDialog.this.table.getColumnModel().getColumn(column) != null && fontMetrics != null) {
              int w = ChangesDialog.this.table.getColumnModel().getColumn(column).getWidth();
              if (description != null && fontMetrics.getStringBounds(description, getGraphics()).getWidth() > w) {
                // For a 200-pixel column and a 'w' 10 pixels wide, the running width first exceeds
                // 200 at index 20, so 19 characters are kept.
                int chars = 0;
                int charsallowed = description.length();
                for (int charIndex = 0; charIndex < description.length(); charIndex++) {
                  chars += fontMetrics.charWidth('w');
                  if (chars > w) {
                    //Found left border
                    charsallowed = charIndex - 1;
                    break;
                  }
                }
                if (charsallowed <= 4) {
                  charsallowed = 4;
                }
                description = BasicTextUtil.truncateName(description, charsallowed, true);
              }
            }


            icon = ChangesDialog.this.getIcon(url);



            // Falls back to a generic icon when getIcon finds none for the URL.
            if (icon == null) {
              icon = Icons.getIcon("/images/New16.png");
            }

            label.setIcon(icon);



            label.setText(description);



            label.setBorder(PanelBorders.createMargin(0, 1, 0, 0));
          } catch (MalformedURLException e) {
            logger.error(e.getMessage(), e);
          }
        }
        return label;
      }
    });
    // Wraps the table's own Boolean renderer to grey out checkboxes of disabled rows and, with
    // editable keys present, of every row that is not editable.
    final TableCellRenderer defaultBooleanRenderer = table.getDefaultRenderer(Boolean.class);
    table.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent comp = (JComponent) defaultBooleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean isEnabled = isRowEnabled(row);
        if (editableKeys != null && !editableKeys.isEmpty()) {
          isEnabled = table.isCellEditable(row, column);
        }
        comp.setEnabled(isEnabled);
        return comp;
      }
    });

    // A fixed 20-pixel row height and checkbox column keep the first column just wide enough for
    // the checkbox.
    table.setRowHeight(20);

    TableColumn firstColumn = table.getColumnModel().getColumn(0);

    firstColumn.setPreferredWidth(20);
    firstColumn.setMaxWidth(20);

    JPanel topPanel = new JPanel(new BorderLayout());

    summaryArea = new WrappingTextArea();
    summaryArea.setEditable(false);
    summaryArea.setWrapStyleWord(true);
    summaryArea.setLineWrap(true);
    summaryArea.setOpaque(false);
    summaryArea.setText(messages.getString("Changes_to_be_performed"));
    summaryArea.setCaretPosition(0);
    summaryArea.setBorder(PanelBorders.createMargin(0, 0, 10, 0));

    northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));
    northPanel.add(summaryArea);

    topPanel.add(northPanel, BorderLayout.NORTH);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(PanelBorders.createMargin(0, 0, 7, 0));

    TableScrollPane scrollPane = new TableScrollPane(table);
    scrollPane.getViewport().setBackground(table.getBackground());
    scrollPane.setPreferredSize(new Dimension(400, 100));

    tablePanel.add(scrollPane, BorderLayout.CENTER);

    topPanel.add(tablePanel, BorderLayout.CENTER);

    JPanel southPanel = new JPanel(new BorderLayout());

    JPanel selectionPanel = createSelectionPanel();
    if (selectionPanel != null) {
      southPanel.add(selectionPanel, BorderLayout.WEST);
    }

    topPanel.add(southPanel, BorderLayout.SOUTH);

    // Reloads the preview only once a selection change has settled, ignoring intermediate
    // adjusting events.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
          return;
        }
        updatePreview();
      }
    });
    // Line wrapping is enabled on both editors, and each editor that has a file-change watcher has
    // watching turned off.
    diffPanel = createDiffPanel(visualDiff);
    diffPanel.getLeftEditor().setLineWrap(true);
    diffPanel.getRightEditor().setLineWrap(true);
    FileChangeWatcher watcher = diffPanel.getLeftEditor().getFileChangeWatcher();
    if (watcher != null) {
      watcher.setWatching(false);
    }
    watcher = diffPanel.getRightEditor().getFileChangeWatcher();
    if (watcher != null) {
      watcher.setWatching(false);
    }

    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));

    ChangeAction next = diffPanel.getNextChangeAction();
    next.setName(messages.getString("Next_change"));
    buttonsPanel.add(new HistoryButton(next));

    ChangeAction prev = diffPanel.getPreviousChangeAction();


    // Moves the table selection one row up or down, which reloads the preview through the
    // selection listener; the enabled state of the buttons follows hasPrevious and hasNext.
    DiffNavigationListener listener = new DiffNavigationListener() {

      @Override
      public void selectPrevious() {
        int row = table.getSelectedRow();
        if (row != -1 && (row = --row) >= 0) {
          table.getSelectionModel().setSelectionInterval(row, row);
          int viewRow = table.convertRowIndexToModel(row);
          table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
      }

      @Override
      public void selectNext() {
        int row = table.getSelectedRow();
        if (row != -1 && (row = ++row) <= tableModel.getRowCount() - 1) {
          table.getSelectionModel().setSelectionInterval(row, row);
          int viewRow = table.convertRowIndexToModel(row);
          table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
      }

      @Override
      public boolean canSelectPrevious() {
        return hasPrevious();
      }

      @Override
      public boolean canSelectNext() {
        return hasNext();
      }

    };

    diffPanel.addNavigationListener(listener);

    prev.setName(messages.getString("Previous_change"));
    buttonsPanel.add(new HistoryButton(prev));

    southPanel.add(buttonsPanel, BorderLayout.EAST);

    // The split gives about a fifth of the height to the table, both initially and when resizing.
    JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPanel.setBorder(PanelBorders.createDefault());
    splitPanel.setContinuousLayout(true);
    splitPanel.setDividerLocation(0.2);
    splitPanel.setResizeWeight(0.2);
    splitPanel.setTopComponent(topPanel);

    JPanel bottomPanel = new JPanel();
    // Both cards stay in the layout; updatePreview switches between them by setting each panel's
    // visibility.
    CardLayout layout = new CardLayout();
    bottomPanel.setLayout(layout);

    bottomPanel.add(diffPanel, diffPanelCard);

    noPreviewPanel = new JPanel();
    JLabel label = new JLabel(messages.getString("No_preview_available"));
    noPreviewPanel.add(label);
    noPreviewPanel.setVisible(false);
    bottomPanel.add(noPreviewPanel, noPreviewCard);

    splitPanel.setBottomComponent(bottomPanel);
    getContentPane().add(splitPanel, BorderLayout.CENTER);
    getContentPane().add(new JLabel(" "), BorderLayout.SOUTH);
    // Each time the dialog is shown, the diff panel is refreshed and activated.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        diffPanel.refresh();
        diffPanel.setActive(true);
      }
    });
    setSize(700, 600);
  }

  /**
   * The visual variant has no footer or XPath selector, uses titles from the message bundle and
   * view mode 4, and is bound through ExmlDiffBinder; the plain variant compares through a
   * FileComparisonModel.
   */
  private DiffContainer createDiffPanel(boolean visualDiff) {
    DiffContainer diffPanel;
    if (visualDiff) {
      diffPanel = new VisualDiffPanel(null, DiffMode.PREVIEW, false) {

        @Override
        public DiffFooter createFooter() {
          return null;
        }

        @Override
        public XPathSelector createSelector() {
          return null;
        }

        @Override
        protected void showOpenError(IOException ex, String path) {
          if (!quiet) {
            super.showOpenError(ex, path);
          }
        }

      };
      ((VisualDiffPanel) diffPanel).setPanelTitles(messages.getString("Current"), messages.getString("Proposed_changes"));
      diffPanel.setViewMode(4);
      new ExmlDiffBinder(new DiffPanelHandler((VisualDiffPanel) diffPanel));

    } else {
      diffPanel = new DiffContainer(new FileComparisonModel(), true, DiffMode.PREVIEW, this, true) {
        @Override
        protected void onSideChanged(boolean left) {
          super.onSideChanged(left);
          if (left) {
            Caret caret = ChangesDialog.this.diffPanel.getLeftEditor().getCaret();
            if (caret != null) {
              caret.setVisible(true);
            }
          } else {
            Caret caret = ChangesDialog.this.diffPanel.getRightEditor().getCaret();
            if (caret != null) {
              caret.setVisible(true);
            }
          }
        }
      };
    }
    return diffPanel;
  }

  /**
   * Builds the Select all and Deselect all buttons; subclasses may return null to leave the
   * selection panel out.
   */
  protected JPanel createSelectionPanel() {

    JPanel selectButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 10));
    JButton selectAll = new HistoryButton(messages.getString("Select_all"));
    selectAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tableModel.setAllSelected(true);
      }
    });
    selectButtonsPanel.add(selectAll);

    JButton deselectAll = new HistoryButton(messages.getString("Deselect_all"));
    deselectAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tableModel.setAllSelected(false);
      }
    });
    selectButtonsPanel.add(deselectAll);
    return selectButtonsPanel;
  }

  /**
   * Overridable hooks for the text and icon each row shows; by default both are derived from the
   * URL alone.
   */
  protected String getDescription(URL url, int row) {
    return URLUtil.getDescription(url);
  }

  protected Icon getIcon(URL url) {
    return IconResolver.resolve(url);
  }

  /**
   * Creates an in-memory highlighted document whose token marker matches the MIME type, with undo,
   * modification tracking and validation switched off before the content is inserted at offset 0.
   */
  private SyntaxDocumentBase createDocument(String readContent, String mimeType) throws BadLocationException {
    TokenMarker tokenMarker = TokenMarkerFactory.newTokenMarker(mimeType);
    HighlightedDocument document = new HighlightedDocument(tokenMarker, true, false);
    document.setUndoEnabled(false);
    document.setTrackingModifications(false);
    document.setValidationEnabled(false);
    document.insertString(0, readContent, null);
    return document;
  }


  /**
   * Loads the entries, shows the dialog and returns the checked entries, or null when the preview
   * was cancelled or the dialog closed with a result other than the OK code. The caller's list is
   * copied before it reaches the table.
   */
  public <T extends ChangeEntry> List<T> selectChanges(List<T> chgs, ContentLoader loader, boolean readUnaltered, Map<String, List<ChangeEntry>> editableKeys) {
    this.readUnaltered = readUnaltered;
    this.contentLoader = loader;
    this.editableKeys = editableKeys;
    cancelled = false;
    try {
      applyChanges(new ArrayList<ChangeEntry>(chgs));
      applyEditableKeys(editableKeys);

      // Counts are only used without editable keys, since a key row toggles several rows with one
      // click.
      countsEnabled = (changeCounts != null && !changeCounts.isEmpty()) && (editableKeys == null || editableKeys.isEmpty());

      int rows = tableModel.getRowCount();
      if (rows > 0) {
        if (countsEnabled) {
          // Each row without a count entry counts as one change; with counts {a:3, b:2} and 4
          // rows, currentChanges becomes 5 + 4 - 2 = 7.
          currentChanges += rows - changeCounts.size();
          totalChanges = currentChanges;
          getOk2Button().setEnabled(currentChanges != 0);
        }
        // Selecting the first row loads its preview before the dialog is shown, which is when a
        // user cancellation can set cancelled.
        table.getSelectionModel().setSelectionInterval(0, 0);
      }
      if (cancelled) {
        return null;
      }

      setVisible(true);

      // selectChanges continues here once setVisible(true) returns, reading the result the dialog
      // was closed with.
      if (getResult() != getOkResultCode()) {
        tableModel.setChanges(new ArrayList<ChangeEntry>());
        return null;
      }

      // The table holds the entries it was given, so the checked ones are of their type.
      ArrayList<T> changes = new ArrayList<T>((List<T>) (List<?>) tableModel.getSelectedChanges());
      // The table is emptied after reading so the next call starts without stale rows.
      tableModel.setChanges(new ArrayList<ChangeEntry>());

      return changes;

    } finally {
      // Reset in finally so a cancellation never carries over to the next call.
      cancelled = false;
    }
  }

  private void applyEditableKeys(Map<String, List<ChangeEntry>> editableKeys) {
    tableModel.setEditableKeys(editableKeys);
  }

  protected void applyChanges(List<ChangeEntry> changes) {
    tableModel.setChanges(changes);
  }

  /**
   * Sums the per-file counts into currentChanges and totalChanges, for example 3 + 2 = 5; a null
   * or empty map leaves the previous state untouched. It must be called before selectChanges for
   * countsEnabled to become true.
   */
  public void setChangeCounts(Map<String, Integer> changeCounts) {
    if (changeCounts != null && !changeCounts.isEmpty()) {
      this.changeCounts = changeCounts;
      currentChanges = 0;
      for (Iterator<String> iter = this.changeCounts.keySet().iterator(); iter.hasNext();) {
        currentChanges += this.changeCounts.get(iter.next()).intValue();
      }
      totalChanges = currentChanges;
    }
  }

  public abstract byte getOkResultCode();


  /**
   * Hiding the dialog clears both editors, drops the loader, resets all count state, removes any
   * extra panel and releases the diff panel.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible == false) {
      diffPanel.clearDiff();
      diffPanel.getLeftEditor().reset();
      diffPanel.getRightEditor().reset();
      contentLoader = null;
      changeCounts = null;
      totalChanges = 0;
      currentChanges = 0;
      bulkUpdating = false;
      countsEnabled = false;
      if (extraPanel != null) {
        northPanel.remove(extraPanel);
      }
      diffPanel.release();
    }
  }

  public DiffContainer getDiffPanel() {
    return diffPanel;
  }

  /**
   * Every row is enabled by default; subclasses override this to disable checkboxes and replace
   * the preview with the no-preview panel.
   */
  public boolean isRowEnabled(int row) {
    return true;
  }

  /**
   * True unless the first row is selected, including when nothing is selected.
   */
  public boolean hasPrevious() {
    int selRow = table.getSelectedRow();
    return selRow != 0;
  }

  /**
   * True unless the last row is selected, including when nothing is selected.
   */
  public boolean hasNext() {
    int selRow = table.getSelectedRow();
    return selRow != tableModel.getRowCount() - 1;
  }

  /**
   * Reloads the preview for the selected row: reads the entry content, builds two documents from
   * it, lets the loader compute the diffs and hands documents and diffs to the current diff panel;
   * a row of -1 or a disabled selection flag leaves the preview as it was.
   */
  protected void updatePreview() {
    try {
      diffPanel.setVisible(true);
      noPreviewPanel.setVisible(false);
      int row = table.getSelectedRow();
      if (row != -1 && selectionEnabled && isRowEnabled(row)) {
        ChangeEntry change = (ChangeEntry) tableModel.getValueAt(row, 1);
        String mimeType = MimeTypeUtil.getMimeType(change.getUrl());
        // Entries without a known MIME type are previewed as XML.
        if (mimeType == null) {
          mimeType = "text/xml";
        }
        // The visual panel switches to plain-text mode for non-XML content, and its old diff is
        // cleared on a later event-queue pass.
        if (diffPanel instanceof VisualDiffPanel) {
          ((VisualDiffPanel) diffPanel).setPlainTextMode(!ContentTypeChecker.isXMLContentType(mimeType));

          ClipboardUtil.invokeLater(new Runnable() {


            @Override
            public void run() {
              diffPanel.clearDiff();
            }
          });
        }


        StringBuilder sb = null;
        String content;
        try {
          if (readUnaltered) {
            sb = IOUtil.readUnaltered(change.getInputStream());
          } else {
            sb = IOUtil.read(change.getInputStream(), "\n");
          }
          content = sb.toString();
        } catch (IOException e) {
          content = "";
          logger.warn(e.getMessage(), e);
        }

        SyntaxDocumentBase leftDocumnt = createDocument(content, mimeType);
        SyntaxDocumentBase rightDocument = createDocument(content, mimeType);


        List diffs = contentLoader.loadDiffs(change, leftDocumnt, rightDocument);

        if (diffPanel instanceof VisualDiffPanel) {

          // A master URL is passed only when the loader is reloadable, and only then are the
          // editors reloaded from the freshly built documents.
          final URL master = contentLoader.isReloadable() ? new URL(change.getUrl()) : null;

          final URL url = new URL(change.getUrl());

          ((VisualDiffPanel) diffPanel).setSources(url, master, null, null);

          if (contentLoader.isReloadable()) {
            diffPanel.getLeftEditor().reloadContent(new DocumentReader(leftDocumnt), true);
            diffPanel.getRightEditor().reloadContent(new DocumentReader(rightDocument), true);

            // If the panel does not support the mode derived from isAuthorMode, it is set to Text.
            String mode = diffPanel.isAuthorMode() ? "Author" : "Text";
            if (diffPanel.supportsMode(mode)) {
              String currentMode = diffPanel.getCurrentMode();
              if (currentMode != null && !mode.equals(currentMode)) {
                diffPanel.setMode(currentMode);
              }
            } else {
              diffPanel.setMode("Text");
            }
            diffPanel.updateLayout();
          }
        } else {
          // The left editor always gets the left document; the right editor gets its document and
          // a system id returning the entry URL only when the loader is reloadable.
          DiffResource resource = createResource(change.getUrl(), mimeType, leftDocumnt);
          diffPanel.getLeftEditor().setResurce(resource);
          if (contentLoader.isReloadable()) {
            SystemIdProvider systemIdProvider = new SystemIdProvider() {

              public String getSystemId() {
                return change.getUrl();
              }
            };
            DiffResource resource2 = createResource(change.getUrl(), mimeType, rightDocument);
            diffPanel.getRightEditor().setSystemIdProvider(systemIdProvider);
            diffPanel.getRightEditor().setResurce(resource2);
          }
          diffPanel.setDiffs(diffs);
        }

        // Clears the busy flags of both sides on a later event-queue pass, after the new content
        // is in place.
        ClipboardUtil.runLater(new Runnable() {

          @Override
          public void run() {
            diffPanel.setLeftBusy(false);
            diffPanel.setRightBusy(false);
          }
        });

        // Refreshes only the summary text for the selected file, without changing currentChanges.
        if (countsEnabled) {
          adjustChangeCount(row, (Boolean) tableModel.getValueAt(row, 0), false);
        }
        table.requestFocus();
      } else if (!isRowEnabled(row)) {
        //Disabled.
        diffPanel.setVisible(false);
        noPreviewPanel.setVisible(true);
        if (countsEnabled) {
          adjustChangeCount(-1, true, false);
        }
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    } catch (DiffException e) {
      // A DiffException whose message contains "ended by user" cancels the whole dialog; any other
      // diff error is only logged.
      if (e.getMessage() != null && e.getMessage().contains("ended by user")) {
        //The operation was ended by the user.
        cancelled = true;
        doCancel();
      } else {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Wraps an in-memory document as a DiffResource whose reload, close and dispose do nothing.
   */
  private static DiffResource createResource(final String url, String contentType, SyntaxDocumentBase doc) {
    return new DiffResource(doc, url, contentType) {

      @Override
      public void reload(boolean keepOriginal) throws IOException, BadLocationException {
        //Reload not supported;

      }

      @Override
      public void close() {
        //Close not supported;
      }

      @Override
      public void dispose() {
        //Dispose not supported
      }
    };
  }

  /**
   * After a bulk toggle, select all restores the full total, while deselect all leaves one change
   * per uncounted row; with 4 rows and 2 counted files that is 2. The selected row's file count is
   * looked up only for rows below the number of counted files.
   */
  private void updateSummaryForBulk(boolean selected) {
    int changedCount = changeCounts.size();
    int row = table.getSelectedRow();
    currentChanges = selected ? totalChanges : (table.getRowCount() - changedCount);
    int increment = 0;
    if (row != -1 && row < changedCount) {
      Integer n = changeCounts.get(((ChangeEntry) table.getValueAt(row, 1)).getUrl());
      if (n != null) {
        increment = n.intValue();
      }
    }
    summaryArea.setText(buildSummaryText(increment, selected));
    getOk2Button().setEnabled(currentChanges != 0);
  }

  /**
   * Looks up the selected file's count, or 0 for row -1 or an uncounted URL; with adjustTotal
   * true, unchecking a file with 3 changes takes currentChanges from 7 to 4.
   */
  private void adjustChangeCount(int row, boolean selected, boolean adjustTotal) {
    int increment = 0;
    if (row != -1) {
      Integer n = changeCounts.get(((ChangeEntry) table.getValueAt(row, 1)).getUrl());
      if (n != null) {
        increment = n.intValue();
      }
    }
    if (adjustTotal) {
      if (selected) {
        currentChanges += increment;
      } else {
        currentChanges -= increment;
      }
    }
    summaryArea.setText(buildSummaryText(increment, selected));
    getOk2Button().setEnabled(currentChanges != 0);
  }

  /**
   * Always builds the short form, so the text is the prefix, ": " and currentChanges, and both
   * arguments have no effect on it.
   */
  private String buildSummaryText(int leftover, boolean selected) {
    return buildSummary(leftover, selected, false);
  }

  /**
   * With tablePresent and more than one row, the formatted "Current_of_max" text is appended
   * without its first and last characters, followed by the selected file's count when non-zero and
   * an "ignored" note when that file is unchecked.
   */
  private String buildSummary(int leftover, boolean selected, boolean tablePresent) {
    StringBuilder b = new StringBuilder(messages.getString("Changes_to_be_performed"));
    String separator = ": ";
    b.append(separator);
    if (tablePresent) {
      if (table.getRowCount() > 1) {
        String ofmax = MessageFormat.format(messages.getString("Current_of_max"), Integer.valueOf(currentChanges), Integer.valueOf(totalChanges));
        b.append(ofmax.substring(1, ofmax.length() - 1));
        if (leftover != 0) {
          b.append(" (");
          b.append(messages.getString("changes_in_selected_file"));
          b.append(separator);
          b.append(leftover);
          b.append(selected ? "" : " - " + messages.getString("Ignored").toLowerCase());
          b.append(")");
        }
      } else {
        b.append(currentChanges);
      }
    } else {
      b.append(currentChanges);
    }
    return b.toString();
  }

  /**
   * The extra panel is added under the summary and removed again when the dialog is hidden.
   */
  public void setExtraPanel(JPanel panel) {
    if (panel != null) {
      northPanel.add(panel);
    }
    extraPanel = panel;
  }

  /**
   * A null text restores the default summary.
   */
  public void setSummaryText(String text) {
    summaryArea.setText(text == null ? messages.getString("Changes_to_be_performed") : text);
  }

  /**
   * Only the visual diff panel has titles; null arguments fall back to the default titles.
   */
  public void setPanelTitles(String left, String right) {
    if (diffPanel instanceof VisualDiffPanel) {
      ((VisualDiffPanel)diffPanel).setPanelTitles(
          left == null ? messages.getString("Current") : left,
          right == null ? messages.getString("Proposed_changes") : right);
    }
  }

}
