package ro.dalvetec.exml.editor.results;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.OperationResultsModel;
import ro.dalvetec.exml.editor.ViewMode;
import ro.dalvetec.exml.editor.model.ResultsDataModel;
import ro.dalvetec.exml.editor.results.SearchOptions.SearchDirection;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.TextHandler;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * A view of results (problems, find results, XPath results): a table with one result a row, in
 * the columns chosen by the subclass, with a popup menu and toolbar actions.
 * <p>
 * The results come from a {@link ResultsDataModel}; the view follows its changes.
 */
@SuppressWarnings("serial")
public abstract class ResultsView extends JPanel {
  /**
   * The translator.
   */
  protected static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /**
   * The identifier of the view.
   */
  private final String id;

  /**
   * The results shown.
   */
  private final ResultsDataModel resultsModel;

  /**
   * The listener of the results, <code>null</code> when none.
   */
  private final EditorListener resultsListener;

  /**
   * The table model.
   */
  protected final ResultsColumnModel columnModel;

  /**
   * The table.
   */
  protected final ResultsTable resultsTable;

  /**
   * The toolbar action every view has: copies all the results shown, as text.
   */
  protected final ToolbarAction extraToolbarAction;

  /**
   * Removes the results selected.
   */
  private final ToolbarAction removeSelectedAction;

  /**
   * The mode of the view, <code>null</code> while not set.
   */
  private ViewMode mode;

  /**
   * Follows the changes of the results.
   */
  private final ChangeListener modelListener = e -> {
    if (SwingUtilities.isEventDispatchThread()) {
      refreshResults();
    } else {
      SwingUtilities.invokeLater(this::refreshResults);
    }
  };

  /**
   * Constructor.
   *
   * @param id The identifier of the view.
   * @param columnOrder The columns ({@link ResultsColumn}s or their names), in order;
   * <code>null</code> or empty for the default columns.
   * @param resultsModel The results shown, <code>null</code> for a new empty model.
   * @param resultsListener The listener of the results, may be <code>null</code>.
   */
  protected ResultsView(String id, List columnOrder, ResultsDataModel resultsModel,
      EditorListener resultsListener) {
    super(new BorderLayout());
    this.id = id;
    this.resultsModel = resultsModel != null ? resultsModel : new ResultsDataModel();
    this.resultsListener = resultsListener;
    this.columnModel = createColumnModel(toColumns(columnOrder));
    this.resultsTable = new ResultsTable(columnModel, id, getDefaultColumn());
    this.extraToolbarAction = new ToolbarAction("Copy_all_results",
        TRANSLATOR.getString("Copy_all"), null, null, "Results", true) {
      @Override
      protected void performAction(ActionEvent e) {
        copy(columnModel.getShownResults());
      }
    };
    this.removeSelectedAction = new ToolbarAction("Remove_selected_results",
        TRANSLATOR.getString("Remove_selected"), null, null, "Results", true) {
      @Override
      protected void performAction(ActionEvent e) {
        removeInfos(getSelectedInfos());
      }
    };
    add(new JScrollPane(resultsTable), BorderLayout.CENTER);
    resultsTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
    this.resultsModel.addChangeListener(modelListener);
    refreshResults();
    setShowErrorCode(Options.getInstance().getBooleanProperty("results.description.error.code.included"));
  }

  /**
   * @param columnOrder The columns asked for.
   * @return The columns: the default ones when none is asked for.
   */
  private ResultsColumn[] toColumns(List columnOrder) {
    List<ResultsColumn> columns = new ArrayList<>();
    if (columnOrder != null) {
      for (Object column : columnOrder) {
        if (column instanceof ResultsColumn) {
          columns.add((ResultsColumn) column);
        } else if (column != null) {
          try {
            columns.add(ResultsColumn.valueOf(column.toString()));
          } catch (IllegalArgumentException e) {
            // An unknown column, left out.
          }
        }
      }
    }
    return columns.isEmpty() ? getDefaultColumns() : columns.toArray(new ResultsColumn[0]);
  }

