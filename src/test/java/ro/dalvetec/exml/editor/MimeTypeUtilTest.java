package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * The content types the editors open the resources with, found from their names.
 */
public class MimeTypeUtilTest {

  /**
   * The most specific type wins: XSLT, schemas and JSON schemas are not plain XML or JSON.
   */
  @Test
  public void testContentTypeFromName() throws Exception {
    assertEquals("text/xsl", MimeTypeUtil.getMimeType("file:/a/b/style.xsl"));
    assertEquals("text/xsd", MimeTypeUtil.getMimeType("C:\\schemas\\personal.XSD"));
    assertEquals("text/json-schema", MimeTypeUtil.getMimeType("a/person.schema.json"));
    assertEquals("text/json", MimeTypeUtil.getMimeType("a/person.json"));
    assertEquals("text/dtd", MimeTypeUtil.getMimeType(new URL("http://h/x.dtd?version=2#top")));
    assertEquals("text/xml", MimeTypeUtil.getMimeType("topic.dita"));
  }

  /**
   * Unknown names have no MIME type, but editors open them as XML.
   */
  @Test
  public void testUnknownName() {
    assertNull(MimeTypeUtil.getMimeType("README"));
    assertEquals("text/xml", MimeTypeUtil.getContentType("README"));
    assertEquals("text/plain", MimeTypeUtil.getMimeType("README", "text/plain"));
    assertFalse(MimeTypeUtil.isKnownExtension("file.unknownext"));
  }

  /**
   * Images, archives and binaries are told apart from the text and XML resources.
   */
  @Test
  public void testKinds() {
    assertTrue(MimeTypeUtil.isImage("photo.JPG"));
    assertTrue(MimeTypeUtil.isBinary("photo.png"));
    assertTrue(MimeTypeUtil.isArchive("bundle.zip"));
    assertFalse(MimeTypeUtil.isBinary("a.xml"));
    assertFalse(MimeTypeUtil.isBinary("a.css"));
    assertTrue(MimeTypeUtil.isXmlContentType("a.xsl"));
    assertFalse(MimeTypeUtil.isXmlContentType("a.json"));
    assertTrue(MimeTypeUtil.isSvg("drawing.svg"));
    assertTrue(MimeTypeUtil.isMediaMimeType("video/mp4"));
    assertTrue(MimeTypeUtil.isExternalHref("https://example.com"));
    assertFalse(MimeTypeUtil.isExternalHref("topics/t.dita"));
  }

  /**
   * The default associations map file name patterns to the same content types, and the file
   * types lookup finds the most specific one.
   */
  @Test
  public void testFileTypeAssociations() {
    FileTypeAssociation a = FileTypes.findAssociation("file:/work/person.schema.json", null);
    assertEquals("text/json-schema", a.getContentType());
    assertEquals("text/xsl", FileTypes.findAssociation("file:/work/s.xsl?x=1", null).getContentType());
    assertNull(FileTypes.findAssociation("file:/work/noext", null));
    assertEquals("text/css", FileTypeAssociationUtil.getAssociation("file:/work/noext", "css").getContentType());
  }

  /**
   * Two locations are related when they differ only by the query or fragment.
   */
  @Test
  public void testRelatedUrls() throws Exception {
    assertTrue(MimeTypeUtil.isRelatedUrl(new URL("file:/a/b.xml"), new URL("file:/a/b.xml#id1")));
    assertFalse(MimeTypeUtil.isRelatedUrl(new URL("file:/a/b.xml"), new URL("file:/a/c.xml")));
    assertTrue(MimeTypeUtil.isExternalTo(new URL("file:/a/b.xml"), new URL("http://h/c.xml")));
  }
}
