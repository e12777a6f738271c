package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * The XML editor proposes, where the caret is, the elements of the XML Schema the document
 * declares.
 */
public class SchemaCompletionTest {

  /** The schema. */
  private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='book'><xs:complexType><xs:sequence>"
      + "<xs:element name='title' type='xs:string'/>"
      + "<xs:element name='chapter' type='xs:string' maxOccurs='unbounded'/>"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

  /** Holds the files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Opens the documents. */
  private PerspectiveEditorManager manager;

  /**
   * Sets up the editor manager as the main window does, with the schema beside the documents.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    manager = new PerspectiveEditorManager();
    Files.write(folder.newFile("book.xsd").toPath(), XSD.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * @param text The text of a document.
   * @return The names the XML editor proposes in the book element of the document, after the title.
   */
  private Set<String> proposalsAfterTitle(String text) throws Exception {
    File file = folder.newFile();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = manager.open(file.toURI().toURL(), null, null);
    PageTextEditor page = (PageTextEditor) editor.getCurrentPage();
    XmlContentCompletionProcessor completion =
        (XmlContentCompletionProcessor) page.getTextEditor().getCCManager();
    return completion.getCompletionNames(page.getSyntaxDocument(), text.indexOf("</book>"), false);
  }

  /**
   * In a document that names the schema, the elements the schema allows after the title are
   * proposed.
   */
  @Test
  public void proposesTheElementsOfTheDeclaredSchema() throws Exception {
    Set<String> names = proposalsAfterTitle("<book xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='book.xsd'><title>T</title></book>");
    assertTrue(String.valueOf(names), names != null && names.contains("chapter"));
  }

  /**
   * A document that names no schema gets no element from it.
   */
  @Test
  public void noSchemaNoElementsOfIt() throws Exception {
    Set<String> names = proposalsAfterTitle("<book><title>T</title></book>");
    assertTrue(String.valueOf(names), names == null || !names.contains("chapter"));
  }
}
