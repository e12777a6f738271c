package ro.dalvetec.exml.project;

import org.w3c.dom.Element;

/**
 * The names the project tree shows for its nodes.
 */
public class ProjectNodeNames {
  /**
   * Get node name.
   * @param object A node of the project tree.
   * @return The file or folder name of the node, else its <code>name</code> attribute,
   * <code>null</code> for nodes with neither.
   */
  public static String getNodeName(Object object) {
    String name = ProjectNodeUtil.getFileName(object);
    if (name == null && object instanceof Element) {
      String attr = ((Element) object).getAttribute("name");
      name = attr.isEmpty() ? null : attr;
    }
    return name;
  }
}
