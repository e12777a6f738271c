package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;

/**
 * The document type of a document opened in the XML editor.
 */
public class XmlEditorDocumentTypeTest {

  /**
   * The folder of the documents.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The autorecovery folder set before the test.
   */
  private String autorecoveryLocation;

  /**
   * Sets up the editor access, as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    autorecoveryLocation = Options.getInstance().getStringProperty("autorecovery.location");
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * Puts back the option changed.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty("autorecovery.location", autorecoveryLocation);
  }

  /**
   * The document type is detected when the document is read, and the editor answers with it; the
   * provider tells the header it was detected from.
   */
  @Test
  public void editorAnswersWithDetectedDocumentType() throws Exception {
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<root/>".getBytes(StandardCharsets.UTF_8));
    XmlEditor editor = (XmlEditor) new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    DocumentTypeProvider provider = editor.getDocumentTypeProvider();

    assertNotNull(editor.getEditorContext());
    assertSame(provider.getEditorContext(), editor.getEditorContext());
    assertSame(provider.getDocumentTypeInfo(), editor.getDocumentTypeInfo());
    // The header the detection read, as logged when no framework matches.
    assertEquals("root: root, namespace: , public ID: null, attributes:", provider.getHeaderInfo());
  }

  /**
   * The document is validated against the XML Schema it names, not only for well-formedness.
   */
  @Test
  public void documentIsValidatedAgainstItsSchema() throws Exception {
    Files.write(folder.newFile("s.xsd").toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='root'><xs:complexType/></xs:element></xs:schema>")
        .getBytes(StandardCharsets.UTF_8));
    File file = folder.newFile("b.xml");
    String text = "<root xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='s.xsd'><unexpected/></root>";
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    XmlEditor editor = (XmlEditor) new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);

    List<DocumentPositionedInfo> problems = editor.getErrorScanner()
        .validate(file.toURI().toString(), editor.createReader(), 0, text.length()).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertTrue(problems.get(0).getMessage(), problems.get(0).getMessage().startsWith("cvc-complex-type"));
  }
}
