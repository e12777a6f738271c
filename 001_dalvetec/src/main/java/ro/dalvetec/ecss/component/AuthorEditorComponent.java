package ro.dalvetec.ecss.component;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.ui.context.InsertionHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.layout.DocumentOrderLayout;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.layout.CountersEngine;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.exml.schemadiagram.abstracts.AwtFontMetrics;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The Swing component that hosts an Author component in a scroll viewport: it takes the keys and
 * the mouse presses for the Author component, answers for its selection and gives it the host
 * services (fonts, visible area, repaints, focus).
 */
public class AuthorEditorComponent extends JComponent implements AuthorEditorHost {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorEditorComponent.class.getName());

  /**
   * The viewport the component is shown in.
   */
  protected final JViewport viewport;

  /**
   * The Author component shown.
   */
  protected final AuthorComponent4 authorComponent;

  /**
   * The component that controls the callouts shown beside the content.
   */
  protected final AuthorComponent4 calloutsController;

  /**
   * The counters of the document (CSS counters).
   */
  private final CountersEngine countersEngine = new CountersEngine();

  /**
   * <code>false</code> while a refresh runs: the component is not repainted.
   */
  private boolean repaintEnabled = true;

  /**
   * The font the tags are drawn with.
   */
  private java.awt.Font tagsFont;

  /**
   * Lays the document out and maps the offsets to points: the stand-in for the layout engine.
   */
  private DocumentOrderLayout layoutView;

  /**
   * Measures, draws and edits the form controls the style sheets ask for.
   */
  private ro.dalvetec.ecss.component.editor.EditorBase formControls;

  /**
   * <code>true</code> when the document changed since it was last laid out.
   */
  private boolean layoutDirty = true;

  /**
   * The width the document was last laid out for.
   */
  private int layoutWidth = -1;

  /**
   * <code>true</code> to draw the tag markers of the elements.
   */
  private boolean showTags = true;

  /**
   * Where the content last changed: the end of the content inserted last, or where the content
   * deleted last was; the caret goes there after an undo or a redo.
   */
  private int lastChangeEnd = -1;

  /**
   * Lays the document out again when it changes.
   */
  private final AuthorListenerAdapter changeListener = new AuthorListenerAdapter() {
    @Override
    public void contentInserted(DocumentContentInsertedEvent event) {
      if (event instanceof ro.dalvetec.ecss.dom.ElementNode2) {
        lastChangeEnd = ((ro.dalvetec.ecss.dom.ElementNode2) event).getOffset()
            + ((ro.dalvetec.ecss.dom.ElementNode2) event).getLength();
      }
      relayout();
    }

    @Override
    public void contentDeleted(DocumentContentDeletedEvent event) {
      if (event instanceof ro.dalvetec.ecss.dom.ElementNode2) {
        lastChangeEnd = ((ro.dalvetec.ecss.dom.ElementNode2) event).getOffset();
      }
      relayout();
    }

    @Override
    public void authorNodeStructureChanged(AuthorNode node) {
      relayout();
    }

    @Override
    public void authorNodeNameChanged(AuthorNode node) {
      relayout();
    }

    @Override
    public void attributeChanged(AttributeChangedEvent event) {
      relayout();
    }

    @Override
    public void documentChanged(AuthorDocument oldDocument, AuthorDocument newDocument) {
      relayout();
    }
  };

  /**
   * Constructor.
   *
   * @param viewport The viewport the component is shown in.
   * @param authorComponent The Author component shown.
   * @param calloutsController The component that controls the callouts.
   */
  public AuthorEditorComponent(JViewport viewport, AuthorComponent4 authorComponent,
      AuthorComponent4 calloutsController) {
    this.viewport = viewport;
    this.authorComponent = authorComponent;
    this.calloutsController = calloutsController;
    setFocusable(true);
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    setBackground(Color.WHITE);
    setOpaque(true);
    if (authorComponent != null) {
      authorComponent.setEditorComponent(this);
      authorComponent.addCaretListener(new CaretHighlightListener() {
        @Override
        public void caretMovedCoalesced(ro.dalvetec.ecss.extensions.api.AuthorCaretEvent event) {
          repaintHost();
        }
      });
      if (authorComponent.getController() != null) {
        authorComponent.getController().addAuthorListener(changeListener);
      }
    }
  }

  /**
   * Inserts the elements the user chooses: the content completion popup of the view.
   */
  private InsertionHandler insertionHandler;

  /**
   * @param handler Inserts the elements the user chooses relative to the nodes of the view.
   */
  public void setInsertionHandler(InsertionHandler handler) {
    this.insertionHandler = handler;
  }

  /**
   * @return Inserts the elements the user chooses relative to the nodes of the view (Enter shows
   *         it at the caret); <code>null</code> when none was set.
   */
  @Override
  public InsertionHandler getInsertionHandler() {
    return insertionHandler;
  }

  /**
   * @return The settings of the view: the style sheet of the document shown.
   */
  @Override
  public StyleSheetProvider getEditorSettings() {
    return () -> authorComponent != null ? authorComponent.getStyleSheet() : null;
  }

  /**
   * @param show <code>true</code> to draw the tag markers of the elements ("no tags" mode when
   *          <code>false</code>).
   */
  public void setShowTags(boolean show) {
    this.showTags = show;
    relayout();
  }

  /**
   * Lays the document out again (for example after it changed) and repaints it.
   */
  public void relayout() {
    layoutDirty = true;
    if (authorComponent != null) {
      CssStyleTree styles = authorComponent.getStyleSheet();
      if (styles != null) {
        // Edits change which rules match (siblings, attributes, empty elements).
        styles.invalidateStyles(null);
      }
    }
    invalidateHost();
  }

  /**
   * @return The layout of the document, laid out for the current width.
   */
  public DocumentOrderLayout getLayoutView() {
    int width = viewport != null && viewport.getView() == this ? viewport.getExtentSize().width
        : getWidth();
    if (layoutView == null || layoutDirty || width != layoutWidth) {
      AuthorDocumentControllerImpl controller = getController();
      ro.dalvetec.ecss.dom.AuthorDocumentImpl document = controller != null ? controller.getDocument() : null;
      CssStyleTree styles = document != null ? document.getStyleTree() : null;
      countersEngine.init(document, styles);
      layoutView = new DocumentOrderLayout(document, styles, countersEngine, showTags,
          authorComponent.getFoldedElements());
      layoutView.setFormControls(getFormControls(), this);
      java.awt.Font font = getFont() != null ? getFont() : new java.awt.Font(java.awt.Font.SERIF,
          java.awt.Font.PLAIN, 14);
      layoutView.layout(font, this::getFontMetrics, width > 50 ? width - 10 : 0);
      layoutWidth = width;
      layoutDirty = false;
      java.awt.Dimension size = layoutView.getSize();
      if (!size.equals(getPreferredSize())) {
        setPreferredSize(size);
        revalidate();
      }
    }
    return layoutView;
  }

  /**
   * @return Measures, draws and edits the form controls the style sheets ask for.
   */
  public ro.dalvetec.ecss.component.editor.EditorBase getFormControls() {
    if (formControls == null) {
      formControls = new ro.dalvetec.ecss.component.editor.EditorBase(authorComponent);
    }
    return formControls;
  }

  /**
   * Edits a form control of the view in place: shows its editor over it (a check box toggles).
   *
   * @param control The form control, as the layout gives it.
   */
  public void editFormControl(ro.dalvetec.ecss.component.editor.AuthorEditorComponent control) {
    java.awt.Rectangle bounds = getLayoutView().getFormControlBounds(control);
    if (bounds != null) {
      getFormControls().showEditor(control, null,
          new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), control.index);
    }
  }

  /**
   * @param offset An offset of the document.
   * @return Where the caret at the offset is shown.
   */
  public java.awt.Rectangle modelToView(int offset) {
    return getLayoutView().modelToView(offset);
  }

  /**
   * @param x The X of a point.
   * @param y The Y.
   * @return The caret offset nearest to the point.
   */
  public int viewToModel(int x, int y) {
    return getLayoutView().viewToModel(x, y);
  }

  /**
   * Paints the laid out document, the selection, the tracked changes and the caret.
   */
  @Override
  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics.create();
    try {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      DocumentOrderLayout view = getLayoutView();
      int start = authorComponent.getSelectionStart();
      int end = authorComponent.getSelectionEnd();
      java.util.Map<Integer, Integer> changes = collectChanges();
      view.paint(g, offset -> offset >= start && offset < end,
          offset -> changes.getOrDefault(offset, 0), getForeground() != null ? getForeground() : Color.BLACK,
          new Color(184, 207, 229));
      if (isFocusOwner() || !hasSelection()) {
        java.awt.Rectangle caret = view.modelToView(authorComponent.getCaretOffset());
        g.setColor(Color.BLACK);
        g.fillRect(caret.x, caret.y, 2, caret.height);
      }
    } finally {
      g.dispose();
    }
  }

  /**
   * @return The offsets covered by tracked changes (1 for an insertion, 2 for a deletion) and by
   *         comments ({@link DocumentOrderLayout#COMMENTED}).
   */
  private java.util.Map<Integer, Integer> collectChanges() {
    java.util.Map<Integer, Integer> changes = new java.util.HashMap<Integer, Integer>();
    AuthorDocumentControllerImpl controller = getController();
    if (controller != null && controller.getLayoutContext() != null
        && controller.getLayoutContext().getTrackChanges() != null) {
      for (ro.dalvetec.ecss.highlights.Range change
          : controller.getLayoutContext().getTrackChanges().getHighlights(true)) {
        int kind = change.getType() == PersistentHighlightType.CHANGE_INSERT ? 1
            : change.getType() == PersistentHighlightType.CHANGE_DELETE ? 2 : 0;
        if (kind != 0) {
          for (int offset = change.getStartOffset(); offset <= change.getEndOffset(); offset++) {
            changes.put(offset, kind);
          }
        }
      }
    }
    if (controller != null && controller.getLayoutContext() != null
        && controller.getLayoutContext().getComments() != null) {
      for (ro.dalvetec.ecss.highlights.Range comment
          : controller.getLayoutContext().getComments().getHighlights(true)) {
        for (int offset = comment.getStartOffset(); offset <= comment.getEndOffset(); offset++) {
          changes.putIfAbsent(offset, DocumentOrderLayout.COMMENTED);
        }
      }
    }
    return changes;
  }

  /**
   * Installs the handlers of the component: the given listeners, else the default ones (a mouse
   * press takes the focus and moves the caret to the offset pointed at).
   *
   * @param keyHandler A key listener, <code>null</code> for the keys as
   *          {@link #processKeyPressed(KeyEvent)} handles them.
   * @param mouseHandler A mouse listener, <code>null</code> for the default one.
   */
  public void installHandlers(Object keyHandler, Object mouseHandler) {
    if (keyHandler instanceof KeyListener) {
      addKeyListener((KeyListener) keyHandler);
    }
    if (mouseHandler instanceof MouseListener) {
      addMouseListener((MouseListener) mouseHandler);
    } else {
      MouseAdapter mouse = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          ro.dalvetec.ecss.component.editor.AuthorEditorComponent control =
              getLayoutView().getFormControlAt(e.getX(), e.getY());
          if (control != null && !e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
            // A form control is edited in place.
            editFormControl(control);
            return;
          }
          getFormControls().stopEditing();
          requestFocusInWindow();
          ViewPosition position = authorComponent.viewToModel(e.getX(), e.getY());
          if (position != null && !(e.isPopupTrigger() && hasSelection())) {
            authorComponent.moveTo(position.getOffset(), e.isShiftDown());
          }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
          ViewPosition position = authorComponent.viewToModel(e.getX(), e.getY());
          if (position != null) {
            authorComponent.moveTo(position.getOffset(), true);
          }
        }
      };
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
    }
  }

  /**
   * Handles a pressed key: Escape drops the selection, Ctrl+A selects all, Ctrl+Z undoes and
   * Ctrl+Y (Ctrl+Shift+Z) redoes, Ctrl+C (Ctrl+Insert) copies, Ctrl+X (Shift+Delete) cuts and
   * Ctrl+V (Shift+Insert) pastes, the left and right arrows move the caret (with Shift, extending
   * the selection).
   *
   * @param event The key event.
   */
  protected void processKeyPressed(KeyEvent event) {
    int caret = authorComponent.getCaretOffset();
    boolean shift = event.isShiftDown();
    boolean menu = event.isControlDown() || event.isMetaDown();
    switch (event.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        if (hasSelection()) {
          authorComponent.moveTo(caret);
          event.consume();
        }
        break;
      case KeyEvent.VK_A:
        if (menu) {
          selectAll();
          event.consume();
        }
        break;
      case KeyEvent.VK_Z:
      case KeyEvent.VK_Y:
        if (menu) {
          if (event.getKeyCode() == KeyEvent.VK_Y || shift) {
            redo();
          } else {
            undo();
          }
          event.consume();
        }
        break;
      case KeyEvent.VK_C:
      case KeyEvent.VK_X:
        if (menu) {
          copyToClipboard(event.getKeyCode() == KeyEvent.VK_X);
          event.consume();
        }
        break;
      case KeyEvent.VK_V:
        if (menu) {
          pasteFromClipboard();
          event.consume();
        }
        break;
      case KeyEvent.VK_INSERT:
        if (shift) {
          pasteFromClipboard();
          event.consume();
        } else if (menu) {
          copyToClipboard(false);
          event.consume();
        }
        break;
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_RIGHT:
        authorComponent.moveTo(getLayoutView().getNextCaretOffset(caret,
            event.getKeyCode() == KeyEvent.VK_RIGHT), shift);
        event.consume();
        break;
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        authorComponent.moveTo(getLayoutView().getOffsetOnNextLine(caret,
            event.getKeyCode() == KeyEvent.VK_UP), shift);
        event.consume();
        break;
      case KeyEvent.VK_HOME:
        authorComponent.moveTo(getLayoutView().getLineStartOffset(caret), shift);
        event.consume();
        break;
      case KeyEvent.VK_END:
        authorComponent.moveTo(getLayoutView().getLineEndOffset(caret), shift);
        event.consume();
        break;
      case KeyEvent.VK_ENTER:
        if (insertionHandler != null && !event.isControlDown()) {
          insertionHandler.handleInsert(null, null, 0, false, null);
          event.consume();
        }
        break;
      case KeyEvent.VK_BACK_SPACE:
      case KeyEvent.VK_DELETE:
        if (shift && event.getKeyCode() == KeyEvent.VK_DELETE) {
          copyToClipboard(true);
        } else {
          deleteAtCaret(event.getKeyCode() == KeyEvent.VK_DELETE);
        }
        event.consume();
        break;
      default:
        break;
    }
    if (event.isConsumed()) {
      authorComponent.ensureCaretVisible();
    }
  }

  /**
   * Types the characters the user types at the caret, in place of the selection.
   */
  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed()) {
      processKeyPressed(e);
    } else if (e.getID() == KeyEvent.KEY_TYPED && !e.isConsumed()) {
      char c = e.getKeyChar();
      if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != 127 && !e.isControlDown() && !e.isMetaDown()
          && !e.isAltDown()) {
        typeText(String.valueOf(c));
        e.consume();
      }
    }
  }

  /**
   * Inserts a text at the caret, in place of the selection.
   *
   * @param text The text.
   */
  public void typeText(String text) {
    AuthorDocumentControllerImpl controller = getController();
    if (controller == null) {
      return;
    }
    controller.beginCompoundEdit();
    try {
      if (hasSelection()) {
        authorComponent.deleteSelection();
      }
      int caret = authorComponent.getCaretOffset();
      controller.insertText(caret, text);
      authorComponent.moveTo(caret + text.length());
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Undoes the last edit of the document; the caret goes where it was made.
   */
  public void undo() {
    AuthorDocumentControllerImpl controller = getController();
    if (controller != null && controller.getUndoManager().canUndo()) {
      lastChangeEnd = -1;
      controller.getUndoManager().undo();
      caretToLastChange();
    }
  }

  /**
   * Makes the last undone edit of the document again; the caret goes after it.
   */
  public void redo() {
    AuthorDocumentControllerImpl controller = getController();
    if (controller != null && controller.getUndoManager().canRedo()) {
      lastChangeEnd = -1;
      controller.getUndoManager().redo();
      caretToLastChange();
    }
  }

  /**
   * Puts the caret where the content last changed (after an undo or a redo) and lays the document
   * out again.
   */
  private void caretToLastChange() {
    int length = authorComponent.getLength();
    if (lastChangeEnd >= 0) {
      authorComponent.moveTo(Math.min(lastChangeEnd, length > 0 ? length - 1 : 0));
    } else if (authorComponent.getCaretOffset() >= length) {
      authorComponent.moveTo(length > 0 ? length - 1 : 0);
    }
    relayout();
  }

  /**
   * Copies the selection to the system clipboard, as its nodes and its text (through
   * {@link ro.dalvetec.ecss.component.ui.actions.PasteHandler}); a cut then deletes it.
   *
   * @param cut <code>true</code> to cut.
   */
  public void copyToClipboard(boolean cut) {
    if (hasSelection() && (!cut || !getController().isReadOnly())) {
      ro.dalvetec.ecss.component.ui.actions.PasteHandler.copyOrCutToClipboard(authorComponent, cut, false);
    }
  }

  /**
   * Pastes the content of the system clipboard at the caret, in place of the selection: the
   * nodes copied from an Author page, else the text.
   */
  public void pasteFromClipboard() {
    if (getController() == null || getController().isReadOnly()) {
      return;
    }
    try {
      ro.dalvetec.ecss.component.ui.actions.PasteHandler.paste(authorComponent, null, null, true,
          authorComponent.getCaretOffset(), false, true, 3, false);
    } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException
        | IllegalStateException e) {
      // The clipboard is taken by another application, or holds nothing to paste.
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Deletes the selection, or the character before (after) the caret; at the start (end) of an
   * element that a sibling of the same name ends just before (starts just after), the two
   * elements are joined; at the edge of an empty element, the element.
   *
   * @param forward <code>true</code> for the character after the caret.
   */
  private void deleteAtCaret(boolean forward) {
    if (hasSelection()) {
      authorComponent.deleteSelection();
      return;
    }
    AuthorDocumentControllerImpl controller = getController();
    int caret = authorComponent.getCaretOffset();
    int offset = forward ? caret : caret - 1;
    if (controller == null || offset < 0 || offset >= authorComponent.getLength()) {
      return;
    }
    int join = forward ? caret + 1 : caret - 1;
    ro.dalvetec.ecss.dom.ContainerNode second = controller.getNodeAt(join + 1);
    ro.dalvetec.ecss.dom.ContainerNode first = controller.getNodeAt(join - 1);
    if (second != null && first != null && second != first && second.getStartOffset() == join
        && first.getEndOffset() == join - 1 && second.getParent() == first.getParent()
        && second.getType() == AuthorNode.NODE_TYPE_ELEMENT && second.getName().equals(first.getName())) {
      // The caret is where two sibling elements of the same name meet.
      authorComponent.getActionsSupport().joinElements(new int[] {join}, false);
      return;
    }
    ro.dalvetec.ecss.dom.ContainerNode node = controller.getNodeAt(offset);
    if (node != null && (node.getStartOffset() == offset || node.getEndOffset() == offset)) {
      // A sentinel: an empty element goes, else the caret passes over it.
      if (node.getEndOffset() == node.getStartOffset() + 1 && node.getParent() != null) {
        int start = node.getStartOffset();
        controller.deleteNode(node);
        authorComponent.moveTo(start);
      } else {
        authorComponent.moveTo(getLayoutView().getNextCaretOffset(caret, forward));
      }
      return;
    }
    controller.delete(offset, offset);
    authorComponent.moveTo(offset);
  }

  /**
   * @return <code>true</code> when Escape has something to do here (a selection to drop); else it
   *         is left to the window.
   */
  protected boolean shouldProcessEscape() {
    return hasSelection();
  }

  /**
   * @return The controller of the shown document.
   */
  public AuthorDocumentControllerImpl getController() {
    return authorComponent.getController();
  }

  /**
   * @return The counters of the document.
   */
  public CountersEngine getCounterManager() {
    return countersEngine;
  }

  /**
   * Sets the font of the tags.
   *
   * @param font The font.
   * @param refresh <code>true</code> to repaint at once.
   */
  public void setTagsFont(java.awt.Font font, boolean refresh) {
    this.tagsFont = font;
    if (refresh) {
      invalidateHost();
    }
  }

  /**
   * @return <code>true</code> if a range of the document is selected.
   */
  public boolean hasSelection() {
    return authorComponent.hasSelection();
  }

  /**
   * @return The selected range of the document, serialized as XML; empty with no selection.
   * @throws BadLocationException When the selection is outside the document.
   */
  public String getSelectionAsXml() throws BadLocationException {
    if (!hasSelection()) {
      return "";
    }
    AuthorDocumentControllerImpl controller = getController();
    return controller.serializeFragmentToXML(controller.createDocumentFragment(
        authorComponent.getSelectionStart(), authorComponent.getSelectionEnd() - 1));
  }

  /**
   * @return This component, the host of the Author component.
   */
  public HostComponentBase getHost() {
    return this;
  }

  /**
   * Selects the whole document: the root element with its markers.
   */
  public void selectAll() {
    AuthorDocumentControllerImpl controller = getController();
    AuthorDocument document = controller != null ? controller.getAuthorDocumentNode() : null;
    AuthorElement root = document != null ? document.getRootElement() : null;
    if (root != null) {
      authorComponent.selectNode(root, false);
    }
  }

  /**
   * Sets the size the Author component's layout needs.
   *
   * @param size The size.
   */
  public void setHostPreferredSize(Dimension size) {
    setPreferredSize(new java.awt.Dimension(size.width, size.height));
    authorComponent.setHostPreferredSize(size);
  }

  /**
   * Lays the component out again and repaints it.
   */
  public void invalidateHost() {
    revalidate();
    repaintHost();
  }

  @Override
  public Font getHostFont() {
    java.awt.Font font = getFont();
    return font != null ? new Font(font.getName(), font.getStyle(), font.getSize()) : null;
  }

  @Override
  public FontMetrics getCommonFontMetrics(Font font) {
    java.awt.Font awtFont = font != null ? new java.awt.Font(font.getName(), font.getStyle(), font.getSize())
        : getFont();
    return new AwtFontMetrics(getFontMetrics(awtFont != null ? awtFont
        : new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12)));
  }

  @Override
  public void repaintHost() {
    if (repaintEnabled) {
      repaint();
    }
  }

  @Override
  public void setRepaintEnabled(boolean enabled) {
    this.repaintEnabled = enabled;
  }

  /**
   * @return The part of the component the viewport shows, the visible part when it is not the
   *         viewport's view.
   */
  @Override
  public Rectangle getViewportBounds() {
    java.awt.Rectangle r = viewport != null && viewport.getView() == this ? viewport.getViewRect()
        : getVisibleRect();
    return new Rectangle(r.x, r.y, r.width, r.height);
  }

  @Override
  public void scrollRectToVisible(Rectangle rect) {
    scrollRectToVisible(new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height));
  }

  @Override
  public void addViewportResizeListener(Consumer<Dimension> listener) {
    JComponent target = viewport != null && viewport.getView() == this ? viewport : this;
    target.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        listener.accept(new Dimension(target.getWidth(), target.getHeight()));
      }
    });
  }

  @Override
  public void setCursorType(CursorType cursorType) {
    int cursor = Cursor.TEXT_CURSOR;
    if (cursorType == CursorType.CURSOR_HAND) {
      cursor = Cursor.HAND_CURSOR;
    } else if (cursorType == CursorType.CURSOR_E_RESIZE) {
      cursor = Cursor.E_RESIZE_CURSOR;
    } else if (cursorType == CursorType.CURSOR_S_RESIZE) {
      cursor = Cursor.S_RESIZE_CURSOR;
    } else if (cursorType == CursorType.CURSOR_SE_RESIZE) {
      cursor = Cursor.SE_RESIZE_CURSOR;
    }
    setCursor(Cursor.getPredefinedCursor(cursor));
  }

  @Override
  public void addComponent(Object component, Rectangle bounds) {
    java.awt.Component c = (java.awt.Component) component;
    c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    add(c);
    repaintHost();
  }

  @Override
  public void removeComponent(Object component) {
    remove((java.awt.Component) component);
    repaintHost();
  }

  @Override
  public void requestFocusFor(HostComponentBase host) {
    if (host instanceof JComponent) {
      ((JComponent) host).requestFocusInWindow();
    }
  }

  @Override
  public boolean isFocusOwnerHost() {
    return isFocusOwner();
  }

  /**
   * The component paints the same way when printed: it only repaints.
   */
  @Override
  public void setPrintingMode(boolean printingMode) {
    repaintHost();
  }

  /**
   * The Author component lays the annotations out: the component lays out again.
   */
  @Override
  public void setShowAnnotations(boolean show) {
    invalidateHost();
  }

  /**
   * The Author component lays the additional properties out: the component lays out again.
   */
  @Override
  public void setShowAdditionalProperties(boolean show) {
    invalidateHost();
  }
}
