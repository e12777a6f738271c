package ro.dalvetec.exml.editor.page.base;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.words.WordCompletionProvider;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.editor.KeyEventHandler;
import ro.dalvetec.contentcompletion.editor.ContentCompletionAdapter;
import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.contentcompletion.editor.QuickFixTooltip;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.validate.ValidationStatusPanel;
import ro.dalvetec.ui.problems.ProblemItem;
import ro.dalvetec.ui.problems.ProblemType;
import ro.dalvetec.ui.problems.ProblemsModel;
import ro.dalvetec.ui.problems.ValidationItem;
import ro.dalvetec.ui.ElementLocation;
import ro.dalvetec.ui.application.FontSettings;
import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;
import ro.dalvetec.document.EditableSyntaxDocument;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.fold.FoldModel;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.EditorOperationExecutor;
import ro.dalvetec.exml.editor.XMLOperationsEditor;
import ro.dalvetec.exml.editor.markers.MarkersManager;
import ro.dalvetec.exml.editor.xmleditor.edit.controller.XMLEditorController;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.markers.Marker;
import ro.dalvetec.ui.markers.MarkerType;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.ComponentPoint;
import ro.dalvetec.exml.editor.DropLocation;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.pagetext.LinkResolverProvider;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder;
import ro.dalvetec.exml.editor.pagetext.PageToolbar;
import ro.dalvetec.exml.editor.pagetext.TextEditorComponent;
import ro.dalvetec.exml.editor.pagetext.pairing.DecodeBase32Action;
import ro.dalvetec.exml.editor.pagetext.pairing.DecodeBase64Action;
import ro.dalvetec.exml.editor.pagetext.pairing.DecodeHexAction;
import ro.dalvetec.exml.editor.pagetext.pairing.HexToCharAction;
import ro.dalvetec.exml.editor.pagetext.pairing.MinifyHtmlAction;
import ro.dalvetec.exml.editor.pagetext.pairing.OpenFileAtCaretAction;
import ro.dalvetec.exml.editor.pagetext.pairing.ToLowerAction;
import ro.dalvetec.exml.editor.pagetext.pairing.ToggleLineWrapAction;
import ro.dalvetec.exml.editor.pagetext.pairing.SpellSuggestionAction;
import ro.dalvetec.azcheck.ui.AbstractSpellCursor;
import ro.dalvetec.azcheck.ui.DocumentSpellChecker;
import ro.dalvetec.azcheck.ui.SpellCheckLauncher;
import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.SpellCheckWord;
import ro.dalvetec.exml.view.ZoomableView;
import ro.dalvetec.exml.view.zoom.FontSizeActions;
import ro.dalvetec.exml.view.zoom.ZoomController;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.QuickAssistPopup;
import ro.dalvetec.exml.editor.quickassist.caret2.CaretQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.marker.QuickAssistMarker;
import ro.dalvetec.exml.editor.quickassist.popup.QuickAssistPopupList;
import ro.dalvetec.exml.editor.fileactions.QuickAssistAction;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.dalvetec.exml.workspace.textpage.impl.BaseTextEditorPage;
import ro.dalvetec.exml.workspace.textpage.impl.CompositePopupMenuCustomizer;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.dalvetec.ui.application.ErrorDisplay;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.prettyprint.PrettyPrintAnalyser;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.application.menu.ActionMenu;
import ro.dalvetec.ui.marks.BookmarkManager;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The base of the text pages of the JSON family editors: a page of an XML editor that edits the
 * document as text, in a syntax highlighted text area with content completion, a context menu
 * and an optional outline.
 */
