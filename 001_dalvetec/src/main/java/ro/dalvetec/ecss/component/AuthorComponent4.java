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
import ro.dalvetec.ecss.dom.AuthorNodeImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.Content;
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
public class AuthorComponent4 implements AuthorComponent, IAuthorViewport, AuthorCalloutsController, AuthorReviewViewController {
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

  /**
   * Constructor.
   */
  public AuthorComponent4(int value, int value2, ContentCompletionHandler contentCompletionHandler, Object value3, int value4, Object value5) {
    this.value = value;
    this.value2 = value2;
    this.contentCompletionHandler = contentCompletionHandler;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
  }

  /**
   * Constructor.
   */
  public AuthorComponent4() {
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
   * Choose from proposal list.
   */
  public PasteStrategySolution chooseFromProposalList( Set<PasteStrategySolution> proposals, SolutionListener listener) {
    return null;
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

  /**
   * Add caret listener.
   */
  public void addCaretListener(CaretHighlightListener caretHighlightListener) {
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
    return null;
  }

  /**
   * Gets the actions configuration.
   */
  public Object getActionsConfiguration() {
    return null;
  }

  /**
   * Gets the all change highlights.
   */
  public AuthorPersistentHighlight[] getAllChangeHighlights() {
    return null;
  }

  /**
   * Gets the all comment highlights.
   */
  public AuthorPersistentHighlight[] getAllCommentHighlights() {
    return null;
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
   * Gets the caret offset.
   */
  public int getCaretOffset() {
    return 0;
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
   * Gets the change highlights in interval.
   */
  public AuthorPersistentHighlight[] getChangeHighlightsInInterval(int value, int value2) {
    return null;
  }

  /**
   * Gets the comment highlights between.
   */
  public AuthorPersistentHighlight[] getCommentHighlightsBetween(int value, int value2) {
    return null;
  }

  /**
   * Gets the controller.
   */
  public AuthorDocumentControllerImpl getController() {
    return null;
  }

  /**
   * Gets the current css resources.
   */
  public CSSResource[] getCurrentCSSResources() {
    return null;
  }

  /**
   * Gets the custom items provider.
   */
  public Object getCustomItemsProvider() {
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
  public HostComponentBase getHost() {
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
   * Gets the root box.
   */
  public Object getRootBox() {
    return null;
  }

  /**
   * Gets the selection end.
   */
  public int getSelectionEnd() {
    return 0;
  }

  /**
   * Gets the selection model.
   */
  public Object getSelectionModel() {
    return null;
  }

  /**
   * Gets the selection start.
   */
  public int getSelectionStart() {
    return 0;
  }

  /**
   * Gets the style context.
   */
  public AuthorComponent4 getStyleContext() {
    return null;
  }

  /**
   * Gets the style sheet.
   */
  public CssStyleTree getStyleSheet() {
    return null;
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
   * Has selection.
   */
  public boolean hasSelection() {
    return false;
  }

  /**
   * Tells if tracking changes.
   */
  public boolean isTrackingChanges() {
    return false;
  }

  /**
   * Model to view.
   */
  public Rectangle modelToView(int value) {
    return null;
  }

  /**
   * Move to.
   */
  public void moveTo(int value) {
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
   * Remove caret listener.
   */
  public void removeCaretListener(CaretHighlightListener caretHighlightListener) {
  }

  /** The author document. */
  private AuthorDocumentImpl authorDocument;

  /**
   * Sets the author document.
   */
  public void setAuthorDocument(AuthorDocumentImpl authorDocumentImpl) {
    this.authorDocument = authorDocumentImpl;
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
   * Delete selection.
   */
  public void deleteSelection() {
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
   * Gets the content.
   */
  public Content getContent() {
    return null;
  }

  /**
   * Gets the fully selected node.
   */
  public AuthorNodeImpl getFullySelectedNode() {
    return null;
  }

  /**
   * Gets the length.
   */
  public int getLength() {
    return 0;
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
   * Gets the author highlights provider.
   */
  public Object getAuthorHighlightsProvider() {
    return null;
  }

  /**
   * Gets the callout actions providers.
   */
  public List getCalloutActionsProviders() {
    return null;
  }

  /**
   * Gets the callouts controller.
   */
  public Object getCalloutsController() {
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
  public Object getMultipleSelectionActionsSupport() {
    return null;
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
   * Move to.
   */
  public void moveTo(int value, boolean flag) {
  }

  /**
   * Select.
   */
  public void select(int value, int value2, boolean flag) {
  }

  /**
   * Select node.
   */
  public void selectNode(AuthorNode authorNode, boolean flag) {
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

  /**
   * Gets the folded elements.
   */
  public ContentInterval getFoldedElements() {
    return null;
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
