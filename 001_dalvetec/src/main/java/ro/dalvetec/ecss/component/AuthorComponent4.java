package ro.dalvetec.ecss.component;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.text.BadLocationException;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.ecss.component.editor.AuthorEditorComponent;
import ro.dalvetec.ecss.component.editor.InPlaceEditTarget;
import ro.dalvetec.ecss.component.highlight2.NonPersistentHighlighter;
import ro.dalvetec.ecss.contentcompletion.ContentCompletionManager;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleHolder;
import ro.dalvetec.ecss.data.model.AuthorDataModel;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.callouts.AuthorCalloutsController;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.review.AuthorReviewViewController;
import ro.dalvetec.ecss.extensions.api.review.ReviewActionsProvider;
import ro.dalvetec.ecss.extensions.api.review.ReviewsRenderingInformationProvider;
import ro.dalvetec.ecss.i.rowselection.TableCellsSelection;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Locator;
import ro.dalvetec.ecss.layout.RootBox;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.ecss.strictediting.SchemaAwareEditor;
import ro.dalvetec.ecss.strictediting.paste.PasteStrategySolution;
import ro.dalvetec.ecss.strictediting.paste.SolutionListener;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.PageAuthorTypeProvider;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * The author component4.
 */
public class AuthorComponent4 implements AuthorComponent, AuthorComponent2, IAuthorViewport, AuthorCalloutsController, AuthorReviewViewController {
  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The content completion handler. */
  private ContentCompletionHandler contentCompletionHandler;

  /** The value3. */
  private Object value3;

  /** The value4. */
  private int value4;

  /** The value5. */
  private Object value5;

  /** Edits the document of the component. */
  private final AuthorDocumentControllerImpl controller;

  /**
   * Constructor.
   *
   * @param value The first size hint, or -1.
   * @param value2 The second size hint, or -1.
   * @param contentCompletionHandler The content completion handler, may be <code>null</code>.
   * @param value3 Extra settings, may be <code>null</code>.
   * @param undoLimit The number of edits kept for undo.
   * @param value5 Extra settings, may be <code>null</code>.
   */
  public AuthorComponent4(int value, int value2, ContentCompletionHandler contentCompletionHandler, Object value3, int undoLimit, Object value5) {
    this.value = value;
    this.value2 = value2;
    this.contentCompletionHandler = contentCompletionHandler;
    this.value3 = value3;
    this.value4 = undoLimit;
    this.value5 = value5;
    this.controller = new AuthorDocumentControllerImpl(null, undoLimit, true);
  }

  /**
   * Constructor.
   */
  public AuthorComponent4() {
    this(-1, -1, null, null, 100, null);
  }

  /**
   * Process key pressed.
   */
  protected void processKeyPressed(KeyEvent event) {
  }

  /**
   * Gets the viewport bounds.
   */
  public Rectangle getViewportBounds() {
    return null;
  }

  /** The host preferred size. */
  private ro.dalvetec.exml.view.graphics.Dimension hostPreferredSize;

  /**
   * Sets the host preferred size.
   */
  public void setHostPreferredSize(ro.dalvetec.exml.view.graphics.Dimension size) {
    this.hostPreferredSize = size;
  }

  /**
   * Gets the host font.
   */
  public ro.dalvetec.exml.view.graphics.Font getHostFont() {
    return null;
  }

  /**
   * Create timer.
   */
  public DocumentSettings createTimer(int period, boolean repeat) {
    return null;
  }

  /**
   * Lets the user choose how to paste among the solutions, in the solutions dialog placed by this
   * component.
   *
   * @param proposals The solutions.
   * @param listener Told when the dialog is confirmed or cancelled.
   * @return The chosen solution, <code>null</code> if none was chosen.
   */
  public PasteStrategySolution chooseFromProposalList( Set<PasteStrategySolution> proposals, SolutionListener listener) {
    return ro.dalvetec.ecss.strictediting.paste.SolutionChooserDialog.getInstance().showAndChoose(proposals, this,
        listener);
  }

  /**
   * Do middle click paste.
   */
  public void doMiddleClickPaste() {
  }

  /**
   * Edit attributes inplace.
   */
  public void editAttributesInplace() {
  }

