package ro.dalvetec.exml.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tells which file extensions name archives the editor browses and validates.
 */
public class ArchiveKindsTest {

  /**
   * Every known kind is recognized by default, whatever the case; the command line recognizer
   * takes only the ZIP family.
   */
  @Test
  public void recognizesArchiveExtensions() {
    assertTrue(new DefaultArchiveExtensionsRecognizer().isArchiveExtension("EPUB"));
    assertTrue(new DefaultArchiveExtensionsRecognizer().isArchiveExtension("docx"));
    assertFalse(new DefaultArchiveExtensionsRecognizer().isArchiveExtension("xml"));
    assertTrue(new ZipArchiveRecognizer().isArchiveExtension("jar"));
    assertFalse(new ZipArchiveRecognizer().isArchiveExtension("epub"));
  }

  /**
   * The type of an extension, none for other files.
   */
  @Test
  public void archiveTypes() {
    assertEquals(Integer.valueOf(ArchiveDescriptors.EPUB), ZipUtil2.getArchiveType("epub"));
    assertEquals(ArchiveDescriptors.ODF, ZipUtil2.getArchiveDescriptor("ODT").getType());
    assertNull(ZipUtil2.getArchiveType("dita"));
    assertNull(ZipUtil2.getArchiveDescriptor(null));
  }
}
