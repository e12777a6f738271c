package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Orders the nodes of a project file as the project tree shows them.
 */
public class ProjectNodeComparatorTest {

  /**
   * Files sort by their name, whatever folder their location names.
   */
  @Test
  public void filesSortByNameNotByDirectory() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element b = file(doc, "file:/a/zeta/b.xml");
    Element a = file(doc, "file:/z/a.xml");
    List<Element> nodes = new ArrayList<>(List.of(b, a));
    nodes.sort(new ProjectNodeComparator());
    assertEquals(a, nodes.get(0));
    assertTrue(new ProjectNodeComparator().compare(b, a) > 0);
  }

  /**
   * @param doc The document.
   * @param name The location of the file.
   * @return A file node.
   */
  private static Element file(Document doc, String name) {
    Element e = doc.createElement("file");
    e.setAttribute("name", name);
    return e;
  }
}
