package ro.dalvetec.exml.modules.graph.dita.project;

/**
 * The dita ot project module node.
 */
public interface DitaOtProjectModuleNode {
  /**
   * Get project files.
   * @return The project files.
   */
  DitaOtProjectFile[] getProjectFiles();
}
