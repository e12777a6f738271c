package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
   * Once detected, the document type and its context are those the editor answers with.
   */
  @Test
  public void editorAnswersWithDetectedDocumentType() throws Exception {
    File file = folder.newFile("a.xml");
    Files.write(file.toPath(), "<root/>".getBytes(StandardCharsets.UTF_8));
    XmlEditor editor = (XmlEditor) new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    DocumentTypeProvider provider = editor.getDocumentTypeProvider();
    provider.stopCompletion();

    assertNotNull(editor.getEditorContext());
    assertSame(provider.getEditorContext(), editor.getEditorContext());
    assertSame(provider.getDocumentTypeInfo(), editor.getDocumentTypeInfo());
  }
}
