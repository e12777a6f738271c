package ro.dalvetec.exml.modules.hierarchy;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The "Show referenced resources" view of a schema: the schemas it includes and imports, and theirs.
 */
public class ResourceHierarchyPanelTest {

  /**
   * Holds the schemas.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * a.xsd includes b.xsd, which imports c.xsd and includes a.xsd back: the tree shows a > b > c,
   * and a again under b without following it.
   */
  @Test
  public void showsTheReferencedSchemasAsATree() throws Exception {
    String xs = "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";
    File a = write("a.xsd", "<xs:schema " + xs + "><xs:include schemaLocation=\"b.xsd\"/></xs:schema>");
    write("b.xsd", "<xs:schema " + xs + "><xs:import namespace=\"urn:c\" schemaLocation=\"c.xsd\"/>"
        + "<xs:include schemaLocation=\"a.xsd\"/></xs:schema>");
    write("c.xsd", "<xs:schema " + xs + " targetNamespace=\"urn:c\"/>");

    ResourceHierarchyPanel panel = new ResourceHierarchyPanel();
    panel.showResource(a.toURI().toURL().toString(), true, null);

    TreeModel model = ((JTree) ((JScrollPane) panel.getComponent(0)).getViewport().getView()).getModel();
    Object root = model.getRoot();
    assertEquals("a.xsd", String.valueOf(root));
    assertEquals(1, model.getChildCount(root));
    Object b = model.getChild(root, 0);
    assertEquals("b.xsd", String.valueOf(b));
    assertEquals(2, model.getChildCount(b));
    assertEquals("c.xsd", String.valueOf(model.getChild(b, 0)));
    Object aAgain = model.getChild(b, 1);
    assertEquals("a.xsd", String.valueOf(aAgain));
    assertEquals(0, model.getChildCount(aAgain));
  }

  /**
   * @param name The file name.
   * @param content The content.
   * @return The file written in the folder.
   */
  private File write(String name, String content) throws Exception {
    File file = folder.newFile(name);
    Files.writeString(file.toPath(), content);
    return file;
  }
}
