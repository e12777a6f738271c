package ro.dalvetec.exml.editor.results;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.FindResultsModel;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsManagerListener;
import ro.dalvetec.exml.editor.SearchMode;
import ro.dalvetec.exml.editor.XPathResultsModel;
import ro.dalvetec.exml.editor.model.ResultsDataModel;
import ro.dalvetec.exml.editor.results.actions.DeleteFilesAction;
import ro.dalvetec.exml.editor.results.actions.LearnWordAction;
import ro.dalvetec.exml.editor.results.actions.ShowInFolderAction;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The results manager of the main window: it keeps the results of the editors by the title of
 * their tab (as {@link EditorListener} does) and shows each title in a tab of the Results view, in
 * the view of its kind: problems and messages in a {@link ValidationResultsView}, the results of
 * the XPath and XQuery executions in an {@link XPathResultsView}, the occurrences found and the
 * references searched in a {@link FindResultsView}, text output in a text area, HTML output as a
 * page ({@link LocationPanel}). A double click on
 * a result opens its document at its location. The listeners are told when a tab is added
 * ({@link ResultsManagerListener#onComponentAdded}) or changed
 * ({@link ResultsManagerListener#onComponentChange}), so the window shows the view.
 */
public class ResultsViewsManager extends EditorListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResultsViewsManager.class.getName());

  /**
   * The kinds of views of the results.
   */
  private enum Kind {
    /** Problems and messages. */
    PROBLEMS,
    /** Spelling errors. */
    SPELLING,
    /** Results of the XPath and XQuery executions. */
    XPATH,
    /** Occurrences found, references searched. */
    FIND,
    /** Text output. */
    TEXT,
    /** HTML output, shown as a page. */
    HTML
  }

  /**
   * The model of the operation of the find results.
   */
  private static final FindResultsModel FIND_MODEL = new FindResultsModel() {
  };

  /**
   * The model of the operation of the XPath results.
   */
  private static final XPathResultsModel XPATH_MODEL = new XPathResultsModel() {
  };

  /**
   * Opens the documents of the results.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * The tabs of the results, one a title.
   */
  private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);

  /**
   * The kind of view of each title, as the producer of its results said.
   */
  private final Map<String, Kind> kinds = new LinkedHashMap<>();

  /**
   * The problems view of each title, for the problems of the XPath executions.
   */
  private final Map<String, ProblemsView> problemsViews = new LinkedHashMap<>();

  /**
   * The view of each title shown.
   */
  private final Map<String, JComponent> views = new LinkedHashMap<>();

  /**
   * The delay, in milliseconds, after which the results added to a title are shown together.
   */
  private static final int SHOW_DELAY = 200;

  /**
   * The titles whose added results wait to be shown.
   */
  private final java.util.Set<String> pendingShows = new java.util.HashSet<>();

  /**
   * The listeners, told when a tab is added or changed.
   */
  private final List<ResultsManagerListener> viewListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /**
   * Creates the results manager.
   *
   * @param editorManager Opens the documents of the results.
   */
  public ResultsViewsManager(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * @return The component of the Results view: the tabs of the results.
   */
  public JComponent getComponent() {
    return tabs;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorListener#addResultsManagerListener(ro.dalvetec.exml.editor.ResultsManagerListener)
   */
  @Override
  public void addResultsManagerListener(ResultsManagerListener listener) {
    super.addResultsManagerListener(listener);
    viewListeners.add(listener);
  }

  /**
   * @return The titles of the tabs shown, in order.
   */
  public synchronized List<String> getTitles() {
    return new java.util.ArrayList<>(views.keySet());
  }

  /**
   * @param title The title of a tab.
   * @return The view of the tab, <code>null</code> when there is none.
   */
  public synchronized JComponent getView(String title) {
    return views.get(title);
  }

  @Override
  public void updateProblemsResults(String title, List<? extends DocumentPositionedInfo> problems,
      ProblemsView problemsView) {
    remember(title, kindOf(problemsView), problemsView);
    super.updateProblemsResults(title, problems, problemsView);
    show(title);
  }

  @Override
  public void addProblemResult(String title, DocumentPositionedInfo info, ProblemsView problemsView,
      boolean showWarnings, boolean updateAll) {
    remember(title, kindOf(problemsView), problemsView);
    super.addProblemResult(title, info, problemsView, showWarnings, updateAll);
    show(title);
  }

  @Override
  public void updateSpellCheckResults(String title, List<? extends DocumentPositionedInfo> errors) {
    remember(title, Kind.SPELLING, ProblemsView.GENERIC);
    super.updateSpellCheckResults(title, errors);
    show(title);
  }

  @Override
  public void addSpellCheckResults(String title, DocumentPositionedInfo dpi, boolean show) {
    remember(title, Kind.SPELLING, ProblemsView.GENERIC);
    super.addSpellCheckResults(title, dpi, show);
    showLater(title);
  }

  @Override
  public void updateMessagesResults(String title, List<? extends DocumentPositionedInfo> messages,
      MessageCategory category) {
    remember(title, Kind.PROBLEMS, ProblemsView.GENERIC);
    super.updateMessagesResults(title, messages, category);
    show(title);
  }

  @Override
  public void addMessageResult(String title, DocumentPositionedInfo message,
      MessageCategory category, boolean loggable, boolean newParser) {
    remember(title, Kind.PROBLEMS, ProblemsView.GENERIC);
    super.addMessageResult(title, message, category, loggable, newParser);
    show(title);
  }

  @Override
  public void addMessageResult(String title, DocumentPositionedInfo message, String category,
      boolean loggable, boolean show) {
    remember(title, Kind.PROBLEMS, ProblemsView.GENERIC);
    super.addMessageResult(title, message, category, loggable, show);
    show(title);
  }

  @Override
  public void updateSearchReferencesResults(String title,
      List<? extends DocumentPositionedInfo> references, boolean show) {
    remember(title, Kind.FIND, null);
    super.updateSearchReferencesResults(title, references, show);
    show(title);
  }

  @Override
  public void addSearchReferencesResults(String title, DocumentPositionedInfo reference,
      boolean show, SearchMode searchMode) {
    remember(title, Kind.FIND, null);
    super.addSearchReferencesResults(title, reference, show, searchMode);
    show(title);
  }

  @Override
  public void updateFindResults(String title, List<? extends DocumentPositionedInfo> results,
      ro.dalvetec.exml.editor.ResultsView resultsView) {
    remember(title, Kind.FIND, null);
    super.updateFindResults(title, results, resultsView);
    show(title);
  }

  @Override
  public void addFindInFilesResult(String resultsKey, DocumentPositionedInfo dpo,
      ro.dalvetec.exml.editor.ResultsView resultsView, boolean show) {
    remember(resultsKey, Kind.FIND, null);
    super.addFindInFilesResult(resultsKey, dpo, resultsView, show);
    show(resultsKey);
  }

  @Override
  public void addResult(String resultName, String content, String resultType) {
    remember(resultName, "text/html".equals(resultType) ? Kind.HTML : Kind.TEXT, null);
    super.addResult(resultName, content, resultType);
    show(resultName);
  }

  @Override
  public void updateResults(String resultName, String content, String resultType) {
    remember(resultName, "text/html".equals(resultType) ? Kind.HTML : Kind.TEXT, null);
    super.updateResults(resultName, content, resultType);
    show(resultName);
  }

  @Override
  public void resetLayout() {
    super.resetLayout();
    synchronized (this) {
      kinds.clear();
      problemsViews.clear();
    }
    onEdt(() -> {
      for (String title : getTitles()) {
        removeTab(title);
      }
    });
  }

  /**
   * @param problemsView The operation of some problems.
   * @return The kind of view they are shown in: the results of the XPath and XQuery executions
   * in the XPath view, the others in the problems view.
   */
  private static Kind kindOf(ProblemsView problemsView) {
    return problemsView == ProblemsView.XPATH_EXECUTION || problemsView == ProblemsView.XQUERY_EXECUTION
        ? Kind.XPATH : Kind.PROBLEMS;
  }

  /**
   * Keeps the kind of view of a title, the first time its results come.
   *
   * @param title The title.
   * @param kind The kind of view.
   * @param problemsView The operation of the problems, <code>null</code> for other results.
   */
  private synchronized void remember(String title, Kind kind, ProblemsView problemsView) {
    kinds.putIfAbsent(title, kind);
    if (problemsView != null) {
      problemsViews.putIfAbsent(title, problemsView);
    }
  }

  /**
   * Shows the results of a title in its tab: creates the tab, fills it or, when the title has no
   * results any more, removes it.
   *
   * @param title The title.
   */
  private void show(final String title) {
    onEdt(() -> {
      if (!isShowing(title)) {
        removeTab(title);
        return;
      }
      JComponent view = getView(title);
      boolean added = false;
      if (view == null) {
        view = createView(title);
        synchronized (this) {
          views.put(title, view);
        }
        tabs.addTab(title, view);
        added = true;
      }
      if (view instanceof ResultsView) {
        ((ResultsView) view).getResultsModel().setResults(getAllResults(title));
      } else if (view instanceof LocationPanel) {
        try {
          ((LocationPanel) view).showContent(title, getTextResult(title));
        } catch (IOException e) {
          logger.warn(e.getMessage(), e);
        }
      } else if (view instanceof JPanel) {
        JTextArea text = (JTextArea) ((JScrollPane) view.getComponent(0)).getViewport().getView();
        text.setText(getTextResult(title));
      }
      tabs.setSelectedComponent(view);
      for (ResultsManagerListener listener : viewListeners) {
        if (added) {
          listener.onComponentAdded(view);
        } else {
          listener.onComponentChange(view);
        }
      }
    });
  }

  /**
   * Shows the results of a title in its tab a little later, once for all the results added to it
   * meanwhile: a search that adds its results one by one updates the view (and the layout of the
   * window) a few times a second, not once a result.
   *
   * @param title The title.
   */
  private void showLater(final String title) {
    synchronized (pendingShows) {
      if (!pendingShows.add(title)) {
        return;
      }
    }
    onEdt(() -> {
      javax.swing.Timer timer = new javax.swing.Timer(SHOW_DELAY, e -> {
        synchronized (pendingShows) {
          pendingShows.remove(title);
        }
        show(title);
      });
      timer.setRepeats(false);
      timer.start();
    });
  }

  /**
   * Removes the tab of a title.
   *
   * @param title The title.
   */
  private void removeTab(String title) {
    JComponent view;
    synchronized (this) {
      view = views.remove(title);
    }
    if (view != null) {
      tabs.remove(view);
      if (view instanceof ResultsView) {
        ((ResultsView) view).dispose();
      }
      for (ResultsManagerListener listener : viewListeners) {
        listener.onComponentRemoved(view);
      }
    }
  }

  /**
   * Creates the view of a title, of the kind its producer said.
   *
   * @param title The title.
   * @return The view.
   */
  private JComponent createView(String title) {
    Kind kind;
    ProblemsView problemsView;
    synchronized (this) {
      kind = kinds.getOrDefault(title, Kind.PROBLEMS);
      problemsView = problemsViews.getOrDefault(title, ProblemsView.GENERIC);
    }
    String id = kind.name() + "_" + title;
    final ResultsView view;
    switch (kind) {
      case HTML:
        return new LocationPanel(true);
      case TEXT:
        JPanel textPanel = new JPanel(new BorderLayout());
        JTextArea text = new JTextArea();
        text.setEditable(false);
        textPanel.add(new JScrollPane(text), BorderLayout.CENTER);
        return textPanel;
      case FIND:
        view = new FindResultsView(id, null, new ResultsDataModel(), this, FIND_MODEL) {
          @Override
          protected void fillPopupMenu(PopupMenu toFill) {
            // The documents found can be shown in their folder, or deleted.
            toFill.add(new ShowInFolderAction(this));
            toFill.add(new DeleteFilesAction(this));
            toFill.addSeparator();
          }
        };
        break;
      case SPELLING:
        view = new ValidationResultsView(id, null, new ResultsDataModel(), this, problemsView) {
          @Override
          protected void fillPopupMenu(PopupMenu toFill) {
            // The words can be learned: the editors check their spelling again.
            toFill.add(new LearnWordAction(this, ResultsViewsManager.this::refreshEditors));
            super.fillPopupMenu(toFill);
          }
        };
        break;
      case XPATH:
        view = new XPathResultsView(id, null, new ResultsDataModel(), this, XPATH_MODEL);
        break;
      default:
        view = new ValidationResultsView(id, null, new ResultsDataModel(), this, problemsView);
        view.setMode(problemsView);
        break;
    }
    view.getResultsTable().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
          DocumentPositionedInfo[] selected = view.getSelectedResults();
          if (selected.length > 0) {
            showLocation(selected[0]);
          }
        }
      }
    });
    return view;
  }

  /**
   * Opens the document of a result at the location of the result.
   *
   * @param result The result.
   */
  public void showLocation(DocumentPositionedInfo result) {
    String systemId = result.getSystemID();
    if (systemId == null || editorManager == null) {
      return;
    }
    try {
      editorManager.openAndShowLocation(new URL(systemId), result, true, null);
    } catch (MalformedURLException e) {
      logger.warn("Cannot open " + systemId + ": " + e.getMessage(), e);
    }
  }

  /**
   * Refreshes the open editors (after words were learned, their spelling is checked again).
   */
  private void refreshEditors() {
    if (editorManager != null) {
      for (ro.dalvetec.exml.editor.EditorHandle handle : editorManager.getAllEditors()) {
        ro.dalvetec.exml.editor.EditorPageHost editor = handle.getEditor(false);
        if (editor != null) {
          editor.refresh();
        }
      }
    }
  }

  /**
   * Runs a change of the views on the event thread.
   *
   * @param r The change.
   */
  private static void onEdt(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }
}
