package ro.dalvetec.ecss.component;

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
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The author component4.
 */
public class AuthorComponent4 implements AuthorComponent, AuthorComponent2, IAuthorViewport, AuthorCalloutsController, AuthorReviewViewController {
  /** The content completion handler, may be <code>null</code>. */
  private ContentCompletionHandler contentCompletionHandler;

  /** Edits the document of the component. */
  private final AuthorDocumentControllerImpl controller;

  /** The Swing component that shows this one, <code>null</code> before it is bound. */
  private ro.dalvetec.ecss.component.AuthorEditorComponent editorComponent;

  /**
   * Constructor.
   *
   * @param preferredWidth The width the component prefers, or -1.
   * @param preferredHeight The height the component prefers, or -1.
   * @param contentCompletionHandler The content completion handler, may be <code>null</code>.
   * @param timerFactory Makes the timers of the component, may be <code>null</code>.
   * @param undoLimit The number of edits kept for undo.
   * @param settings Extra settings, may be <code>null</code>.
   */
  public AuthorComponent4(int preferredWidth, int preferredHeight,
      ContentCompletionHandler contentCompletionHandler, Object timerFactory, int undoLimit, Object settings) {
    this(new AuthorDocumentControllerImpl(null, undoLimit, true), contentCompletionHandler);
  }

  /**
   * Constructor.
   */
  public AuthorComponent4() {
    this(-1, -1, null, null, 100, null);
  }

  /**
   * A component that edits its document through a controller made for it (by the document loader,
   * with the document type, the content completion and the extensions of the document).
   *
   * @param controller Edits the document of the component.
   * @param contentCompletionHandler The content completion handler, may be <code>null</code>.
   */
  public AuthorComponent4(AuthorDocumentControllerImpl controller,
      ContentCompletionHandler contentCompletionHandler) {
    this.controller = controller;
    this.contentCompletionHandler = contentCompletionHandler;
  }

  /**
   * Binds the component to the Swing component that shows it: the view that lays the document
   * out, maps the offsets to points and paints.
   *
   * @param editorComponent The Swing component.
   */
  public void setEditorComponent(ro.dalvetec.ecss.component.AuthorEditorComponent editorComponent) {
    this.editorComponent = editorComponent;
  }

  /**
   * @return The Swing component that shows this one, <code>null</code> before it is bound.
   */
  public ro.dalvetec.ecss.component.AuthorEditorComponent getEditorComponent() {
    return editorComponent;
  }

  /**
   * @return The part of the view shown, <code>null</code> before the component is shown.
   */
  public Rectangle getViewportBounds() {
    return editorComponent != null ? editorComponent.getViewportBounds() : null;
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
   * @return The font of the view, <code>null</code> before the component is shown.
   */
  public ro.dalvetec.exml.view.graphics.Font getHostFont() {
    return editorComponent != null ? editorComponent.getHostFont() : null;
  }

  /**
   * A hook for the components that run timed work (the preview component overrides it); this
   * component runs none.
   *
   * @param period The period of the timer, in milliseconds.
   * @param repeat <code>true</code> for a repeating timer.
   * @return <code>null</code>: no timer.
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
   * Pastes what the system selection holds at the caret, as a middle click does on the platforms
   * that have a system selection.
   */
  public void doMiddleClickPaste() {
    java.awt.datatransfer.Clipboard selection = java.awt.Toolkit.getDefaultToolkit().getSystemSelection();
    if (selection == null) {
      return;
    }
    try {
      Object text = selection.getData(java.awt.datatransfer.DataFlavor.stringFlavor);
      if (text instanceof String && !((String) text).isEmpty() && !controller.isReadOnly()) {
        int caret = getCaretOffset();
        controller.insertText(caret, (String) text);
        moveTo(caret + ((String) text).length());
      }
    } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException | IllegalStateException e) {
      // The system selection holds no text.
    }
  }

  /**
   * Edits in place the form control of the element at the caret, when its styles show one.
   */
  public void editAttributesInplace() {
    ContainerNode node = controller.getNodeAt(getCaretOffset());
    if (node != null) {
      editInPlace(new InPlaceEditTarget(node, true));
    }
  }

  /**
   * A hook for the components that keep a data model of their content (the preview component
   * overrides it); this component edits its document through its controller.
   *
   * @return <code>null</code>: no data model.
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
   * Called after an action of the view edited the document: the caret is scrolled into view and
   * the view takes the focus back.
   */
  public void afterAction() {
    ensureCaretVisible();
    if (editorComponent != null) {
      editorComponent.requestFocusInWindow();
    }
  }