  /**
   * Shows the popup menu, when the event asks for it.
   *
   * @param e The mouse event.
   */
  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      int row = resultsTable.rowAtPoint(e.getPoint());
      if (row != -1 && !resultsTable.isRowSelected(row)) {
        resultsTable.getSelectionModel().setSelectionInterval(row, row);
      }
      ResultsPopup popup = (ResultsPopup) createPopupMenu();
      resultsTable.add(popup);
      resultsTable.showPopupMenu(e.getX(), e.getY());
    }
  }

  /**
   * Shows the results of the model again.
   */
  protected void refreshResults() {
    columnModel.setResults(resultsModel.getResults());
  }

  /**
   * @return The identifier of the view.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The results shown.
   */
  public ResultsDataModel getResultsModel() {
    return resultsModel;
  }

  /**
   * @return The listener of the results, <code>null</code> when none.
   */
  public EditorListener getResultsListener() {
    return resultsListener;
  }

  /**
   * @return The table.
   */
  public ResultsTable getResultsTable() {
    return resultsTable;
  }

  /**
   * @return The model of the operation whose results are shown.
   */
  public abstract OperationResultsModel getOperationModel();

  /**
   * @return The columns shown when none is asked for: those every result has (its severity, the
   * engine or scenario that reported it, its description, document and location).
   */
  protected ResultsColumn[] getDefaultColumns() {
    return new ResultsColumn[] {ResultsColumn.COLUMN_SEVERITY, ResultsColumn.COLUMN_ADDITIONAL_INFO,
        ResultsColumn.COLUMN_DESCRIPTION, ResultsColumn.COLUMN_RESOURCE, ResultsColumn.COLUMN_SYSTEMID,
        ResultsColumn.COLUMN_LOCATION};
  }

  /**
   * @return The key under which the layout of the columns is kept.
   */
  protected abstract String getColumnModelInfoKey();

  /**
   * @return The column that identifies a result, <code>null</code> when all of them do.
   */
  protected ResultsColumn getDefaultColumn() {
    return null;
  }

  /**
   * @return The option key telling to highlight all the results in the editors, <code>null</code>
   * when the view has none.
   */
  protected String getHighlightKey() {
    return null;
  }

  /**
   * @return <code>true</code> when all the results are highlighted in the editors.
   */
  public boolean isHighlightAll() {
    String key = getHighlightKey();
    return key != null && Options.getInstance().getBooleanProperty(key);
  }

  /**
   * Creates the table model. Called from the constructor, before the subclass fields are set.
   *
   * @param columnOrder The columns, in order.
   * @return The model.
   */
  protected ResultsColumnModel createColumnModel(ResultsColumn[] columnOrder) {
    return new ResultsColumnModel(columnOrder);
  }

  /**
   * Creates the popup menu of the selected results: copy, remove, then the items of
   * {@link #fillPopupMenu(PopupMenu)}.
   *
   * @return The popup menu; it is a {@link PopupMenu} too.
   */
  public TextHandler createPopupMenu() {
    ResultsPopup popup = new ResultsPopup();
    popup.add(new ToolbarAction("Copy_selected_results", TRANSLATOR.getString("Copy"), null, null,
        "Results", !getSelectedInfos().isEmpty()) {
      @Override
      protected void performAction(ActionEvent e) {
        copy(getSelectedInfos());
      }
    });
    removeSelectedAction.setEnabled(!getSelectedInfos().isEmpty());
    popup.add(removeSelectedAction);
    popup.add(new ToolbarAction("Save_results_as_html", TRANSLATOR.getString("Save_results_as_html") + "...",
        null, null, "Results", !columnModel.getShownResults().isEmpty()) {
      @Override
      protected void performAction(ActionEvent e) {
        saveReport(columnModel.getShownResults());
      }
    });
    popup.addSeparator();
    fillPopupMenu(popup);
    return popup;
  }

  /**
   * Asks for a file and writes in it the HTML report of results, the results of each document in
   * a table of their own.
   *
   * @param results The results.
   */
  private void saveReport(List<DocumentPositionedInfo> results) {
    JFileChooser chooser = new JFileChooser();
    chooser.setSelectedFile(new File("results.html"));
    if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      Map<String, List<DocumentPositionedInfo>> bySystemId = new LinkedHashMap<>();
      for (DocumentPositionedInfo result : results) {
        bySystemId.computeIfAbsent(String.valueOf(result.getSystemID()), k -> new ArrayList<>()).add(result);
      }
      try {
        Files.write(chooser.getSelectedFile().toPath(),
            HtmlReportBuilder.buildReport(bySystemId).getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), TRANSLATOR.getString("Save_results_as_html"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Adds the items of the view to the popup menu. Nothing by default.
   *
   * @param toFill The popup menu.
   */
  protected void fillPopupMenu(PopupMenu toFill) {
    // Nothing more.
  }

  /**
   * @return The toolbar actions of the view, in a list the subclasses add to.
   */
  protected List<ToolbarAction> getAdditionalActions() {
    List<ToolbarAction> actions = new ArrayList<>();
    actions.add(removeSelectedAction);
    return actions;
  }

  /**
   * @param show <code>true</code> to start the descriptions with the error codes.
   */
  public void setShowErrorCode(boolean show) {
    updateDescriptionColumns(show, show);
  }

  /**
   * Updates the description column.
   *
   * @param show <code>true</code> when the error codes may be shown.
   * @param errorCodeIncluded <code>true</code> when the user wants them.
   */
  protected void updateDescriptionColumns(boolean show, boolean errorCodeIncluded) {
    columnModel.setErrorCodeShown(show && errorCodeIncluded);
  }

  /**
   * @param ignoreEnabled <code>true</code> to support ignoring results. Not supported by default.
   */
  public void setIgnoreEnabled(boolean ignoreEnabled) {
    // Not supported.
  }

  /**
   * @return <code>true</code> when ignoring results is supported.
   */
  public boolean isIgnoreEnabled() {
    return false;
  }

  /**
   * @param mode The mode of the view.
   */
  public void setMode(ViewMode mode) {
    this.mode = mode;
  }

  /**
   * @return The mode of the view, <code>null</code> while not set.
   */
  public ViewMode getMode() {
    return mode;
  }

  /**
   * @param obj A result.
   * @return It as text.
   */
  protected String toText(Object obj) {
    DocumentPositionedInfo dpi = (DocumentPositionedInfo) obj;
    return dpi.asText(true, true, true, true, true, true);
  }

  /**
   * @param obj A result.
   * @return It as HTML.
   */
  protected String toHtml(Object obj) {
    return ((DocumentPositionedInfo) obj).asHTML();
  }

  /**
   * @param obj A result.
   * @return It as XML.
   */
  protected String toXml(Object obj) {
    return ((DocumentPositionedInfo) obj).asXML();
  }

  /**
   * @param results Results.
   * @return Their text, one after the other.
   */
  protected String toText(List<DocumentPositionedInfo> results) {
    StringBuilder sb = new StringBuilder();
    for (DocumentPositionedInfo result : results) {
      sb.append(toText((Object) result));
      if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * @param results Results.
   * @return Their HTML, in a document.
   */
  protected String toHtml(List<DocumentPositionedInfo> results) {
    StringBuilder sb = new StringBuilder("<html><body>\n");
    for (DocumentPositionedInfo result : results) {
      sb.append(toHtml((Object) result)).append('\n');
    }
    return sb.append("</body></html>\n").toString();
  }

  /**
   * @param results Results.
   * @return Their XML, in a <code>results</code> element.
   */
  protected String toXml(List<DocumentPositionedInfo> results) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results>\n");
    for (DocumentPositionedInfo result : results) {
      sb.append(toXml((Object) result)).append('\n');
    }
    return sb.append("</results>\n").toString();
  }

  /**
   * Copies the text of results to the clipboard.
   *
   * @param results The results.
   */
  private void copy(List<DocumentPositionedInfo> results) {
    if (!results.isEmpty()) {
      try {
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(new StringSelection(toText(results)), null);
      } catch (IllegalStateException | java.awt.HeadlessException e) {
        // No clipboard.
      }
    }
  }

  /**
   * @return The results selected, in the order shown.
   */
  public DocumentPositionedInfo[] getSelectedResults() {
    return resultsTable.getSelectedDPIs();
  }

  /**
   * @return The results selected, in the order shown.
   */
  public List<DocumentPositionedInfo> getSelectedInfos() {
    return new ArrayList<>(Arrays.asList(getSelectedResults()));
  }

  /**
   * @return All the results shown, in the order shown.
   */
  public List<DocumentPositionedInfo> getInfos() {
    List<DocumentPositionedInfo> infos = new ArrayList<>();
    int rows = resultsTable.getRowCount();
    for (int i = 0; i < rows; i++) {
      int modelRow = resultsTable.toModelRow(i);
      if (modelRow != -1) {
        infos.add(columnModel.getResultAt(modelRow));
      }
    }
    return infos;
  }

  /**
   * Removes results from the view.
   *
   * @param infos The results to remove.
   */
  public void removeInfos(List<DocumentPositionedInfo> infos) {
    if (infos != null && !infos.isEmpty()) {
      resultsModel.removeResults(infos);
      refreshResults();
    }
  }

  /**
   * Selects a result and scrolls to it.
   *
   * @param info The result; nothing happens when it is not shown.
   */
  public void selectInfo(DocumentPositionedInfo info) {
    int modelRow = columnModel.getRowOf(info);
    if (modelRow != -1) {
      int viewRow = resultsTable.convertRowIndexToView(modelRow);
      if (viewRow != -1) {
        resultsTable.getSelectionModel().setSelectionInterval(viewRow, viewRow);
        Rectangle bounds = resultsTable.getCellRect(viewRow, 0, true);
        resultsTable.scrollRectToVisible(bounds);
      }
    }
  }

  /**
   * Walks the results shown, from one of them (left out) in a direction, without wrapping.
   *
   * @param from The result the walk starts after; when it is not shown, the walk starts at the
   * first (forward) or last (backward) result.
   * @param direction The direction.
   * @return The iterator.
   */
  public Iterator<DocumentPositionedInfo> iteratorFrom(DocumentPositionedInfo from,
      SearchDirection direction) {
    final List<DocumentPositionedInfo> infos = getInfos();
    int index = -1;
    for (int i = 0; i < infos.size(); i++) {
      if (infos.get(i) == from) {
        index = i;
        break;
      }
    }
    final boolean forward = direction != SearchDirection.BACKWARD;
    final int start;
    if (index == -1) {
      start = forward ? 0 : infos.size() - 1;
    } else {
      start = forward ? index + 1 : index - 1;
    }
    return new Iterator<DocumentPositionedInfo>() {
      private int next = start;

      @Override
      public boolean hasNext() {
        return next >= 0 && next < infos.size();
      }

      @Override
      public DocumentPositionedInfo next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        DocumentPositionedInfo info = infos.get(next);
        next += forward ? 1 : -1;
        return info;
      }
    };
  }

  /**
   * Stops following the results model.
   */
  public void dispose() {
    resultsModel.removeChangeListener(modelListener);
  }

  /**
   * The popup menu of a results view; as a {@link TextHandler} it takes the items appended.
   */
  protected static class ResultsPopup extends PopupMenu implements TextHandler {
    /**
     * Constructor.
     */
    public ResultsPopup() {
      super(new String[] {"Results"});
    }

    /**
     * @see ro.dalvetec.ui.TextHandler#processText(java.lang.String)
     */
    @Override
    public void processText(String text) {
      // A menu takes no text.
    }

    /**
     * @see ro.dalvetec.ui.TextHandler#appendSeparator()
     */
    @Override
    public void appendSeparator() {
      addSeparator();
    }

    /**
     * @see ro.dalvetec.ui.TextHandler#appendItem(java.lang.Object)
     */
    @Override
    public void appendItem(Object item) {
      if (item instanceof Action) {
        add((Action) item);
      } else if (item instanceof JMenuItem) {
        add((JMenuItem) item);
      }
    }

    /**
     * @return The items, for the tests.
     */
    List<Object> getItems() {
      return Collections.unmodifiableList(new ArrayList<>(Arrays.asList(getComponents())));
    }
  }
}
