package ro.dalvetec.ecss.images.gallery.view;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

import ro.dalvetec.ecss.images.ImageLoaderFactory;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ThumbnailListener;
import ro.dalvetec.ecss.images.gallery.ThumbnailProvider;
import ro.dalvetec.ecss.images.gallery.VisibilityTest;
import ro.dalvetec.ui.application.ScheduledTask;
import ro.dalvetec.ui.application.TaskScheduler;
import ro.dalvetec.ui.application.list.FilterableList;

/**
 * A gallery manages the square icons in a responsive manner. The layout container is a flow panel which shall
 * allow free space until another icon has an appropriate size for occupying it.
 *
 */
public class GalleryList extends FilterableList {
  /**
   * Set while a relayout runs, so the resize it causes is not handled as a new resize.
   */
  private boolean relayouting = false;
  /**
   * The initial value -1 forces the first relayout. A width equal to the last applied one is
   * skipped.
   */
  private int lastLayoutWidth = -1;
  /**
   * The GUI changes; don't stop the input at every pixel change; allow a small 10ms buffer.
   */
  private static final int RESIZE_DELAY = 10;
  /**
   * The pending relayout task, scheduled on component resize.
   */
  private ScheduledTask relayoutTask;

  /**
   * In order to avoid creating a new executor for each new gallery we'll use the same. Don't shutdown the executor
   * on every destroy.
   */
  private static TaskScheduler relayoutScheduler = 
      new TaskScheduler("Relayout Gallery", false);
  /***
   * Provides the thumbnails and notifies when an image becomes available.
   */
  private ThumbnailProvider thumbnails;

