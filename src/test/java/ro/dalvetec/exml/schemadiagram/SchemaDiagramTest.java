package ro.dalvetec.exml.schemadiagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;

/**
 * The diagram of the schema edited in a text page follows the caret.
 */
public class SchemaDiagramTest {

  /** The folder of the test files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Sets up the application as the main window does.
   */
  @Before
  public void setUp() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
  }

  /**
   * The diagram shows the schema's elements; the caret in the second "xs:element" selects its
   * view.
   */
  @Test
  public void testSelectionFollowsCaret() throws Exception {
    String text = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"a\"/>\n"
        + "  <xs:element name=\"b\">\n"
        + "    <xs:complexType/>\n"
        + "  </xs:element>\n"
        + "</xs:schema>";
    File file = folder.newFile("s.xsd");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    PageTextEditor page = editor.getTextPage();
    OutlineEventListener[] listener = new OutlineEventListener[1];
    SchemaDiagram diagram = new SchemaDiagram(page, null) {
      @Override
      protected OutlineEventListener createOutlineListener() {
        listener[0] = new DiagramOutlineListener(1, this);
        return listener[0];
      }
    };
    assertTrue(diagram.getDiagramPanel().getDiagram().getCanvas() instanceof SchemaTreeViewport);

    page.getEditorPane().setCaretPosition(text.indexOf("complexType"));
    listener[0].selectTokenAtCaret();
    SchemaTreeViewport viewport = diagram.getViewport();
    assertEquals("xs:schema", viewport.getRootView().getNode().getNodeName());
    Element selected = (Element) viewport.getSelectedView().getNode();
    assertEquals("xs:complexType", selected.getNodeName());
    assertEquals("xs:element b", viewport.getSelectedView().getParentView().getLabel());
  }
}