  /**
   * @return The context the layout of this component's document is made in: its styles, its
   *         tracked changes and the host it is drawn in.
   */
  public LayoutContext createLayoutContext() {
    return new LayoutContext() {
      @Override
      public HostComponentBase getGraphics() {
        return editorComponent;
      }

      @Override
      public ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights getHighlighter() {
        return getTrackChanges();
      }

      @Override
      public Object getNodeFilter() {
        // The profiling of the styles hides the nodes; the layout filters none itself.
        return null;
      }

      @Override
      public ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights getPersistentHighlighter() {
        return getTrackChanges();
      }

      @Override
      public CssStyleModel getStyleModel() {
        return getStyleSheet();
      }

      @Override
      public CssStyleModel getStylesProvider() {
        return getStyleSheet();
      }

      @Override
      public String getTextAlignOverride() {
        // The text is aligned as the styles say.
        return null;
      }

      @Override
      public ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights getTrackChanges() {
        return controller.getLayoutContext() != null ? controller.getLayoutContext().getTrackChanges() : null;
      }

      @Override
      public ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights getValidationHighlighter() {
        // The problems are shown by the Text page.
        return null;
      }
    };
  }

  /**
   * Scrolls the view so that the caret shows.
   */
  public void ensureCaretVisible() {
    if (editorComponent != null) {
      java.awt.Rectangle caret = editorComponent.modelToView(getCaretOffset());
      if (caret != null) {
        editorComponent.scrollRectToVisible(caret);
      }
    }
  }

  /**
   * Gets the api selection model.
   */
  public AuthorSelectionAndCaretModel getAPISelectionModel() {
    return selectionModel;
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
   * @return The tracked changes of attributes (inserted, deleted, modified), in document order.
   */
  public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
    List<AuthorPersistentHighlight> changes = new java.util.ArrayList<AuthorPersistentHighlight>();
    for (AuthorPersistentHighlight change : getAllChangeHighlights()) {
      AuthorPersistentHighlight.PersistentHighlightType type = change.getType();
      if (type == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_ATTRIBUTE_INSERTED
          || type == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_ATTRIBUTE_DELETED
          || type == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_ATTRIBUTE_MODIFIED) {
        changes.add(change);
      }
    }
    return changes.toArray(new AuthorPersistentHighlight[0]);
  }

  /** The access the operations and the plug-ins get to this component's document and editor. */
  private ro.dalvetec.ecss.author.AuthorAccess authorAccess;

  /**
   * @param authorAccess The access the operations and the plug-ins get to this component's
   *          document and editor.
   */
  public void setAuthorAccess(ro.dalvetec.ecss.author.AuthorAccess authorAccess) {
    this.authorAccess = authorAccess;
  }

  /**
   * @return The access the operations and the plug-ins get to this component's document and
   *         editor: the one set, else one over this component and its controller alone.
   */
  public ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess() {
    if (authorAccess == null) {
      authorAccess = new ro.dalvetec.ecss.extensions.AuthorAccessImpl(this, controller,
          contentCompletionHandler, null, null, null, null, null, null);
    }
    return authorAccess;
  }

  /** The colors given to the authors of the changes and comments, in turn. */
  private static final int[][] AUTHOR_COLORS = {{0, 110, 200}, {200, 0, 0}, {0, 140, 60},
      {150, 60, 190}, {210, 120, 0}, {0, 140, 150}};

  /**
   * @param authorName The name of the author of a change or a comment.
   * @return The color the author's changes are shown in: the same color for the same name.
   */
  public Color getAuthorAutoColor(String authorName) {
    int[] rgb = AUTHOR_COLORS[Math.floorMod(String.valueOf(authorName).hashCode(), AUTHOR_COLORS.length)];
    return new Color(rgb[0], rgb[1], rgb[2]);
  }

  /**
   * @return The extensions of the document type of the document, <code>null</code> when it has
   *         none.
   */
  public ExtensionsBundle getAuthorExtensionsBundle() {
    return controller.getExtensionsBundle();
  }

  /**
   * @return What the schema of the document allows where: the content completion of the
   *         controller; <code>null</code> when it has none.
   */
  public ContentCompletionManager getCCManager() {
    Object handler = controller.getContentCompletionHandler();
    return handler instanceof ContentCompletionManager ? (ContentCompletionManager) handler : null;
  }

  /**
   * @return The caret offset.
   */
  public int getCaretOffset() {
    return selectionModel.getCaretOffset();
  }

