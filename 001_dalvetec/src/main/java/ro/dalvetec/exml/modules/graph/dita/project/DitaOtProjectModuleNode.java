package ro.dalvetec.exml.modules.graph.dita.project;

import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;

/**
 * The dita ot project module node.
 */
public interface DitaOtProjectModuleNode {
  /**
   * Get project files.
   * @return The project files.
   */
  MasterFileTopic[] getProjectFiles();
}