  /**
   * Display a row with square images.
   */
  public GalleryList() {
    super(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With HORIZONTAL_WRAP and a visible row count of 0, JList fits as many cells per row as the
    // width allows and wraps the rest.
    setLayoutOrientation(JList.HORIZONTAL_WRAP);
    setVisibleRowCount(0);

    // Keeps the cell layout consistent.
    setFixedCellHeight(GalleryMetrics.CELL_SIZE);
    // Both dimensions start at CELL_SIZE. scheduleRelayout later widens the cells to use leftover
    // space.
    setFixedCellWidth(GalleryMetrics.CELL_SIZE);

    // Starts empty; the model's items are supplied later.
    GalleryListModel model = new GalleryListModel(
        Collections.<GalleryItem>emptyList());
    setModel(model);
    thumbnails = new AsyncImageLoader(
        new ImageLoaderFactory(),
        new VisibilityTest() {
          @Override
          public boolean isVisible(Rectangle rect) {
            // Without a viewport parent, every cell counts as visible.
            boolean visible = true;
            Container container = getParent();
            if (container instanceof JViewport) {
              // A cell is visible when its bounds overlap the viewport's visible rectangle.
              visible = ((JViewport) container).getViewRect().intersects(rect);
            }
            return visible;
          }
        });
    thumbnails.addListener(new ThumbnailListener() {
      /**
       * Repaint the cell if an icon has been created.
       */
      @Override
      public void onUrlChanged(URL url) {
        // The same URL may appear in several cells, so every matching cell is repainted.
        for (Integer index : getItemModel().indicesOf(url)) {
          if (index != -1) {
            Rectangle cellBounds = getCellBounds(index, index);
            repaint(cellBounds);
          }
        }
      }
    });

    setCellRenderer(new ThumbnailCellRenderer(this, thumbnails, GalleryMetrics.THUMBNAIL_SIZE));
    addComponentListener(
        new ComponentAdapter() {
          @Override
          public void componentResized(ComponentEvent event) {
            // Stretch the icons to cover all available space.
            if (!relayouting) {
              // Each resize replaces the pending relayout, so only the last resize within
              // RESIZE_DELAY is applied.
              scheduleRelayout(event);
              repaintVisible();
            }
          }
        });
  }
  /**
   * @return The current model.
   */
  public GalleryListModel getItemModel() {
    return (GalleryListModel) getModel();
  }

  /**
   * Changes the cell size to accommodate the entire panel's available space.
   * Calculations are expensive when user resizes a panel. It also causes a re-render which may influence
   * the refresh performance.
   * @param event Used to obtain the component.
   */
  private void scheduleRelayout(final ComponentEvent event) {
    // Cancelling the previous task keeps at most one relayout pending per list.
    if (relayoutTask != null) {
      relayoutTask.cancel();
      relayoutTask = null;
    }
    relayoutTask = new ScheduledTask() {
      @Override
      protected void execute() {
        try {
          relayouting = true;
          // The width is read when the task runs, not when the event fired, so it reflects the
          // latest size.
          final int availableWidth = event.getComponent().getSize().width;
          final int CELL_SIZE = GalleryMetrics.CELL_SIZE;
          final int initialColCount = availableWidth / CELL_SIZE;
          final int totalWidth = availableWidth % CELL_SIZE;
          // A width narrower than one cell leaves the cell width unchanged.
          if (availableWidth != lastLayoutWidth && initialColCount > 0) {
            // Leftover width is shared among the columns. E.g. width 530 with CELL_SIZE 100 gives
            // 5 columns and 30 left over, so cells become 106 wide.
            final int scaleFactor =
                Math.round(totalWidth / initialColCount);
            setFixedCellWidth(CELL_SIZE + scaleFactor);
            lastLayoutWidth = availableWidth;
          }
        } finally {
          relayouting = false;
        }
      }
    };
    // All galleries share this scheduler. dispose only cancels this list's task.
    relayoutScheduler.schedule(relayoutTask, RESIZE_DELAY);
  }

  public void repaintVisible() {
    repaint(getVisibleRect());
  }

  /**
   * Disposes the thumbnail provider and cancels the pending relayout.
   */
  public void dispose() {
    // The shared scheduler keeps running after dispose.
    if (thumbnails != null) {
      thumbnails.dispose();
    }
    if (relayoutTask != null) {
      relayoutTask.cancel();
      relayoutTask = null;
    }
  }

  /**
   * Apply a filter on the list.
   *
   * @param query The filter.
   *
   * @return true if the table content has change.
   */
  public boolean applyFilter(final String query){
    return (getItemModel()).filter(query);
  }

  /**
   * Filter the model applying a preconfigured column setting.
   *
   * @param query The query to use to filter the model.
   * @param columnWidth The width the items must fit.
   *
   * @return true if the model is updated.
   */
  public boolean applyFilterForWidth(
      String query,
      int columnWidth) {
    // The width filter is stored first, so the following filter call applies both the width and
    // the query.
    getItemModel().setWidthFilter(columnWidth);
    return applyFilter(query);
  }

  /**
   * Returns the selected GalleryItem, if any.
   *
   * @return The selected item.
   */
  public GalleryItem getSelectedItem() {
    GalleryItem content = null;
    Object pick = getSelectedValue();
    if (pick instanceof GalleryItem) {
      content = (GalleryItem) pick;
    }
    return content;
  }

  /**
   * Locate the content item.
   * Returns the index of the item if the point is over the icon's bounds-
   * E.g. If multiple items exists in the same row and there is a large gap
   * after the last one the cursor will be located the position of the last item,
   * but as the cursor is located after the last item and not on it, the item is not returned.
   * 
   * @return The index of the item or -1 if there is no item located under the point.
   */
  @Override
  public int locationToIndex(Point point) {
    // JList returns the nearest cell even for points past the last cell of a row. A point outside
    // that cell's bounds gives -1.
    int index = super.locationToIndex(point);
    Rectangle cellBounds = getCellBounds(index, index);
    // An empty list gives index -1 and null bounds, and -1 is returned unchanged.
    if (cellBounds != null && !cellBounds.contains(point)) {
      index = -1;
    }
    return index;
  }

  ThumbnailProvider getThumbnails() {
    return thumbnails;
  }
}
