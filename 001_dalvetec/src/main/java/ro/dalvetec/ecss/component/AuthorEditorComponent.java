package ro.dalvetec.ecss.component;

import java.awt.AWTEvent;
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

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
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
public class AuthorEditorComponent extends JComponent implements HostComponentBase {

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
      addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          requestFocusInWindow();
          ViewPosition position = authorComponent.viewToModel(e.getX(), e.getY());
          if (position != null) {
            authorComponent.moveTo(position.getOffset(), e.isShiftDown());
          }
        }
      });
    }
  }

  /**
   * Hands the pressed keys to {@link #processKeyPressed(KeyEvent)}.
   */
  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed()) {
      processKeyPressed(e);
    }
  }

  /**
   * Handles a pressed key: Escape drops the selection, Ctrl+A selects all, the left and right
   * arrows move the caret (with Shift, extending the selection).
   *
   * @param event The key event.
   */
  protected void processKeyPressed(KeyEvent event) {
    int caret = authorComponent.getCaretOffset();
    switch (event.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        if (hasSelection()) {
          authorComponent.moveTo(caret);
          event.consume();
        }
        break;
      case KeyEvent.VK_A:
        if (event.isControlDown() || event.isMetaDown()) {
          selectAll();
          event.consume();
        }
        break;
      case KeyEvent.VK_LEFT:
        if (caret > 0) {
          authorComponent.moveTo(caret - 1, event.isShiftDown());
        }
        event.consume();
        break;
      case KeyEvent.VK_RIGHT:
        if (caret < authorComponent.getLength()) {
          authorComponent.moveTo(caret + 1, event.isShiftDown());
        }
        event.consume();
        break;
      default:
        break;
    }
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
