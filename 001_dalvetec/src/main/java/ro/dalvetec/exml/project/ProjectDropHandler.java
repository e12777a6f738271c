package ro.dalvetec.exml.project;

import java.util.List;
import javax.swing.tree.TreePath;

import java.io.File;

/**
 * The project drop handler.
 */
public class ProjectDropHandler {
  /** The reference as file. */
  private File referenceAsFile;
  /** The object. */
  private Object object;
  /** The project view. */
  private ProjectView projectView;

  /**
   * Constructor.
   * @param referenceAsFile The reference as file.
   * @param object The object.
   */
  public ProjectDropHandler(File referenceAsFile, Object object) {
    this.referenceAsFile = referenceAsFile;
    this.object = object;
  }

  /**
   * Constructor.
   * @param projectView The project view.
   */
  public ProjectDropHandler(ProjectView projectView) {
    this.projectView = projectView;
  }
  /**
   * Can drop.
   * @param node The node.
   * @param sourcePaths The source paths.
   * @param value The value.
   * @param flag The flag.
   * @return The can drop.
   */
  public Object canDrop(Object node, TreePath[] sourcePaths, int value, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Drop.
   * @param node The node.
   * @param object The object.
   * @param value The value.
   * @param flag The flag.
   * @return The drop.
   */
  public Object drop(Object node, Object[] object, int value, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Get file drop action.
   * @param value The value.
   * @param data The data.
   * @param node The node.
   * @param flag The flag.
   * @return The file drop action.
   */
  public Object getFileDropAction(int value, List<File> data, Object node, boolean flag) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Drop files.
   * @param node The node.
   * @param object The object.
   * @param index The index.
   */
  public void dropFiles(Object node, Object[] object, int index) {
    // W6 TODO
  }
}