  /**
   * @return Where the caret is shown, <code>null</code> before the component is shown.
   */
  public Locator getCaretShape() {
    Rectangle caret = modelToView(getCaretOffset());
    if (caret == null) {
      return null;
    }
    Locator locator = new Locator() {
      @Override
      public void adjustToBox(ro.dalvetec.ecss.layout.InlineElementBox inlineElementBox, Object stylesProvider) {
        // The caret is placed by the layout of the view, not by boxes.
      }
    };
    locator.x = caret.x;
    locator.y = caret.y;
    locator.width = caret.width;
    locator.height = caret.height;
    return locator;
  }

  /**
   * @return The tracked changes shown, in document order.
   */
  public List<AuthorPersistentHighlight> getChangeHighlightList() {
    return new java.util.ArrayList<AuthorPersistentHighlight>(
        controller.getLayoutContext().getTrackChanges().getHighlights(true));
  }

  /**
   * @return The tracked changes shown, in document order.
   */
  public AuthorPersistentHighlight[] getChangeHighlights() {
    return getChangeHighlightList().toArray(new AuthorPersistentHighlight[0]);
  }

  /**
   * @param start The start offset.
   * @param end The end offset.
   * @return The tracked changes shown that touch the range.
   */
  public AuthorPersistentHighlight[] getChangeHighlights(int start, int end) {
    return getChangeHighlightsInInterval(start, end);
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
   * @return The host of the component: the Swing component that shows it, <code>null</code>
   *         before it is bound.
   */
  public AuthorEditorHost getHost() {
    return editorComponent;
  }

  /**
   * @param offset An offset.
   * @return The last caret offset of the line the offset is shown on; the offset itself before
   *         the component is shown.
   */
  public int getLineEndOffset(int offset) {
    return editorComponent != null ? editorComponent.getLayoutView().getLineEndOffset(offset) : offset;
  }

  /**
   * @param offset An offset.
   * @return The first caret offset of the line the offset is shown on; the offset itself before
   *         the component is shown.
   */
  public int getLineStartOffset(int offset) {
    return editorComponent != null ? editorComponent.getLayoutView().getLineStartOffset(offset) : offset;
  }

  /**
   * @param containerNode A node.
   * @return The layout box of the node the callouts attach to: <code>null</code>, this component
   *         lays out no boxes (the layout stand-in draws the document).
   */
  public CalloutBox getNearestLayoutBox(ContainerNode containerNode) {
    return null;
  }

  /**
   * @param offset An offset.
   * @param toWordEnd <code>true</code> to stop at the end of the word, <code>false</code> at the
   *          start of the next one.
   * @param skipSentinels <code>true</code> to pass over the sentinels of the nodes.
   * @return The offset after the word at or after the offset.
   */
  public int getNextWordOffset(int offset, boolean toWordEnd, boolean skipSentinels) {
    String text = contentText();
    int i = Math.max(0, offset);
    while (i < text.length() && !isWordChar(text.charAt(i)) && (skipSentinels || text.charAt(i) != '\0')) {
      i++;
    }
    while (i < text.length() && isWordChar(text.charAt(i))) {
      i++;
    }
    if (!toWordEnd) {
      while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
        i++;
      }
    }
    return i;
  }

  /**
   * @param offset An offset.
   * @param skipSentinels <code>true</code> to pass over the sentinels of the nodes.
   * @return The start of the word before the offset.
   */
  public int getPreviousWordOffset(int offset, boolean skipSentinels) {
    String text = contentText();
    int i = Math.min(offset, text.length());
    while (i > 0 && !isWordChar(text.charAt(i - 1)) && (skipSentinels || text.charAt(i - 1) != '\0')) {
      i--;
    }
    while (i > 0 && isWordChar(text.charAt(i - 1))) {
      i--;
    }
    return i;
  }

  /**
   * @return The content of the document, sentinels included, as text.
   */
  private String contentText() {
    Content content = getContent();
    try {
      return content != null ? content.getString(0, content.getLength()) : "";
    } catch (BadLocationException e) {
      return "";
    }
  }

  /**
   * @return <code>true</code> for a character of a word.
   */
  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-';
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
   * @return The style tree of the shown document, <code>null</code> while no document is shown.
   */
  public CssStyleTree getStyleSheet() {
    ro.dalvetec.ecss.dom.AuthorDocumentImpl document =
        getController() != null ? getController().getAuthorDocumentNode() : null;
    return document != null ? document.getStyleSheet() : null;
  }

