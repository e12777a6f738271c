package ro.dalvetec.ecss.images.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.ecss.images.gallery.GalleryItem;

/**
 * The media gallery shows the items that fit its column setting and match the typed filter.
 */
public class GalleryListTest {

  /**
   * The images column shows the images; a query narrows them; the same query again changes
   * nothing.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFilterForWidth() throws Exception {
    GalleryList list = new GalleryList();
    list.getItemModel().setAllItems(Arrays.<GalleryItem>asList(
        new UrlImage(new URL("file:/media/dog.png")),
        new UrlImage(new URL("file:/media/song.mp3")),
        new UrlImage(new URL("file:/media/cat.png"))));

    assertTrue(list.applyFilterForWidth("", 5));
    assertEquals(2, list.getItemModel().getSize());

    assertTrue(list.applyFilterForWidth("cat", 5));
    assertEquals(1, list.getItemModel().getSize());
    assertEquals("file:/media/cat.png", list.getItemModel().getElementAt(0).getUrl().toString());

    assertFalse(list.applyFilter("cat"));
  }
}
