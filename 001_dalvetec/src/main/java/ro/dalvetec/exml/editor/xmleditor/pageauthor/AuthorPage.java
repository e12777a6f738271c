package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.FoldingController;
import ro.dalvetec.ecss.component.ui.actions.AcceptChangeAction;
import ro.dalvetec.ecss.component.ui.actions.AddCommentAction;
import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.component.ui.actions.RemoveCommentsAction;
import ro.dalvetec.ecss.component.ui.actions.SplitElementAction;
import ro.dalvetec.ecss.component.ui.folding.CollapseChildFoldsAction;
import ro.dalvetec.ecss.component.ui.folding.CollapseOtherFoldsAction;
import ro.dalvetec.ecss.component.ui.folding.ExpandAllAction;
import ro.dalvetec.ecss.component.ui.folding.ExpandChildFoldsAction;
import ro.dalvetec.ecss.component.ui.folding.FoldingAction;
import ro.dalvetec.ecss.component.ui.folding.ToggleFoldAction;
import ro.dalvetec.ecss.component.ui.actions.CopyAsXmlAction;
import ro.dalvetec.ecss.component.ui.actions.InsertAfterAction;
import ro.dalvetec.ecss.component.ui.actions.SelectAllAction;
import ro.dalvetec.ecss.component.ui.context.ElementChooserPopup;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.dom.builder.AuthorDocumentLoader;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.AuthorExtensionsBuilder;
import ro.dalvetec.ecss.extensions.AuthorOperationExecutor;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.AbstractEditorPage;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.validate.ValidationPage;
import ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.ToolbarItemProvider;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.dalvetec.options.OptionsWrapper;

/**
 * The Author page of an XML editor: the document shown with the styles its CSS gives (the CSS of
 * its <code>xml-stylesheet</code> instructions, or those of its document type) and edited through
 * the document controller. The page builds the document model from the text the editor gives it
 * and gives back the XML of the model, so the Text page shows every edit made here and the other
 * way round. The page's context menu holds its actions: inserting elements (also on Enter),
 * selecting, copying as XML, and change tracking (turned on and off, changes accepted and
 * rejected).
 */
