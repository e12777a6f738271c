package ro.dalvetec.exml.schemadiagram.nodes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.SchemaDiagram;

/**
 * The schema diagram of the XML Schema page shows the page's document tree: each node holds its
 * token of the text, and a documentation is text.
 */
public class SchemaDiagramNodesTest {

  /** The folder of the schema. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The diagram views are turned off again. */
  @After
  public void tearDown() {
    Options.getInstance().setBooleanProperty("editor.schemaDiagram.enableXmlSchemaDiagramViews", false);
  }

  /**
   * The element declared on the second line is a node of its start tag there; its documentation
   * holds the documentation's text.
   */
  @Test
  public void diagramNodesAreThoseOfTheText() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    Options.getInstance().setBooleanProperty("editor.schemaDiagram.enableXmlSchemaDiagramViews", true);
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    String text = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:element name=\"book\"><xs:annotation><xs:documentation>A <b>book</b>.</xs:documentation>"
        + "</xs:annotation></xs:element>\n</xs:schema>";
    File file = folder.newFile("s.xsd");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(file.toURI().toURL(), null, null);
    SchemaDiagram diagram = ((XsdPage) editor.getCurrentPage()).getSchemaDiagram();
    diagram.refresh();

    Node element = diagram.getViewport().getRootView().getChildAt(0).getNode();
    assertEquals("xs:element", element.getNodeName());
    assertEquals(1, ((TokenItemHolder) element).getTokenItem().getLine());
    Node documentation = element.getChildNodes().item(0).getChildNodes().item(0);
    assertEquals("xs:documentation", documentation.getNodeName());
    assertEquals(Node.TEXT_NODE, documentation.getChildNodes().item(0).getNodeType());
    assertEquals(1, documentation.getChildNodes().getLength());
  }
}
