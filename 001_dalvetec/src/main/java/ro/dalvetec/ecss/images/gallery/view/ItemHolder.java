/*
 * Gives access to one gallery item, which transfers read when needed.
 */
package ro.dalvetec.ecss.images.gallery.view;

import ro.dalvetec.ecss.images.gallery.GalleryItem;

/**
 * Holds a GalleryItem.
 */
public interface ItemHolder {
  GalleryItem getItem();
}