public abstract class BaseEditorPage extends AbstractEditorPage implements PageTextEditor,
    ro.dalvetec.exml.editor.xmleditor.highlight.HighlightExpanderPage,
    OutlineViewer.Host, ValidationPage, ro.dalvetec.exml.editor.problems.ProblemProvider,
    XMLOperationsEditor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseEditorPage.class.getName());

  /**
   * The problems found in the document, in the order they were reported.
   */
  private final List<DocumentPositionedInfo> problems = new CopyOnWriteArrayList<>();

  /**
   * Creates the break point markers of the text.
   */
  protected final BreakPointCreator breakPointCreator;

  /**
   * Hosts the panels shown beside the text.
   */
  protected final EditorPanelHost editorPanelHost;

  /**
   * The text area of the page, made by {@link #createCompletionEditor()}.
   */
  protected ContentCompletionSupport textArea;

  /**
   * <code>true</code> when the long lines wrap ("editor.line.wrap").
   */
  protected boolean wordWrap;

  /**
   * The document edited in the text area, highlighted for the content type of the editor.
   */
  private final EditableSyntaxDocument document;

  /**
   * The pop-up menu customizers of the workspace API.
   */
  private final CompositePopupMenuCustomizer popUpMenuCustomizers = new CompositePopupMenuCustomizer();

  /**
   * Told before and after each change of the document.
   */
  private final List<DocumentChangeListener> changeListeners = new CopyOnWriteArrayList<>();

  /**
   * The content completion providers added through the workspace API.
   */
  private final List<ExternalContentCompletionProvider> externalProviders = new ArrayList<>();

  /**
   * The quick assist of the page: it gathers the proposals of its processors (the fixes, the
   * renames, the refactorings) for the caret or the selection of the text, and tells its
   * listeners (the quick assist action) once the caret stays still.
   */
  protected final CaretQuickAssistProcessor quickAssistManager = new CaretQuickAssistProcessor(this);

  /**
   * Shows the quick assist proposals at the caret.
   */
  private final QuickAssistPopup quickAssistPopup = new TextQuickAssistPopup();

  /**
   * The text actions of the page (the first commit's {@code pagetext.pairing} actions), in the
   * order they are shown, made by {@link #createTextActions()}.
   */
  private final List<ToolbarAction> textActions = new ArrayList<>();

  /**
   * Shows the problem of the document that the caret is at or after, under the text, made with
   * the page's components when the page shows the validation status.
   */
  private ValidationStatusPanel statusPanel;

  /**
   * The problems of the document as the status panel lists them.
   */
  private final List<ProblemItem> problemItems = new CopyOnWriteArrayList<>();

  /**
   * <code>true</code> while the page reads the document into its text, which is no edit.
   */
  private boolean loading;

  /**
   * The access that plug-ins get to the page, made when first asked for.
   */
  private WSEditorPage pageAccess;

  /**
   * The text actions a plug-in reaches through the page access.
   */
  protected final TextActionsProvider textActionsProvider = new TextActionsProvider() {
  };

  /**
   * Shows the quick assist proposals for the caret and applies the chosen one; enabled while the
   * caret has some. Created with the actions of the page ({@link #createActions()}).
   */
  protected ToolbarAction quickAssistAction;

  /**
   * Shows the search actions of the page (its actions of the "References" category) in a menu at
   * the caret; created with the actions of the page ({@link #createActions()}).
   */
  protected ToolbarAction searchMenuAction;

  /**
   * Opens the spell check window on the text (the "Spelling" category); created with the actions
   * of the page when its text is spell checked.
   */
  private ToolbarAction checkSpellingAction;

  /**
   * The automatic spell check of the text: it underlines the misspelled words of the lines shown,
   * while the spell check options ask for it; made with the page's components when the page's text
   * is spell checked.
   */
  private DocumentSpellChecker spellChecker;

  /**
   * Turns the automatic spell check of the text on and off as its options change.
   */
  private final KeyedOptionListener spellCheckOptionsListener = new KeyedOptionListener("spell.check.options") {
    @Override
    public void update() {
      spellCheckStatusChanged(0);
    }
  };

  /**
   * Applies the line wrap of the Text options to the open page as it changes (when the Preferences
   * are saved).
   */
  private final KeyedOptionListener lineWrapListener = new KeyedOptionListener("editor.line.wrap") {
    @Override
    public void update() {
      applyWordWrap(false);
    }
  };

  /**
   * Applies the line numbers and the print margin of the Text options to the open page as they
   * change (when the Preferences are saved).
   */
  private final KeyedOptionListener textOptionsListener = new KeyedOptionListener("editor.line.numbers",
      "line.number.foreground", "editor.show.print.margin", "editor.print.margin.columns",
      "editor.print.margin.color") {
    @Override
    public void update() {
      applyLineNumbersAndPrintMargin();
    }
  };

  /**
   * Creates the view of the text's font size that the font size actions change: the font of the
   * text area, zoomed in steps (Ctrl, or Cmd on a Mac, with the mouse wheel zooms too).
   *
   * @return The view.
   */
  private ZoomableView createZoomView() {
    ZoomController zoomController = new ZoomController(
        textArea.scrollPane instanceof TableScrollPane ? (TableScrollPane) textArea.scrollPane : null) {
      @Override
      public void applyZoom() {
        java.awt.Font font = textArea.getFont();
        textArea.setFont(font.deriveFont(scaleFontSize(font.getSize2D())));
      }
    };
    return new ZoomableView() {
      @Override
      public java.awt.Font getFont() {
        return textArea.getFont();
      }

      @Override
      public void setFont(java.awt.Font font) {
        textArea.setFont(font);
      }

      @Override
      public ZoomController getZoomController() {
        return zoomController;
      }
    };
  }

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  protected BaseEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, true);
    this.breakPointCreator = breakPointCreator;
    this.editorPanelHost = editorPanelHost;
    String contentType = parentEditor != null ? parentEditor.getContentType() : null;
    this.document = new EditableSyntaxDocument(contentType != null ? contentType : "text/plain", false, true);
    CCEditor editor = createCompletionEditor();
    this.textArea = editor instanceof ContentCompletionSupport
        ? (ContentCompletionSupport) editor
        : new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false, true, null);
    textArea.setDocument(document);
    // The text is shown in the font of the texts, not in the look and feel's.
    textArea.setFont(FontSettings.getInstance().getTextFont());
    document.setDocumentFilter(new ChangeNotifyingFilter());
    // Each edit of the text tells the editor: the document is modified and validated as typed.
    document.addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        edited(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        edited(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        // The highlighting changed, not the text.
      }
    });
    // The quick fixes of the validation problems at the caret.
    quickAssistManager.addProcessor(
        new ro.dalvetec.exml.editor.xmleditor.quickfix.ValidationQuickAssistProcessor(this));
  }

  /**
   * Tells the editor of an edit of the text, unless the page is reading the document.
   *
   * @param e The edit.
   */
  private void edited(DocumentEvent e) {
    if (!loading) {
      firePageEdited(true, e.getOffset(), e.getOffset() + e.getLength());
    }
  }

  /**
   * Creates the text area of the page, whose keys show the proposals of the page's completion;
   * the pages give theirs, with their completion handler.
   *
   * @return The text area.
   */
  protected CCEditor createCompletionEditor() {
    return new ContentCompletionAdapter(breakPointCreator, editorPanelHost, false, true, null) {
      @Override
      protected CompletionHandler createCompletionHandler(CCTextComponent textComponent) {
        // Ctrl+Space shows the page's proposals; the typed characters narrow them.
        return new KeyEventHandler(textComponent) {
          @Override
          public void handleKeyTyped(char ch) {
            if (getState() == PROPOSALS_SHOWN) {
              super.handleKeyTyped(ch);
            } else if (isEditable()) {
              textComponent.replaceSelection(String.valueOf(ch));
              requestCompletion(ch);
            }
          }
        };
      }
    };
  }

  /**
   * Creates the content completion manager of the page.
   *
   * @return The manager: the words of the text (of at least three letters), for the pages that
   *         have no completion of their own.
   */
  protected CCManager createCCManager() {
    WordCompletionProvider words = new WordCompletionProvider(document, 3);
    words.setEnabled(true);
    return words;
  }

  /**
   * Adds a listener of the edits of the text.
   *
   * @param listener The listener.
   */
  public void addDocumentListener(DocumentListener listener) {
    document.addDocumentListener(listener);
  }

  /**
   * Adds a listener told before and after each change of the text
   * ({@link DocumentChangeListener#changeStarted(DocumentEvent)},
   * {@link DocumentChangeListener#changeFinished(DocumentEvent)}).
   *
   * @param listener The listener.
   */
  public void addDocumentChangeListener(DocumentChangeListener listener) {
    changeListeners.add(listener);
  }

  /**
   * @param toolbarID The ID of a toolbar.
   * @return <code>true</code> if the page shows that toolbar; the text page has none of its own.
   */
  public boolean isToolbarAvailable(String toolbarID) {
    return false;
  }

  /**
   * Creates the toolbar shown above the text; pages add their actions to it. It is shown when it
   * holds something.
   *
   * @return The toolbar.
   */
  protected PageToolbar createToolbar() {
    return new TextPageToolbar();
  }

  /**
   * Creates the action copying the selected text.
   *
   * @return The action.
   */
  protected ToolbarAction createCopyAction() {
    return new TextAreaAction("Copy", javax.swing.text.DefaultEditorKit.copyAction);
  }

  /**
   * Creates the action selecting the whole text.
   *
   * @return The action.
   */
  protected ToolbarAction createSelectAllAction() {
    return new TextAreaAction("Select_all", javax.swing.text.DefaultEditorKit.selectAllAction);
  }

  /**
   * @param lineNumber A 1 based line of a problem of the document.
   * @return The line of the text where it is shown; the same line for the text page.
   */
  protected int adjustLineNumber(int lineNumber) {
    return lineNumber;
  }

  /**
   * Called when the spell checking of the application changes state: the automatic spell check of
   * the text follows the spell check options and checks the text again.
   *
   * @param spellcheckInitializeStatus The state.
   */
  public void spellCheckStatusChanged(int spellcheckInitializeStatus) {
    if (spellChecker != null) {
      SpellCheckOptions options = (SpellCheckOptions) Options.getInstance().getObjectProperty("spell.check.options");
      spellChecker.setEnabled(options != null && options.isAutomaticSpellCheck(getPageID()));
      spellChecker.recheckAll();
    }
  }

  /**
   * Releases the components of the page, once its editor is closed.
   */
  protected void disposeComponents() {
    Options.getInstance().removePropertyListener(lineWrapListener);
    Options.getInstance().removePropertyListener(textOptionsListener);
    if (spellChecker != null) {
      Options.getInstance().removePropertyListener(spellCheckOptionsListener);
      spellChecker.detachFrom(textArea);
    }
    removeAll();
    textArea.setCCManager(null);
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#editorWasClosed()
   */
  @Override
  public void editorWasClosed() {
    super.editorWasClosed();
    disposeComponents();
  }

  /**
   * Creates the builder of the pop-up menu of the text area; pages add their actions to it.
   *
   * @return The builder, holding the cut, copy and paste actions of the text area.
   */
  protected PageTextMenuBuilder createMenuBuilder() {
    final JPopupMenu popup = new JPopupMenu();
    popup.add(textArea.getActionMap().get(javax.swing.text.DefaultEditorKit.cutAction));
    popup.add(textArea.getActionMap().get(javax.swing.text.DefaultEditorKit.copyAction));
    popup.add(textArea.getActionMap().get(javax.swing.text.DefaultEditorKit.pasteAction));
    return new PopupMenuBuilder(popup);
  }

  /**
   * Creates the sub-menu of the page actions, shown in the pop-up menu of the text area: the text
   * actions and the searches of the page ("References") in a sub-menu of their category (those of
   * the "Document" category in it directly), then format and indent and quick assist.
   *
   * @return The menu.
   */
  protected ActionMenu createContextMenu() {
    ActionMenu menu = new ActionMenu(messages.getString("Document"), new String[] {"Document"});
    Map<String, ActionMenu> categories = new java.util.LinkedHashMap<>();
    List<ToolbarAction> shown = new ArrayList<>(textActions);
    // The searches of the components of the page (its "References" actions).
    for (ToolbarAction action : allActions) {
      if (action != null && "References".equals(action.getCategory()) && action != searchMenuAction) {
        shown.add(action);
      }
    }
    for (ToolbarAction action : shown) {
      String category = action.getCategory();
      if ("Document".equals(category)) {
        menu.add(action);
      } else {
        categories.computeIfAbsent(category,
            c -> new ActionMenu(messages.getString(c), new String[] {"Document", c}))
            .add(action);
      }
    }
    for (ActionMenu categoryMenu : categories.values()) {
      menu.add(categoryMenu);
    }
    javax.swing.Action format = getAction("Source", "Pretty_print_tooltip");
    if (format != null || quickAssistAction != null) {
      menu.addSeparator();
    }
    if (format != null) {
      menu.add(format);
    }
    if (quickAssistAction != null) {
      menu.add(quickAssistAction);
    }
    if (checkSpellingAction != null) {
      menu.add(checkSpellingAction);
    }
    return menu;
  }

  /**
   * Creates the actions of the page: copy and select all, the text actions
   * ({@link #createTextActions()}), the font size actions (bound to their keys on the page), format
   * and indent, quick assist, the search menu and the spell check of the text; pages add theirs
   * with {@link #addAction(ToolbarAction)}.
   */
  protected void createActions() {
    addAction(createCopyAction());
    addAction(createSelectAllAction());
    for (ToolbarAction action : createTextActions()) {
      textActions.add(action);
      addAction(action);
    }
    for (ToolbarAction action : FontSizeActions.createActions(this, createZoomView(), getPageID())) {
      textActions.add(action);
      addAction(action);
    }
    if (isSpellCheckEnabled()) {
      checkSpellingAction = new ToolbarAction(messages, "Check_spelling", "Spelling", true) {
        @Override
        protected void performAction(java.awt.event.ActionEvent e) {
          SpellCheckLauncher.startSpellCheck(TextSpellCursor::new);
        }
      };
      addAction(checkSpellingAction);
    }
    quickAssistAction = new QuickAssistAction(quickAssistManager, quickAssistPopup);
    searchMenuAction = new ToolbarAction(messages, "Search", "References") {
      @Override
      protected void performAction(java.awt.event.ActionEvent e) {
        JPopupMenu popup = new JPopupMenu();
        for (ToolbarAction action : allActions) {
          if (action != null && action != this && "References".equals(action.getCategory())) {
            popup.add(action);
          }
        }
        showAtCaret(popup);
      }
    };
    addAction(quickAssistAction);
    if (hasFormatAction()) {
      // Under the key the Source toolbar asks for, named as the menus show it.
      addAction(new ToolbarAction("Pretty_print_tooltip", messages.getString("Format_and_indent"),
          null, null, "Source", true) {
        @Override
        protected void performAction(java.awt.event.ActionEvent e) {
          formatAndIndent();
        }
      });
    }
  }

  /**
   * Creates the text actions of the page: the case and code conversions of the selection
   * ("Source"), the line wrap ("Edit"), opening the file a link at the caret names ("File", for
   * the pages that resolve links) and minifying an HTML document ("Document", for HTML pages).
   *
   * @return The actions, in the order they are shown.
   */
  protected List<ToolbarAction> createTextActions() {
    List<ToolbarAction> actions = new ArrayList<>();
    actions.add(new ToLowerAction(this));
    actions.add(new HexToCharAction(this));
    actions.add(new DecodeBase64Action(this));
    actions.add(new DecodeHexAction(this));
    actions.add(new DecodeBase32Action(this));
    actions.add(new ToggleLineWrapAction(this));
    if (getLinkResolverProvider() != null) {
      actions.add(new OpenFileAtCaretAction(this));
    }
    String contentType = parentEditor != null ? parentEditor.getContentType() : null;
    if ("text/html".equals(contentType) || "application/xhtml+xml".equals(contentType)) {
      actions.add(new MinifyHtmlAction(this));
    }
    return actions;
  }

  /**
   * @return <code>true</code> if the spelling of the word under the mouse is checked when the
   *         context menu is shown.
   */
  protected boolean isSpellCheckEnabled() {
    return true;
  }

  /**
   * When the word at an offset is misspelled, puts the corrections the spell checker suggests at
   * the top of a menu; choosing one replaces the word.
   *
   * @param popup The menu.
   * @param offset The offset.
   */
  private void addSpellSuggestions(JPopupMenu popup, int offset) {
    if (offset < 0 || !isEditable()) {
      return;
    }
    // A word the automatic spell check underlined offers the corrections found for it.
    SpellCheckWord error = spellChecker != null && spellChecker.isEnabled() ? spellChecker.getErrorAt(offset) : null;
    if (error != null) {
      int index = 0;
      for (String suggestion : error.getSuggestions()) {
        popup.insert(new SpellSuggestionAction(this, suggestion, error.getStartOffset(),
            error.getStartOffset() + error.getLength()), index++);
      }
      if (index > 0) {
        popup.insert(new JPopupMenu.Separator(), index);
      }
      return;
    }
    ro.dalvetec.exml.editor.xmleditor.selection.SelectionUtils.Selection word =
        ro.dalvetec.exml.editor.xmleditor.selection.SelectionUtils.getWordSelection(document, offset);
    if (word == null || word.isEmpty2()) {
      return;
    }
    try {
      String text = document.getText(word.start, word.end - word.start);
      SpellCheckSession session = SpellCheckSession.getInstance(SpellCheckSession.AUTOMATIC);
      String[] suggestions;
      synchronized (session) {
        session.setText(text);
        if (session.nextError() != SpellCheckSession.MISSPELLED || session.getErrorOffset() != 0
            || session.getErrorLength() != text.length()) {
          return;
        }
        suggestions = SpellCheckSession.getSuggestions(session, text, null);
      }
      int index = 0;
      for (String suggestion : suggestions) {
        popup.insert(new SpellSuggestionAction(this, suggestion, word.start, word.end), index++);
      }
      if (index > 0) {
        popup.insert(new JPopupMenu.Separator(), index);
      }
    } catch (BadLocationException | IOException ex) {
      logger.debug(ex.getMessage(), ex);
    }
  }

  /**
   * Brings the state of the text actions up to date with the page (an action that changes the
   * text is disabled while the page cannot be edited).
   */
  protected void updateTextActionsState() {
    for (ToolbarAction action : textActions) {
      if (action instanceof EditorAction) {
        ((EditorAction) action).updateState();
      }
    }
  }

  /**
   * Formats and indents the whole text ({@link #formatContent(Reader)}), as one undoable edit;
   * tells the user when the text cannot be formatted.
   */
  protected void formatAndIndent() {
    int caret = textArea.getCaretPosition();
    String formatted;
    try {
      formatted = formatContent(createReader(false));
    } catch (PrettyPrintException2 e) {
      logger.debug(e.getMessage(), e);
      ErrorDisplay.showMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (formatted == null) {
      return;
    }
    textArea.beginCompoundUndoableEdit();
    try {
      document.replace(0, document.getLength(), formatted, null);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    } finally {
      textArea.endCompoundUndoableEdit();
    }
    textArea.setCaretPosition(Math.min(caret, document.getLength()));
  }

  /**
   * @return The text selected in the page, <code>null</code> when none is.
   */
  public String getSelectedText() {
    return textArea.getActiveComponent().getSelectedText();
  }

  /**
   * Shows a menu under the caret of the text, when it holds something.
   *
   * @param popup The menu.
   */
  private void showAtCaret(JPopupMenu popup) {
    javax.swing.text.JTextComponent text = textArea.getActiveComponent();
    if (popup.getComponentCount() == 0 || !text.isShowing()) {
      return;
    }
    java.awt.Rectangle caret = null;
    try {
      caret = text.modelToView(text.getCaretPosition());
    } catch (javax.swing.text.BadLocationException ex) {
      // The menu is shown at the top of the text.
    }
    popup.show(text, caret != null ? caret.x : 0, caret != null ? caret.y + caret.height : 0);
  }

  /**
   * @return The actions the page lets plug-ins place in menus; pages add theirs to this list.
   */
  public List getPluggableMenuActions() {
    return new ArrayList<ToolbarAction>();
  }

  /**
   * Applies the indenting options ("editor.use.tabs", "editor.indent.size.v9.2") to the text area,
   * or, with "editor.detect.indent.on.open" set, the indent detected when the document was read.
   *
   * @param fromPrettyPrint <code>true</code> when the formatting preferences changed.
   */
  public void applyIndentSettings(boolean fromPrettyPrint) {
    boolean useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
    int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    PrettyPrintAnalyser analyser = parentEditor != null ? parentEditor.getPrettyPrintAnalyser() : null;
    if (analyser != null && analyser.hasDetectedSettings()
        && Options.getInstance().getBooleanProperty("editor.detect.indent.on.open")) {
      if (analyser.getDetectedIndentType() != 0) {
        // 0 keeps the tab option, 1 is tabs, another value spaces.
        useTabs = analyser.getDetectedIndentType() == 1;
      }
      indentSize = analyser.getDetectedIndentSize();
    }
    textArea.setUseSpacesInsteadTab(!useTabs);
    // The document indents the new lines with them too.
    document.setUseSpacesInsteadTab(!useTabs);
    textArea.setTabSize(indentSize);
  }

  /**
   * Applies the line wrap option ("editor.line.wrap") to the text area.
   *
   * @param init <code>true</code> when the page is being set up.
   */
  public void applyWordWrap(boolean init) {
    wordWrap = Options.getInstance().getBooleanProperty("editor.line.wrap");
    textArea.setLineWrap(wordWrap);
  }

  /**
   * Applies the Text options of the line numbers and the print margin to the text area: the
   * numbers beside the text while "editor.line.numbers" is set (in the "line.number.foreground"
   * color), the margin at the column "editor.print.margin.columns" while
   * "editor.show.print.margin" is set (in the "editor.print.margin.color" color).
   */
  public void applyLineNumbersAndPrintMargin() {
    Options options = Options.getInstance();
    textArea.setLineNumbersVisible(options.getBooleanProperty("editor.line.numbers"),
        OptionsWrapper.getColor("line.number.foreground", options));
    textArea.setPrintMargin(options.getBooleanProperty("editor.show.print.margin")
        ? options.getIntegerProperty("editor.print.margin.columns") : 0,
        OptionsWrapper.getColor("editor.print.margin.color", options));
  }

  /**
   * Creates the fold model of the text, used when {@link #isFoldingEnabled()}.
   *
   * @param document The document.
   * @return The model, <code>null</code> to keep the indent folds of the document.
   */
  protected FoldModel createFoldModel(HighlightDocument document) {
    return null;
  }

  /**
   * @return <code>true</code> if the text can be folded.
   */
  protected boolean isFoldingEnabled() {
    return false;
  }

  /**
   * @return <code>true</code> if the page shows an outline.
   */
  protected boolean isOutlineSupported() {
    return false;
  }

  /**
   * @return <code>true</code> if the page shows the validation status of the document.
   */
  protected boolean isValidationSupported() {
    return true;
  }

  /**
   * @return <code>true</code> if the text area proposes completions, from
   * {@link #createCCManager()}.
   */
  protected boolean hasContentCompletion() {
    return true;
  }

  /**
   * @return <code>true</code> if the page offers the actions that fold and expand the text.
   */
  protected boolean hasFoldingActions() {
    return true;
  }

  /**
   * @return <code>true</code> if the page offers the format and indent action
   * ({@link #formatContent(Reader)}).
   */
  protected boolean hasFormatAction() {
    return true;
  }

  /**
   * @return <code>true</code> if the page offers the actions that comment and uncomment text.
   */
  protected boolean hasCommentActions() {
    return true;
  }

  /**
   * Creates the tree of the outline view of the page.
   *
   * @param outlineViewer The outline view.
   * @return The tree.
   */
  public OutlineTree createOutlineTree(OutlineViewer outlineViewer) {
    return null;
  }

  /**
   * Shows the outline tree of the page ({@link #createOutlineTree(OutlineViewer)}) over the
   * structure of its text.
   *
   * @see ro.dalvetec.exml.editor.outline.OutlineViewer.Host#createOutlineView(ro.dalvetec.exml.editor.outline.OutlineViewer)
   */
  @Override
  public JComponent createOutlineView(OutlineViewer viewer) {
    OutlineTree tree = createOutlineTree(viewer);
    if (tree == null) {
      return null;
    }
    tree.setEditorContext(this);
    return tree.createViewportComponent();
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAdditionalDockableViewer()
   */
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    return isOutlineSupported() ? new AdditionalDockableViewer[] {new OutlineViewer(this)} : null;
  }

  /**
   * Formats a text of the document type of the page: by the formatter of its content type
   * ({@link XmlFormatting#formatDocument(ro.dalvetec.basic.io.NonCloseableReader, URL, String, boolean)});
   * the pages with a formatter of their own override it.
   *
   * @param reader The text.
   * @return The formatted text, <code>null</code> when the page cannot format.
   * @throws PrettyPrintException2 When the text cannot be formatted.
   */
  public String formatContent(Reader reader) throws PrettyPrintException2 {
    String contentType = parentEditor != null ? parentEditor.getContentType() : null;
    if (!XmlFormatting.isSupportedContentType(contentType)) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    try {
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
    } catch (IOException e) {
      throw new PrettyPrintException2(e.getMessage());
    }
    return XmlFormatting.formatDocument(new NonCloseableStringReader(text.toString()),
        parentEditor.getEditorLocation(), contentType, false);
  }

  /**
   * @return The delimiters of the languages embedded in the text, <code>null</code> for none.
   */
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  /**
   * @return The start of a line comment in the language of the page (for example "#"),
   * <code>null</code> when the language has no line comments.
   */
  public String getLineCommentStart() {
    return null;
  }

  /**
   * The XPath expression of a position of the text.
   *
   * @param fullXpath <code>true</code> for the full path.
   * @param position The offset.
   * @param maxLen The longest expression wanted.
   * @param positionInfo <code>true</code> to add the positions of the steps.
   * @param elementNameOnly <code>true</code> for the element name alone.
   * @return The expression, <code>null</code> when the text has no XML form.
   * @throws BadLocationException When the position is outside the text.
   */
  @Override
  public String getXpathExpresion(boolean fullXpath, int position, int maxLen,
      boolean positionInfo, boolean elementNameOnly) throws BadLocationException {
    return null;
  }

  /**
   * The anchor of an offset, that follows the edits.
   *
   * @param offset The offset.
   * @return The anchor.
   * @throws BadLocationException When the offset is outside the text.
   */
  protected Anchor findAnchor(int offset) throws BadLocationException {
    return new OffsetAnchor(document.createPosition(offset));
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#initPageComponents(ro.dalvetec.exml.editor.PageComponents)
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    setLayout(new BorderLayout());
    add(textArea.getHostComponent(), BorderLayout.CENTER);
    textArea.setCCManager(hasContentCompletion() ? createCCManager() : null);
    if (textArea.getCompletionHandler() instanceof KeyEventHandler) {
      ((KeyEventHandler) textArea.getCompletionHandler()).setCompletionManager(textArea.getCCManager());
    }
    if (isFoldingEnabled()) {
      FoldModel foldModel = createFoldModel(document);
      if (foldModel != null) {
        document.setFoldPolicy(foldModel);
      }
    }
    createActions();
    if (isSpellCheckEnabled()) {
      // The misspelled words of the lines shown are underlined while the options ask for it.
      spellChecker = new DocumentSpellChecker(() -> document);
      spellChecker.attachTo(textArea);
      Options.getInstance().addPropertyListener(spellCheckOptionsListener);
      spellCheckStatusChanged(0);
    }
    PageToolbar toolbar = createToolbar();
    if (toolbar instanceof TextPageToolbar && ((TextPageToolbar) toolbar).toolbar.getComponentCount() > 0) {
      add(((TextPageToolbar) toolbar).toolbar, BorderLayout.NORTH);
    }
    final ActionMenu contextMenu = createContextMenu();
    textArea.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {
        // The menu is built for each showing, so the customizers start from the page menu.
        PageTextMenuBuilder menuBuilder = e.isPopupTrigger() ? createMenuBuilder() : null;
        if (menuBuilder instanceof PopupMenuBuilder) {
          updateTextActionsState();
          JPopupMenu popup = ((PopupMenuBuilder) menuBuilder).popup;
          if (isSpellCheckEnabled()) {
            addSpellSuggestions(popup, textArea.viewToModel2D(e.getPoint()));
          }
          if (contextMenu.getMenuComponentCount() > 0) {
            popup.addSeparator();
            popup.add(contextMenu);
          }
          // The plug-ins' customizers change the menu, the last one added first.
          popUpMenuCustomizers.customizePopUpMenu(popup,
              getPageAccess() instanceof WSTextEditorPage ? (WSTextEditorPage) getPageAccess() : null);
          popup.show(textArea, e.getX(), e.getY());
        }
      }
    });
    if (isValidationSupported()) {
      statusPanel = new ValidationStatusPanel(new TextProblemsModel(),
          (item, doubleClick, requestFocus) -> {
            if (item.getData() instanceof DocumentPositionedInfo) {
              showLocation((DocumentPositionedInfo) item.getData(), true);
              if (requestFocus) {
                requestFocusInPage();
              }
            }
          }, null);
      add(statusPanel, BorderLayout.SOUTH);
      updateStatusPanel();
      // The status shows the problem at or after the caret.
      textArea.addCaretListener(e -> updateStatusPanel());
      // The problems under the mouse pointer show in a tool tip, with the links of their fixes.
      ProblemTooltip problemTooltip = new ProblemTooltip();
      textArea.addMouseMotionListener(problemTooltip);
      textArea.addMouseListener(problemTooltip);
    }
    // Ctrl+Z and Ctrl+Y (Cmd+Z and Cmd+Shift+Z on a Mac) undo and redo the edits of the text.
    textArea.installUndoRedoKeyBindings();
    // The text actions follow the selection and the editable state of the text.
    textArea.addCaretListener(e -> updateTextActionsState());
    textArea.addPropertyChangeListener("editable", e -> updateTextActionsState());
    applyIndentSettings(false);
    applyWordWrap(true);
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setDefaultOptions()
   */
  @Override
  protected void setDefaultOptions() {
    applyIndentSettings(false);
    applyWordWrap(false);
    applyLineNumbersAndPrintMargin();
    Options.getInstance().addPropertyListener(lineWrapListener);
    Options.getInstance().addPropertyListener(textOptionsListener);
  }

  /**
   * Reads the text of the document into the text area.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#loadPageData(java.net.URL, java.io.Reader, ro.dalvetec.exml.editor.PageLoadOptions)
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    if (reader == null) {
      return;
    }
    StringBuilder text = new StringBuilder();
    char[] buf = new char[8192];
    int read;
    while ((read = reader.read(buf)) != -1) {
      text.append(buf, 0, read);
    }
    loading = true;
    try {
      document.replace(0, document.getLength(), text.toString(), null);
    } catch (BadLocationException e) {
      throw new IOException(e.getMessage(), e);
    } finally {
      loading = false;
    }
    textArea.getUndoManager().discardAllEdits();
    textArea.setCaretPosition(0);
    // The indent detected as the document was read.
    applyIndentSettings(true);
  }

  /**
   * Selects the range of a problem (1 based lines and columns), or moves the caret to its start.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#showLocation(ro.dalvetec.document.DocumentPositionedInfo, boolean)
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    if (position == null || position.getLine() <= 0) {
      return;
    }
    try {
      int line = adjustLineNumber(position.getLine());
      int start = offsetOf(line, position.getColumn());
      int end = position.getEndLine() > 0
          ? offsetOf(line + position.getEndLine() - position.getLine(), position.getEndColumn()) : start;
      if (end > start) {
        textArea.select(start, end);
      } else {
        textArea.setCaretPosition(start);
      }
      scrollCursorLineToMiddle();
    } catch (BadLocationException e) {
      // The problem is outside the current text.
    }
  }

  /**
   * @param line A 1 based line.
   * @param column A 1 based column, 0 or less for the line start.
   * @return The offset in the document.
   * @throws BadLocationException When the line is not in the document.
   */
  private int offsetOf(int line, int column) throws BadLocationException {
    int offset = document.getOffsetOfLineStart(Math.min(line, document.getLineCount()));
    if (column > 0) {
      offset += column - 1;
    }
    return Math.min(offset, document.getLength());
  }

  /**
   * Keeps the problems found, replacing those of the previous check.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#setErrorsList(java.util.List, boolean, int)
   */
  @Override
  public void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length) {
    problems.clear();
    if (errors != null) {
      problems.addAll(errors.subList(0, Math.min(length, errors.size())));
    }
    updateStatusPanel();
  }

  /**
   * Shows in the status panel the first problem at or after the caret (the first one when the
   * caret is after all of them), or that there are none.
   */
  private void updateStatusPanel() {
    if (statusPanel == null) {
      return;
    }
    problemItems.clear();
    int selected = -1;
    int caret = textArea.getCaretPosition();
    for (Range range : getProblems(RangeType.VALIDATION)) {
      DocumentPositionedInfo problem = (DocumentPositionedInfo) ((ProblemRange) range).getTarget();
      problemItems.add(new TextProblemItem(problem, range.getStart(), range.getEnd() - range.getStart()));
      if (selected == -1 && range.getEnd() >= caret) {
        selected = problemItems.size() - 1;
      }
    }
    final int index = selected;
    javax.swing.SwingUtilities.invokeLater(() -> statusPanel.onProblemSelected(index, index, true, false));
  }

  /**
   * Drops the problems found by the checks.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#clearErrorsList(ro.dalvetec.ui.ranges.RangeType)
   */
  @Override
  public void clearErrorsList(RangeType rangeType) {
    if (rangeType == RangeType.VALIDATION) {
      problems.clear();
      updateStatusPanel();
    }
  }

  /**
   * The problems found whose text range holds the offset (its ends included).
   *
   * @see ro.dalvetec.exml.editor.problems.ProblemProvider#getRangesAtOffset(int, ro.dalvetec.ui.ranges.RangeType)
   */
  @Override
  public List<Range> getRangesAtOffset(int offset, RangeType type) {
    List<Range> atOffset = new ArrayList<>();
    for (Range range : getProblems(type)) {
      if (range.getStart() <= offset && offset <= range.getEnd()) {
        atOffset.add(range);
      }
    }
    return atOffset;
  }

  /**
   * The problems found by the last check, as ranges of the text (the problem is each range's
   * target); only validation problems are kept by the page.
   *
   * @see ro.dalvetec.exml.editor.problems.ProblemProvider#getProblems(ro.dalvetec.ui.ranges.RangeType)
   */
  @Override
  public List<Range> getProblems(RangeType type) {
    List<Range> ranges = new ArrayList<>();
    if (type == RangeType.VALIDATION) {
      for (DocumentPositionedInfo problem : problems) {
        if (problem.getLine() <= 0) {
          continue;
        }
        try {
          int line = adjustLineNumber(problem.getLine());
          int start = offsetOf(line, problem.getColumn());
          int end = problem.getEndLine() > 0
              ? offsetOf(line + problem.getEndLine() - problem.getLine(), problem.getEndColumn()) : start;
          ranges.add(new ProblemRange(problem,
              new ElementLocation(problem, problem.getMessageWithEngine()), start, Math.max(start, end),
              DocumentPositionedInfoUtil.mapDPISeverityToValidationRangeSeverityLevel(problem.getSeverity()),
              RangeType.VALIDATION));
        } catch (BadLocationException e) {
          // The problem is outside the current text.
        }
      }
    }
    return ranges;
  }

  /**
   * The markers of the page are the problems found by the last check, in the order of the text;
   * the quick fix executor looks up there the fix a quick fix link names.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getMarkersManager()
   */
  @Override
  public MarkersManager getMarkersManager() {
    return new MarkersManager() {
      @Override
      public List<Marker> getMarkers(MarkerType type) {
        List<Marker> markers = new ArrayList<>();
        for (Range range : getProblems(RangeType.VALIDATION)) {
          markers.add(new RangeMarker(range));
        }
        return markers;
      }

      @Override
      public List<Range> getRanges(RangeType type) {
        return getProblems(type);
      }
    };
  }

  /**
   * The quick fixes of the problems found no longer apply once one of them changed the text: the
   * problems keep their messages until the next check, without fixes.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#clearQuickFixes()
   */
  @Override
  public void clearQuickFixes() {
    for (DocumentPositionedInfo problem : problems) {
      if (problem instanceof ValidationProblemDPI) {
        ((ValidationProblemDPI) problem).getQuickFixes().clear();
      }
    }
  }

  /**
   * Runs the operations of the quick fixes on the text of the page: each finds its node (by XPath,
   * or by line and column) in the text the previous one left and edits only its text.
   *
   * @see ro.dalvetec.exml.editor.XMLOperationsEditor#getXMLOperationProcessor()
   */
  @Override
  public EditorOperationExecutor getXMLOperationProcessor() {
    return operations -> new XMLEditorController(document, parentEditor, parentEditor).executeOperations(operations);
  }

  /**
   * Shows the first problem after the caret.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#goToNextRange()
   */
  @Override
  public boolean goToNextRange() {
    return goToProblem(true);
  }

  /**
   * Shows the last problem before the caret.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#goToPreviousRange()
   */
  @Override
  public boolean goToPreviousRange() {
    return goToProblem(false);
  }

  /**
   * The problems of the previous check stay shown until those of the running one arrive.
   *
   * @see ro.dalvetec.exml.editor.validate.ValidationPage#markValidationInProgress()
   */
  @Override
  public void markValidationInProgress() {
    // The text page has no progress marker of its own.
  }

  /**
   * Shows the nearest problem after or before the caret.
   *
   * @param forward <code>true</code> for the one after the caret.
   * @return <code>true</code> when there is one.
   */
  private boolean goToProblem(boolean forward) {
    int caret = forward ? textArea.getSelectionEnd() : textArea.getSelectionStart();
    DocumentPositionedInfo best = null;
    int bestOffset = -1;
    for (DocumentPositionedInfo problem : problems) {
      if (problem.getLine() <= 0) {
        continue;
      }
      try {
        int offset = offsetOf(adjustLineNumber(problem.getLine()), problem.getColumn());
        if (forward ? offset > caret && (best == null || offset < bestOffset)
            : offset < caret && (best == null || offset > bestOffset)) {
          best = problem;
          bestOffset = offset;
        }
      } catch (BadLocationException e) {
        // The problem is outside the current text.
      }
    }
    if (best != null) {
      showLocation(best, true);
    }
    return best != null;
  }

  /**
   * The editor properties are read from the options when the page applies its settings.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    applyIndentSettings(false);
    applyWordWrap(false);
  }

  /**
   * The text page has no find support of its own.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createSearchable(boolean)
   */
  @Override
  public Searchable createSearchable(boolean find) {
    return null;
  }

  /**
   * Shows the validation status panel of the page even when the document has no problems.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setAlwaysShowValidationStatusPanel(boolean)
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    if (statusPanel != null) {
      statusPanel.setAlwaysShowStatus(show);
      updateStatusPanel();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getAdjustable(boolean)
   */
  @Override
  public Adjustable getAdjustable(boolean vertical) {
    return textArea.getScrollBar(vertical);
  }

  /**
   * The text page keeps no bookmarks.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getBookMarkable()
   */
  @Override
  protected BookmarkManager getBookMarkable() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public int getPosition(Anchor anchor) {
    return anchor instanceof OffsetAnchor ? ((OffsetAnchor) anchor).position.getOffset() : -1;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getPosition(ro.dalvetec.exml.workspace.api.editor.page.Anchor)
   */
  @Override
  public int getPosition(ro.dalvetec.exml.workspace.api.editor.page.Anchor anchor) {
    return anchor instanceof Anchor ? getPosition((Anchor) anchor) : -1;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setCaretPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    setCaretPosition(anchor, false);
  }

  /**
   * Moves the caret to an anchor.
   *
   * @param anchor The anchor.
   * @param selectText <code>true</code> to select from the caret to the anchor.
   */
  public void setCaretPosition(Anchor anchor, boolean selectText) {
    int offset = getPosition(anchor);
    if (offset >= 0 && offset <= document.getLength()) {
      if (selectText) {
        textArea.select(textArea.getCaretPosition(), offset);
      } else {
        textArea.setCaretPosition(offset);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    try {
      return findAnchor(offset);
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getCaretPosition()
   */
  @Override
  public Anchor getCaretPosition() {
    return createAnchor(textArea.getCaretPosition());
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getCaretOffset()
   */
  @Override
  public int getCaretOffset() {
    return textArea.getCaretPosition();
  }

  /**
   * Listens to the caret of the text area of the page.
   *
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#addCaretListener(javax.swing.event.CaretListener)
   */
  @Override
  public void addCaretListener(javax.swing.event.CaretListener l) {
    textArea.addCaretListener(l);
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#removeCaretListener(javax.swing.event.CaretListener)
   */
  @Override
  public void removeCaretListener(javax.swing.event.CaretListener l) {
    textArea.removeCaretListener(l);
  }

  /**
   * URLs dropped from another view are handled as the ones dropped in the page are
   * ({@link #urlsDropped(List, ro.dalvetec.exml.editor.ComponentPoint, int)}).
   *
   * @see ro.dalvetec.exml.editor.EditorPage#urlsDropped(java.util.List, ro.dalvetec.exml.editor.DropLocation, int)
   */
  @Override
  public void urlsDropped(List<URL> urls, DropLocation touchedEditorInfo, int value) {
    urlsDropped(urls, (ComponentPoint) touchedEditorInfo, value);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getPageID()
   */
  @Override
  public String getPageID() {
    return "Text";
  }

  /**
   * @param flag Not used: the text of the page is read as it is.
   * @return A reader of the text of the page.
   * @see ro.dalvetec.exml.editor.EditorPage#createReader(boolean)
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    try {
      return new NonCloseableStringReader(document.getText(0, document.getLength()));
    } catch (BadLocationException e) {
      return new NonCloseableStringReader("");
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#canUndo()
   */
  @Override
  public boolean canUndo() {
    return textArea.getUndoManager().canUndo();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#canRedo()
   */
  @Override
  public boolean canRedo() {
    return textArea.getUndoManager().canRedo();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#undo()
   */
  @Override
  public void undo() {
    if (canUndo()) {
      textArea.getUndoManager().undo();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#redo()
   */
  @Override
  public void redo() {
    if (canRedo()) {
      textArea.getUndoManager().redo();
    }
  }

  /**
   * The access plug-ins get to the page (its text, selection, caret, quick assist and pop-up
   * menu), made by {@link #createPageAccess()} when first asked for.
   *
   * @see ro.dalvetec.exml.editor.EditorPage#getPageAccess()
   */
  @Override
  public WSEditorPage getPageAccess() {
    if (pageAccess == null) {
      pageAccess = createPageAccess();
    }
    return pageAccess;
  }

  /**
   * Creates the access plug-ins get to the page.
   *
   * @return The text page access; the XML pages give the XML text page access.
   */
  protected WSEditorPage createPageAccess() {
    return new BaseTextEditorPage(this, textActionsProvider);
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#isEditable()
   */
  @Override
  public boolean isEditable() {
    return textArea.isEditable();
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getDocument()
   */
  @Override
  public SyntaxDocumentBase getDocument() {
    return document;
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.common.editor.EditorManagerListener#getSyntaxDocument()
   */
  @Override
  public SyntaxDocumentBase getSyntaxDocument() {
    return document;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getEditor()
   */
  @Override
  public CCEditor getEditor() {
    return textArea;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getEditorComponent()
   */
  @Override
  public TextEditorComponent getEditorComponent() {
    return textArea;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getEditorPane()
   */
  @Override
  public JTextComponent getEditorPane() {
    return textArea;
  }

  /**
   * The JSON family text pages resolve no links of their own.
   *
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getLinkResolverProvider()
   */
  @Override
  public LinkResolverProvider getLinkResolverProvider() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getParentEditor()
   */
  @Override
  public XmlEditor getParentEditor() {
    return parentEditor;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getQuickAssistSupport()
   */
  @Override
  public ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager getQuickAssistSupport() {
    return quickAssistManager;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getSystemId()
   */
  @Override
  public String getSystemId() {
    return parentEditor != null ? parentEditor.getSystemId() : null;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getTextComponent()
   */
  @Override
  public TextEditorComponent getTextComponent() {
    return textArea;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getTextDocument()
   */
  @Override
  public Document getTextDocument() {
    return document;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getTextEditor()
   */
  @Override
  public CCEditor getTextEditor() {
    return textArea;
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#requestFocusInPage()
   */
  @Override
  public void requestFocusInPage() {
    textArea.requestFocusInWindow();
  }

  /**
   * In debugger mode the text cannot be edited.
   *
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#setDebuggerMode(boolean)
   */
  @Override
  public void setDebuggerMode(boolean isDebugger) {
    textArea.setEditable(!isDebugger);
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#addExternalContentCompletionProvider(ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider)
   */
  @Override
  public void addExternalContentCompletionProvider(ExternalContentCompletionProvider provider) {
    externalProviders.add(provider);
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#removeExternalContentCompletionProvider(ro.dalvetec.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider)
   */
  @Override
  public void removeExternalContentCompletionProvider(ExternalContentCompletionProvider provider) {
    externalProviders.remove(provider);
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#addPopUpMenuCustomizer(ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer)
   */
  @Override
  public void addPopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer) {
    popUpMenuCustomizers.addCustomizer(popUpMenuCustomizer);
  }

  /**
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#removePopUpMenuCustomizer(ro.dalvetec.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer)
   */
  @Override
  public void removePopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer) {
    popUpMenuCustomizers.removeCustomizer(popUpMenuCustomizer);
  }

  /**
   * Tells the change listeners of the page before and after each change of the text.
   */
  private class ChangeNotifyingFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
        throws BadLocationException {
      DocumentEvent event = document.new DefaultDocumentEvent(offset, string.length(), DocumentEvent.EventType.INSERT);
      fireChange(event, true);
      try {
        fb.insertString(offset, string, attr);
      } finally {
        fireChange(event, false);
      }
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
      DocumentEvent event = document.new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.REMOVE);
      fireChange(event, true);
      try {
        fb.remove(offset, length);
      } finally {
        fireChange(event, false);
      }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
        throws BadLocationException {
      DocumentEvent event = document.new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
      fireChange(event, true);
      // The document's own remove and insert make the edit, as with no filter (the tag editor's
      // steps, the indent of a new line), as one undoable edit; the filter is off meanwhile, so
      // their steps are not told again.
      document.setDocumentFilter(null);
      textArea.beginCompoundUndoableEdit();
      try {
        if (length > 0) {
          document.remove(offset, length);
        }
        if (text != null && text.length() > 0) {
          document.insertString(offset, text, attrs);
        }
      } finally {
        textArea.endCompoundUndoableEdit();
        document.setDocumentFilter(this);
        fireChange(event, false);
      }
    }

    /**
     * @param event The change.
     * @param started <code>true</code> before it is made.
     */
    private void fireChange(DocumentEvent event, boolean started) {
      for (DocumentChangeListener listener : changeListeners) {
        if (started) {
          listener.changeStarted(event);
        } else {
          listener.changeFinished(event);
        }
      }
    }
  }

  /**
   * The problems of the document, as the validation status panel reads them.
   */
  private class TextProblemsModel implements ProblemsModel {

    @Override
    public ProblemItem getItem(int index) {
      return problemItems.get(index);
    }

    @Override
    public int size() {
      return problemItems.size();
    }

    @Override
    public int indexOf(ProblemItem item) {
      return problemItems.indexOf(item);
    }

    @Override
    public List<ProblemItem> getItems(ProblemType type) {
      return type == ProblemType.VALIDATION ? new ArrayList<>(problemItems) : new ArrayList<>();
    }
  }

  /**
   * A problem of the document in the validation status panel: its message, severity and range.
   */
  private static class TextProblemItem extends ProblemItem implements ValidationItem {

    /**
     * @param problem The problem.
     * @param offset Where its range starts in the text.
     * @param length The length of its range.
     */
    TextProblemItem(DocumentPositionedInfo problem, int offset, int length) {
      super(ProblemType.VALIDATION, problem, new ro.dalvetec.ui.LocationInfo(problem.getMessage(),
          problem.getSystemID(), null), offset, length);
    }

    @Override
    public int getSeverity() {
      return ((DocumentPositionedInfo) getData()).getSeverity();
    }
  }

  /**
   * A problem of the page as a marker, ordered by where its range starts.
   */
  private static class RangeMarker implements Marker {

    /**
     * The range of the problem.
     */
    private final Range range;

    /**
     * @param range The range of the problem.
     */
    RangeMarker(Range range) {
      this.range = range;
    }

    @Override
    public Object getTarget() {
      return range.getTarget();
    }

    @Override
    public int compareTo(Marker other) {
      return Integer.compare(range.getStart(), other instanceof RangeMarker ? ((RangeMarker) other).range.getStart() : 0);
    }
  }

  /**
   * Shows the problems under the mouse pointer once it rests on the text: as the tool tip of the
   * text, or, when they have quick fixes, in the quick fix tool tip, whose links apply the fixes.
   */
  private class ProblemTooltip extends MouseAdapter implements java.awt.event.ActionListener {

    /**
     * Fires once the pointer rested as long as a tool tip waits.
     */
    private final javax.swing.Timer timer =
        new javax.swing.Timer(javax.swing.ToolTipManager.sharedInstance().getInitialDelay(), this);

    /**
     * Where the pointer rests, in the text area.
     */
    private java.awt.Point point;

    ProblemTooltip() {
      timer.setRepeats(false);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      point = e.getPoint();
      timer.restart();
    }

    @Override
    public void mouseExited(MouseEvent e) {
      timer.stop();
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
      if (point == null || !textArea.isShowing()) {
        return;
      }
      List<Range> ranges = getRangesAtOffset(textArea.viewToModel2D(point), RangeType.VALIDATION);
      boolean fixes = false;
      for (Range range : ranges) {
        List<?> quickFixes = ((ProblemRange) range).getQuickFixes2();
        fixes |= quickFixes != null && !quickFixes.isEmpty();
      }
      String html = ranges.isEmpty() ? null : Range.buildTooltipHtml(ranges);
      textArea.setToolTipText(fixes ? null : html);
      if (fixes && html != null) {
        // The size the tool tip's HTML takes in lines of the tool tip's width.
        javax.swing.JEditorPane size = new javax.swing.JEditorPane();
        size.setEditorKit(new ro.dalvetec.ui.html.TooltipHTMLEditorKit());
        size.putClientProperty(javax.swing.JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        size.setFont(textArea.getFont());
        size.setText(html);
        size.setSize(500, Short.MAX_VALUE);
        java.awt.Dimension preferred = size.getPreferredSize();
        java.awt.Point at = new java.awt.Point(point.x, point.y + textArea.getFontMetrics(textArea.getFont()).getHeight());
        javax.swing.SwingUtilities.convertPointToScreen(at, textArea);
        QuickFixTooltip.getInstance().show(javax.swing.SwingUtilities.getWindowAncestor(textArea), html,
            new java.awt.Rectangle(at.x, at.y, Math.min(preferred.width, 500) + 30, preferred.height + 30),
            textArea.getFont(), 2);
      }
    }
  }

  /**
   * Shows the quick assist proposals of the page under the caret; the chosen one is applied.
   */
  private class TextQuickAssistPopup implements QuickAssistPopup, QuickAssistMarker {

    /**
     * The list of the proposals, made when first shown.
     */
    private QuickAssistPopupList popupList;

    /**
     * @see ro.dalvetec.exml.editor.quickassist.QuickAssistPopup#showQuickAssistProposals(boolean)
     */
    @Override
    public void showQuickAssistProposals(boolean burst) {
      List<IQuickAssistProposal> proposals = quickAssistManager.getProposals();
      JTextComponent text = textArea.getActiveComponent();
      if (proposals.isEmpty() || !text.isShowing()) {
        return;
      }
      if (popupList == null) {
        popupList = new QuickAssistPopupList(text);
      }
      java.awt.Rectangle caret = null;
      try {
        caret = text.modelToView(text.getCaretPosition());
      } catch (BadLocationException ex) {
        // The list is shown at the top of the text.
      }
      popupList.showPopup(proposals, caret != null ? caret.x : 0,
          caret != null ? caret.y + caret.height : 0,
          (proposal, trigger) -> ((IQuickAssistProposal) proposal).apply());
    }
  }

  /**
   * An action of the text area (copy, select all), as an action of the page.
   */
  private class TextAreaAction extends ToolbarAction {

    /**
     * The name of the action in the action map of the text area.
     */
    private final String editorKitAction;

    /**
     * @param actionId The key of the action.
     * @param editorKitAction The name of the action in the action map of the text area.
     */
    TextAreaAction(String actionId, String editorKitAction) {
      super(translator, actionId, "Edit");
      this.editorKitAction = editorKitAction;
    }

    @Override
    protected void performAction(java.awt.event.ActionEvent e) {
      javax.swing.Action action = textArea.getActionMap().get(editorKitAction);
      if (action != null) {
        action.actionPerformed(new java.awt.event.ActionEvent(textArea, e.getID(), editorKitAction));
      }
    }
  }

  /**
   * The toolbar of the page: its actions in named groups, each group kept together in the order
   * the groups were first filled.
   */
  private static class TextPageToolbar implements PageToolbar {

    /**
     * The toolbar component.
     */
    private final JToolBar toolbar = new JToolBar();

    /**
     * The groups, in order, with the number of components of each.
     */
    private final Map<String, Integer> groups = new java.util.LinkedHashMap<>();

    TextPageToolbar() {
      toolbar.setFloatable(false);
    }

    /**
     * Adds a component at the end of a group.
     *
     * @param c The component.
     * @param group The group.
     */
    private void addToGroup(java.awt.Component c, String group) {
      int index = 0;
      boolean found = false;
      for (Map.Entry<String, Integer> entry : groups.entrySet()) {
        index += entry.getValue();
        if (java.util.Objects.equals(entry.getKey(), group)) {
          found = true;
          break;
        }
      }
      if (!found) {
        index = toolbar.getComponentCount();
      }
      groups.merge(group, 1, Integer::sum);
      toolbar.add(c, index);
    }

    @Override
    public void add(javax.swing.Action action) {
      toolbar.add(action);
    }

    @Override
    public void addAction(javax.swing.Action action, String group) {
      addToGroup(new javax.swing.JButton(action), group);
    }

    @Override
    public void addSeparator() {
      toolbar.addSeparator();
    }

    @Override
    public void addSeparatorToGroup(String id, String group) {
      addToGroup(new JToolBar.Separator(), group);
    }

    @Override
    public void addMenu(ActionMenu menu, String group) {
      javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
      bar.add(menu);
      addToGroup(bar, group);
    }

    @Override
    public void addActionToGroup(javax.swing.Action action, String id, String group) {
      addToGroup(new javax.swing.JButton(action), group);
    }
  }

  /**
   * An offset of the text that follows the edits.
   */
  protected static class OffsetAnchor implements Anchor {

    /**
     * The position in the document.
     */
    private final Position position;

    /**
     * @param position The position in the document.
     */
    OffsetAnchor(Position position) {
      this.position = position;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
      return new OffsetAnchor(position);
    }
  }

  /**
   * Walks the words of the text for the spell check window, selecting each misspelled word in the
   * text area; the check goes on after the selection.
   */
  private class TextSpellCursor extends AbstractSpellCursor {

    /**
     * @param beginAtCaret <code>true</code> to begin at the word of the caret, else at the start of
     *          the text.
     */
    TextSpellCursor(boolean beginAtCaret) {
      start(document, textArea.getCaretPosition(), beginAtCaret);
    }

    @Override
    protected void selectRange(int start, int end) {
      textArea.select(start, end);
    }

    @Override
    protected int getWordStart() {
      return textArea.getSelectionEnd();
    }

    @Override
    public boolean isSkipped(int position) {
      return false;
    }
  }

  /**
   * Adds the actions of the page to the pop-up menu of the text area.
   */
  private static class PopupMenuBuilder implements PageTextMenuBuilder {

    /**
     * The pop-up menu.
     */
    private final JPopupMenu popup;

    /**
     * @param popup The pop-up menu.
     */
    PopupMenuBuilder(JPopupMenu popup) {
      this.popup = popup;
    }

    /**
     * @see ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder#addMenuSeparator(java.lang.String, java.lang.String)
     */
    @Override
    public void addMenuSeparator(String anchor, String category) {
      popup.addSeparator();
    }

    /**
     * @see ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder#addMenuAction(ro.dalvetec.ui.application.action.ToolbarAction, java.lang.String, java.lang.String)
     */
    @Override
    public void addMenuAction(ToolbarAction action, String anchor, String category) {
      popup.add(action);
    }

    /**
     * @see ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder#addSubmenu(javax.swing.JMenu, java.lang.String)
     */
    @Override
    public void addSubmenu(javax.swing.JMenu menu, String category) {
      popup.add(menu);
    }

    /**
     * @see ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder#removeMenuAction(java.lang.String, java.lang.String)
     */
    @Override
    public void removeMenuAction(String anchor, String category) {
      for (Component item : popup.getComponents()) {
        if (item instanceof AbstractButton) {
          Action action = ((AbstractButton) item).getAction();
          if (action instanceof ToolbarAction && anchor.equals(((ToolbarAction) action).getActionId())) {
            popup.remove(item);
          }
        }
      }
    }
  }
}
