package ro.dalvetec.exml.editor.javagen.ui.actions;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generating the Java classes of a schema.
 */
public class GenerateJavaClassesActionTest {

  /** Where the schema and the classes are written. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The binding compiler writes a class for a named type; a broken schema fails with its report.
   */
  @Test
  public void writesTheClassesOfASchema() throws Exception {
    File xsd = folder.newFile("book.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:books'>"
        + "<xs:complexType name='Book'><xs:sequence><xs:element name='title' type='xs:string'/></xs:sequence>"
        + "</xs:complexType></xs:schema>").getBytes(StandardCharsets.UTF_8));
    File out = new File(folder.getRoot(), "src");

    GenerateJavaClassesAction.generate(xsd.toURI().toURL(), out);

    File book = new File(out, "books/Book.java");
    assertTrue(book.exists());
    assertTrue(new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8).contains("String title"));

    Files.write(xsd.toPath(), "<xs:schema".getBytes(StandardCharsets.UTF_8));
    try {
      GenerateJavaClassesAction.generate(xsd.toURI().toURL(), out);
      fail("A broken schema generates nothing");
    } catch (IOException e) {
      assertTrue(e.getMessage(), !e.getMessage().isEmpty());
    }
  }
}
