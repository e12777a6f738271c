package ro.dalvetec.docbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The documentation tool finds an element's description in the loaded documentation file, with
 * each whitespace run made one space.
 */
public class DocumentationToolTest {

  /** The documentation file's folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The description of "video" is found by name; an unknown name has none.
   */
  @Test
  public void findsTheDescriptionByName() throws Exception {
    File docs = tmp.newFile("docs.xml");
    Files.write(docs.toPath(), ("<elements><element name=\"audio\">\n<description>Sound</description>\n"
        + "</element><element name=\"video\">\n<description>The   video\n  <b>element</b></description>\n"
        + "</element></elements>").getBytes(StandardCharsets.UTF_8));
    DocumentationTool.loadElementDocs(docs);
    assertEquals("The video element", DocumentationTool.findDocumentation("video"));
    assertNull(DocumentationTool.findDocumentation("canvas"));
  }
}
