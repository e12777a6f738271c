package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * The media resources, the embeddable video pages and what the project views know of resources.
 */
public class MediaUrlSupportTest {

  /**
   * Video site pages are embeddable; other pages and texts are not.
   */
  @Test
  public void testEmbeddable() {
    assertTrue(MediaUrlSupport.isEmbeddableMedia("https://www.youtube.com/watch?v=abc"));
    assertTrue(MediaUrlSupport.isEmbeddableMedia("https://player.vimeo.com/video/1"));
    assertFalse(MediaUrlSupport.isEmbeddableMedia("https://example.com/video.mp4"));
    assertFalse(MediaUrlSupport.isEmbeddableMedia("not a url"));
    assertFalse(MediaUrlSupport.isEmbeddableMedia(null));
  }

  /**
   * Images are media with a known type; unknown extensions have no known type.
   */
  @Test
  public void testMediaAndTypes() throws Exception {
    assertTrue(MediaUrlSupport.isMediaUrl(new URL("file:/a/b.png")));
    assertFalse(MediaUrlSupport.isMediaUrl(new URL("file:/a/b.xml")));
    assertFalse(MediaUrlSupport.isMediaUrl(null));
    assertTrue(MediaUrlSupport.isSupportedMimeType("b.png"));
    assertFalse(MediaUrlSupport.isSupportedMimeType("b.unknownext"));
  }

  /**
   * Archive entries, and which resources can be compared.
   */
  @Test
  public void testUrlUtils() throws Exception {
    assertTrue(UrlUtils.isArchiveEntry("zip:file:/a.zip!/b.xml"));
    assertTrue(UrlUtils.isArchiveEntry("jar:file:/a.jar!/b.xml"));
    assertFalse(UrlUtils.isArchiveEntry("file:/a/b.xml"));
    assertTrue(UrlUtils.isSupportedForDiff("file:/a/b.xml"));
    assertFalse(UrlUtils.isSupportedForDiff("file:/a/b.png"));
    assertFalse(UrlUtils.isSupportedForDiff(null));
    assertTrue(UrlUtils.getContentType(new URL("file:/a/b.xml")) != null);
  }
}
