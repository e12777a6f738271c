package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableStringReader;

/**
 * The schemas an XML document names in its own content, collected for its validation.
 */
public class SchemaDescriptorCollectorTest {
  /**
   * The header of the document, which keys the cache of the schema scanners by its DOCTYPE, is
   * the prolog and the root start tag.
   */
  @Test
  public void headerIsPrologAndRootStartTag() throws Exception {
    SchemaDescriptorCollector collector = new SchemaDescriptorCollector();
    String prolog = "<?xml version='1.0'?>\r\n<!DOCTYPE doc SYSTEM 'd.dtd'>\n<doc\n a='1'>";
    collector.collect(new URL("file:/x/d.xml"), new NonCloseableStringReader(prolog + "<b/></doc>"),
        "text/xml");
    assertEquals(prolog, collector.getXmlContent());
    assertEquals("file:/x/d.dtd", collector.getSchemaURL());
  }
}
