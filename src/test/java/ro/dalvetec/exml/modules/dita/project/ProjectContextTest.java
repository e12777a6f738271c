package ro.dalvetec.exml.modules.dita.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.URL;

import org.junit.Test;

/**
 * The publishing contexts of a DITA-OT project, which the project module compares to tell whether
 * a project changed.
 */
public class ProjectContextTest {

  /**
   * Contexts with the same project, id, name, input and filters are equal; a different filter or
   * deliverable makes them differ.
   */
  @Test
  public void contextsCompareByAllTheirParts() throws Exception {
    URL project = new URL("file:/p/project.xml");
    MasterFileTopic a = new MasterFileTopic(project, "pdf", "PDF");
    MasterFileTopic b = new MasterFileTopic(project, "pdf", "PDF");
    a.setInputUrl(new URL("file:/p/map.ditamap"));
    b.setInputUrl(new URL("file:/p/map.ditamap"));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertEquals(new URL("file:/p/map.ditamap"), a.getUrl());
    b.addDitaval("filter.ditaval");
    assertNotEquals(a, b);

    LocalProjectContext inOne = new LocalProjectContext(project, "c", "C", new IdNamePair("d1", "D1"));
    LocalProjectContext inOther = new LocalProjectContext(project, "c", "C", new IdNamePair("d2", "D2"));
    inOne.setInputUrl(new URL("file:/p/map.ditamap"));
    inOther.setInputUrl(new URL("file:/p/map.ditamap"));
    assertNotEquals(inOne, inOther);
    assertEquals(ProjectContextType.LOCAL_PROJECT_CONTEXT, inOne.getContextType());
    assertEquals(ProjectContextType.PROJECT_CONTEXT, a.getContextType());
  }

  /**
   * A context of a deliverable with no input map can be hashed, and equal such contexts hash alike.
   */
  @Test
  public void hashesAContextWithoutInput() throws Exception {
    URL project = new URL("file:/p/project.xml");
    LocalProjectContext one = new LocalProjectContext(project, "c", "C", new IdNamePair("d", "D"));
    LocalProjectContext other = new LocalProjectContext(project, "c", "C", new IdNamePair("d", "D"));
    assertEquals(one, other);
    assertEquals(one.hashCode(), other.hashCode());
  }
}