public class AuthorPage extends AbstractEditorPage implements AuthorEditorPage, AuthorPageContext,
    ValidationPage {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorPage.class.getName());

  /** The ID of the page. */
  public static final String PAGE_ID = "Author";

  /** The option of the tags display mode; 1 is "no tags". */
  private static final String TAGS_DISPLAY_MODE_OPTION = "tagless.editor.tags.display.mode";

  /** Shows the view. */
  private final JScrollPane scrollPane = new JScrollPane();

  /** Builds the document model from the text and writes it back; <code>null</code> before a load. */
  private AuthorDocumentLoader loader;

  /** The component that holds the document, the caret and the selection. */
  private AuthorComponent4 viewport;

  /** The view of the document. */
  private AuthorEditorComponent view;

  /** The listeners told of the caret moves. */
  private final List<CaretListener> caretListeners = new ArrayList<CaretListener>();

  /** <code>true</code> when the page may be edited. */
  private boolean editable = true;

  /** Changes of the document are kept as tracked changes while this is on. */
  private boolean trackingChanges;

  /** The access the framework operations and the plug-ins get to the page; set at each load. */
  private AuthorAccessImpl authorAccess;

  /** The location of the document shown, <code>null</code> before a load. */
  private URL location;

  /** The framework actions of the page (insert, surround, rename, delete elements). */
  private AuthorFrameworkActions frameworkActions;

  /** The review actions of the page on the comment at the caret (edit, reply, remove). */
  private AuthorReviewActions reviewActions;

  /** The profiling of the page: the condition set applied, the profiling attributes edited. */
  private AuthorProfilingActions profilingActions;

  /** Accepts the tracked changes of the selection, or the change at the caret. */
  private AcceptChangeAction acceptChangeAction;

  /** The actions of the toolbars the page gave, by ID; they run the page's actions of that ID. */
  private final Map<String, ToolbarAction> toolbarActions = new LinkedHashMap<String, ToolbarAction>();

  /** The viewers the page gives to the Outline and Attributes views; made when they ask. */
  private final List<AuthorPageViewer> viewers = new ArrayList<AuthorPageViewer>();

  /**
   * Constructor.
   *
   * @param editor The editor of the page.
   */
  public AuthorPage(XmlEditor editor) {
    super(editor, true);
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    // The Edit menu's actions on the page (its keys are the view's own).
    addAction(editAction("Edit_Cut", v -> v.copyToClipboard(true)), false);
    addAction(editAction("Edit_Copy", v -> v.copyToClipboard(false)), false);
    addAction(editAction("Edit_Paste", AuthorEditorComponent::pasteFromClipboard), false);
    addAction(editAction("Select_all", AuthorEditorComponent::selectAll), false);
  }

  /**
   * @param id The ID of an action of the Edit menu.
   * @param run What the action does on the view of the document.
   * @return The action of the page of that ID.
   */
  private ro.dalvetec.ui.application.action.ToolbarAction editAction(String id,
      java.util.function.Consumer<AuthorEditorComponent> run) {
    return new ro.dalvetec.ui.application.action.ToolbarAction(messages, id, "Edit") {
      @Override
      protected void performAction(ActionEvent e) {
        if (view != null) {
          run.accept(view);
        }
      }
    };
  }

  /**
   * Gives the Outline view the tree of the document's elements and the Attributes view the
   * attributes of the element at the caret, both following the caret of the page.
   */
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    viewers.add(new AuthorPageViewer(4, AuthorOutlinePanel::new));
    viewers.add(new AuthorPageViewer(5, AuthorAttributesPanel::new));
    if (viewport != null) {
      for (AuthorPageViewer viewer : viewers) {
        viewer.attach(viewport);
      }
    }
    return viewers.toArray(new AdditionalDockableViewer[0]);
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
    // The font and the tags display mode are read at each load.
  }

  /**
   * The page's components are made at each load.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    // The view is made when the document is loaded.
  }

  /**
   * Builds the document model from the content, with the styles of its CSS, and shows it.
   */
  @Override
  protected void loadPageData(URL location, Reader reader, PageLoadOptions options) throws IOException {
    this.location = location;
    int caret = viewport != null ? viewport.getCaretOffset() : -1;
    AuthorDocumentLoader newLoader = new AuthorDocumentLoader(location, reader, null);
    AuthorDocumentControllerImpl controller = newLoader.getController();
    // The schema awareness asks the grammar the page's content completion proposes from.
    Object completionHandler = controller.getContentCompletionHandler();
    if (completionHandler instanceof XmlContentCompletionHandler) {
      controller.setAuthorSchemaManager(new AuthorSchemaManager(controller,
          ((XmlContentCompletionHandler) completionHandler).getCompletionSource()));
    }
    loader = newLoader;
    viewport = new AuthorComponent4(controller, getParentEditor() != null
        ? getParentEditor().getDocumentTypeProvider() : null);
    view = new AuthorEditorComponent(scrollPane.getViewport(), viewport, viewport);
    view.installHandlers(null, null);
    view.setFont(getAuthorFont());
    view.setShowTags(Options.getInstance().getIntegerProperty(TAGS_DISPLAY_MODE_OPTION) != 1);
    ElementChooserPopup chooser = new ElementChooserPopup(view, viewport);
    view.setInsertionHandler(chooser);
    view.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
    PageReviewController reviewController = new PageReviewController(viewport);
    viewport.setChangeTrackingController(reviewController);
    ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler completion = getParentEditor() != null
        ? getParentEditor().getDocumentTypeProvider() : null;
    authorAccess = new AuthorAccessImpl(viewport, controller, completion, null,
        new AuthorPageEditorAccess(this, viewport, completion), null, null, null, reviewController);
    viewport.setAuthorAccess(authorAccess);
    frameworkActions = new AuthorFrameworkActions(viewport,
        new AuthorOperationExecutor(authorAccess, viewport.getSelectionModel(), controller), chooser);
    reviewActions = new AuthorReviewActions(viewport);
    acceptChangeAction = new AcceptChangeAction(view) {
      @Override
      protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
        return hasTrackedChanges();
      }

      @Override
      protected void performAction(ActionEvent e) {
        resolveChanges(true);
      }
    };
    if (profilingActions != null) {
      profilingActions.dispose();
    }
    profilingActions = new AuthorProfilingActions(viewport, getParentEditor() != null
        ? getParentEditor().getDocumentTypeProvider() : null, authorAccess);
    controller.setTrackingChanges(trackingChanges);
    controller.setReadOnly(!editable);
    controller.addAuthorListener(new AuthorListenerAdapter() {
      @Override
      public void contentInserted(DocumentContentInsertedEvent event) {
        documentEdited();
      }

      @Override
      public void contentDeleted(DocumentContentDeletedEvent event) {
        documentEdited();
      }

      @Override
      public void authorNodeNameChanged(AuthorNode node) {
        documentEdited();
      }

      @Override
      public void attributeChanged(ro.dalvetec.ecss.extensions.api.AttributeChangedEvent event) {
        documentEdited();
      }
    });
    // The comments and tracked changes are kept in the document's text: changing them edits it.
    controller.addAuthorPersistentHighlightListener(
        new ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener() {
          @Override
          public void highlightUpdated(AuthorPersistentHighlight highlight) {
            documentEdited();
          }

          @Override
          public void highlightRemoved(AuthorPersistentHighlight highlight) {
            documentEdited();
          }

          @Override
          public void highlightsChanged() {
            documentEdited();
          }

          @Override
          public void highlightAdded(AuthorPersistentHighlight highlight) {
            documentEdited();
          }
        });
    viewport.addCaretListener(new ro.dalvetec.ecss.component.CaretHighlightListener() {
      @Override
      public void caretMovedCoalesced(ro.dalvetec.ecss.extensions.api.AuthorCaretEvent event) {
        CaretEvent caretEvent = new CaretEvent(view) {
          @Override
          public int getDot() {
            return event.getOffset();
          }

          @Override
          public int getMark() {
            return viewport.hasSelection() ? viewport.getSelectionStart() : event.getOffset();
          }
        };
        for (CaretListener listener : new ArrayList<CaretListener>(caretListeners)) {
          listener.caretUpdate(caretEvent);
        }
        updateToolbarActions();
      }
    });
    scrollPane.setViewportView(view);
    int length = viewport.getLength();
    AuthorNode root = controller.getAuthorDocumentNode() != null
        ? controller.getAuthorDocumentNode().getRootElement() : null;
    int start = caret >= 0 && caret < length ? caret : root != null ? root.getStartOffset() + 1 : 0;
    viewport.moveTo(start);
    for (AuthorPageViewer viewer : viewers) {
      viewer.attach(viewport);
    }
    revalidate();
    repaint();
  }

  /**
   * Loads new content in the page, in place of the document shown: the page is modified.
   *
   * @param reader The new content.
   */
  void reload(Reader reader) {
    try {
      loadPageData(location, reader, null);
      documentEdited();
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * The document model changed: the page is modified and the editor is told.
   */
  private void documentEdited() {
    setModifiedSincePageChanged(true);
    int caret = viewport != null ? viewport.getCaretOffset() : 0;
    firePageEdited(true, caret, caret);
  }

  /**
   * @return The font of the Author pages, from the options; a serif font when none is set.
   */
  private static java.awt.Font getAuthorFont() {
    String option = Options.getInstance().getStringProperty("font.for.author.v12");
    java.awt.Font font = option != null ? OptionsWrapper.decodeFont(option) : null;
    return font != null ? font : new java.awt.Font(java.awt.Font.SERIF, java.awt.Font.PLAIN, 16);
  }

  /**
   * Shows the context menu of the page, for a popup trigger.
   */
  private void showContextMenu(MouseEvent e) {
    if (!e.isPopupTrigger()) {
      return;
    }
    JPopupMenu menu = new JPopupMenu();
    for (Action action : createContextActions(e.getPoint())) {
      if (action == null) {
        menu.addSeparator();
      } else if (action == trackChangesAction) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        item.setSelected(isTrackingChanges());
        menu.add(item);
      } else if (action.getValue(Action.SELECTED_KEY) instanceof Boolean) {
        menu.add(new JCheckBoxMenuItem(action));
      } else {
        menu.add(action);
      }
    }
    menu.show(view, e.getX(), e.getY());
  }

  /**
   * @param location Where the menu shows.
   * @return The actions of the context menu; <code>null</code> for a separator.
   */
  List<Action> createContextActions(Point location) {
    List<Action> actions = new ArrayList<Action>();
    ContainerNode node = viewport.getController().getNodeAt(viewport.getCaretOffset());
    for (Object frameworkAction : frameworkActions.getExtensionActions().values()) {
      actions.add((Action) frameworkAction);
    }
    if (node != null && node.getParent() != null) {
      actions.add(new InsertAfterAction(node, viewport, location));
    }
    actions.add(new SplitElementAction(viewport));
    actions.add(null);
    actions.add(new CopyAsXmlAction(view));
    actions.add(new SelectAllAction(view));
    actions.add(null);
    actions.add(trackChangesAction);
    actions.add(acceptChangeAction);
    rejectChangeAction.setEnabled(hasTrackedChanges());
    actions.add(rejectChangeAction);
    actions.add(null);
    actions.add(new AddCommentAction(viewport));
    for (Action review : reviewActions.getActions()) {
      actions.add(review);
    }
    actions.add(new RemoveCommentsAction(view));
    actions.add(null);
    for (Action profiling : profilingActions.getActions()) {
      actions.add(profiling);
    }
    actions.add(null);
    for (FoldingAction folding : new FoldingAction[] {new ToggleFoldAction(viewport),
        new CollapseChildFoldsAction(viewport), new CollapseOtherFoldsAction(viewport),
        new ExpandChildFoldsAction(viewport), new ExpandAllAction(viewport)}) {
      folding.setNode(foldableNode(node));
      actions.add(folding);
    }
    ContentRange range = getCaretRange();
    for (Action action : actions) {
      if (action instanceof ContextSensitiveAction) {
        ((ContextSensitiveAction) action).updateEnabled(node, range);
      }
    }
    return actions;
  }

  /**
   * @return The innermost element that its CSS makes foldable and that holds a node; the node
   *         itself when none does.
   */
  private ContainerNode foldableNode(ContainerNode node) {
    int fold = FoldingController.getFoldAtOffset(viewport, node != null ? node.getStartOffset() + 1
        : viewport.getCaretOffset());
    ContainerNode foldable = fold >= 0 ? viewport.getController().getNodeAt(fold + 1) : null;
    while (foldable != null && foldable.getStartOffset() != fold) {
      foldable = foldable.getParent() instanceof ContainerNode ? (ContainerNode) foldable.getParent() : null;
    }
    return foldable != null ? foldable : node;
  }

  /**
   * @return The selection of the view, or the caret, as the actions of the context menu ask for
   *         it.
   */
  private ContentRange getCaretRange() {
    final int start = viewport.getSelectionStart();
    final int end = viewport.getSelectionEnd();
    final ContainerNode node = viewport.getController().getNodeAt(start);
    return new ContentRange() {
      @Override
      public boolean isEmpty() {
        return start == end;
      }

      @Override
      public boolean isValid() {
        return start >= 0 && end <= viewport.getLength();
      }

      @Override
      public int getStart() {
        return start;
      }

      @Override
      public int getEnd() {
        return end;
      }

      @Override
      public boolean isEditable() {
        return editable && !viewport.getController().isReadOnly();
      }

      @Override
      public boolean isInElement() {
        return node != null && node.getType() == AuthorNode.NODE_TYPE_ELEMENT;
      }
    };
  }

  /**
   * Accepts or rejects the tracked changes of the selection, or the change at the caret.
   *
   * @param accept <code>true</code> to accept, <code>false</code> to reject.
   */
  void resolveChanges(boolean accept) {
    AuthorChangeTrackingController changes = viewport.getChangeTrackingController();
    if (viewport.hasSelection()) {
      if (accept) {
        changes.acceptSelection(viewport.getSelectionStart(), viewport.getSelectionEnd());
      } else {
        changes.rejectSelection(viewport.getSelectionStart(), viewport.getSelectionEnd());
      }
    } else {
      int caret = viewport.getCaretOffset();
      int start = Math.max(0, caret - 1);
      if (accept) {
        changes.accept(start, caret);
      } else {
        changes.reject(start, caret);
      }
    }
    view.relayout();
  }

  /**
   * @return <code>true</code> if the document holds tracked changes.
   */
  private boolean hasTrackedChanges() {
    AuthorPersistentHighlight[] changes = viewport.getChangeTrackingController().getChangeHighlights();
    return changes != null && changes.length > 0;
  }

  /**
   * @return <code>true</code> while the changes of the document are kept as tracked changes.
   */
  public boolean isTrackingChanges() {
    return viewport != null ? viewport.isTrackingChanges() : trackingChanges;
  }

  /**
   * Turns the tracking of changes on or off.
   *
   * @param tracking <code>true</code> to keep the changes as tracked changes.
   */
  public void setTrackingChanges(boolean tracking) {
    trackingChanges = tracking;
    if (viewport != null) {
      viewport.getController().setTrackingChanges(tracking);
    }
  }

  /** Shows the content completion popup at the caret: the element to insert. */
  private final Action insertElementAction = new AbstractAction("Insert Element...") {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (view != null && view.getInsertionHandler() != null) {
        view.getInsertionHandler().handleInsert(null, null, 0, false, null);
      }
    }
  };

  /** Turns the tracking of changes on and off. */
  private final Action trackChangesAction = new AbstractAction("Track Changes") {
    @Override
    public void actionPerformed(ActionEvent e) {
      setTrackingChanges(!isTrackingChanges());
    }
  };

  /** Rejects the tracked changes of the selection, or the change at the caret. */
  private final Action rejectChangeAction = new AbstractAction("Reject Change") {
    @Override
    public void actionPerformed(ActionEvent e) {
      resolveChanges(false);
    }
  };

  /**
   * Shows the line of a position: the caret goes to the offset of its line and column in the
   * text, found in the document model.
   */
  @Override
  protected void showLocation(DocumentPositionedInfo position, boolean errorLocation) {
    if (viewport != null && position != null && position.getLine() > 0) {
      viewport.moveTo(Math.min(viewport.getLength(), Math.max(0, position.getOffset())));
      viewport.ensureCaretVisible();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#putProperties(java.util.Map)
   */
  @Override
  public void putProperties(Map properties) {
    properties.put("Page", PAGE_ID);
  }

  /**
   * @return The document of the page as find and replace search it.
   */
  @Override
  public ro.dalvetec.find.Searchable createSearchable(boolean find) {
    XmlEditor editor = getParentEditor();
    return new AuthorFindTarget(this, editor != null ? editor.getSystemId() : null,
        editable && (editor == null || !editor.isReadOnly()));
  }

  /**
   * The problems are shown by the Text page.
   */
  @Override
  protected void setAlwaysShowValidationStatusPanel(boolean show) {
    // No validation status panel on this page.
  }

  /**
   * @return The scroll bar of the view.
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
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#getPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public int getPosition(Anchor anchor) {
    return anchor instanceof OffsetAnchor ? ((OffsetAnchor) anchor).offset : -1;
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#setCaretPosition(ro.dalvetec.exml.editor.Anchor)
   */
  @Override
  public void setCaretPosition(Anchor anchor) {
    int offset = getPosition(anchor);
    if (offset >= 0 && viewport != null) {
      viewport.moveTo(Math.min(offset, viewport.getLength()));
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AbstractEditorPage#createAnchor(int)
   */
  @Override
  public Anchor createAnchor(int offset) {
    return new OffsetAnchor(offset);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPage#getCaretPosition()
   */
  @Override
  public Anchor getCaretPosition() {
    return createAnchor(getCaretOffset());
  }

  /**
   * @return The caret offset in the document model, 0 before a load.
   */
  @Override
  public int getCaretOffset() {
    return viewport != null ? viewport.getCaretOffset() : 0;
  }

  /**
   * @param listener Told of the caret moves.
   */
  @Override
  public void addCaretListener(CaretListener listener) {
    caretListeners.add(listener);
  }

  /**
   * @param listener No longer told of the caret moves.
   */
  @Override
  public void removeCaretListener(CaretListener listener) {
    caretListeners.remove(listener);
  }

  /**
   * @return The XML of the document model.
   */
  @Override
  public NonCloseableReader createReader(boolean flag) {
    return loader != null ? loader.createContentReader() : new NonCloseableStringReader("");
  }

  /**
   * @return The access to the page: its document controller, caret and selection.
   */
  @Override
  public WSEditorPage getPageAccess() {
    return new AuthorPageAccess();
  }

  /**
   * Inserts links to the resources at the caret (as the resource finder's "insert as link" asks):
   * their locations, relative to the document, one after the other.
   *
   * @param urls The resources.
   * @param touchedEditorInfo Where the caret of the page is shown.
   * @param dropAction The drop action.
   */
  @Override
  public void urlsDropped(List<URL> urls, ro.dalvetec.exml.editor.DropLocation touchedEditorInfo,
      int dropAction) {
    URL base = getParentEditor() != null ? getParentEditor().getEditorLocation() : null;
    StringBuilder links = new StringBuilder();
    for (URL url : urls) {
      links.append(links.length() > 0 ? " " : "")
          .append(base != null ? URLUtil.makeRelative(base, url) : url.toExternalForm());
    }
    if (viewport != null && links.length() > 0) {
      viewport.getController().insertText(viewport.getCaretOffset(), links.toString());
    }
  }

  /**
   * @return <code>true</code> if an edit can be undone.
   */
  @Override
  public boolean canUndo() {
    return viewport != null && viewport.getController().getUndoManager().canUndo();
  }

  /**
   * @return <code>true</code> if an undone edit can be made again.
   */
  @Override
  public boolean canRedo() {
    return viewport != null && viewport.getController().getUndoManager().canRedo();
  }

  /**
   * Undoes the last edit.
   */
  @Override
  public void undo() {
    if (canUndo()) {
      view.undo();
    }
  }

  /**
   * Makes the last undone edit again.
   */
  @Override
  public void redo() {
    if (canRedo()) {
      view.redo();
    }
  }

  /**
   * Gives the focus to the view.
   */
  @Override
  public void requestFocusInPage() {
    if (view != null) {
      view.requestFocusInWindow();
    }
  }

  /**
   * @return The actions of the page, by ID.
   */
  @Override
  public Map<String, Action> getAllActions() {
    Map<String, Action> actions = super.getAllActions();
    actions.put("Author/Insert_element", insertElementAction);
    actions.put("Author/Track_changes", trackChangesAction);
    actions.put("Author/Reject_change", rejectChangeAction);
    return actions;
  }

  /**
   * @return The access the extensions get to the page: its component and document controller.
   */
  @Override
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /**
   * @return The framework actions of the page, by ID (insert, surround with, rename and delete
   *         element); none before a load.
   */
  @Override
  public Map<String, Object> getAuthorExtensionActions() {
    return frameworkActions != null ? frameworkActions.getExtensionActions()
        : new LinkedHashMap<String, Object>();
  }

  /**
   * @return Builds the framework actions of the page; <code>null</code> before a load.
   */
  @Override
  public AuthorExtensionsBuilder getExtensionBuilder() {
    return frameworkActions;
  }

  /**
   * @return The view of the document.
   */
  @Override
  public JComponent getSwingComponent() {
    return view;
  }

  /**
   * @return The component that holds the document, the caret and the selection;
   *         <code>null</code> before a load.
   */
  @Override
  public AuthorComponent4 getViewport() {
    return viewport;
  }

  /**
   * @return <code>false</code>: the page is the page of an editor.
   */
  @Override
  public boolean isUsedInsideAuthorComponent() {
    return false;
  }

  /**
   * Computes the styles again and lays the document out again, after the content it references
   * changed.
   */
  @Override
  public void refreshModifiedContentReferences() {
    if (viewport != null) {
      viewport.refresh();
    }
  }

  /**
   * The page's keys are those of its view.
   */
  @Override
  public void updateKeystrokes() {
    // The view handles its keys itself.
  }

  /**
   * The content of a referenced resource changed: the styles are computed again.
   */
  @Override
  public void updateReferences(URL urlReferencedContent) {
    refreshModifiedContentReferences();
  }

  /**
   * @return <code>null</code>: the page has no outline filter.
   */
  @Override
  public OutlineFilterAware getFilterProvider() {
    return null;
  }

  /** The review panel set, may be <code>null</code>. */
  private ro.dalvetec.ecss.component.ui.review.AuthorReviewPanel reviewPanel;

  /**
   * @param authorReviewPanel The review panel of the page.
   */
  @Override
  public void setAdditionalAuthorReviewPanel(
      ro.dalvetec.ecss.component.ui.review.AuthorReviewPanel authorReviewPanel) {
    this.reviewPanel = authorReviewPanel;
  }

  /**
   * @return The review panel set, <code>null</code> when none was.
   */
  @Override
  public ro.dalvetec.ecss.component.ui.review.AuthorReviewPanel getAuthorReviewPanel() {
    return reviewPanel;
  }

  /**
   * @return <code>null</code>: the page offers no choice of the alternate style sheets.
   */
  @Override
  public Component getCSSChooser() {
    return null;
  }

  /** The problems of the document found by the last check. */
  private final List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();

  /**
   * Keeps the problems of the document.
   */
  @Override
  public void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length) {
    problems.clear();
    if (errors != null) {
      problems.addAll(errors);
    }
  }

  /**
   * Forgets the problems of the document.
   */
  @Override
  public void clearErrorsList(ro.dalvetec.ui.ranges.RangeType rangeType) {
    problems.clear();
  }

  /**
   * @return The problems of the document found by the last check.
   */
  public List<DocumentPositionedInfo> getProblems() {
    return new ArrayList<DocumentPositionedInfo>(problems);
  }

  /**
   * Shows the next problem: the problems are located in the text, so the Text page shows it.
   */
  @Override
  public boolean goToNextRange() {
    return goToProblem(true);
  }

  /**
   * Shows the previous problem, in the Text page.
   */
  @Override
  public boolean goToPreviousRange() {
    return goToProblem(false);
  }

  /**
   * Shows the next (previous) problem in the Text page.
   */
  private boolean goToProblem(boolean next) {
    XmlEditor editor = getParentEditor();
    if (problems.isEmpty() || editor == null || editor.getTextPage() == null) {
      return false;
    }
    editor.changePage(editor.getTextPage().getPageID(), false, true);
    Object textPage = editor.getCurrentPage();
    return textPage instanceof ValidationPage && textPage != this
        && (next ? ((ValidationPage) textPage).goToNextRange() : ((ValidationPage) textPage).goToPreviousRange());
  }

  /**
   * The document is being checked: the problems found before are dropped.
   */
  @Override
  public void markValidationInProgress() {
    problems.clear();
  }

  /** The toolbar of the page's framework and profiling actions. */
  private static final String TOOLBAR_AUTHOR = "Author";

  /** The toolbar of the page's review actions. */
  private static final String TOOLBAR_REVIEW = "toolbar.review";

  /**
   * Gives the toolbars of the page: "Author" (the framework actions: insert, surround with,
   * rename, delete element; choosing the condition set and editing the profiling attributes) and
   * "toolbar.review" (change tracking, accept and reject, the comments: add, edit, reply, remove).
   *
   * @param toolbarId The ID of the toolbar.
   * @param toolbarItems The items of the toolbar, each a category and the ID of an action, or
   *          <code>null</code> for a separator; <code>null</code> for the page's own items.
   * @return The toolbar, <code>null</code> for a toolbar the page does not give.
   */
  @Override
  public ToolBarBuilder getToolbarComponentsContainer(String toolbarId, List<String[]> toolbarItems) {
    List<String[]> items = toolbarItems;
    if (items == null) {
      items = new ArrayList<String[]>();
      String[] ids = TOOLBAR_AUTHOR.equals(toolbarId)
          ? new String[] {AuthorFrameworkActions.INSERT_ELEMENT, AuthorFrameworkActions.SURROUND_WITH_ELEMENT,
              AuthorFrameworkActions.RENAME_ELEMENT, AuthorFrameworkActions.DELETE_ELEMENT, null,
              AuthorProfilingActions.CHOOSE_CONDITION_SET, AuthorProfilingActions.SHOW_EXCLUDED_CONTENT,
              AuthorProfilingActions.EDIT_PROFILING_ATTRIBUTES}
          : new String[] {"Track_changes", "Accept_Change", "Reject_change", null, "Add_Comment",
              AuthorReviewActions.EDIT_COMMENT, AuthorReviewActions.REPLY_TO_COMMENT,
              AuthorReviewActions.REMOVE_COMMENT, "Remove_comments"};
      for (String id : ids) {
        items.add(id != null ? new String[] {toolbarId, id} : null);
      }
    }
    ToolBarBuilder toolbar = getToolbarComponentsContainer(toolbarId, items, new ToolbarItemProvider() {
      @Override
      public Action getAction(String category, String name) {
        return getToolbarAction(name);
      }

      @Override
      public Component getComponent(String tag) {
        return null;
      }
    }, TOOLBAR_AUTHOR, TOOLBAR_REVIEW);
    updateToolbarActions();
    return toolbar;
  }

  /**
   * @param id The ID of an action of the page.
   * @return The toolbar action that runs it, <code>null</code> when the page has no action of
   *         the ID.
   */
  private ToolbarAction getToolbarAction(String id) {
    ToolbarAction action = toolbarActions.get(id);
    if (action == null && (viewport == null || getPageAction(id) != null)) {
      action = new ToolbarAction(id);
      toolbarActions.put(id, action);
    }
    return action;
  }

  /**
   * @param id The ID of an action of the page.
   * @return The action of the page with the ID, for the document loaded; <code>null</code> when
   *         there is none.
   */
  private Action getPageAction(String id) {
    if (viewport == null) {
      return null;
    }
    Object framework = frameworkActions.getExtensionActions().get(id);
    if (framework instanceof Action) {
      return (Action) framework;
    }
    if (AuthorReviewActions.EDIT_COMMENT.equals(id)) {
      return reviewActions.getActions()[0];
    } else if (AuthorReviewActions.REPLY_TO_COMMENT.equals(id)) {
      return reviewActions.getActions()[1];
    } else if (AuthorReviewActions.REMOVE_COMMENT.equals(id)) {
      return reviewActions.getActions()[2];
    } else if (AuthorProfilingActions.CHOOSE_CONDITION_SET.equals(id)) {
      return profilingActions.getActions()[0];
    } else if (AuthorProfilingActions.SHOW_EXCLUDED_CONTENT.equals(id)) {
      return profilingActions.getActions()[1];
    } else if (AuthorProfilingActions.EDIT_PROFILING_ATTRIBUTES.equals(id)) {
      return profilingActions.getActions()[2];
    } else if ("Track_changes".equals(id)) {
      return trackChangesAction;
    } else if ("Accept_Change".equals(id)) {
      return acceptChangeAction;
    } else if ("Reject_change".equals(id)) {
      return rejectChangeAction;
    } else if ("Add_Comment".equals(id)) {
      return new AddCommentAction(viewport, true);
    } else if ("Remove_comments".equals(id)) {
      return new RemoveCommentsAction(view);
    }
    return null;
  }

  /**
   * Enables the actions of the toolbars given where the page's actions of their IDs may run, at
   * the caret.
   */
  private void updateToolbarActions() {
    if (viewport == null || toolbarActions.isEmpty()) {
      return;
    }
    ContainerNode node = viewport.getController().getNodeAt(viewport.getCaretOffset());
    ContentRange range = getCaretRange();
    for (ToolbarAction toolbarAction : toolbarActions.values()) {
      Action action = getPageAction(toolbarAction.id);
      if (action instanceof ContextSensitiveAction) {
        ((ContextSensitiveAction) action).updateEnabled(node, range);
      } else if (action == rejectChangeAction) {
        rejectChangeAction.setEnabled(hasTrackedChanges());
      }
      toolbarAction.setEnabled(action != null && action.isEnabled());
    }
  }

  /**
   * An action of a toolbar of the page: it runs the page's action of its ID for the document
   * loaded when it is used (the page's actions are made again at each load).
   */
  private class ToolbarAction extends ro.dalvetec.ui.application.action.NamedAction {
    /** The ID of the page's action. */
    private final String id;

    /**
     * @param id The ID of the page's action.
     */
    ToolbarAction(String id) {
      super(toolbarName(id), null, id);
      this.id = id;
    }

    /**
     * Runs the page's action of the ID.
     */
    @Override
    protected void performAction(ActionEvent e) {
      Action action = getPageAction(id);
      if (action != null) {
        updateToolbarActions();
        if (action.isEnabled()) {
          action.actionPerformed(e);
        }
      }
    }
  }

  /**
   * @param id The ID of an action of the page.
   * @return The name of the page's action of the ID, the ID when the page has none yet.
   */
  private String toolbarName(String id) {
    Action action = getPageAction(id);
    Object name = action != null ? action.getValue(Action.NAME) : null;
    return name != null ? name.toString() : id;
  }

  /**
   * @return The text the page shows, without the tag markers (for tests and accessibility).
   */
  public String getShownText() {
    return view != null ? view.getLayoutView().getText() : "";
  }

  /**
   * An offset in the document model.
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
   * The change tracking and review of the page: accepts and rejects the changes of its document,
   * gives its comments and its reviewer.
   */
  private static class PageReviewController extends AbstractAuthorReviewController
      implements AuthorChangeTrackingController {
    /**
     * @param component The component of the page.
     */
    PageReviewController(AuthorComponent4 component) {
      super(component);
    }
  }

  /**
   * The access to the page: its document controller, caret and selection.
   */
  private class AuthorPageAccess implements WSEditorPage, WSAuthorEditorPage {
    @Override
    public AuthorActionsProvider getActionsProvider() {
      return new AuthorActionsProvider() {
        @Override
        public Map<String, Object> getAuthorCommonActions() {
          return new LinkedHashMap<String, Object>(getAllActions());
        }

        @Override
        public Map<String, Object> getAuthorExtensionActions() {
          return AuthorPage.this.getAuthorExtensionActions();
        }

        @Override
        public void invokeAuthorExtensionActionInContext(Object action, int offset) {
          if (viewport != null && action instanceof Action) {
            viewport.moveTo(offset);
            ((Action) action).actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, ""));
          }
        }
      };
    }

    @Override
    public AuthorDocumentController getDocumentController() {
      return viewport != null ? viewport.getController() : null;
    }

    @Override
    public int getCaretOffset() {
      return AuthorPage.this.getCaretOffset();
    }

    @Override
    public void setCaretPosition(int offset) {
      if (viewport != null) {
        viewport.moveTo(offset);
      }
    }

    @Override
    public void select(Object start, int end) {
      if (viewport != null) {
        int startOffset = start instanceof Number ? ((Number) start).intValue() : viewport.getCaretOffset();
        viewport.select(startOffset, end, false);
      }
    }

    @Override
    public boolean hasFocus() {
      return view != null && view.hasFocus();
    }

    @Override
    public void setReadOnly(ReadOnlyReason reason) {
      setEditable(false);
    }

    @Override
    public void setEditable(boolean isEditable) {
      editable = isEditable;
      if (viewport != null) {
        viewport.getController().setReadOnly(!isEditable);
      }
    }

    @Override
    public boolean isEditable() {
      return editable;
    }

    @Override
    public WSEditor getParentEditor() {
      return (WSEditor) AuthorPage.this.getParentEditor();
    }

    @Override
    public void requestFocus() {
      requestFocusInPage();
    }
  }
}
