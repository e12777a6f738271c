package ro.dalvetec.exml.editor.xsdeditor.page;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.PerspectiveEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;

/**
 * The Design page of the XML Schema editor, opened through the editor manager of the main window.
 */
public class SchemaDesignPageTest {
  /** The schema and the auto-recovery files. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The diagram shows the order element with its content model: the customer and item children.
   */
  @Test
  public void diagramShowsOrderWithItsChildren() throws Exception {
    Options.getInstance().setStringProperty("autorecovery.location", folder.newFolder().getPath());
    SAIDEAccessHolder.setInstance(new SAIDEAccess());
    File xsd = folder.newFile("po.xsd");
    Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:sequence>"
        + "<xs:element name='customer' type='xs:string' minOccurs='0'/>"
        + "<xs:element name='item' type='xs:string' maxOccurs='unbounded'/>"
        + "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
    EditorPageHost editor = new PerspectiveEditorManager().open(xsd.toURI().toURL(), null, null);
    editor.changePage("Design", false, false);
    SchemaDesignPage page = (SchemaDesignPage) editor.getCurrentPage();

    StringBuilder shown = new StringBuilder();
    describe(page.getDiagramViewport().getRootView(), shown);
    assertEquals("schema(element order(sequence(element customer element item)))", shown.toString());
  }

  /**
   * Writes the label of a view and, in brackets, those of its shown child views.
   */
  private static void describe(SchemaViewBase<Node> view, StringBuilder shown) {
    shown.append(view.getLabel(false));
    if (view.isExpanded() && view.getChildViewCount() > 0) {
      shown.append('(');
      for (int i = 0; i < view.getChildViewCount(); i++) {
        if (i > 0) {
          shown.append(' ');
        }
        describe(view.getChildView(i), shown);
      }
      shown.append(')');
    }
  }
}
