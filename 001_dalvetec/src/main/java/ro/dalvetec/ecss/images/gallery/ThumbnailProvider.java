package ro.dalvetec.ecss.images.gallery;

import java.awt.Rectangle;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * Provides thumbnails for gallery items.
 */
public interface ThumbnailProvider {

  /**
   * Frees resources.
   */
  void dispose();

  /**
   * Create a thumbnail for the specified gallery item.
   * 
   * @param item the image for which the thumbnail is created.
   * @param size the size of this thumbnail.
   * @param cellBounds the bounds of the cell displaying the thumbnail.
   * @return The thumbnail information.
   */
  ThumbnailInfo createThumbnail(GalleryItem item, Dimension size,
      Rectangle cellBounds);

  /**
   * Add a listener which will be notified vhen an icon is set for.
   *
   * @param listener The listener.
   */
  void addListener(ThumbnailListener listener);

}
