package ro.dalvetec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.find.filter.CompositeFileFilter;

/**
 * The files a find in files reads and writes, and the filters that choose them.
 */
public class FindFileEntryTest {

  /**
   * A local file is read, its size known, and its content replaced.
   */
  @Test
  public void testReadAndReplace() throws Exception {
    File f = File.createTempFile("find", ".xml");
    try {
      Files.write(f.toPath(), "<a>é</a>".getBytes(StandardCharsets.UTF_8));
      FindFileEntry entry = new FindFileEntry(f.toURI().toURL());
      assertEquals(f.getName(), entry.getName());
      assertFalse(entry.isDirectory());
      assertEquals(9, entry.getSize());
      List<String> headers = new ArrayList<String>();
      try (BufferedReader r = entry.openReader(headers)) {
        assertEquals("<a>é</a>", r.readLine());
      }
      entry.setContent(new ByteArrayInputStream("<b/>".getBytes(StandardCharsets.UTF_8)));
      assertEquals("<b/>", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
      assertTrue(new FindFileEntry(f.getParentFile().toURI().toURL()).isDirectory());
    } finally {
      f.delete();
    }
  }

  /**
   * Content with no charset in its content type is read in the encoding its XML declaration names.
   */
  @Test
  public void testReadInDeclaredEncoding() throws Exception {
    File f = File.createTempFile("find", ".xml");
    try {
      Files.write(f.toPath(), "<?xml version='1.0' encoding='ISO-8859-1'?><a>é</a>".getBytes(StandardCharsets.ISO_8859_1));
      FindFileEntry entry = new FindFileEntry(f.toURI().toURL());
      try (BufferedReader r = entry.openReader(new ArrayList<String>())) {
        assertEquals("<?xml version='1.0' encoding='ISO-8859-1'?><a>é</a>", r.readLine());
      }
    } finally {
      f.delete();
    }
  }

  /**
   * A composite filter accepts only what all its filters accept.
   */
  @Test
  public void testCompositeFilter() {
    CompositeFileFilter filter = new CompositeFileFilter(new java.io.FileFilter[] {
        file -> file.getName().endsWith(".xml"), null, file -> !file.getName().startsWith(".")});
    assertTrue(filter.accept(new File("a.xml")));
    assertFalse(filter.accept(new File(".a.xml")));
    assertFalse(filter.accept(new File("a.txt")));
  }
}
