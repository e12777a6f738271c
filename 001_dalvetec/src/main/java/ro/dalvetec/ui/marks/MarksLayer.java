package ro.dalvetec.ui.marks;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The gutter strip of an editor that paints the marks of a document (bookmarks, breakpoints) and
 * takes the clicks on them: a click on a mark goes to it, a click elsewhere creates one.
 */
public class MarksLayer extends JComponent {

  /**
   * Creates marks that are not named by the user.
   */
  public interface AnyNameMarkFactory {

    /**
     * @return A new mark, <code>null</code> when none can be made.
     */
    BreakpointMark createAnyNameMark();
  }

  /**
   * The controller of the bookmarks.
   */
  protected final BookmarkController bookmarkController;

  /**
   * Creates the breakpoints, or <code>null</code>.
   */
  protected final BreakPointCreator markCreator;

  /**
   * Creates the marks of a click, instead of the bookmark controller; <code>null</code> for none.
   */
  protected AnyNameMarkFactory anyNameMarkFactory;

  /**
   * The kind of marks of the layer.
   */
  protected int layerType;

  /**
   * The marks.
   */
  private final List<BreakpointMark> marks = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param bookmarkController The controller of the bookmarks.
   * @param markCreator Creates the breakpoints, or <code>null</code>.
   * @param gutterColor The color of the gutter.
   * @param gutterWidth The width of the gutter.
   */
  public MarksLayer(BookmarkController bookmarkController, BreakPointCreator markCreator, Color gutterColor,
      int gutterWidth) {
    this.bookmarkController = bookmarkController;
    this.markCreator = markCreator;
    setBackground(gutterColor);
    setOpaque(true);
    setPreferredSize(new Dimension(gutterWidth, 1));
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          handleGutterClick(MarksLayer.this, e.getX(), e.getY(), true);
        }
      }
      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          handleGutterClick(MarksLayer.this, e.getX(), e.getY(), true);
        }
      }
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON1) {
          handleGutterClick(MarksLayer.this, e.getX(), e.getY(), false);
        }
      }
      @Override
      public void mouseMoved(MouseEvent e) {
        setCursor(getCursor(e.getX(), e.getY()));
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  /**
   * @param mark A mark to show.
   */
  public void addMark(BreakpointMark mark) {
    if (acceptsMark(mark)) {
      marks.add(mark);
      markChanged(mark);
    }
  }

  /**
   * @param mark The mark to remove.
   */
  public void removeMark(BreakpointMark mark) {
    marks.remove(mark);
    markChanged(mark);
  }

  /**
   * Removes all the marks.
   */
  public void removeAllMarks() {
    marks.clear();
    refreshLayer(0);
  }

  /**
   * @return The marks shown.
   */
  public List getMarks() {
    return new ArrayList<>(marks);
  }

  /**
   * @param mark A mark.
   * @return <code>true</code> if the layer shows marks of that kind; all by default.
   */
  protected boolean acceptsMark(BreakpointMark mark) {
    return mark != null;
  }

  /**
   * Told when a mark is added, removed or moved: repaints the layer.
   *
   * @param mark The mark.
   */
  protected void markChanged(BreakpointMark mark) {
    refreshLayer(0);
  }

  /**
   * Repaints the layer from an offset of the document on.
   *
   * @param offset The offset.
   */
  public void refreshLayer(int offset) {
    repaint();
  }

  /**
   * @return The kind of marks of the layer.
   */
  public int getLayerType() {
    return layerType;
  }

  /**
   * Paints the marks.
   *
   * @param g The graphics.
   * @param r The bounds of the gutter.
   */
  public void paintLayer(Graphics g, Rectangle r) {
    // The layer does not know the lines of the document: the editors that do paint the marks.
  }

  /**
   * Takes a click in the gutter. Takes none by default.
   *
   * @param gutter The gutter.
   * @param x The x of the click.
   * @param y The y of the click.
   * @param popup <code>true</code> for a context menu click.
   * @return <code>true</code> if the click was taken.
   */
  public boolean handleGutterClick(JComponent gutter, int x, int y, boolean popup) {
    return false;
  }

  /**
   * @param x The x of the mouse.
   * @param y The y of the mouse.
   * @return The cursor over that point: the default one.
   */
  public Cursor getCursor(int x, int y) {
    return Cursor.getDefaultCursor();
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    paintLayer(g, new Rectangle(0, 0, getWidth(), getHeight()));
  }
}
