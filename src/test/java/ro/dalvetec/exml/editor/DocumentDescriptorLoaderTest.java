package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.Descriptor;

/**
 * The editor context of a document with no editor, as the DITA maps manager loads a map.
 */
public class DocumentDescriptorLoaderTest {

  /** The map. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The context of a small map is made (its document type detected from the map), leaving
   * untouched the reader the map is then built from.
   */
  @Test
  public void makesTheContextOfASmallMap() throws Exception {
    File map = folder.newFile("m.ditamap");
    String content = "<?xml version='1.0'?>\n<map><title>M</title><topicref href='a.dita'/></map>";
    Files.write(map.toPath(), content.getBytes(StandardCharsets.UTF_8));
    final URL url = map.toURI().toURL();
    final NonCloseableStringReader reader = new NonCloseableStringReader(content);
    DocumentDescriptorLoader loader = new DocumentDescriptorLoader();
    loader.setDescriptor(new Descriptor() {
      @Override
      public URL getEditorLocation() {
        return url;
      }

      @Override
      public String getContentType() {
        return "application/ditamap";
      }

      @Override
      public NonCloseableReader createReader() {
        return reader;
      }
    });

    XmlEditorContext context = loader.createEditorContext();

    assertNotNull(context);
    assertEquals('<', reader.read());
  }
}
