package ro.dalvetec.exml.editor.xsdeditor;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schema associations take the namespace of a schema from its root.
 */
public class XsdNamespaceReaderTest {
  /**
   * Holds the schemas.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The target and the default namespaces are read; a schema that cannot be read gives none.
   */
  @Test
  public void testNamespaces() throws Exception {
    File schema = folder.newFile("a.xsd");
    Files.write(schema.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns='urn:d'"
        + " targetNamespace='urn:t'><xs:element name='a'/></xs:schema>").getBytes(StandardCharsets.UTF_8));
    assertArrayEquals(new String[] {"urn:t", "urn:d"},
        XsdNamespaceReader.readNamespaces(schema.toURI().toString(), null));
    assertArrayEquals(new String[] {null, null},
        XsdNamespaceReader.readNamespaces(new File(folder.getRoot(), "missing.xsd").toURI().toString(), null));
  }
}