  /**
   * Create default model.
   */
  protected AuthorDataModel createDefaultModel() {
    return null;
  }

  /** The listeners told of the caret moves. */
  private final List<CaretHighlightListener> caretListeners =
      new java.util.concurrent.CopyOnWriteArrayList<CaretHighlightListener>();

  /**
   * @param listener Told of the caret moves.
   */
  public void addCaretListener(CaretHighlightListener listener) {
    if (listener != null && !caretListeners.contains(listener)) {
      caretListeners.add(listener);
    }
  }

  /**
   * Tells the caret listeners where the caret and the selections are now.
   */
  private void fireCaretMoved() {
    int offset = selectionModel.getCaretOffset();
    AuthorNode node = controller.getNodeAt(offset);
    AuthorCaretEvent event = new AuthorCaretEvent(offset, selectionModel.getSelectedRanges(), node);
    for (CaretHighlightListener listener : caretListeners) {
      listener.caretMovedCoalesced(event);
    }
  }

  /**
   * After action.
   */
  public void afterAction() {
  }

  /**
   * Create layout context.
   */
  public LayoutContext createLayoutContext() {
    return null;
  }

  /**
   * Ensure caret visible.
   */
  public void ensureCaretVisible() {
  }

  /**
   * Gets the api selection model.
   */
  public AuthorSelectionAndCaretModel getAPISelectionModel() {
    return selectionModel;
  }

  /**
   * Gets the actions configuration.
   */
  public Object getActionsConfiguration() {
    return null;
  }

