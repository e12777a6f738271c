/*
 * A Markdown text page whose split pane can show a live preview next to the editor. Edits mark the
 * preview as stale and restart a delay timer. When the timer fires, the text is rendered again and
 * any conversion errors go to the problems view. loadPage sets flags that hold back preview
 * updates and caret or scroll sync until a 100 ms timer clears them. Caret moves and scrolls are
 * then sent both ways between editor and preview. The flags documentChanging, caretSyncPending,
 * suppressScrollSync and previewPending stop each side from echoing the other's moves back. The
 * toolbar and menu also get a preview toggle and one export action per registered document type
 * handler.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.ElementTypeChecker;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.NoOpDocumentListener;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.exml.ApplicationWorkspace;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.EditorPageListener;
import ro.dalvetec.exml.editor.db.CaretLineInfo;
import ro.dalvetec.exml.editor.db.DocumentCaretLineInfo;
import ro.dalvetec.exml.editor.db.MarkdownEditing;
import ro.dalvetec.exml.editor.db.markdown.MarkdownFormats;
import ro.dalvetec.exml.editor.db.completion.markdown.MarkdownActions;
import ro.dalvetec.exml.editor.DocumentEditor;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.ImportOperation;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.ProblemResultType;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.pagetext.PageToolbar;
import ro.dalvetec.exml.editor.validate.ValidatingTextPage;
import ro.dalvetec.exml.editor.validate.XmlValidator;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.UiUtil;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.ui.EdtInvoker;

/**
 * A component that presents a markdown page editor
 */
public class EditorContext extends ValidatingTextPage implements MarkdownHost {

  /**
   * Logger
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorContext.class.getName());

  /**
   * The preview controller.
   */
  private PreviewController previewController;

  /**
   * True while a document change is in progress.
   */
  private boolean documentChanging = false;

  /**
   * Action that toggles the preview.
   */
  private ToolbarAction showPreviewAction;

  /**
   * Timer that delays the preview update.
   */
  private final DelayedActionTimer previewUpdateQueue = new DelayedActionTimer();

  /**
   * The preview needs to be updated
   */
  private boolean previewPending = false;

  /**
   * Document type export actions.
   */
  private List<ToolbarAction> sourceActions;

  /**
   * True only while loadPage runs; the document listener checks it, so text set by loading does
   * not queue a delayed refresh.
   */
  private boolean loadingPage = false;

  /**
   * The action created by the super class in {@link #createCopyAction()}.
   */
  private ToolbarAction defaultCopyAction;

  /**
   * The action created by the super class in {@link #createSelectAllAction()}.
   */
  private ToolbarAction defaultSelectAllAction;

  /**
   * True if we need to suppress the scroll synchronization.
   */
  private boolean suppressScrollSync = false;

  /**
   * True while the caret is being synchronized from the preview or the page is being loaded.
   */
  private boolean caretSyncPending = false;

  /**
   * The page load queue.
   */
  private final DelayedActionTimer pageLoadQueue = new DelayedActionTimer(100);
  /**
   * Created on the first getToolbarComponentsContainer call and reused after that.
   */
  private MarkdownActions toolbarContainer = null;

