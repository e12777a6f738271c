package ro.dalvetec.contentcompletion.external.ant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.contentcompletion.external.ant.element.IAntAttribute;
import ro.dalvetec.contentcompletion.external.ant.element.IAntElement;

/**
 * The elements a build file may hold come from the tasks and types Ant defines.
 */
public class AntElementsModelTest {
  /** Holds what a build file could make. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The project holds targets and tasks; a task's attributes come from its setters, its nested
   * elements from its add and create methods.
   */
  @Test
  public void elementsOfABuildFile() throws Exception {
    AntElementsModel model = new AntElementsModel(new StringReader("<project default='a'><target name='a'/></project>"),
        "file:/tmp/build.xml", null, null);
    IAntElement copy = child(model.getRoot(), "copy");
    assertNotNull(child(model.getRoot(), "target"));
    assertNotNull(copy);
    List<String> attributes = new ArrayList<String>();
    for (IAntAttribute attribute : copy.getAttributes()) {
      attributes.add(attribute.getName());
    }
    assertTrue(attributes.toString(), attributes.contains("todir"));
    assertNotNull(child(copy, "fileset"));
    assertNotNull(child(child(model.getRoot(), "target"), "copy"));
  }

  /**
   * Reading a build file runs none of its top-level tasks but those that define types, imports
   * and properties.
   */
  @Test
  public void topLevelTasksDoNotRun() throws Exception {
    File made = new File(folder.getRoot(), "made");
    new AntElementsModel(new StringReader("<project default='a'><mkdir dir='" + made.getPath() + "'/>"
        + "<target name='a'/></project>"), "file:/tmp/build.xml", null, null);
    assertFalse(made.exists());
  }

  /**
   * @param parent An element.
   * @param name A name.
   * @return The child of that name, or <code>null</code>.
   */
  private static IAntElement child(IAntElement parent, String name) {
    for (IAntElement child : parent.getChildren()) {
      if (name.equals(child.getName())) {
        return child;
      }
    }
    return null;
  }
}
