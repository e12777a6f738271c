package ro.dalvetec.exml.project;

import java.io.File;
import org.w3c.dom.Node;

/**
 * The project tree model.
 */
public interface ProjectTreeModel {
  /**
   * Get path to node.
   * @param n The n.
   * @return The path to node.
   */
  Object[] getPathToNode(Node n);

  /**
   * Set can edit.
   * @param flag The flag.
   */
  void setCanEdit(boolean flag);

  /**
   * Remove file.
   * @param f The f.
   */
  void removeFile(File f);
}
