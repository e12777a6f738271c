package ro.dalvetec.exml.validate.zip.epub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The EPUB check runs EPUBCheck on an archive: an EPUB whose package file is missing is reported
 * by EPUBCheck itself (with the icu4j it needs on the class path), not as an unexpected error.
 */
public class EpubErrorScannerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void epubCheckReportsTheMissingPackage() throws Exception {
    File epub = tmp.newFile("book.epub");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
      zip.putNextEntry(new ZipEntry("mimetype"));
      zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
      zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
      zip.write(("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
          + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>"
          + "</container>").getBytes(StandardCharsets.UTF_8));
    }

    List<DocumentPositionedInfo> problems = new EpubErrorScanner().scan(epub.toURI().toURL().toString());

    assertFalse(problems.toString(), problems.toString().contains("Unexpected error"));
    assertTrue(problems.toString(), problems.stream().anyMatch(p -> p.getMessage().contains("content.opf")));
  }
}