  /**
   * Gets the track changes author.
   */
  public String getTrackChangesAuthor() {
    return trackChangesAuthor;
  }

  /**
   * @return The date the changes made now are tracked with, as the change markers write it.
   */
  public String getTrackChangesTimestamp() {
    return ro.dalvetec.ecss.changetracking.ChangeTrackingMarkers.formatDate(System.currentTimeMillis());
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
   * @param offset An offset of the document.
   * @return Where the caret at the offset is shown; <code>null</code> before the component is
   *         shown.
   */
  public Rectangle modelToView(int offset) {
    java.awt.Rectangle r = editorComponent != null ? editorComponent.modelToView(offset) : null;
    return r != null ? new Rectangle(r.x, r.y, r.width, r.height) : null;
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
   * Computes the styles again and lays the document out again.
   */
  public void refresh() {
    CssStyleTree styles = getStyleSheet();
    if (styles != null) {
      styles.clearStyles(getController().getDocument());
    }
    refreshEditor();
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

  /** The track changes author. */
  private String trackChangesAuthor;

  /**
   * Sets the track changes author.
   */
  public void setTrackChangesAuthor(String text) {
    this.trackChangesAuthor = text;
  }

  /**
   * The automatic spell checking was turned on or off: the view is laid out and painted again.
   *
   * @param status The new status of the spell checking.
   */
  public void spellCheckStatusChanged(int status) {
    refreshEditor();
  }

  /**
   * Splits the element that holds the caret in two at the caret: the element keeps the content
   * before the caret, a copy of it after it takes the rest.
   *
   * @param splitMode How the element is split: 1 splits the element that holds the caret.
   * @param checkOnly <code>true</code> only to tell whether the element can be split there.
   * @param moveCaret <code>true</code> to put the caret at the start of the second element.
   * @return <code>true</code> if the element was split (can be split, with checkOnly).
   */
  public boolean splitElement(int splitMode, boolean checkOnly, boolean moveCaret) {
    int caret = getCaretOffset();
    ContainerNode node = controller.getNodeAt(caret);
    if (node == null || node.getType() != AuthorNode.NODE_TYPE_ELEMENT || node.getParent() == null
        || node.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT
        || caret <= node.getStartOffset() || caret > node.getEndOffset() || controller.isReadOnly()) {
      return false;
    }
    if (checkOnly) {
      return true;
    }
    boolean split = controller.split(node, caret);
    if (split && moveCaret) {
      moveTo(node.getEndOffset() + 2);
    }
    return split;
  }

  /**
   * @param x The X of a point of the view.
   * @param y The Y.
   * @return The caret position nearest to the point; <code>null</code> before the component is
   *         shown.
   */
  public ViewPosition viewToModel(int x, int y) {
    if (editorComponent == null) {
      return null;
    }
    final int offset = editorComponent.viewToModel(x, y);
    return new ViewPosition() {
      @Override
      public ro.dalvetec.ecss.layout.TableLayoutBox getBox() {
        // The stand-in layout lays out no table boxes.
        return null;
      }

      @Override
      public int getOffset() {
        return offset;
      }
    };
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
   * Edits in place the first form control of a node (after it was inserted, for example).
   *
   * @param inPlaceEditTarget The node whose form control is edited.
   */
  public void editInPlace(InPlaceEditTarget inPlaceEditTarget) {
    if (editorComponent != null && inPlaceEditTarget != null) {
      for (AuthorEditorComponent control : editorComponent.getLayoutView().getFormControls()) {
        if (control.node == inPlaceEditTarget.node) {
          editorComponent.editFormControl(control);
          return;
        }
      }
    }
  }

  /** The editing support the actions of the view run through. */
  private ComponentActionsSupport actionsSupport;

  /**
   * @return The editing support the actions of the view run through (joining, deleting,
   *         extracting and pasting content).
   */
  public SchemaAwareEditor getActionsSupport() {
    if (actionsSupport == null) {
      actionsSupport = new ComponentActionsSupport(this);
    }
    return actionsSupport;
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

  /** Keeps the highlights of the view: those of the tools (spell check...) and the custom ones. */
  private ro.dalvetec.ecss.component.highlight2.HighlightManager highlightManager;

  /**
   * @return Keeps the highlights of the view, the tools' (by key) and the custom persistent ones.
   */
  private ro.dalvetec.ecss.component.highlight2.HighlightManager getHighlightManager() {
    if (highlightManager == null) {
      highlightManager = new ro.dalvetec.ecss.component.highlight2.HighlightManager(controller);
    }
    return highlightManager;
  }

  /**
   * @return Keeps the highlights the tools add to the view (the spell check's, a paste's), by key.
   */
  public NonPersistentHighlighter getNonPersistentHighlighter() {
    return getHighlightManager();
  }

  /**
   * @return <code>true</code> while a form control of the view is edited in place.
   */
  public boolean isEditingInplace() {
    return editorComponent != null && editorComponent.getFormControls().isEditing();
  }

  /**
   * Lays the document out again and repaints it.
   */
  public void refreshEditor() {
    if (editorComponent != null) {
      editorComponent.relayout();
    }
  }

  /**
   * Shows a warning to the user.
   *
   * @param title The title of the warning.
   * @param message The warning.
   * @param optionPageKey The option page that turns the warning off, may be <code>null</code>.
   * @param optionPageTitle The title of that page, may be <code>null</code>.
   * @param modal <code>true</code> to wait until the user closes it.
   */
  public void showWarningMessage(String title, String message, String optionPageKey,
      String optionPageTitle, boolean modal) {
    ro.dalvetec.exml.ApplicationContext.getInstance().showWarningMessage(
        title != null ? title : "Warning", message != null ? message : title);
  }

  /**
   * @param authorEditorComponent A form control of the view.
   * @return Where it is drawn (the layout stand-in has no boxes: the box is <code>null</code>, its
   *         place is the control's); <code>null</code> when it is not shown.
   */
  public EditorBox findEditorBox(AuthorEditorComponent authorEditorComponent) {
    java.awt.Rectangle bounds = editorComponent != null
        ? editorComponent.getLayoutView().getFormControlBounds(authorEditorComponent) : null;
    return bounds != null ? new EditorBox(null, bounds.x, bounds.y) : null;
  }

  /**
   * @return The highlighter of the custom persistent highlights:
   * {@link #getCustomPersistentHighlighter()}.
   */
  public AuthorPersistentHighlighter getAuthorHighlightsProvider() {
    return getCustomPersistentHighlighter();
  }

  /**
   * @return The providers that add actions to the callouts: none, this view registers none.
   */
  public List getCalloutActionsProviders() {
    return java.util.Collections.emptyList();
  }

  /**
   * @return What shows the callouts: <code>null</code>, this component shows none.
   */
  public ro.dalvetec.ecss.component.callouts.view.CalloutsController getCalloutsController() {
    return null;
  }

  /**
   * @return Keeps the custom persistent highlights of the document.
   */
  public AuthorPersistentHighlighter getCustomPersistentHighlighter() {
    return getHighlightManager();
  }

  /**
   * Gets the multiple selection actions support.
   */
  public MultipleSelectionActionsSupport getMultipleSelectionActionsSupport() {
    return new MultipleSelectionActionsSupport(controller, this);
  }

  /**
   * @return The start and the end (excluded) of the word at the caret, <code>null</code> when the
   *         caret is not in or next to a word.
   */
  public int[] getWordAtCaret() {
    String text = contentText();
    int caret = getCaretOffset();
    int start = caret;
    while (start > 0 && isWordChar(text.charAt(start - 1))) {
      start--;
    }
    int end = caret;
    while (end < text.length() && isWordChar(text.charAt(end))) {
      end++;
    }
    return end > start ? new int[] {start, end} : null;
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
   * The content highlights are now painted as the selection: the view is painted again.
   */
  public void switchContentHighlightColorToSelectionColor() {
    if (editorComponent != null) {
      editorComponent.repaintHost();
    }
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

  /** The providers of the review actions added by the plug-ins. */
  private final List<ReviewActionsProvider> reviewActionsProviders =
      new java.util.concurrent.CopyOnWriteArrayList<ReviewActionsProvider>();

  /**
   * @param reviewActionsProvider Gives review actions, from now on.
   */
  public void addReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
    if (reviewActionsProvider != null && !reviewActionsProviders.contains(reviewActionsProvider)) {
      reviewActionsProviders.add(reviewActionsProvider);
    }
  }

  /**
   * @param reviewActionsProvider No longer gives review actions.
   */
  public void removeReviewActionsProvider(ReviewActionsProvider reviewActionsProvider) {
    reviewActionsProviders.remove(reviewActionsProvider);
  }

  /**
   * @return The providers of the review actions added by the plug-ins.
   */
  public List<ReviewActionsProvider> getReviewActionsProviders() {
    return new java.util.ArrayList<ReviewActionsProvider>(reviewActionsProviders);
  }
}
