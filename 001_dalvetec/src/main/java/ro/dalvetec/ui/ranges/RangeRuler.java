package ro.dalvetec.ui.ranges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

/**
 * A vertical ruler showing a mark for each range of a list, at the height the range has in the
 * view; subclasses tell where the ranges and the view are.
 */
public abstract class RangeRuler extends JComponent {

  /** The ranges. */
  protected final RangeList rangeList;
  /** <code>true</code> for the main ruler (of the main view). */
  protected final boolean main;
  /** The height of a slot of a mark. */
  protected int slotHeight = 12;
  /** The height of a mark. */
  protected int markHeight = 4;
  /** The margin above the marks. */
  protected int topMargin = 2;
  /** The margin under the marks. */
  protected int bottomMargin = 2;
  /** The offset of the marks area from the top. */
  protected int topOffset = 0;
  /** The offset of the marks area from the bottom. */
  protected int bottomOffset = 0;

  /** The marks, made when painting. */
  private final List<Mark> marks = new ArrayList<>();

  /**
   * A mark of a range.
   */
  public static class Mark extends Rectangle {
    /** The range. */
    private final Range range;

    /**
     * Constructor.
     *
     * @param x      X.
     * @param y      Y.
     * @param width  Width.
     * @param height Height.
     * @param range  The range.
     */
    public Mark(int x, int y, int width, int height, Range range) {
      super(x, y, width, height);
      this.range = range;
    }

    /**
     * @return The range.
     */
    public Range getRange() {
      return range;
    }
  }

  /**
   * Constructor.
   *
   * @param rangeList The ranges.
   * @param main      <code>true</code> for the main ruler.
   */
  protected RangeRuler(RangeList rangeList, boolean main) {
    this.rangeList = rangeList;
    this.main = main;
    setToolTipText("");
    rangeList.addListener(new RangeListener() {
      @Override
      public void onRangesChanged(Collection<RangeType> types) {
        repaint();
      }

      @Override
      public void reset() {
        repaint();
      }
    });
  }

  /**
   * @param range A range.
   * @return Its bounds in the view, null if not shown.
   * @throws BadLocationException When the range is out of the document.
   */
  protected abstract Rectangle getRangeBounds(Range range) throws BadLocationException;

  /**
   * @return The bounds of the whole view.
   */
  protected abstract Rectangle getVisibleBounds();

  /**
   * Makes the mark of a range: at the height of the range in the view, scaled to the ruler.
   *
   * @param range The range.
   * @param top   The top of the view.
   * @return The mark, null if the range is not shown.
   * @throws BadLocationException When the range is out of the document.
   */
  protected Mark createMark(Range range, double top) throws BadLocationException {
    if (!range.isEnabled()) {
      return null;
    }
    Rectangle r = getRangeBounds(range);
    Rectangle view = getVisibleBounds();
    if (r == null || view == null || view.height <= 0) {
      return null;
    }
    int usable = getHeight() - topMargin - bottomMargin - topOffset - bottomOffset - markHeight;
    double ratio = Math.max(0, usable) / (double) view.height;
    int y = topOffset + topMargin + (int) ((r.y - top) * ratio);
    return new Mark(0, y, getWidth() - 1, markHeight, range);
  }

  /**
   * @param range A range.
   * @return The color of its mark.
   */
  protected Color getMarkColor(Range range) {
    return range.getType() == RangeType.DIFF_RANGE ? new Color(0x4a90d9) : Color.RED;
  }

  /**
   * @return The marks last painted.
   */
  public List<Mark> getMarks() {
    return new ArrayList<>(marks);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    marks.clear();
    Rectangle view = getVisibleBounds();
    double top = view == null ? 0 : view.y;
    for (int i = 0; i < rangeList.size(); i++) {
      Range range = rangeList.getRange(i);
      try {
        Mark m = createMark(range, top);
        if (m != null) {
          marks.add(m);
          g.setColor(getMarkColor(range));
          g.fillRect(m.x, m.y, m.width, m.height);
        }
      } catch (BadLocationException e) {
        // The range is out of the document; no mark.
      }
    }
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    List<Range> at = new ArrayList<>();
    for (Mark m : marks) {
      if (m.contains(e.getPoint())) {
        at.add(m.getRange());
      }
    }
    return at.isEmpty() ? null : Range.buildTooltipHtml(at);
  }

  @Override
  public Dimension getPreferredSize() {
    return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(14, 100);
  }
}