  /**
   * Both timers are field initialisers, so they exist by the time this body attaches listeners to
   * them.
   */
  public EditorContext(final XmlEditor parent, BreakPointCreator breakPointCreator, EditorPanelHost editorPanel) {
    super(parent, breakPointCreator, editorPanel);

    // Fires once the edit delay has passed; it refreshes only if the preview option is on and a
    // change is still waiting.
    previewUpdateQueue.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        if (Options.getInstance().getBooleanProperty("md.show.preview")
            && previewPending) {
          try {
            refreshPreview(getEditorComponent().getText());
          } finally {
            // Cleared in finally, even if refreshPreview throws, because the caret and scroll
            // listeners skip their work while this flag is set.
            previewPending = false;
          }
        }
      }
    });
    // Runs 100 ms after loadPage restarts this timer: it clears the flags loadPage set, then sends
    // the caret to the preview once.
    pageLoadQueue.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        caretSyncPending = false;
        suppressScrollSync = false;
        syncCaretNeeded();
      }
    });

    // Brackets a compound change so that caret events fired part way through an edit are not sent
    // to the preview.
    addDocumentChangeListener(new NoOpDocumentListener() {
      @Override
      public void changeStarted(final DocumentEvent e) {
        documentChanging = true;
      }

      @Override
      public void changeFinished(final DocumentEvent e) {
        documentChanging = false;
      }
    });

    addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(final DocumentEvent e) {
        changedUpdate(e);
      }

      @Override
      public void insertUpdate(final DocumentEvent e) {
        changedUpdate(e);
      }

      // Insert, remove and attribute changes all end here; stopping and restarting the timer on
      // each one merges a burst of typing into one refresh after the last key.
      @Override
      public synchronized void changedUpdate(final DocumentEvent e) {
        if (!loadingPage) {
          previewUpdateQueue.stop();
          previewPending = true;
          previewUpdateQueue.restart();
        }
      }
    });

    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(final HierarchyEvent e) {
        // Reacts only when the page has just become shown; the layout change is put off to a later
        // event-dispatch run, after this event is handled.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
            && isShowing()) {
          // Visibility has changed, update split position
          UiUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              updatePreviewVisibility(false);
            }
          });
        }
      }
    });
  }

  /**
   * Update the preview visibility.
   * 
   * @param initialUpdate <code>true</code> if it is the editor startup time.
   */
  public void updatePreviewVisibility(final boolean initialUpdate) {
    // In restricted mode no preview component is created, so the split pane is left as it is.
    if (!EditorSettings.isRestrictedMode()) {
      boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");

      BasicSplitPaneDivider divider = UiUtil.getDivider(splitPane);
      if (showPreview) {
        // With initialUpdate the preview is rendered at once instead of waiting for the edit
        // timer; loadPage and the toggle action pass true.
        if (initialUpdate) {
          refreshPreview(getEditorComponent().getText());
        }
        splitPane.getRightComponent().setVisible(true);
        divider.setVisible(true);
        splitPane.setDividerLocation(0.5);
      } else {
        // A divider location of 1.0 gives the whole width to the editor; the divider is hidden as
        // well.
        splitPane.getRightComponent().setVisible(false);
        splitPane.setDividerLocation(1.0);
        divider.setVisible(false);
      }
    }
  }

  /**
   * Update the preview content.
   * 
   * @param content Content to be previewed.
   */
  private void refreshPreview(final String content) {
    // Errors from the controller and from a caught throwable go into one list; every entry then
    // gets this page's system ID.
    final String systemID = getSystemId();
    List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
    if (previewController != null) {
      try {
        previewController.updatePreview(getParentEditor().getEditorLocation(), content, errors);
      } catch (Throwable e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
        String message = e.getMessage();
        errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, message, systemID));
      }
      for (DocumentPositionedInfo dpi : errors) {
        dpi.setSystemID(systemID);
      }
      // An empty list is passed as null, which clears the earlier results shown under the same
      // title.
      ApplicationWorkspace.getInstance().updateProblemResults(
          messages.getString("Errors") + " - " + URLUtil.extractFileName(systemID),
          errors.isEmpty() ? null : errors, ProblemResultType.VALIDATION);
      // The preview was just rebuilt, so the caret is pushed to it again unless a load or a
      // preview-driven caret move is in progress.
      if (!caretSyncPending) {
        syncCaretNeeded();
      }
    }
  }

  @Override
  public boolean isToolbarAvailable(final String toolbarID) {
    // The Markdown toolbar is always available here; every other ID is left to the super class.
    if ("Markdown".equals(toolbarID)) {
      return true;
    } else {
      return super.isToolbarAvailable(toolbarID);
    }
  }

  @Override
  protected void initPageComponents(final PageComponents pageComponents) {
    super.initPageComponents(pageComponents);

    // The caret's blink rate is read once at setup, and focusGained restores it only when it is
    // not -1.
    final int blinkRate = getEditorComponent().getCaret().getBlinkRate();
    getEditorComponent().addFocusListener(new FocusListener() {
      @Override
      public void focusGained(final FocusEvent e) {
        if (blinkRate != -1 && previewController != null) {
          Caret caret = getEditorComponent().getCaret();
          caret.setBlinkRate(blinkRate);
          caret.setVisible(true);
          previewController.setFocused(true);
        }
      }

      @Override
      public void focusLost(final FocusEvent e) {
        if (previewController != null) {
          // While the editor lacks focus its caret stops blinking and the preview is told that it
          // is not focused.
          getEditorComponent().getCaret().setBlinkRate(0);
          previewController.setFocused(false);
        }
      }
    });
  }

  /**
   * Creates the content completion manager.
   *
   * @return The provider manager
   */
  @Override
  protected CCManager createCCManager() {
    return new MarkdownCCManager();
  }

  /**
   * Initialize the actions for this editor.
   */
  @Override
  protected void createActions() {
    super.createActions();

    // The action flips the stored option and then updates the split pane at once, so a preview
    // that has just been shown is already rendered.
    showPreviewAction =
        new ToolbarAction(messages, "Show_preview",
            "Markdown"){
          @Override
          protected void performAction(ActionEvent e) {
            // Toggle the preview option in the Options singleton, then the preview, and name the
            // action for what it does next.
            boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");
            Options.getInstance().setBooleanProperty("md.show.preview", !showPreview);
            updatePreviewVisibility(true);
            // Example: with the option false, a click stores true, shows and renders the preview,
            // and sets the label to "Hide_preview".
            setName(messages.getString(showPreview ? "Show_preview" : "Hide_preview"));
          }
        };
    addAction(showPreviewAction);

    // Create the document export actions from all known handlers
    Iterator<DocumentTypeHandler> it = DocumentTypeRegistry.handlers.values().iterator();
    // createToolbar and getPluggableMenuActions iterate this list, so it must be filled here
    // before either of them runs.
    sourceActions = new ArrayList<ToolbarAction>();
    while (it.hasNext()) {
      final DocumentTypeHandler documentType = it.next();
      ToolbarAction sourceAction =
          new ToolbarAction(messages, documentType.getLabelKey(), "Source") {
            @Override
            protected void performAction(ActionEvent e) {
              // Build the new document content
              String text = getEditorComponent().getText();
              String fileContent;
              try {
                // The text is converted with both flags false. The URL is the editor location's
                // external form, or null when the editor has no location.
                fileContent =
                    documentType.convert(
                        text,
                        getParentEditor().getEditorLocation() != null ? getParentEditor()
                            .getEditorLocation().toExternalForm() : null, false, false);
                // The converted text opens in a new editor chosen by the handler's MIME type and
                // extension.
                DocumentEditor md =
                    (DocumentEditor) ApplicationWorkspace.getInstance().newEditor(documentType.getMimeType(),
                        documentType.getExtension(), fileContent, "Author");
                if (md != null) {
                  md.setModifiedStatus(1);
                }
              } catch (ErrorListException e1) {
                // Only the message of the first entry in the error list is shown.
                ApplicationWorkspace.getInstance().showErrorMessage(
                    e1.getErrorList().get(0).getMessage(),
                    commonMessages.getString("Error"), e1);
              }
            }
          };
      addAction(sourceAction);
      sourceActions.add(sourceAction);
    }
  }

  /**
   * Add extra actions to the toolbar
   */
  @Override
  protected PageToolbar createToolbar() {
    PageToolbar toolbar = super.createToolbar();
    toolbar.addSeparator();
    toolbar.add(showPreviewAction);
    // The label is set from the stored option, so it names what the next click will do.
    boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");
    if (showPreview) {
      showPreviewAction.setName(messages.getString("Hide_preview"));
    } else {
      showPreviewAction.setName(messages.getString("Show_preview"));
    }
    // Export actions come after the preview toggle, in the order the registry's map iterates.
    for (ToolbarAction action : sourceActions) {
      toolbar.add(action);
    }
    return toolbar;
  }

  @Override
  protected CCEditor createCompletionEditor() {
    // The content completion support
    ContentCompletionAdapter contentCompletionSupport = new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false,
        true, new XmlValidator()) {
      /**
       * Create the completion handler.
       *
       * @param contentCompletionSupport Where to install it.
       * @return The completion handler.
       */
      @Override
      protected CompletionHandler createCompletionHandler(CCTextComponent contentCompletionSupport) {
        return new MarkdownCompletionHandler(contentCompletionSupport);
      }

      // Element names come only from the character type; the document and the element type are
      // ignored.
      @Override
      protected String getElementName(SyntaxDocumentBase document, final int docElementType, final byte charType) {
        return MarkdownEditing.getElementName(charType);
      }

      // Completion is turned off, although the completion editor still supplies the caret and
      // scroll listeners below.
      @Override
      public boolean hasCCSupport() {
        // Disable completion support
        return false;
      }
    };
    // Element type 127 is the top level
    contentCompletionSupport.setTopLevelChecker(new ElementTypeChecker() {

      @Override
      public boolean isTopLevel(byte elementType) {
        return elementType == 127;
      }
    });
    contentCompletionSupport.addScrollListener(new AdjustmentListener() {
      @Override
      public synchronized void adjustmentValueChanged(final AdjustmentEvent e) {
        // Editor scrolls are not sent while a caret sync or a preview-driven scroll is under way,
        // or while the preview still shows old text.
        if (!suppressScrollSync &&
            !previewPending) {
          syncScrollToPreview();
        }
      }
    }, true);

    // Create the caret listener that synchronizes the caret with the preview.
    contentCompletionSupport.addCaretListener(new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent e) {
        // Caret moves are ignored during a compound edit, during a preview-driven caret change or
        // load, and while the preview is stale.
        if (!documentChanging &&
            !caretSyncPending &&
            !previewPending) {
          try {
            // Syncing the caret can scroll the views, so scroll sync is held back to keep that
            // scroll from being sent as a second sync.
            suppressScrollSync = true;
            syncCaretToPreview(e, true);
          } finally {
            // Release the suppress scroll flag after the preview is done scrolling.
            UiUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                // The nested invokeLater clears the flag only after events queued by the first
                // deferred run have been handled.
                UiUtil.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    suppressScrollSync = false;
                  }
                });
              }
            });
          }
        }
      }
    });

    return contentCompletionSupport;
  }

  /**
   * Update the preview caret.
   *
   * @param e The caret event. Can't be <code>null</code>
   * @param computedLineOffset <code>true</code> if the offset needs to be computed.
   */
  private void syncCaretToPreview(CaretEvent e, boolean computedLineOffset) {
    // A second entry is added only for a real selection. Example: dot 40 and mark 10 give two
    // entries, and the viewport offset is measured at 10, the lower end.
    List<CaretLineInfo> infos = new ArrayList<CaretLineInfo>(2);
    int dotOffset = e.getDot();
    infos.add(new DocumentCaretLineInfo(dotOffset, getSyntaxDocument()));
    int markOffset = e.getMark();
    if (markOffset != dotOffset) {
      infos.add(new DocumentCaretLineInfo(markOffset, getSyntaxDocument()));
    }
    // The value -1 tells the controller that no viewport offset was computed.
    int viewportOffset = -1;
    if (computedLineOffset) {
      viewportOffset = ViewportUtil.getViewYOffset(Math.min(dotOffset, markOffset),
          (ContentCompletionSupport) getEditorComponent().getActiveComponent());
    }
    if (previewController != null) {
      previewController.syncCaret(infos, viewportOffset);
    }
  }

  /**
   * Sync scroll from editor to preview.
   */
  private void syncScrollToPreview() {
    // Update the preview scroll position.
    int offset =
        ViewportUtil.getFirstVisibleLine((ContentCompletionSupport) getEditorComponent().getActiveComponent(),
            getSyntaxDocument());
    // -1 means no first visible line was found; nothing is sent to the preview then.
    if (offset != -1 && previewController != null) {
      previewController.scrollToOffset(offset);
    }
  }

  @Override
  public void editorWasClosed() {
    // The preview is disposed before the super class tears the page down.
    if (previewController != null) {
      previewController.dispose();
    }
    super.editorWasClosed();
  }

  /**
   * Not supported for Markdown.
   */
  @Override
  public String processContent(final Reader reader) {
    return null;
  }

  /**
   * Import operations - Markdown not supported
   */
  @Override
  public ImportOperation[] getImportOperations() {
    // No import available
    return null;
  }

  @Override
  public ToolBarBuilder getToolbarComponentsContainer(String toolbarId, List<String[]> toolbarDefinitions) {
    if (toolbarContainer == null) {
      toolbarContainer = new MarkdownActions(getParentEditor(), this);
    }
    // The shared helper is called with the lazily created Markdown container and the "Markdown"
    // toolbar ID.
    return getToolbarComponentsContainer(toolbarId, toolbarDefinitions, toolbarContainer, "Markdown");
  }

  /**
   * Create the preview controller.
   * 
   * @param listener The editor listener.
   */
  @Override
  protected JComponent createPreviewComponent(EditorPageListener listener) {
    JPanel previewComp = null;
    // In restricted mode this returns null and previewController stays null, which is why every
    // use of it is checked for null.
    if(!EditorSettings.isRestrictedMode()) {
      previewController = new PreviewController(getParentEditor(), this) {
        
        @Override
        protected DitaFormat getDitaFormat() {
          // The "dita-format" query parameter selects the format: an MDITA value maps to LWDITA
          // and a Markdown value to DITA. Missing parameters, or any other value, give null.
          DitaFormat ditaFormat = null;
          if (EditorContext.this.parentEditor != null) {
            Map<String, String> customOxygenQueryParams = EditorContext.this.parentEditor.getCustomOxygenQueryParams();
            if (customOxygenQueryParams != null) {
              String ditaFormatValue = customOxygenQueryParams.get("dita-format");
              if (MarkdownFormats.isMdita(ditaFormatValue)) {
                ditaFormat = DitaFormat.LWDITA;
              } else if (MarkdownFormats.isMarkdown(ditaFormatValue)) {
                ditaFormat = DitaFormat.DITA;
              }
            }
          }
          return ditaFormat;
        }
      };
      
      previewComp = previewController.createComponent();
    }
    return previewComp;
  }

  @Override
  protected void disposeComponents() {
    // The split pane is cleaned up before the super class disposes the rest.
    UiUtil.cleanUp(splitPane);
    super.disposeComponents();
  }

  @Override
  public void loadPage(URL url, Reader contentReader, PageLoadOptions pageSettings) throws IOException {
    try {
      // Avoid scroll and caret sync with the preview while the page is being loaded.
      pageLoadQueue.stop();
      caretSyncPending = true;
      suppressScrollSync = true;
      loadingPage = true;
      super.loadPage(url, contentReader, pageSettings);
      // Renders the preview straight away, since the document listener queued no refresh while
      // loadingPage was set.
      updatePreviewVisibility(true);
    } finally {
      // The finally block runs even if loading throws, so the flags are always released 100 ms
      // later by pageLoadQueue.
      loadingPage = false;
      pageLoadQueue.restart();
    }
  }

  @Override
  protected int adjustLineNumber(int lineNumber) {
    // Every line number maps to 1, whatever the input.
    return 1;
  }

  /**
   * Not used by this editor
   */
  @Override
  public void perspectiveChanged(final int perspective) {
  }

  /**
   * Delegates the configuration of the preview background.
   * 
   * @param bg Background color to be set.
   */
  public void setPreviewBackground(Color bg) {
    if (previewController != null) {
      previewController.setBackgroundColor(bg);
    }
  }

  @Override
  public List getPluggableMenuActions() {
    // Handler i is inserted at index i, so the export actions head the menu in registry order.
    // Example: handlers A and B with super list [X] give [A, B, X].
    List actions = super.getPluggableMenuActions();
    // insert document export actions
    for(int i=0; i<sourceActions.size(); i++) {
      actions.add(i, sourceActions.get(i));
    }

    return actions;
  }

  /**
   * Remembers the action created by the super class in {@link EditorContext#defaultCopyAction}
   * and returns the Markdown specific one.
   */
  @Override
  protected ToolbarAction createCopyAction() {
    // The super class's action is kept so that getDefaultCopyAction can return it, while the page
    // uses CopyAction.
    defaultCopyAction = super.createCopyAction();
    ToolbarAction copyAction = new CopyAction(this);
    // It starts disabled and nothing follows the selection to enable it: it stays enabled, as the
    // text's own copy.
    copyAction.setEnabled(true);
    return copyAction;
  }

  /**
   * Remembers the action created by the super class in {@link EditorContext#defaultSelectAllAction}
   * and returns the Markdown specific one.
   */
  @Override
  protected ToolbarAction createSelectAllAction() {
    // The super class's action is kept for getDefaultSelectAllAction; the Markdown one is returned
    // for use.
    defaultSelectAllAction = super.createSelectAllAction();
    return new MarkdownSelectAllAction(this);
  }

  /**
   * Gets the preview controller.
   * 
   * @return the preview controller or <code>null</code>.
   */
  public PreviewController getPreviewController() {
    return previewController;
  }

  /**
   * Gets the action created by the super class in {@link #createCopyAction()}.
   * 
   * @return the action or <code>null</code>.
   */
  ToolbarAction getDefaultCopyAction() {
    return defaultCopyAction;
  }
  
  /**
   * Gets the action created by the super class in {@link #createSelectAllAction()}.
   * 
   * @return the action or <code>null</code>.
   */
  ToolbarAction getDefaultSelectAllAction() {
    return defaultSelectAllAction;
  }


  @Override
  protected String getGenericHelpPageID() {
    return "markdown-editor";
  }

  @Override
  public void spellCheckStatusChanged(int spellcheckInitializeStatus) {
    if (previewController != null) {
      // Forwards the new spell check status to every author component that the preview controller
      // holds.
      for (AuthorComponent4 auc : previewController.authorComponents.values()) {
        auc.spellCheckStatusChanged(spellcheckInitializeStatus);
      }
    }
  }

  public boolean isDitaDocument() {
    // True only for an MDITA value; a Markdown value gives false here, even though getDitaFormat
    // maps it to DITA.
    boolean isDitaDoc = false;
    if(parentEditor != null) {
      Map<String, String> queryParams = parentEditor.getCustomOxygenQueryParams();
      if(queryParams != null && MarkdownFormats.isMdita(queryParams.get("dita-format"))) {
        isDitaDoc = true;
      }
    }

    return isDitaDoc;
  }

  @Override
  public void syncScrollInEditor(int offset) {
    JTextComponent textComp = getEditorComponent().getActiveComponent();
    if (textComp instanceof ContentCompletionSupport) {
      ContentCompletionSupport cc = (ContentCompletionSupport) textComp;
      // The preview offset is turned into a vertical scroll value, which is applied only if it is
      // not -1 and is below the scroll bar's maximum.
      int scrollPosition = ScrollSyncUtil.getScrollPositionForOffset(offset, cc, getSyntaxDocument());
      JScrollBar sb = cc.getScrollBar(true);

      if (scrollPosition != -1 && scrollPosition < sb.getMaximum()) {
        try {
          // Keeps the scroll listener from sending this change back to the preview; the flag is
          // released on a later event-dispatch run.
          suppressScrollSync = true;
          sb.setValue(scrollPosition);
        } finally {
          EdtInvoker.invokeLater(new Runnable() {
            @Override
            public void run() {
              suppressScrollSync = false;
            }
          });
        }
      }
    }
  }
  
  @Override
  public void syncCaretInEditor(List<CaretLineInfo> carets, int offset) {
    // Nothing happens unless the first caret maps to an editor offset other than -1.
    int start = -1;
    if (!carets.isEmpty()) {
      start = AntNameUtil.toEditorOffset(carets.get(0), getSyntaxDocument());
    }
    if (start != -1) {
      // Both flags stop the caret and scroll listeners from echoing this change back to the
      // preview; a later event-dispatch run clears them.
      caretSyncPending = true;
      suppressScrollSync = true;
      try {
        int end = -1;
        if (carets.size() > 1) {
          end = AntNameUtil.toEditorOffset(carets.get(1), getSyntaxDocument());
        }
        // Example: carets that map to 5 and 20 select 5 to 20; with one caret, or a second that
        // maps to -1, the caret just moves to 5.
        if (end > -1) {
          getEditorComponent().setSelectionStart(start);
          getEditorComponent().setSelectionEnd(end);
        } else {
          getEditorComponent().setCaretPosition(start);
        }

        JTextComponent activeComponent = getEditorComponent().getActiveComponent();
        if (activeComponent != null && activeComponent instanceof ContentCompletionSupport) {
          // Scroll to the preview offset.
          ContentCompletionSupport textComp = (ContentCompletionSupport) activeComponent;
          // The editor is scrolled so the selection sits at the preview's offset; -1 leaves the
          // scroll as it is.
          int scrollY = ScrollSyncUtil.getScrollPositionForSelection(offset, start, end, textComp);
          // Also set the scroll location.
          if (scrollY != -1) {
            JScrollBar sb = textComp.getScrollBar(true);
            sb.setValue(scrollY);
          }
          UiUtil.refresh(textComp);
        }
      } finally {
        EdtInvoker.invokeLater(new Runnable() {
          @Override
          public void run() {
            caretSyncPending = false;
            suppressScrollSync = false;
          }
        });
      }
    }
  }

  @Override
  public void syncScrollInEditorByPercentage(float percentage) {
    JTextComponent textComp = getEditorComponent().getActiveComponent();
    if (textComp instanceof ContentCompletionSupport) {
      // Scrolls the editor to a share of its vertical range, with no offset mapping.
      ScrollSyncUtil.scrollToPercentage(percentage, ((ContentCompletionSupport) textComp).getScrollBar(true));
    }
  }

  @Override
  public void syncCaretNeeded() {
    Rectangle rec =  getEditorComponent().getActiveComponent().getVisibleRect();
    int caretPosition = getEditorComponent().getActiveComponent().getCaretPosition();
    boolean caretVisibleInEditor = true;
    try {
      Rectangle loc = getEditorComponent().getActiveComponent().modelToView(caretPosition);
      if (loc != null) {
        // Both bounds are strict. Example: a visible area from y 100 with height 300 counts carets
        // at y 101 to 399 as visible, so one at y 450 is not. A null result or a failed lookup
        // leaves it visible.
        caretVisibleInEditor = loc.y > rec.y && loc.y < rec.y + rec.height;
      }
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    // This synthetic event reads the dot and mark from the live caret each time it is asked, not
    // from a copy taken when it was built.
    CaretEvent ce = new CaretEvent(getEditorComponent().getActiveComponent()) {
      @Override
      public int getMark() {
        return getEditorComponent().getActiveComponent().getCaret().getMark();
      }

      @Override
      public int getDot() {
        return getEditorComponent().getActiveComponent().getCaret().getDot();
      }
    };
    // The viewport offset is computed only when the caret is visible in the editor, otherwise the scroll is synchronized too
    syncCaretToPreview(ce, caretVisibleInEditor);
    if (!caretVisibleInEditor) {
      syncScrollToPreview();
    }
  }

  @Override
  public void syncScrollWithoutBackmappingNeeded() {
    if (previewController != null) {
      // Sends the editor's scroll percentage to the preview without mapping offsets.
      JScrollBar sb = ((ContentCompletionSupport) getEditorComponent().getActiveComponent()).getScrollBar(true);
      previewController.scrollToPercentage(ScrollSyncUtil.getScrollPercentage(sb));
    }
  }

  @Override
  public void setCaretVisibleStateInEditor(boolean visible, int blinkRate) {
    // A blink rate of -1 keeps the current rate; only visibility changes then.
    if (blinkRate != -1) {
      getEditorComponent().getCaret().setBlinkRate(blinkRate);
    }
    getEditorComponent().getCaret().setVisible(visible);
  }

  @Override
  public CaretLineInfo getCaretMDAnchorWithMultipleLinesContent(int caretPosition, int blockId) {
    // Builds the caret info from the caret position and the block ID, for the current document.
    return new DocumentCaretLineInfo(caretPosition, blockId, getSyntaxDocument());
  }

  @Override
  protected void initPageHelper() {
    // Installs the Markdown page helper in place of the inherited one.
    pageHelper = new MarkdownPageHelper(this);
  }
}
