package ro.dalvetec.ui.marks;

import javax.swing.text.Position;

import ro.dalvetec.ui.listeners.RangeChangeListener;
import ro.dalvetec.ui.listeners.RangeChangeNotifier;

/**
 * A bookmark that follows a position of a document as the document is edited; its layer is
 * repainted when the content changes.
 */
public class PositionBookmark extends BreakpointMark {

  /**
   * The position.
   */
  private final Position position;

  /**
   * Constructor.
   *
   * @param layer The layer that paints the bookmark.
   * @param name The name of the bookmark.
   * @param position The position.
   * @param notifier Tells when the document changes, or <code>null</code>.
   */
  public PositionBookmark(final MarksLayer layer, String name, Position position, RangeChangeNotifier notifier) {
    super(name);
    this.position = position;
    if (notifier != null && layer != null) {
      notifier.addListener(new RangeChangeListener() {
        @Override
        public void rangeChanged(int offset, int length) {
          layer.refreshLayer(offset);
        }
        @Override
        public void contentChanged() {
          layer.refreshLayer(0);
        }
      });
    }
  }

  @Override
  public int getOffset() {
    return position.getOffset();
  }
}