  /**
   * @return All the tracked changes.
   */
  public AuthorPersistentHighlight[] getAllChangeHighlights() {
    return controller.getLayoutContext().getTrackChanges().getHighlights(false)
        .toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @return All the comments.
   */
  public AuthorPersistentHighlight[] getAllCommentHighlights() {
    return controller.getLayoutContext().getComments().getHighlights(false)
        .toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * Gets the attribute change highlights.
   */
  public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
    return null;
  }

  /**
   * Gets the author access.
   */
  public ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess() {
    return null;
  }

  /**
   * Gets the author auto color.
   */
  public Color getAuthorAutoColor(String text) {
    return null;
  }

  /**
   * Gets the author extensions bundle.
   */
  public ExtensionsBundle getAuthorExtensionsBundle() {
    return null;
  }

  /**
   * Gets the cc manager.
   */
  public ContentCompletionManager getCCManager() {
    return null;
  }

  /**
   * @return The caret offset.
   */
  public int getCaretOffset() {
    return selectionModel.getCaretOffset();
  }

  /**
   * Gets the caret shape.
   */
  public Locator getCaretShape() {
    return null;
  }

  /**
   * Gets the change highlight list.
   */
  public List<AuthorPersistentHighlight> getChangeHighlightList() {
    return null;
  }

  /**
   * Gets the change highlights.
   */
  public AuthorPersistentHighlight[] getChangeHighlights() {
    return null;
  }

  /**
   * Gets the change highlights.
   */
  public AuthorPersistentHighlight[] getChangeHighlights(int value, int value2) {
    return null;
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The shown tracked changes that touch the range.
   */
  public AuthorPersistentHighlight[] getChangeHighlightsInInterval(int start, int end) {
    return controller.getLayoutContext().getTrackChanges().getChangeHighlights(start, end);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The shown comments that touch the range.
   */
  public AuthorPersistentHighlight[] getCommentHighlightsBetween(int start, int end) {
    return controller.getLayoutContext().getComments().getHighlightsAt(start, end, true)
        .toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @return Edits the document of the component.
   */
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /**
   * @return The schema manager of the content completion handler, <code>null</code> when the
   * component has none.
   */
  @Override
  public Object getSchemaManager() {
    return contentCompletionHandler != null ? contentCompletionHandler.getSchemaManager() : null;
  }

  /**
   * Gets the current css resources.
   */
  public CSSResource[] getCurrentCSSResources() {
    return null;
  }

  /**
   * Gets the document type provider.
   */
  public PageAuthorTypeProvider getDocumentTypeProvider() {
    return null;
  }

  /**
   * Gets the error handler.
   */
  public Object getErrorHandler() {
    return null;
  }

  /**
   * Gets the host.
   */
  public AuthorEditorHost getHost() {
    return null;
  }

  /**
   * Gets the line end offset.
   */
  public int getLineEndOffset(int value) {
    return 0;
  }

  /**
   * Gets the line start offset.
   */
  public int getLineStartOffset(int value) {
    return 0;
  }

  /**
   * Gets the nearest layout box.
   */
  public CalloutBox getNearestLayoutBox(ContainerNode containerNode) {
    return null;
  }

  /**
   * Gets the next word offset.
   */
  public int getNextWordOffset(int value, boolean flag, boolean flag2) {
    return 0;
  }

  /**
   * Gets the previous word offset.
   */
  public int getPreviousWordOffset(int value, boolean flag) {
    return 0;
  }

  /**
   * Gets the resource resolver.
   */
  public Object getResourceResolver() {
    return null;
  }

  /**
   * @return The root of the laid-out boxes: <code>null</code>, this component lays out no boxes.
   */
  public ro.dalvetec.ecss.layout.RootBox getRootBox() {
    return null;
  }

  /**
   * @return The end of the selection, or the caret offset if nothing is selected.
   */
  public int getSelectionEnd() {
    ContentInterval interval = selectionModel.getSelectionInterval();
    return interval != null ? interval.getEndOffset() : selectionModel.getCaretOffset();
  }

  /** The caret and the selections. */
  private final ModelState selectionModel = new ModelState();

  /**
   * @return The caret and the selections.
   */
  public ModelState getSelectionModel() {
    return selectionModel;
  }

  /**
   * @return The start of the selection, or the caret offset if nothing is selected.
   */
  public int getSelectionStart() {
    ContentInterval interval = selectionModel.getSelectionInterval();
    return interval != null ? interval.getStartOffset() : selectionModel.getCaretOffset();
  }

  /**
   * Gets the style context.
   */
  public AuthorComponent4 getStyleContext() {
    return null;
  }

  /**
   * @return The style tree of the shown document, <code>null</code> while no document is shown.
   */
  public CssStyleTree getStyleSheet() {
    ro.dalvetec.ecss.dom.AuthorDocumentImpl document =
        getController() != null ? getController().getAuthorDocumentNode() : null;
    return document != null ? document.getStyleSheet() : null;
  }

  /**
   * Gets the style sheet context.
   */
  public Object getStyleSheetContext() {
    return null;
  }

  /**
   * Gets the track changes author.
   */
  public String getTrackChangesAuthor() {
    return trackChangesAuthor;
  }

  /**
   * Gets the track changes timestamp.
   */
  public String getTrackChangesTimestamp() {
    return null;
  }

  /**
   * @return <code>true</code> if something is selected.
   */
  public boolean hasSelection() {
    return selectionModel.hasSelection();
  }

  /**
   * @return <code>true</code> when the edits are recorded as tracked changes.
   */
  public boolean isTrackingChanges() {
    return controller.isTrackingChanges();
  }

  /**
   * Model to view.
   */
  public Rectangle modelToView(int value) {
    return null;
  }

  /**
   * Moves the caret and drops the selection.
   *
   * @param offset The new caret offset.
   */
  public void moveTo(int offset) {
    selectionModel.moveTo(offset);
    fireCaretMoved();
  }

  /**
   * Needs refresh.
   */
  public boolean needsRefresh() {
    return false;
  }

  /**
   * Refresh.
   */
  public void refresh() {
  }

  /**
   * @param listener No longer told of the caret moves.
   */
  public void removeCaretListener(CaretHighlightListener listener) {
    caretListeners.remove(listener);
  }

  /** The author document. */
  private AuthorDocumentImpl authorDocument;

  /**
   * Sets the author document.
   */
  public void setAuthorDocument(AuthorDocumentImpl authorDocumentImpl) {
    this.authorDocument = authorDocumentImpl;
    controller.setDocument(authorDocumentImpl);
  }

  /** The fallback document. */
  private String fallbackDocument;

  /**
   * Sets the fallback document.
   */
  public void setFallbackDocument(String text) {
    this.fallbackDocument = text;
  }

  /** The loading. */
  private boolean loading;

  /**
   * Sets the loading.
   */
  public void setLoading(boolean flag) {
    this.loading = flag;
  }

  /** The persistent highlight renderer. */
  private PersistentHighlightRenderer persistentHighlightRenderer;

  /**
   * Sets the persistent highlight renderer.
   */
  public void setPersistentHighlightRenderer(PersistentHighlightRenderer persistentHighlightRenderer) {
    this.persistentHighlightRenderer = persistentHighlightRenderer;
  }

  /** The scroll caret to visible. */
  private boolean scrollCaretToVisible;

  /**
   * Sets the scroll caret to visible.
   */
  public void setScrollCaretToVisible(boolean flag) {
    this.scrollCaretToVisible = flag;
  }

  /** The scroll sync. */
  private boolean scrollSync;

  /**
   * Sets the scroll sync.
   */
  public void setScrollSync(boolean flag) {
    this.scrollSync = flag;
  }

  /** The track changes author. */
  private String trackChangesAuthor;

  /**
   * Sets the track changes author.
   */
  public void setTrackChangesAuthor(String text) {
    this.trackChangesAuthor = text;
  }

  /**
   * Spell check status changed.
   */
  public void spellCheckStatusChanged(int value) {
  }

  /**
   * Split element.
   */
  public boolean splitElement(int value, boolean flag, boolean flag2) {
    return false;
  }

  /**
   * View to model.
   */
  public ViewPosition viewToModel(int value, int value2) {
    return null;
  }

  /**
   * Deletes the selected content, the last selection first, and leaves the caret where it was.
   */
  public void deleteSelection() {
    List<ContentInterval> intervals = selectionModel.getSelectionIntervals();
    controller.beginCompoundEdit();
    try {
      for (int i = intervals.size() - 1; i >= 0; i--) {
        ContentInterval interval = intervals.get(i);
        controller.delete(interval.getStartOffset(), interval.getEndOffset() - 1);
      }
    } finally {
      controller.endCompoundEdit();
    }
    if (!intervals.isEmpty()) {
      selectionModel.moveTo(intervals.get(0).getStartOffset());
    }
  }

  /**
   * Edit in place.
   */
  public void editInPlace(InPlaceEditTarget inPlaceEditTarget) {
  }

  /**
   * Gets the actions support.
   */
  public SchemaAwareEditor getActionsSupport() {
    return null;
  }

  /** Turns the tracking of changes on and off, and accepts or rejects changes. */
  private ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController changeTrackingController;

  /**
   * @return Turns the tracking of changes on and off, and accepts or rejects changes.
   */
  public ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController getChangeTrackingController() {
    return changeTrackingController;
  }

  /**
   * @param controller Turns the tracking of changes on and off, and accepts or rejects changes.
   */
  public void setChangeTrackingController(
      ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController controller) {
    this.changeTrackingController = controller;
  }

  /**
   * @return The content of the document, or <code>null</code> when there is no document.
   */
  public Content getContent() {
    AuthorDocumentImpl document = controller.getDocument();
    return document != null ? document.getContent() : null;
  }

  /**
   * @return The node that the only selection covers exactly, markers included, or
   * <code>null</code>.
   */
  public ContainerNode getFullySelectedNode() {
    ContentInterval selection = selectionModel.hasMultipleSelection() ? null
        : selectionModel.getSelectionInterval();
    if (selection == null) {
      return null;
    }
    AuthorNode node = controller.getNodeAt(selection.getStartOffset() + 1);
    while (node instanceof ContainerNode) {
      if (node.getStartOffset() == selection.getStartOffset()
          && node.getEndOffset() + 1 == selection.getEndOffset()) {
        return (ContainerNode) node;
      }
      node = node.getParent();
    }
    return null;
  }

  /**
   * @return The length of the content, or 0 when there is no document.
   */
  public int getLength() {
    Content content = getContent();
    return content != null ? content.getLength() : 0;
  }

  /**
   * Gets the non persistent highlighter.
   */
  public NonPersistentHighlighter getNonPersistentHighlighter() {
    return null;
  }

  /**
   * Gets the styles provider.
   */
  public Object getStylesProvider() {
    return null;
  }

  /**
   * Tells if editing inplace.
   */
  public boolean isEditingInplace() {
    return false;
  }

  /**
   * Refresh editor.
   */
  public void refreshEditor() {
  }

  /**
   * Show warning message.
   */
  public void showWarningMessage(String text, String text2, String text3, String text4, boolean flag) {
  }

  /**
   * Find editor box.
   */
  public EditorBox findEditorBox(AuthorEditorComponent authorEditorComponent) {
    return null;
  }

  /**
   * @return The highlighter of the custom persistent highlights:
   * {@link #getCustomPersistentHighlighter()}.
   */
  public AuthorPersistentHighlighter getAuthorHighlightsProvider() {
    return getCustomPersistentHighlighter();
  }

  /**
   * Gets the callout actions providers.
   */
  public List getCalloutActionsProviders() {
    return null;
  }

  /**
   * @return What shows the callouts: <code>null</code>, this component shows none.
   */
  public ro.dalvetec.ecss.component.callouts.view.CalloutsController getCalloutsController() {
    return null;
  }

  /**
   * Gets the custom persistent highlighter.
   */
  public AuthorPersistentHighlighter getCustomPersistentHighlighter() {
    return null;
  }

  /**
   * Gets the multiple selection actions support.
   */
  public MultipleSelectionActionsSupport getMultipleSelectionActionsSupport() {
    return new MultipleSelectionActionsSupport(controller, this);
  }

  /**
   * Gets the selection metadata.
   */
  public AuthorContentMetadata getSelectionMetadata(TableCellsSelection tableCellsSelection) {
    return null;
  }

  /**
   * Gets the table cells selection information.
   */
  public TableCellsSelection getTableCellsSelectionInformation(boolean flag) {
    return null;
  }

  /**
   * Gets the word at caret.
   */
  public int[] getWordAtCaret() {
    return null;
  }

  /**
   * Tells if multiple selection mode.
   */
  public boolean isMultipleSelectionMode() {
    return multipleSelectionMode;
  }

  /**
   * Moves the caret.
   *
   * @param offset The new caret offset.
   * @param extendSelection <code>true</code> to extend the selection up to the offset.
   */
  public void moveTo(int offset, boolean extendSelection) {
    selectionModel.moveTo(offset, extendSelection);
    fireCaretMoved();
  }

  /**
   * Selects a range; with the multiple selection mode, the range is added to the others.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   * @param caretAtStart <code>true</code> to leave the caret at the start.
   */
  public void select(int start, int end, boolean caretAtStart) {
    if (multipleSelectionMode) {
      selectionModel.addSelection(start, end);
    } else {
      selectionModel.setSelection(start, end, caretAtStart);
    }
    fireCaretMoved();
  }

  /**
   * Selects a node, its markers included.
   *
   * @param node The node.
   * @param caretAtStart <code>true</code> to leave the caret at the start.
   */
  public void selectNode(AuthorNode node, boolean caretAtStart) {
    select(node.getStartOffset(), node.getEndOffset() + 1, caretAtStart);
  }

  /** The multiple selection mode. */
  private boolean multipleSelectionMode;

  /**
   * Sets the multiple selection mode.
   */
  public void setMultipleSelectionMode(boolean flag) {
    this.multipleSelectionMode = flag;
  }

  /**
   * Switch content highlight color to selection color.
   */
  public void switchContentHighlightColorToSelectionColor() {
  }

  /** The elements folded in the view. */
  private final Set<ContainerNode> foldedElements = new java.util.LinkedHashSet<ContainerNode>();

  /**
   * @return The elements folded in the view (a live set).
   */
  @Override
  public Set<ContainerNode> getFoldedElements() {
    return foldedElements;
  }

  /** The reviews rendering information provider. */
  private ReviewsRenderingInformationProvider reviewsRenderingInformationProvider;

  /**
   * Sets the reviews rendering information provider.
   */
  public void setReviewsRenderingInformationProvider(ReviewsRenderingInformationProvider reviewsRenderingInformationProvider) {
    this.reviewsRenderingInformationProvider = reviewsRenderingInformationProvider;
  }

  /**
   * Add review actions provider.
   */
  public void addReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
  }

  /**
   * Remove review actions provider.
   */
  public void removeReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
  }
}
