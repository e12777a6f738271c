package ro.dalvetec.exml.schemadiagram.abstracts;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JViewport;

import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.exml.view.AwtGraphics;
import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.ViewEvent;
import ro.dalvetec.exml.view.ViewKeyEvent;
import ro.dalvetec.exml.view.ViewMouseEvent;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.editing.DiagramInputHandler;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;

/**
 * The Swing component a schema diagram is drawn in: it hosts the viewport of the diagram (the
 * viewport paints through it, scrolls it and changes its cursor) and hands it the mouse and key
 * events.
 *
 * @param <T> The type of the schema nodes.
 */
public class DiagramComponent<T> extends JComponent
    implements HostComponentBase, TreeController, DiagramContext<JsonDiagramNode> {
  private static final long serialVersionUID = 1L;

  /** The view key code of Backspace: back from a shown definition to the root schema. */
  public static final int VIEW_KEY_BACK = 3;

  /** The view key code of Enter: edits the selected view. */
  public static final int VIEW_KEY_ENTER = 6;

  /** The view key code of F2: edits the selected view. */
  public static final int VIEW_KEY_F2 = 8;

  /** The modifier keys handed to the viewport. */
  private static final int MODIFIERS_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
      | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;

  /** The scale the diagram is drawn at (1 for 100%). */
  private double scale = 1;

  /** The viewport of the scroll pane the component is shown in. */
  private final JViewport scrollViewport;

  /** The viewport of the diagram: it lays the views out and paints them. */
  private final AbstractSchemaViewport<T> viewport;

  /** The viewport of the diagram that takes the mouse events. */
  private final AbstractSchemaViewport<T> eventTarget;

  /** The in-place editor of the diagram, <code>null</code> when none is set. */
  private DiagramInputHandler inputHandler;

  /** <code>false</code> while a refresh runs: the component is not repainted then. */
  private boolean repaintEnabled = true;

  /**
   * Constructor.
   * @param scrollViewport The viewport of the scroll pane the component is shown in.
   * @param viewport The viewport of the diagram, which paints it.
   * @param eventTarget The viewport of the diagram that takes the mouse events.
   */
  public DiagramComponent(JViewport scrollViewport, AbstractSchemaViewport<T> viewport,
      AbstractSchemaViewport<T> eventTarget) {
    this.scrollViewport = scrollViewport;
    this.viewport = viewport;
    this.eventTarget = eventTarget;
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        forward(e, ViewEvent.PRESSED);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        forward(e, ViewEvent.RELEASED);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        forward(e, ViewEvent.CLICKED);
      }
    };
    addMouseListener(mouse);
    setFocusable(true);
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        int code = toViewKeyCode(e.getKeyCode());
        if (code >= 0 && eventTarget != null) {
          eventTarget.keyEvent(new ViewKeyEvent(code, e.getModifiersEx() & MODIFIERS_MASK, e.isShiftDown(),
              (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0));
          e.consume();
        }
      }
    });
  }

  /**
   * @param awtKeyCode The Swing code of a pressed key.
   * @return Its view key code, -1 for a key the diagrams do not take.
   */
  private static int toViewKeyCode(int awtKeyCode) {
    switch (awtKeyCode) {
      case KeyEvent.VK_BACK_SPACE:
        return VIEW_KEY_BACK;
      case KeyEvent.VK_ENTER:
        return VIEW_KEY_ENTER;
      case KeyEvent.VK_F2:
        return VIEW_KEY_F2;
      default:
        return -1;
    }
  }

  /**
   * Hands a mouse event to the viewport, in the component's (scaled) coordinates.
   * @param e The event.
   * @param state The kind of event.
   */
  private void forward(MouseEvent e, int state) {
    if (state == ViewEvent.PRESSED && inputHandler != null && inputHandler.isEditing()) {
      // A press on the diagram ends the in-place edit first and keeps its text.
      inputHandler.endEdit(true);
    }
    if (eventTarget != null) {
      eventTarget.mouseEvent(new ViewMouseEvent(state, e.getX(), e.getY(),
          e.isShiftDown(), (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0,
          e.getClickCount(), e.isPopupTrigger()));
      requestFocusInWindow();
    }
  }

  /**
   * @param inputHandler The in-place editor of the diagram: a press on the diagram ends its edit.
   */
  public void setInputHandler(DiagramInputHandler inputHandler) {
    this.inputHandler = inputHandler;
  }

  /**
   * Paints the diagram through its viewport.
   */
  @Override
  protected void paintComponent(java.awt.Graphics g) {
    super.paintComponent(g);
    if (viewport != null) {
      java.awt.Rectangle clip = g.getClipBounds();
      Rectangle area = clip != null ? new Rectangle(clip.x, clip.y, clip.width, clip.height)
          : new Rectangle(0, 0, getWidth(), getHeight());
      viewport.paint(new AwtGraphics((Graphics2D) g), area);
    }
  }

  /**
   * @return The size of the laid out diagram, as its viewport gives it.
   */
  @Override
  public java.awt.Dimension getPreferredSize() {
    Rectangle size = viewport != null ? viewport.getSize() : null;
    if (size == null || isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    return new java.awt.Dimension(size.width, size.height);
  }

  /**
   * @param scaleFactor The scale the diagram is drawn at.
   */
  public void setScale(double scaleFactor) {
    this.scale = scaleFactor;
    revalidate();
    repaintHost();
  }

  /**
   * @param scaleFactor The scale the diagram is drawn at.
   */
  public void setScaleFactor(double scaleFactor) {
    setScale(scaleFactor);
  }

  /**
   * @return The font of the component, as the views name it.
   */
  @Override
  public Font getHostFont() {
    java.awt.Font font = getFont();
    return font != null ? new Font(font.getName(), font.getStyle(), font.getSize()) : null;
  }

  /**
   * @return The metrics of the font (the component's font when none is given), as the component's
   * Swing metrics give them.
   */
  @Override
  public FontMetrics getCommonFontMetrics(Font font) {
    java.awt.Font awtFont = font != null ? new java.awt.Font(font.getName(), font.getStyle(), font.getSize())
        : getFont();
    return new AwtFontMetrics(getFontMetrics(awtFont != null ? awtFont : new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12)));
  }

  /**
   * Repaints the component, unless a refresh runs.
   */
  @Override
  public void repaintHost() {
    if (repaintEnabled) {
      repaint();
    }
  }

  /**
   * @param enabled <code>false</code> while a refresh runs.
   */
  @Override
  public void setRepaintEnabled(boolean enabled) {
    this.repaintEnabled = enabled;
  }

  /**
   * @return The part of the diagram the scroll pane shows.
   */
  @Override
  public Rectangle getViewportBounds() {
    java.awt.Rectangle r = scrollViewport != null ? scrollViewport.getViewRect() : getVisibleRect();
    return new Rectangle(r.x, r.y, r.width, r.height);
  }

  /**
   * @param rect An area of the diagram to show.
   */
  @Override
  public void scrollRectToVisible(Rectangle rect) {
    scrollRectToVisible(new java.awt.Rectangle(rect.x, rect.y, rect.width, rect.height));
  }

  /**
   * @param listener Told the new size of the visible area each time the scroll pane is resized.
   */
  @Override
  public void addViewportResizeListener(Consumer<Dimension> listener) {
    JComponent target = scrollViewport != null ? scrollViewport : this;
    target.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        listener.accept(new Dimension(target.getWidth(), target.getHeight()));
      }
    });
  }

  /**
   * @param cursorType The cursor to show over the component.
   */
  @Override
  public void setCursorType(CursorType cursorType) {
    int cursor = Cursor.DEFAULT_CURSOR;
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

  /**
   * Places a Swing component (an in-place editor) over the diagram.
   */
  @Override
  public void addComponent(Object component, Rectangle bounds) {
    java.awt.Component c = (java.awt.Component) component;
    c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    add(c);
    repaint();
  }

  /**
   * Takes a component placed by {@link #addComponent(Object, Rectangle)} off the diagram.
   */
  @Override
  public void removeComponent(Object component) {
    remove((java.awt.Component) component);
    repaint();
  }

  /**
   * Gives the focus to a host that is a Swing component.
   */
  @Override
  public void requestFocusFor(HostComponentBase host) {
    if (host instanceof JComponent) {
      ((JComponent) host).requestFocusInWindow();
    }
  }

  /**
   * @return <code>true</code> when this component is the focus owner.
   */
  @Override
  public boolean isFocusOwnerHost() {
    return isFocusOwner();
  }

  /**
   * The diagram paints the same way when printed: nothing of the component changes.
   */
  @Override
  public void setPrintingMode(boolean printingMode) {
    repaintHost();
  }

  /**
   * The viewport lays the annotations out: the component only repaints.
   */
  @Override
  public void setShowAnnotations(boolean show) {
    revalidate();
    repaintHost();
  }

  /**
   * The viewport lays the additional properties out: the component only repaints.
   */
  @Override
  public void setShowAdditionalProperties(boolean show) {
    revalidate();
    repaintHost();
  }
}
