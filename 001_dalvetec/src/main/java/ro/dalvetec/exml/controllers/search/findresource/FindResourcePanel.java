/*
 * Provides a Swing panel for searching a project's resource index by file path, by content or by
 * review, and for opening, copying, dragging or inserting the resources it finds. Typing in the
 * search field restarts the delay timer, which leads to scheduleSearch; its one-shot timer then
 * calls runSearch, unless indexing is in progress. runSearch builds SearchOptions from the stored
 * options and the scope buttons, and its completion callback switches between the result list and
 * the status panel, updates the matching label and schedules an indexed-count update. applySession
 * must run before most other calls because nearly every method reads editingSession. It registers
 * the option listeners and the indexing listener, and reset() removes them again. Recent files and
 * searched expressions are stored per project URL through ProjectEditingStateManager, and the
 * embedded flag decides which labels, links and settings controls are laid out.
 */
package ro.dalvetec.exml.controllers.search.findresource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.BorderUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.ContextMenuHost;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.LinkButton;
import ro.dalvetec.exml.SystemApplicationLauncher;
import ro.dalvetec.exml.controllers.InternalEditorOpener;
import ro.dalvetec.exml.editor.DropLocation;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.SystemClipboard;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.exml.options.OpenFindResourceSearchingOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.find.editor.FindHistory;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.HistorySearchField;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.InfoLabel;
import ro.dalvetec.ui.SearchedExpressions;
import ro.dalvetec.ui.SettingsButton;
import ro.dalvetec.ui.SwingTasks;
import ro.dalvetec.ui.application.ActionPopupMenu;
import ro.dalvetec.ui.application.ApplicationList;
import ro.dalvetec.ui.application.HistoryButton;
import ro.dalvetec.ui.application.Layouts;
import ro.dalvetec.ui.application.ScrollPanel;
import ro.dalvetec.ui.dnd.UrlTransferSupport;
import ro.dalvetec.ui.dnd.UrlTransferable;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.FileLocator;

/**
 * Panel for finding resources in the project.
 */
public class FindResourcePanel extends JPanel {

	/**
	 * i18n translator.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
	
	/** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(FindResourcePanel.class.getName());
  
  
  /**
   * Time to delay the search process, to give the user more time to type.
   */
  static int searchDelayMs = 400;
  
  /**
   * Maximum number of recent files.
   */
  static final int MAX_RECENT = 10;

  /**
   * Indexing progress label.
   */
  private JLabel statusLabel;
  
  /** Scan/cancel action */
  private ro.dalvetec.ui.application.action.SimpleAction reindexAction;

  /** Delete index action */
  private Action clearIndexAction;

  /** Show the description of resources */
  private Action showDescriptionAction;
  
  /**
   *  Label for the number of matching resources. 
   *  If this search panel is embedded, this field will be <code>null</code>.
   */
  private JLabel matchingLabel;

  /** Scroll panel where the result is shown. */
  private ScrollPanel resultScrollPane;

  /**
   * Panel where the result is shown, when no results are available.
   */
  private StatusPanel statusPanel;

  /** Field where the search string needs to be provided */
  HistorySearchField searchField;
  
  /** Result list.   */
  ResultList resultList;
  
  /** Matching by filenames selected. */
  JRadioButton inPathsButton = new JRadioButton(translator.getString("In_file_paths"), true);
  /** Matching by content selected. */
  JRadioButton inContentButton = new JRadioButton(translator.getString("In_content"), false);
  /** Matching by reviews selected. */
  JRadioButton inReviewsButton = new JRadioButton(translator.getString("In_reviews"), false);
  
  /**
   * Timer used to delay the file find in the project.
   */
  private DelayedActionTimer delayTimer = new DelayedActionTimer(400);
  /**
   * The timer that runs the file search.
   */
  private Timer searchTimer = null;

  /**
   * Used for displaying files.
   */
  private ListCellRenderer fileRenderer;
  /**
   * Used for displaying content.
   */
  private ListCellRenderer contentRenderer;
  
  
  /**
   * Last search query.
   */
  private String lastQuery;

  /**
   * Editing session of the Find Resource dialog.
   */
  private ProjectEditingSession editingSession;
  
  /** Indexing listener. */
  private final ro.dalvetec.exml.project.resourcecache.index.IndexingListener indexListener;
  
  /**
   * Listener for the selection of resources.
   */
  private ResourceSelectionListener selectionListener;

  /**
   * <code>true</code> if this panel is embedded in another panel.
   */
  private final boolean embedded;
  /**
   * Listeners for the find resource options. 
   */
  private List<ro.dalvetec.options.KeyedOptionListener> optionListeners;
  
  /**
   * Renderer of document.
   */
  private DocumentRenderer documentRenderer;
  /**
   * Action to activate the selection.
   */
  private Action openAction;
  /**
   * Action for opening with internal file editor.
   */
  private Action openInternalEditorAction;
  /**
   * Action for opening with system editor.
   */
  private Action openSystemAppAction;
  /**
   * Action for opening in explorer.
   */
  private Action showInExplorerAction;
  /**
   * Action for copying the location to the clipboard.
   */
  private Action copyLocationAction;
  /**
   * Action that inserts the selected files into the current edited document as links.
   */
  private Action insertLinkAction;
  /**
   * Open the options page.
   */
  private Action optionsAction;
  /**
   * Popup menu.
   */
  final ActionPopupMenu popupMenu = new ActionPopupMenu(null);
  /**
   * Filename label (above the search text field)
   */
  private JLabel filenameLabel;
  /**
   * Renderer for reviews.
   */
  private ReviewRenderer reviewRenderer;
  /**
   * Review settings panel.
   */
  private ReviewFilterPanel reviewFilterPanel;
  /**
   * Search text action.
   */
  private Action searchAction;


