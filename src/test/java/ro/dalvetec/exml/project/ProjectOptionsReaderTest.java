package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import ro.dalvetec.options.DefaultOptions;

/**
 * The options kept in a project document are found and loaded.
 */
public class ProjectOptionsReaderTest {

  /**
   * The serialized options inside a project's meta section load into options; a document with
   * none gives nothing.
   */
  @Test
  public void readsTheOptionsOfAProject() throws Exception {
    DefaultOptions stored = new DefaultOptions(false, null);
    stored.setStringProperty("validation.scenario", "Project check");
    stored.setIntegerProperty("editor.tab.size", 2);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    stored.store(out);
    String serialized = new String(out.toByteArray(), StandardCharsets.UTF_8).replaceFirst("^<\\?xml[^>]*\\?>", "");
    String project = "<project version=\"1\"><meta><filters/><options>" + serialized
        + "</options></meta><projectTree name=\"p.xpr\"/></project>";

    DefaultOptions loaded = new DefaultOptions(false, null);
    loaded.load(ProjectOptionsReader.readOptions(parse(project)));
    assertEquals("Project check", loaded.getStringProperty("validation.scenario"));
    assertEquals(2, loaded.getIntegerProperty("editor.tab.size"));

    assertNull(ProjectOptionsReader.read(parse("<project><meta/></project>")));
  }

  /**
   * @param xml A document.
   * @return It, parsed.
   */
  private static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }
}
