package ro.dalvetec.ecss.images.gallery.view;

import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.ui.hidpi.RetinaDetector;

/**
 * The view size constants are kept in this class.
 */
public class GalleryMetrics {
  /**
   * This must stay declared before MARGIN and CELL_SIZE. Static fields initialize in order, and
   * scale uses it.
   */
  private static final RetinaDetector retinaDetector = RetinaDetector.getInstance();
  /**
   * Extra space subtracted from the thumbnail height.
   */
  private static final int PADDING = 13;
  /**
   * The margin inside a cell.
   */
  private static final int MARGIN = scale(6);
  /**
   * The image thumbnail has a square shape. Real size exposed to external classes.
   */
  static final int CELL_SIZE = scale(100);
  
  /**
   * At scale 1, CELL_SIZE is 100 and MARGIN 6. ICON_SIZE is then 94 and TEXT_WIDTH 100 - 18 - 13 =
   * 69. PADDING is never scaled.
   */
  private static int scale(int size) {
    return retinaDetector.scaleForRetinaIcons(new int[] {size})[0];
  }
  
  /**
   * The origin coordinate.
   */
  static final int ORIGIN = 0;
  /**
   * The square image dimension is the same as the cell size without the internal margins.
   */
  private static final int ICON_SIZE = CELL_SIZE - MARGIN;
  /**
   * The text label needs to fit reasonable and beautiful within the confines of the thumbnail's borders.  
   */
  private static final int TEXT_WIDTH = CELL_SIZE - 3 * MARGIN - PADDING;
  /**
   * The recommended thumbnail to be rendered in the cell. 
   */
  static final Dimension THUMBNAIL_SIZE = new Dimension(ICON_SIZE, TEXT_WIDTH);
}