  /**
   * Constructor.
   * @param embedded True if this panel will be embedded in another panel.
   */
  public FindResourcePanel(boolean embedded) {
    // The flag is set before backButton runs, because layout, insets, renderer description hiding
    // and mnemonics all read it.
    this.embedded = embedded;
    // Builds every component and action, so it must come before the listeners below, which call
    // updateSearchControls and reach showDescriptionAction and reviewFilterPanel.
    backButton();
    // Each scope button gets this listener for control enabling; buildScopePanel adds a second
    // listener that updates labels, reruns the search and stores the scope.
    inContentButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateSearchControls();
      }
    });
    
    inPathsButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateSearchControls();
      }
    });
    
    inReviewsButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateSearchControls();
      }
    });
    
    // When the delay timer fires, the actual search is scheduled after a further searchDelayMs,
    // which is 400 ms unless changed.
    delayTimer.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        scheduleSearch(FindResourcePanel.searchDelayMs);
      }
    });
    
    // Indexing listener.
    indexListener = new ro.dalvetec.exml.project.resourcecache.index.IndexingListener() {
      @Override
      public void change(final ProgressEvent progress) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("ASK CHANGE++");
        }

        // The UI changes for a progress event are posted through ClipboardUtil.runLater rather
        // than made inside the callback.
        ClipboardUtil.runLater(new Runnable() {
          @Override
          public void run() {
            // The wait cursor is set on every progress event and is only cleared by done().
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            statusLabel.setText(translator.getString("Scanned") + ": " + progress.getCount());
            statusLabel.setVisible(true);
            statusPanel.updateStatus();
            // While indexing, the reindex action is relabelled Stop; its actionPerformed checks
            // cache.isIndexing to choose between stopping and starting.
            reindexAction.setName(translator.getString("Stop"));
            clearIndexAction.setEnabled(false);
          }
        });
      }

      @Override
      public void changeDetailsMessage(String detailsMessage) {}

      @Override
      public void done() {
        ClipboardUtil.runLater(new Runnable() {
          @Override
          public void run() {
            // A null cursor makes the panel use its parent's cursor again, which undoes the wait
            // cursor.
            setCursor(null);
            reindexAction.setEnabled(true);
            reindexAction.setName(translator.getString("Reindex"));
            clearIndexAction.setEnabled(true);
            // The review filter panel is refreshed each time indexing ends or is canceled.
            reviewFilterPanel.refresh();
          }
        });
      }

      // Searches scheduled while indexing are skipped by the timer, so finishing the index reruns
      // the search at once.
      @Override
      public void indexingFinished() {
        // Run the search again.
        scheduleSearch(0);
      }

      @Override
      public void indexingCanceled() {
        // Cancellation resets the controls the same way as completion but does not rerun the
        // search.
        done();
      }

      @Override
      public void indexingStarted() {};

      @Override
      public boolean isCanceled() {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("ASK CANCEL.");
        }
        
        return false;
      }
    };
    
    // Add option listeners for updating the search.
    optionListeners = new ArrayList<ro.dalvetec.options.KeyedOptionListener>();
    // These listeners are only active between applySession and reset; a change to the searching
    // options reruns the current search immediately.
    optionListeners.add(new ro.dalvetec.options.KeyedOptionListener("open.find.resource.searching.options") {
      @Override
      public void update() {
        // Re-run the search.
        scheduleSearch(0);
      }
    });
    optionListeners.add(new ro.dalvetec.options.KeyedOptionListener("open.find.resource.indexing.options") {
      @Override
      public void update() {
        // Indexing option changes can disable the content and review scopes and force the path
        // scope.
        onIndexingOptionsChanged();
      }
    });
  }
  
  /**
   * Update the search controls.
   */
  protected void updateSearchControls() {
    // The description toggle matters only for the document and review renderers, which are used in
    // the content and review scopes; the path scope uses fileRenderer.
    showDescriptionAction.setEnabled(inContentButton.isSelected()
        || inReviewsButton.isSelected());
    // The author, date and type filters apply only to review searches, so their row is hidden in
    // the other scopes.
    reviewFilterPanel.setVisible(inReviewsButton.isSelected());
  }

  /**
   * Indexing options have changed.
   */
  protected void onIndexingOptionsChanged() {
    // Update button enabled state.
    OpenFindResourceIndexingOptions indexingOptions = (OpenFindResourceIndexingOptions) Options
        .getInstance().getObjectProperty("open.find.resource.indexing.options");
    // When content is not indexed, the path scope is forced; setSelected fires the scope item
    // listeners, which reschedule the search and store the scope.
    boolean inContentSearch = indexingOptions.isSearchInContent();
    if (!inContentSearch) {
      inPathsButton.setSelected(true);
      inContentButton.setSelected(false);
      inReviewsButton.setSelected(false);
    }
    // Labels are refreshed even when no selection changed, so the tooltip can follow the XML-aware
    // setting.
    updateSearchLabels();

    // With content search off, both buttons are disabled, so selectContentScope becomes a no-op.
    inContentButton.setEnabled(inContentSearch);
    inReviewsButton.setEnabled(inContentSearch);
  }

  /**
   * build layout.
   */
  private void backButton() {
    // Actions are created first because the filter panel, the buttons and the status panel wrap
    // them.
    createActions();
    // The filters stack vertically in the narrower embedded layout and lie horizontally otherwise.
    reviewFilterPanel = new ReviewFilterPanel(searchAction,
        embedded ? Layouts.Orientation.VERTICAL : Layouts.Orientation.HORIZONTAL);
    statusPanel = new StatusPanel();
    setLayout(new BorderLayout(0, 2));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    // Top panel first row.
    JButton reindexButton = new HistoryButton(reindexAction);
    // The reindex button shows text only.
    reindexButton.setIcon(null);
    LinkButton clearIndexButton = new LinkButton(clearIndexAction);
    // Starts disabled; inside this panel only the indexing listener's done callback enables it
    // again.
    clearIndexAction.setEnabled(false);
    
    // The content label.
    c.gridx = 0;
    // Rows start at -1 and each row increments before it is added; non-embedded, the filename
    // label lands in row 0, the search field in row 1, the scopes in row 2 and the matching label
    // in row 3, while embedded the search field takes row 0.
    c.gridy = -1;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 0, 0);
    // The label is created even when embedded, because updateSearchLabels and setLabelFor always
    // use it.
    filenameLabel = new JLabel(translator.getString("Filename_to_be_searched"));
    if (!embedded) {
      c.gridy++;
      panel.add(filenameLabel, c);
      // The info label goes in column 3, to the right of the three-column filename label.
      c.gridx += 3;
      c.gridwidth = 1;
      c.weightx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(0, 11, 0, 0);
      panel.add(new InfoLabel(translator
          .getString("Open_find_resource_info_message")), c);
    }
    
    // Result list: paths or content
    resultList = new ResultList();
    resultList.add(popupMenu);
    resultList.setDragEnabled(true);
    // Dragging exports a copy-only URL transferable built from the __uri__ field of each selected
    // Lucene Document; entries that are not Documents are skipped, URIs that fail to parse are
    // dropped, and an empty selection yields an empty URL list.
    resultList.setTransferHandler(new TransferHandler() {
      @Override
      public int getSourceActions(JComponent c) {
        return COPY;
      }

      @Override
      protected Transferable createTransferable(JComponent com) {
        List<URL> selectedURLs = new ArrayList<URL>();
        List<Object> list = resultList.getSelectedValuesList();
        if (list != null) {
          for (Object object : list) {
            if (object instanceof Document) {
              Document doc = (Document)object;
              try {
                selectedURLs.add(new URL(doc.getField("__uri__").stringValue()));
              } catch (MalformedURLException e) {
                // Ignore
              }
            }
          }
        }
        UrlTransferSupport.TransferData str = UrlTransferSupport.createTransferData(selectedURLs);
        return new UrlTransferable(str.getFlavors(), str.getData());
      }
    });
    
    // The SearchField and the Settings button in the same row
    Color tfBackground = resultList.getBackground();
    // On macOS the field takes the panel background instead of the list background.
    if (PlatformDetector.isMacOS()) {
      tfBackground = panel.getBackground();
    }
    searchField = new HistorySearchField(tfBackground, new SearchedExpressions()) {
      @Override
      protected void searchTextChanged(String text) {
        // An open tooltip is hidden as soon as the text changes, before the change is passed on to
        // trigger a search.
        if (isShowingNow()) {
          hideTooltip();
        }
        onSearchTextChanged(text);
      }
      
      @Override
      protected void downArrowPressed() {
        // Down arrow, focus the list
        ListModel lm = resultList.getModel();
        // Focus only moves into the list when it has entries, and the first row is selected if
        // nothing is, so keyboard navigation starts at the top.
        if (lm.getSize() > 0) {
          resultList.requestFocus();
          if (resultList.getSelectedIndex() == -1) {
            resultList.setSelectedIndex(0);
          }
        }
      }

      private void hideTooltip() {
        // The tooltip is closed through the text field's "hideTip" action, if its action map has
        // one; otherwise nothing happens.
        Action a = searchField.getTextField().getActionMap().get("hideTip");
        if (a != null) {
          a.actionPerformed(new ActionEvent(FindResourcePanel.this.searchField, ActionEvent.ACTION_PERFORMED,
              "hide"));
        }
      }

      @Override
      protected void searchedExpressionsChanged(SearchedExpressions searchModel) {
        // The history is stored for the current project, so this callback needs editingSession to
        // be set.
        saveSearchedExpressions(searchModel.getExpressions().toArray(new String[0]));
      }
    };

    filenameLabel.setLabelFor(searchField);
    searchField.getTextField().setToolTipText(translator.getString("Filename_to_be_searched"));
    c.gridx = 0;
    c.gridy++;
    c.weightx = 1;
    // Embedded, the field spans three columns and leaves column 3 for the settings button;
    // otherwise it spans the full four-column row.
    c.gridwidth = embedded ? 3 : 4;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    // Embedded, the field gets a 1-pixel left inset; non-embedded, a 5-pixel top gap below the
    // filename label.
    int left = embedded ? 1 : 0;
    int top = embedded ? 0 : 5;
    c.insets = new Insets(top, left, 0, 0);
    if (PlatformDetector.isMacOS()) {
      c.insets.right = 0;
    }
    panel.add(searchField, c);
    
    // Settings button.
    if (isSettingsVisible()) {
      SettingsButton fcSettings = new SettingsButton(
          Icons.getIcon("/images/Settings16.png"), translator.getString("Settings"), null);
      fcSettings.addAction(clearIndexAction);
      fcSettings.addSeparator();
      // The description toggle is bound to the "open.find.resource.show.description" option, which
      // updateRenderer reads.
      fcSettings.addOptionToggle(
          showDescriptionAction, true, "open.find.resource.show.description");
      fcSettings.addAction(optionsAction);
      
      // Column 0 + 3 puts the settings button in column 3, right of the three-column search field.
      c.gridx += 3;
      c.weightx = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.insets = new Insets(0, 4, 0, left);
      panel.add(fcSettings.getButton(), c);
    }
    
    // The radio buttons.
    c.gridx = 0;
    c.gridy++;
    c.weightx = 1;
    c.weighty = 0;
    c.gridwidth = 4;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 0, 0);
    // The scope row spans all four columns and also contains the hidden review filter row.
    panel.add(buildScopePanel(), c);
    
    // The matching label exists only when not embedded; every later use checks it for null.
    if (!embedded) {
      // The label with the matching file(s)
      matchingLabel = new JLabel(translator.getString("Matching_resources") + ":");
      c.gridy++;
      c.weightx = 1;
      c.gridwidth = 4;
      c.insets = new Insets(7, 0, 2, 0);
      c.fill = GridBagConstraints.NONE;
      panel.add(matchingLabel, c);
      matchingLabel.setLabelFor(resultList);
    }

    // Center: the result list.
    resultScrollPane = new ScrollPanel(resultList) {
      @Override
      public boolean isCornerVisible() {
        return false;
      }
    };
    // Only the top and bottom borders are drawn, in the theme's view-tab border color.
    resultScrollPane.setBorder(new BorderUIResource.MatteBorderUIResource(1, 0, 1, 0,
        ColorUtil.toColor(ThemeManager.getInstance().getViewTabsBorderColor())));
    resultScrollPane.setBackground(resultList.getBackground());
    // Multiple selection affects copying, dragging and link insertion, which act on every selected
    // resource, while opening with a system application or showing in the file manager uses only
    // the first.
    resultList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // Three renderers are kept: fileRenderer for the path scope, and documentRenderer or
    // reviewRenderer, chosen per cell by contentRenderer, for the content and review scopes.
    documentRenderer = new DocumentRenderer(resultList);
    reviewRenderer = new ReviewRenderer(resultList);
    fileRenderer = new FileRenderer();
    contentRenderer = new ListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        // This renderer expects list values to be Lucene Documents.
        Document document = (Document) value;
        Optional<ResultListModel> resultModel = getResultModel();
        if (resultModel.isPresent()) {
          // A document is drawn as a review unless its __review_type__ is exactly "<NULL>"; a
          // missing field gives null, which also goes to the review renderer.
          if (document != null && !"<NULL>".equals(document.get("__review_type__"))) {
            reviewRenderer.configure(document, isSelected, resultModel.get().getQuery());
            return reviewRenderer;
          }
          documentRenderer.configure(document, isSelected, resultModel.get()
              .getQuery());
          return documentRenderer;
        }

        // Without a ResultListModel, for example after reset installs a DefaultListModel,
        // documents are drawn with an empty query.
        documentRenderer.configure(document, isSelected, "");
        return documentRenderer;
      }
    };
    
    // Add actions for the result list.
    addPopupListener();
    // Ctrl+C, or Cmd+C on macOS, runs copyLocationAction, which copies the selected locations
    // separated by spaces.
    resultList.getActionMap().put("COPY", copyLocationAction);
    int mask = InputEvent.CTRL_DOWN_MASK;
    if (PlatformDetector.isMacOS()) {
      mask = InputEvent.META_DOWN_MASK;
    } 
    resultList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), "COPY");
    
    // Activate selection on double click.
    resultList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Double-click opens only for an unconsumed left-button click while something is selected.
        if (!e.isConsumed()
            && e.getClickCount() == 2
            && SwingUtilities.isLeftMouseButton(e)
            && resultList.getSelectedValue() != null) {
          activateSelection();
        }
      }
    });
    resultList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        // Enter reaches keyTyped as '\n', so the same open path runs from the keyboard.
        if (e.getKeyChar() == '\n') {
          activateSelection();
        }
      }
    });
    // Selection listener for button enabling/disabling.
    resultList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent lse) {
        // Intermediate events during a drag-selection are ignored, so the listener is told once
        // per settled selection.
        if (lse.getValueIsAdjusting()) {
          return;
        }

        if (selectionListener != null) {
          // The listener learns only whether any Document is selected; values of other types count
          // as nothing selected.
          selectionListener.selectionChanged(!getSelectedResources().isEmpty());
        }
      }
    });

    
    // Bottom.
    JPanel buttons = new JPanel(new GridBagLayout());
    // The embedded layout adds a 2-pixel gap at the left, right and bottom of the status row.
    int bottomGap = embedded ? 2 : 0;
    GridBagConstraints bc = new GridBagConstraints();
    bc.gridx = 0;
    bc.gridy = 0;
    bc.anchor = GridBagConstraints.WEST;
    bc.insets = new Insets(0, bottomGap, bottomGap, 0);
    statusLabel = new JLabel();
    statusLabel.setVisible(false);
    buttons.add(statusLabel, bc);
    // The clear-index link appears here only when not embedded; embedded, it is reached through
    // the settings menu.
    if (!embedded) {
      bc.gridx++;
      bc.insets.left = 7;
      buttons.add(clearIndexButton, bc);
    }
    bc.gridx++;
    bc.weightx = 1.0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    bc.insets.left = 0;
    // The glue takes the spare width and pushes the reindex button to the right edge.
    buttons.add(Box.createHorizontalGlue(), bc);

    bc.weightx = 0;
    bc.fill = GridBagConstraints.NONE;
    bc.anchor = GridBagConstraints.EAST;
    bc.insets = new Insets(0, 11, bottomGap, bottomGap);
    bc.gridx++;
    buttons.add(reindexButton, bc);

    // Search controls go north, results or status center, and indexing status and buttons south.
    add(panel, BorderLayout.NORTH);
    add(resultScrollPane, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
  }
  
  /**
   * @return {@code true} to show the "settings" button.
   */
  protected boolean isSettingsVisible() {
    // Subclasses can override this to show the settings button when not embedded.
    return embedded;
  }

  /**
   * Search text changed action
   */
  protected void onSearchTextChanged(String text) {
    // Restarting the timer on every keystroke merges fast typing into one search; a panel that is
    // not showing ignores text changes, which is why applySession schedules its own search.
    if (isShowingNow()) {
      delayTimer.stop();
      delayTimer.start();
    }
  }

  /**
   * Create actions.
   */
  private void createActions() {
    reindexAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Reindex")) {
      @Override
      public void actionPerformed(ActionEvent ev) {  
        // Acts as a toggle: while indexing it disables itself and stops the index, and done()
        // re-enables it; otherwise it starts a reindex.
        ro.dalvetec.exml.project.resourcecache.index.ResourceIndex cache = editingSession.getProjectManager()
            .getResourceIndex();
        if (cache.isIndexing()) {
          setEnabled(false);
          cache.stopIndexing();
        } else {
          startReindex();
        }
      }
    };
    clearIndexAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Clear_index")) {
      @Override
      public void actionPerformed(ActionEvent e) {  
        clearIndex();
      }
    };
    showDescriptionAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Show_description")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        updateRenderer();
      }
    };
    optionsAction = new ro.dalvetec.ui.application.action.IconAction(translator.getString("Options"),
        Icons.getIcon("/images/OptionsShortcut16.png")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        // Opens the options dialog at the find-resource page.
        ro.dalvetec.options.OptionsDialogOpener.showOptionPage("key.open.find.resource");
      }
    };
    openAction = new ro.dalvetec.ui.application.action.IconAction(translator.getString("Open"),
        Icons.getIcon("/images/Open16.png")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        openSelectedResources();
      }
    };
    openInternalEditorAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Internal_editor") + "...") {
      @Override
      public void actionPerformed(ActionEvent ev) {
        openInternalEditor();
      }
    };
    openSystemAppAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("System_application")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        // The selection is added to the recent files before the first selected resource is opened
        // with the system application.
        saveRecentFiles();
        List<SelectedResource> files = getSelectedResources();
        if (!files.isEmpty()) {
          SystemApplicationLauncher.open(files.get(0).getUri(), true);
        }
      }
    };
    // The label key names Finder on macOS and Explorer elsewhere.
    final String showInExplorer = PlatformDetector.isMacOS() ? "Show_in_finder" : "Show_in_explorer";
    showInExplorerAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString(showInExplorer)) {
      @Override
      public void actionPerformed(ActionEvent e) {
        List<SelectedResource> files = getSelectedResources();
        if (!files.isEmpty()) {
          try {
            // Only the first selected resource is shown; a URI that does not parse is logged at
            // debug level only.
            FileLocator.showInFileManager(new URL(files.get(0).getUri()));
          } catch (MalformedURLException mue) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Could not open file: " + mue, mue);
            }
          }
        }
      }
    };
    copyLocationAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Copy_location")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        List<SelectedResource> files = getSelectedResources();
        if (!files.isEmpty()) {
          StringBuilder buf = new StringBuilder();
          for (SelectedResource resource : files) {
            // User info is stripped from each URL and null results are skipped; for example, two
            // selections give "fileA fileB", with the trailing space trimmed.
            URL fileURL = URLUtil.clearUserInfo(resource.getUri());
            if (fileURL != null) {
              buf.append(fileURL.toExternalForm()).append(" ");
            }
          }
          StringSelection strSel = new StringSelection(buf.toString().trim());
          SystemClipboard.setContents(strSel, null);
        }
      }
    };
    insertLinkAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Insert_as_link")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        insertAsLink();
      }
    };
    // The review filter panel triggers this action, so a filter change reruns the search
    // immediately.
    searchAction = new ro.dalvetec.ui.application.action.SimpleAction(translator.getString("Search")) {
      @Override
      public void actionPerformed(ActionEvent ev) {
        // Re-schedule search.
        scheduleSearch(0);
      }
    };
  }
  
  /**
   * Add popup listener to the list.
   */
  public void addPopupListener() {
    resultList.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Presses are forwarded to mouseReleased because some platforms report the popup trigger
        // on press and others on release.
        mouseReleased(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          Point p = e.getPoint();
          // Right-clicking a row outside the selection selects just that row, while right-clicking
          // inside a multi-selection keeps it so the menu acts on all of it.
          int index = resultList.locationToIndex(p);
          // Show the popup menu
          // First select the item if different from selection, otherwise ignore right click
          if (!resultList.isSelectedIndex(index)) {
            resultList.setSelectedIndex(index);
          }

          // showPopupMenu only shows the menu when something is selected.
          showPopupMenu(resultList, p.x, p.y);
        }
      }
    });
  }
  
  /**
   * Destroy index.
   */
  private void clearIndex() {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Clearing the index.");
    }

    // Both actions are disabled during clearing; inside this panel only the indexing listener's
    // done callback enables them again.
    statusPanel.setHint(null);
    reindexAction.setEnabled(false);
    clearIndexAction.setEnabled(false);
    ProjectManager pm = editingSession.getProjectManager();
    final ro.dalvetec.exml.project.resourcecache.index.ResourceIndex cache = pm.getResourceIndex();
    Optional<ResultListModel> resultModel = getResultModel();
    if (resultModel.isPresent()) {
      // The recent URL list is emptied both in the current model and in the stored project
      // history.
      resultModel.get().setRecentUrls(new String[0]);
    }
    ProjectEditingStateManager.getInstance().setOpenFindResourcesHistory(pm.getProjectURL(), new String[0]);
    // Clearing runs on the index's own executor; an IOException is logged and reported in an error
    // dialog.
    cache.execute(new Runnable() {
      @Override
      public void run() {
        try {
          cache.clear();
        } catch (IOException e) {
          LOGGER.error(String.valueOf(e), e);
          ApplicationContext.getInstance().showErrorMessage("Could not clear the index: "
              + e.getMessage(), translator.getString("Error"), e);
        }
      }
    });
  }
  
  /**
   * Build scope panel.
   */
  private JPanel buildScopePanel() {
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    // nrOfComps counts the row-0 columns so that the filter row can span them all; non-embedded
    // with review search enabled there are five: paths, content, reviews, glue and the options
    // link.
    int nrOfComps = 0;
    GridBagConstraints bgc = new GridBagConstraints();
    bgc.gridx = 0;
    bgc.gridy = 0;
    bgc.fill = GridBagConstraints.NONE;
    bgc.anchor = GridBagConstraints.WEST;
    bgc.insets = new Insets(3, 0, 0, 0);
    buttonPanel.add(inPathsButton, bgc);
    nrOfComps++;
    bgc.gridx++;
    bgc.insets.left = 3;
    buttonPanel.add(inContentButton, bgc);
    nrOfComps++;
    // The reviews button is laid out only when review search is not disabled.
    if (!EditorSettings.isReviewSearchDisabled()) {
      bgc.gridx++;
      buttonPanel.add(inReviewsButton, bgc);
      nrOfComps++;
    }

    // Init selected scope.
    String lastSelectedScope = getLastScope();
    inPathsButton.setSelected(ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_PATHS.toString()
        .equals(lastSelectedScope));
    inContentButton.setSelected(ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_CONTENT
        .toString().equals(lastSelectedScope));
    inReviewsButton.setSelected(ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_REVIEWS
        .toString().equals(lastSelectedScope));

    // Mnemonics are set only for the non-embedded, non-macOS layout.
    updateMnemonics();

    ButtonGroup bg = new ButtonGroup();
    bg.add(inPathsButton);
    bg.add(inContentButton);
    bg.add(inReviewsButton);

    // The listener is added after the initial selection, so restoring the stored scope neither
    // searches nor writes the option back.
    ItemListener itemListener = new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateSearchLabels();
        // A scope switch fires for both the deselected and the selected button; the second
        // scheduleSearch stops the first timer, so only one search runs.
        scheduleSearch(0);
        // The stored value is what getLastScope reads back when the next panel builds its scope
        // buttons.
        Options.getInstance().setStringProperty("open.find.resource.last.scope",
            getSelectedScope().toString());
      }
    };
    inContentButton.addItemListener(itemListener);
    inPathsButton.addItemListener(itemListener);
    inReviewsButton.addItemListener(itemListener);

    bgc.gridx++;
    bgc.weightx = 1;
    bgc.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(Box.createHorizontalGlue(), bgc);
    nrOfComps++;
    
    if (!embedded) {
      // Non-embedded, an options link sits at the right end of the scope row.
      LinkButton fileFilterButton = new LinkButton(optionsAction);
      bgc.gridx++;
      bgc.weightx = 0;
      bgc.fill = GridBagConstraints.NONE;
      bgc.anchor = GridBagConstraints.EAST;
      buttonPanel.add(fileFilterButton, bgc);
      nrOfComps++;
    }
    bgc.gridx = 0;
    bgc.gridy++;
    // The filter panel takes row 1 across every counted column and starts hidden until the review
    // scope is chosen.
    bgc.gridwidth = nrOfComps;
    bgc.weightx = 1;
    bgc.fill = GridBagConstraints.HORIZONTAL;
    bgc.anchor = GridBagConstraints.CENTER;
    bgc.insets = new Insets(5, 0, 0, 0);
    buttonPanel.add(reviewFilterPanel, bgc);
    reviewFilterPanel.setVisible(false);
    return buttonPanel;
  }


  /**
   * @return The "open.find.resource.last.scope" option.
   */
  protected String getLastScope() {
    // Subclasses can override where the last scope comes from.
    return Options.getInstance().getStringProperty("open.find.resource.last.scope");
  }
  
  /**
   * Update mnemonics.
   */
  private void updateMnemonics() {
    if (!embedded) {
      // Keyboard shortcuts only when not embedded.
      if (!PlatformDetector.isMacOS()) {
        // Mnemonics F, C and R select the path, content and review scopes.
        inPathsButton.setMnemonic(KeyEvent.VK_F);
        inContentButton.setMnemonic(KeyEvent.VK_C);
        inReviewsButton.setMnemonic(KeyEvent.VK_R);
      }
    }
  }
  
  /**
   * Open resource with xml editor.
   */
  private void openInternalEditor() {
    // The selection is added to the recent files first; only the first selected resource is
    // opened.
    saveRecentFiles();

    List<SelectedResource> files = getSelectedResources();
    if (!files.isEmpty()) {
      InternalEditorOpener.open(files.get(0).getUri(), editingSession);
    }
  }

  /**
   * Opens a project session.
   */
  public void openSession(ProjectEditingSession session,
      boolean prefillfromEditor, ResourceSelectionListener selectionListener) {
    // Take text from current selection in editor.
    String selectedText = null;
    // Prefilling from the editor happens only when the project has a URL.
    ProjectManager pm = session.getProjectManager();
    if (prefillfromEditor && pm.getProjectURL() != null) {
      selectedText = FindHistory.getSelectedText(session.getEditorAccess());
      // Non-blank selections keep only their first line; for example, "foo\nbar" becomes "foo".
      // Blank text is passed on unchanged.
      if (selectedText != null && selectedText.trim().length() > 0) {
        // Cut things after first line.
        int targetIndex = selectedText.indexOf('\n');
        if (targetIndex != -1) {
          selectedText = selectedText.substring(0, targetIndex);
        }
      }
    }

    applySession(session, selectedText, selectionListener);
  }

  /**
   * Applies the session.
   */
  public void applySession(ProjectEditingSession session,
      String selectedText, final ResourceSelectionListener selectionListener) {
    // The session and listener are stored first, because the history lookups below and every later
    // action read them.
    this.editingSession = session;
    this.selectionListener = selectionListener;

    // The option listeners are registered here and removed again by reset().
    for (ro.dalvetec.options.KeyedOptionListener l : optionListeners) {
      Options.getInstance().addPropertyListener(l);
    }
    ProjectManager pm = session.getProjectManager();
    // The recent list is filtered to URLs that still exist, and the filtered list is written back
    // to the project history.
    final String[] recentUrls = getExistingRecentUrls(pm.getProjectData());
    SearchedExpressions searchModel = new SearchedExpressions();
    String[] previousSearches = getSearchedExpressions();
    // The stored history is walked from its last element to its first, so the first stored
    // expression is added last; for ["b","a"], "a" is added and then "b". A null history leaves i
    // at -1 and adds nothing.
    for (int i = previousSearches != null ? previousSearches.length - 1
            : -1; i >= 0; i--) {
      searchModel.addExpression(previousSearches[i]);
    }
    searchField.setSearchedExpressions(searchModel, true);
    final ro.dalvetec.exml.project.resourcecache.index.ResourceIndex resourceCache = pm
        .getResourceIndex();
    // This listener drives the wait cursor, the progress text and the Reindex/Stop label, and
    // triggers the rerun after indexing.
    resourceCache.addIndexingListener(indexListener);
    reviewFilterPanel.setResourceIndex(resourceCache);
    // The list model is built on the index's executor and installed on the event thread only if
    // the panel is still showing; until a ResultListModel is installed, runSearch returns without
    // searching.
    resourceCache.execute(new Runnable() {
      @Override
      public void run() {
        final FindResourcePanelListModel model = new FindResourcePanelListModel(FindResourcePanel.this, recentUrls, resourceCache);
        SwingTasks.invokeLater(new Runnable() {

          @Override
          public void run() {
            if (isShowingNow()) {
              resultList.setModel(model);
              resultList.resetView();
            }
          }
        });
      }
    });
    // Clearing the field also triggers onSearchTextChanged while the panel is showing.
    searchField.getTextField().setText("");
    // The result list is put back in the viewport in case a previous session left the status panel
    // there.
    resultScrollPane.getViewport().setView(resultList);
    if (matchingLabel != null) {
      // When recent files exist, the label tells the user the list shows recent resources.
      if (recentUrls != null && recentUrls.length > 0) {
        matchingLabel
            .setText(translator.getString("Recently_opened_resources") + ":");
      }
    }

    if (selectedText != null) {
      searchField.getTextField().setText(selectedText);
      // Selecting the prefilled text lets the next keystroke replace it.
      searchField.getTextField().selectAll();
    }
    // Searches immediately; if the model is not yet installed when the timer fires, runSearch does
    // nothing.
    scheduleSearch(0);

    // Applies the indexing options, which may force the path scope and disable the others.
    onIndexingOptionsChanged();
    
    updateSearchControls();

    // Embedded, an unindexed project shows the status panel with its reindex link; non-embedded,
    // indexing starts automatically if it is neither running nor done.
    if (embedded) {
      if (!resourceCache.isIndexed()) {
        resultScrollPane.getViewport().setView(statusPanel);
      }
    } else {
      if (!(resourceCache.isIndexing() || resourceCache.isIndexed())) {
        startReindex();
      }
    }
  }

  /**
   * Notification that search results are updated.
   * 
   * @param documents The result documents.
   * @param hasMore Whether more results are available.
   */
  protected void onResultsUpdated(List<Document> documents, boolean hasMore) {
    // To be overridden by sub-classes.
  }

  /**
   * Get the URLs from the most recently visited resources (if still they are
   * available of course)
   */
  private String[] getExistingRecentUrls(final ro.dalvetec.exml.project.ProjectData projectData) {
    // Returns null when there is no stored history; otherwise it keeps, in order, each URL that
    // parses and either is not a file URL or points to an existing file, while malformed entries
    // are dropped.
    String[] existingRecent = null;
    String[] recentURLs = getRecentFiles();
    if (recentURLs != null) {
      List<String> existingURLs = new ArrayList<String>(recentURLs.length);
      for (String urlAsString : recentURLs) {
        try {
          URL url = new URL(urlAsString);
          File file = URLUtil.getCanonicalFileFromFileUrl(url);
          if (file != null) {
            if (file.exists()) {
              existingURLs.add(urlAsString);
            }
          } else {
            // non-file URLs, store them as is.
            existingURLs.add(urlAsString);
          }
        } catch (MalformedURLException eurl) {
          // Ignore
        }
      }
      existingRecent = existingURLs.toArray(new String[existingURLs.size()]);
    }

    // Writing the filtered list back means vanished files are forgotten for good.
    setRecentFiles(existingRecent);

    return existingRecent;
  }



  /**
   * @return Return the result model if the type is ok.
   */
  private Optional<ResultListModel> getResultModel() {
    // Empty when the list holds another model type, such as the DefaultListModel installed by
    // reset.
    return resultList.getModel() instanceof ResultListModel
        ? Optional.of((ResultListModel) resultList.getModel())
        : Optional.empty();
  }

  /**
   * Run search.
   */
  private void runSearch()  {
    // Any Throwable from the search is logged rather than propagated to the timer thread.
    try {
      Optional<ResultListModel> resultModel = getResultModel();
      if (!resultModel.isPresent()) {
        return;
      }
      final ResultListModel model = resultModel.get();
      String selectedText = getSearchText();
      // The renderer is cleared and then chosen again from the current scope, so a scope switch
      // takes effect with the new results.
      resultList.resetView();
      resultList.setCellRenderer(null);
      updateRenderer();
      ProjectManager pm = editingSession.getProjectManager();
      // Recent URLs are refiltered on each search, so files deleted since the last search drop
      // out.
      model.setRecentUrls(getExistingRecentUrls(pm.getProjectData()));
      // The callback runs once the model has its results; it fetches the current model again
      // because reset may have replaced it in the meantime.
      model.search(selectedText, buildSearchOptions(), false, null,
          new Runnable() {
            @Override
            public void run() {
              Optional<ResultListModel> currentModel = getResultModel();
              if (!currentModel.isPresent()) {
                return;
              }

              // lastQuery changes only when a search completes on a live model, which makes it the
              // last completed query rather than the field text.
              lastQuery = model.getQuery();

              // Update result label.
              int resultListSize = currentModel.get().getSize();
              // With hits, the list is shown with its first row selected and scrolled into view;
              // with none, the refreshed status panel replaces it.
              if (resultListSize > 0) {
                resultScrollPane.getViewport().setView(resultList);
                if (resultListSize > 0) {
                  resultList.setSelectedIndex(0);
                  resultList.scrollRectToVisible(resultList.getCellBounds(0, 0));
                }
              } else {
                statusPanel.updateStatus();
                resultScrollPane.getViewport().setView(statusPanel);
              }
              if (matchingLabel != null) {
                if (currentModel.get().isShowingRecent()) {
                  // Show recent..
                  matchingLabel
                      .setText(translator.getString("Recently_opened_resources") + ":");
                } else {
                  String prefix;
                  if (inReviewsButton.isSelected()) {
                    prefix = translator.getString("Matching_reviews");
                  } else {
                    prefix = translator.getString("Matching_resources");
                  }
                  // With 250 total hits and 100 displayed the label reads "Matching resources: 250
                  // (Displayed 100)"; with none displayed, only the prefix and a colon remain.
                  int total = currentModel.get().getTotalHits();
                  int displayed = currentModel.get().getDisplayedHits();
                  if (displayed != 0) {
                    String str = prefix + ": " + total;
                    if (displayed < total) {
                      str += " (" + translator.getString("Displayed") + " " + displayed + ")";
                    }
                    matchingLabel.setText(str);
                  } else {
                    matchingLabel.setText(prefix + ": ");
                  }
                }
              }

              // The indexed document count and index size are refreshed after every search.
              scheduleCountUpdate(pm.getResourceIndex());
            }
          });
    } catch (Throwable e) {
      LOGGER.error(String.valueOf(e), e);
    }
  }

  
  /**
   * Create search options from preferences.
   * @return Build search options using the current preferences
   */
  private SearchOptions buildSearchOptions() {
    OpenFindResourceSearchingOptions searchOptions = (OpenFindResourceSearchingOptions) Options
        .getInstance().getObjectProperty("open.find.resource.searching.options");
    // The review filters are read only in the review scope; otherwise they stay at null and -1.
    String reviewAuthorName = null;
    long reviewRecentThan = -1;
    SearchOptions.ReviewType reviewType = null;
    // The review check comes last, so it decides the scope when more than one button claims
    // selection, as in getSelectedScope.
    SearchOptions.SearchScope searchScope = SearchOptions.SearchScope.IN_PATHS;
    if (inContentButton.isSelected()) {
      searchScope = SearchOptions.SearchScope.IN_CONTENT;
    }
    if (inReviewsButton.isSelected()) {
      searchScope = SearchOptions.SearchScope.IN_REVIEWS;
      reviewAuthorName = reviewFilterPanel.getAuthorName();
      reviewRecentThan = reviewFilterPanel.getRecentThan();
      reviewType = reviewFilterPanel.getReviewType();
    }
    // The hit limit, the AND or OR join and exact matching come from the stored searching options;
    // review results are requested in interleaved form.
    return new SearchOptions.Builder().withSearchScope(searchScope)
      .withMaximumHitsNumber(searchOptions.getMaximumHitsNumber())
      .withReviewType(reviewType)
      .withReviewAuthorName(reviewAuthorName)
      .withReviewRecentThan(reviewRecentThan)
      .withDefaultJoinOperator(searchOptions.isUsingAndAsDefaultJoinOperator()
            ? SearchOptions.DefaultJoinOperator.AND
            : SearchOptions.DefaultJoinOperator.OR)
      .withExactSearch(searchOptions.isExactMatches())
      .withReviewReturnMode(SearchOptions.ReviewReturnStructureMode.INTERLEAVED)
      .build();
  }

  /**
   * Add the selected files to the list of recent files.
   */
  public void saveRecentFiles() {
    // The new list holds the selected URIs in selection order, followed by older entries, with no
    // duplicates and at most MAX_RECENT entries; for example, selecting [x, y] with a history of
    // [y, z, w] stores [x, y, z, w].
    List<SelectedResource> allFiles = getSelectedResources();
    if (allFiles.size() > 0) {
      String[] recentFiles = getRecentFiles();
      if (recentFiles == null) {
        recentFiles = new String[0];
      }
      
      // Copy the selected files first
      LinkedHashSet<String> currentFiles = new LinkedHashSet<String>(MAX_RECENT);
      for (int i = 0, n = allFiles.size(); i < n && currentFiles.size() < MAX_RECENT; i++) {
        String file = allFiles.get(i).getUri();
        if (!currentFiles.contains(file)){
          currentFiles.add(file);
        }
      }
      // Fill the rest up to MAX_RECENT with the old recent files
      for (int i = 0; i < recentFiles.length && currentFiles.size() < MAX_RECENT; i++) {
        String file = recentFiles[i];
        if (!currentFiles.contains(file)){
          currentFiles.add(file);
        }
      }

      setRecentFiles(currentFiles.toArray(new String[]{}));
    }
  }

  /**
   * Set the recent files.
   * 
   * @param recentFiles The new list of recent files.
   */
  protected void setRecentFiles(String[] recentFiles) {
    // Recent files are kept per project, keyed by the project data URL.
    ro.dalvetec.exml.project.ProjectData projectData = editingSession.getProjectManager().getProjectData();
    ProjectEditingStateManager.getInstance().setOpenFindResourcesHistory(projectData.getURL(),
        recentFiles);
  }
  
  /**
   * @return The recent files of the current project.
   */
  protected String[] getRecentFiles() {
    ro.dalvetec.exml.project.ProjectData projectData = editingSession.getProjectManager().getProjectData();
    return ProjectEditingStateManager.getInstance().getOpenFindResourcesHistory2(projectData.getURL());
  }
  
  /**
   * Set the searched expressions.
   * 
   * @param expressions The new expressions.
   */
  protected void saveSearchedExpressions(String[] expressions) {
    // Expressions are stored per project, like the recent files.
    ro.dalvetec.exml.project.ProjectData projectData = editingSession
        .getProjectManager().getProjectData();
    ProjectEditingStateManager.getInstance().setOpenFindResourcesExpressionsHistory(projectData.getURL(), expressions);
  }
  
  /**
   * @return The searched expressions of the current project.
   */
  protected String[] getSearchedExpressions() {
    ro.dalvetec.exml.project.ProjectData projectData = editingSession.getProjectManager().getProjectData();
    return ProjectEditingStateManager.getInstance().getOpenFindResourcesExpressionsHistory2(projectData.getURL());
  }

  /**
   * @return The currently selected resources.
   */
  protected List<SelectedResource> getSelectedResources() {
    List<SelectedResource> result = new ArrayList<SelectedResource>();
    // Each selected Document yields its __uri__ and, for review hits, the
    // __review_relative_position__ value; other hits get -1.
    if (!resultList.getSelectionModel().isSelectionEmpty()) {
      List<Object> selectedFiles = resultList.getSelectedValuesList();
      if (selectedFiles != null) {
        for (Object object : selectedFiles) {
          if (object instanceof Document) {
            Document document = (Document) object;
            String uri = document.get("__uri__");
            int position = -1;
            IndexableField reviewRelativePositionField = document
                .getField("__review_relative_position__");
            if (reviewRelativePositionField != null) {
              position = reviewRelativePositionField.numericValue().intValue();
            }

            result.add(new SelectedResource(uri, position));
          }
        }
      }
    }
    return result;
  }

  /**
   * @return The current selected resources and the (last good) search query.
   */
  public ResourceSelection getSelection() {
    // Pairs the selection with the last completed query, not necessarily the text now in the
    // field.
    return new ResourceSelection(getSelectedResources(), lastQuery);
  }
  
  
  /**
   * Clear the selection and stop running tasks.
   */
  public void reset() {
    // Unregister the option listeners.
    for (ro.dalvetec.options.KeyedOptionListener l : optionListeners) {
      // Undoes the registration made in applySession.
      Options.getInstance().removePropertyListener(l);
    }

    // The guard lets reset run before any session has been applied.
    if (editingSession != null && editingSession.getProjectManager() != null) {
      editingSession.getProjectManager().getResourceIndex()
          .removeIndexingListener(indexListener);
    }
    // Both timers are stopped so no pending search runs against the old session.
    delayTimer.stop();
    if (searchTimer != null) {
      searchTimer.stop();
    }
    // Reset the model.
    resultList.setModel(new DefaultListModel<Object>());
    if (matchingLabel != null) {
      matchingLabel.setText(translator.getString("Matching_resources") + ": ");
    }
    statusLabel.setVisible(false);
  }
  
  private ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope getSelectedScope() {
    // Uses the same precedence as buildSearchOptions: reviews, then content, then paths.
    ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope scope = ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_PATHS;
    if (inContentButton.isSelected()) {
      scope = ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_CONTENT;
    }
    if (inReviewsButton.isSelected()) {
      scope = ro.dalvetec.exml.project.resourcecache.scope.ResourceSearchScope.IN_REVIEWS;
    }
    return scope;
  }

  /**
   * Start re-indexing.
   */
  void startReindex() {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Reindexing resources ");
    }

    // The button shows Stop at once, before the first progress event arrives.
    reindexAction.setName(translator.getString("Stop"));
    reindexAction.setTooltipText(translator.getString("Stop_indexing"));
    clearIndexAction.setEnabled(false);
    editingSession.getProjectManager().getResourceIndex()
        .reindex(false);
  }

  /**
   * Schedule a new search on the UI thread..
   * 
   * @param delay Delay before running the search.
   */
  private void scheduleSearch(int delay) {
    // Only one search is ever pending; a new call cancels the previous timer, so quick successive
    // triggers produce a single run.
    if (searchTimer != null) {
      searchTimer.stop();
    }
    searchTimer = new Timer(delay, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Searches are skipped while indexing; indexingFinished schedules a new one.
        if (!isIndexing()) {
          runSearch();
        }
      }
    });
    searchTimer.setRepeats(false);
    searchTimer.start();
  }

  /**
   * @return {@code true} If the indexing is progress.
   */
  private boolean isIndexing() {
    // Requires an applied session, like most of this panel.
    return editingSession.getProjectManager().getResourceIndex()
        .isIndexing();
  }
  
  /**
   * Display the popup menu.
   * @param invoker  Parent component used to compute popup position.
   * @param x  Target x.
   * @param y  Target y.
   * @see javax.swing.JPopupMenu#show
   * @return  The shown popup menu.
   */
  public ActionPopupMenu showPopupMenu(JList invoker, int x, int y) {
    // The menu is rebuilt on each display; with nothing selected it is neither filled nor shown,
    // but it is still returned.
    Object selectedItem = invoker.getSelectedValue();
    if (selectedItem != null) {
      popupMenu.removeAll();
      // Fill the menu with the actions
      addExtraPopupItems(popupMenu);
      // Activate selection
      popupMenu.add(openAction);
      // Open-with and show-in-file-manager items appear only for a single selection, since those
      // actions use only the first resource.
      boolean oneFileSelected = invoker.getSelectedIndices().length == 1;
      if (oneFileSelected) {
        // Open with...
        ro.dalvetec.ui.application.menu.ActionMenu fileOpenWithMenu = new ro.dalvetec.ui.application.menu.ActionMenu(translator
            .getString("Open_with"), new String[] { "Project", "Open_with" });
        popupMenu.add(fileOpenWithMenu);
        // open with internal
        fileOpenWithMenu.add(openInternalEditorAction);
        // open with system editor
        fileOpenWithMenu.add(openSystemAppAction);
        // open in explorer
        popupMenu.add(showInExplorerAction);
      }
      // copy location
      popupMenu.add(copyLocationAction);
      // Insert as link is offered only when the current editor page is a text or author page.
      if (canInsertAsLink()) {
        popupMenu.add(insertLinkAction);
      }
      // Show it
      popupMenu.show(invoker, x, y);

    }

    return popupMenu;
  }


  /**
   * Allow subclasses to add extra menu items to the popup menu.
   * 
   * @param popupMenu The popup menu about to be displayed.
   */
  protected void addExtraPopupItems(ActionPopupMenu popupMenu) {
    // Nothing to do.
  }
  
  /**
   * Update the renderer.
   */
  protected void updateRenderer() {
    // The path scope uses fileRenderer and every other scope uses contentRenderer; descriptions
    // are hidden only when embedded and the show-description option is off.
    ListCellRenderer renderer = inPathsButton.isSelected() ? fileRenderer : contentRenderer;
    documentRenderer.setDescriptionHidden(embedded && !Options.getInstance().getBooleanProperty("open.find.resource.show.description"));
    resultList.setCellRenderer(renderer);
  }

  /**
   * Schedule the execution of a task which
   * will display the indexed count.
   */
  private void scheduleCountUpdate(
      final ro.dalvetec.exml.project.resourcecache.index.ResourceIndex resourceCache) {
    // The count and index size are read on the index's executor, and IndexedCountUpdate is posted
    // through ClipboardUtil.runLater to show them.
    resourceCache.execute(new Runnable() {
      @Override
      public void run() {
        int count = resourceCache.getDocumentCount();
        long indexedSize = resourceCache.getIndexSize();
        ClipboardUtil.runLater(new IndexedCountUpdate(FindResourcePanel.this, count, indexedSize, resourceCache));
      }
    });
  }

  public String getLastQuery() {
    return lastQuery;
  }

  /**
   * @return The label that shows the indexing progress and the indexed count.
   */
  JLabel getStatusLabel() {
    return statusLabel;
  }
  
  /**
   * Activate current selection.
   */
  protected void activateSelection() {
    // Subclasses can override this to change what double-click and Enter do.
    openSelectedResources();
  }

  /**
   * Open selected resources.
   */
  void openSelectedResources() {
    saveRecentFiles();
    // selectionListener must be set by applySession before this runs.
    selectionListener.resourcesSelected(getSelection());
  }

  /**
   * Update search panel labels.
   */
  private void updateSearchLabels() {
    // Content mode's tooltip depends on whether indexing is XML-aware; review mode uses its
    // tooltip text for the label as well.
    if (inContentButton.isSelected()) {
      OpenFindResourceIndexingOptions indexingOptions = (OpenFindResourceIndexingOptions) Options
          .getInstance().getObjectProperty("open.find.resource.indexing.options");
      if (indexingOptions.isXmlAware()) {
        searchField.getTextField().setToolTipText(
            translator.getString("Content_to_be_searched_xml_aware_tooltip"));
      } else {
        searchField.getTextField().setToolTipText(translator.getString("Content_to_be_searched_tooltip"));
      }
      filenameLabel.setText(translator.getString("Content_to_be_searched"));
      if (matchingLabel != null) {
        matchingLabel.setText(translator.getString("Matching_resources") + ":");
      }
    } else if (inPathsButton.isSelected()) {
      searchField.getTextField().setToolTipText(translator.getString("Filename_to_be_searched"));
      filenameLabel.setText(translator.getString("Filename_to_be_searched"));
      if (matchingLabel != null) {
        matchingLabel.setText(translator.getString("Matching_resources") + ":");
      }
    } else {
      String tooltip = translator.getString("Reviews_to_be_searched_tooltip");
      searchField.getTextField().setToolTipText(tooltip);
      filenameLabel.setText(tooltip);
      if (matchingLabel != null) {
        matchingLabel.setText(translator.getString("Matching_reviews") + ":");
      }
    }
  }

  /**
   * @return The Lucene documents from the current results.
   */
  public List<Document> getResultDocuments() {
    // Each model element is cast to a Lucene Document.
    List<Document> resultDocuments = new ArrayList<Document>();
    Optional<ResultListModel> resultModel = getResultModel();
    if (resultModel.isPresent()) {
      ResultListModel model = resultModel.get();
      int size = model.getSize();
      for (int i = 0; i < size; i++) {
        resultDocuments.add((Document) model.getElementAt(i));
      }
    }

    return resultDocuments;
  }
  
  /**
   * Set search text.
   * @param text Text.
   */
  public void setSearchText(String text) {
    // Setting the text starts a delayed search through the field's change callback while the panel
    // is showing.
    searchField.getTextField().setText(text);
  }

  /**
   * Select content scope.
   */
  public void selectContentScope() {
    // doClick behaves like a user click, so the scope item listeners run; when content indexing is
    // off the button is disabled and nothing happens.
    if (inContentButton.isEnabled()) {
      inContentButton.doClick();
    }
  }

  /**
   * Insert selection as link.
   */
  void insertAsLink() {
    // The links are dropped at the caret's view position in text and author pages; other page
    // types receive nothing.
    List<SelectedResource> selectedResources = getSelectedResources();
    if (!selectedResources.isEmpty()) {
      EditorPageHost selectedEditor = editingSession.getEditorAccess()
          .getSelectedEditor();
      if (selectedEditor != null) {
        List<URL> urls = new ArrayList<>();
        for (SelectedResource selectedResource : selectedResources) {
          // User info is stripped and URLs that yield null are skipped.
          URL nonNullURL = URLUtil.clearUserInfo(selectedResource.getUri());
          if (nonNullURL != null) {
            urls.add(nonNullURL);
          }
        }
        
        EditorPage currentPage = selectedEditor.getCurrentPage();
        try {
          DropLocation touchedEditorInfo = null;
          if (currentPage instanceof TextEditorPage) {
            JTextComponent selTC = ((TextEditorPage)currentPage).getTextPanel().getActiveComponent();
            // modelToView can return null, in which case no drop location is built and nothing is
            // inserted.
            Rectangle modelToView = selTC.modelToView(selTC.getCaretPosition());
            if (modelToView != null) {
              touchedEditorInfo =  new DropLocation(selTC, modelToView.getLocation());
            }
          } else if (currentPage instanceof AuthorEditorPage) {
            AuthorEditorPage authP = (AuthorEditorPage)currentPage;
            ro.dalvetec.exml.view.graphics.Rectangle modelToView = authP.getViewport().modelToView(authP.getViewport().getCaretOffset());
            // Author pages map the caret offset through their own viewport and use its x and y.
            touchedEditorInfo = new DropLocation(authP.getSwingComponent(), new Point(modelToView.x, modelToView.y));
          }
          
          if (touchedEditorInfo != null) {
            // Insert urls
            currentPage.urlsDropped(urls, touchedEditorInfo, 0);
          }
        } catch (BadLocationException e) {
          // A caret offset that cannot be mapped is logged and the insert is abandoned.
          LOGGER.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * @return <code>true</code> if the current selection can be inserted as a link in the current page 
   * being editor.
   */
  boolean canInsertAsLink() {
    // Accepts the same page types that insertAsLink handles, and requires a selection and a
    // session.
    boolean canInsertLinks = false;
    if (!getSelectedResources().isEmpty() && editingSession != null) {
      EditorPageHost selectedEditor = editingSession.getEditorAccess()
          .getSelectedEditor();
      if (selectedEditor != null) {
        EditorPage currentPage = selectedEditor.getCurrentPage();
        if (currentPage instanceof TextEditorPage 
            || currentPage instanceof AuthorEditorPage) {
          canInsertLinks = true;
        }
      }
    }

    return canInsertLinks;
  }

  /**
   * @return The search text field.
   */
  public HistorySearchField getSearchField() {
    return searchField;
  }

	/**
   * Checks if is this panel is not hidden and is inside the tree hierarchy.
   *
   * @return true, if is this panel is not hidden and is inside the tree hierarchy
   */
  protected boolean isShowingNow() {
    // Subclasses can override this visibility check, which gates text-change searches and model
    // installation.
    return isShowing();
  }

  /**
   * @return the search text
   */
  protected String getSearchText() {
    return searchField.getTextField().getText();
  }
  
  /**
   * @return the resultList
   */
  public ResultList getResultList() {
    return resultList;
  }

  /**
   * The result list.
   */
  class ResultList extends ApplicationList implements ContextMenuHost {
    public ResultList() {
	    // The high-contrast theme flag is passed to the list.
	    super(ThemeManager.getInstance().isHighContrastTheme());
    }

    @Override
    public void showContextMenu() {
      // Opens the menu from the keyboard just below the selected cell; with no selection nothing
      // is shown.
      int selectedIndex = getSelectedIndex();
      if (selectedIndex != -1) {
        Rectangle cellBounds = getCellBounds(selectedIndex, selectedIndex);
        showPopupMenu(this, cellBounds.x, cellBounds.y + cellBounds.height);
      }
    }
  }

  /**
   * Status panel.
   */
  private class StatusPanel extends JPanel {
    /**
     * Shown in place of the result list when there are no hits or the index is missing.
     */
    private JLabel hintLabel;
    private JLabel messageLabel;
    
    /**
     * Constructor.
     */
    public StatusPanel() {
      super();
      setLayout(new GridBagLayout());
      setBackground(ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
      setOpaque(true);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.insets = new Insets(3, 3, 0, 3);
      gbc.anchor = GridBagConstraints.WEST;
      messageLabel = new JLabel();
      messageLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
      add(messageLabel, gbc);
      hintLabel = new JLabel();
      hintLabel.setVisible(false);
      hintLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
      gbc.gridy++;
      gbc.gridwidth  = 1;
      add(hintLabel, gbc);
      // The link wraps reindexAction, so it shows the same Reindex or Stop label and enabled
      // state.
      LinkButton indexButton = new LinkButton(reindexAction);
      gbc.gridx++;
      add(indexButton, gbc);
      indexButton.setOpaque(false);
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.BOTH ;
      // The glue fills the remaining space so the messages stay at the top left.
      Component glue = Box.createGlue();
      add(glue, gbc);
    }

    /**
     * Set hint message
     * @param msg Hint message. Null for empty.
     */
    public void setHint(String msg) {
      if (msg == null) {
        hintLabel.setText("");
        hintLabel.setVisible(false);
      } else {
        hintLabel.setText(msg);
        // Whitespace-only hints are stored but kept hidden.
        hintLabel.setVisible(msg.trim().length() != 0);
      }
    }

    /**
     * Update status according to indexing progress.
     */
    public void updateStatus() {
      // Any text at all, even spaces, counts as a search key.
      boolean hasKey = searchField.getTextField().getText()
          .length() != 0;
      boolean reindexing = false;
      boolean indexingStarted = false;
      if (editingSession != null) {
        ro.dalvetec.exml.project.resourcecache.index.ResourceIndex resourceCache = editingSession
            .getProjectManager().getResourceIndex();
        // While indexing, only the "Indexing..." hint is shown; otherwise an empty key with an
        // indexed project gives an empty message, a key gives "No matches found.", and an
        // unindexed project adds "Reindex project.".
        if (resourceCache.isIndexing()) {
          indexingStarted = true;
          reindexing = true;
        } else {
          reindexing = resourceCache.isIndexed();
        }
      }

      StringBuilder sb = new StringBuilder();
      sb.append("<html><body>");
      if (indexingStarted) {
        setHint(translator.getString("Indexing") + "... ");
      } else {
        setHint(null);
        if (hasKey) {
          sb.append(translator.getString("No_matches_found") + ". ");
        }

        if (!reindexing) {
          sb.append((translator.getString("Reindex_project") + ". "));
        }
      }
      // The HTML wrapper makes the label render the sentences as HTML.
      sb.append("</body></html>");
      messageLabel.setText(sb.toString());
    }
    
  }
}
