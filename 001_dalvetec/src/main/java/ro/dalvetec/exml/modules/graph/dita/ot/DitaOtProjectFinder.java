package ro.dalvetec.exml.modules.graph.dita.ot;

import ro.dalvetec.exml.modules.dita.project.ProjectModule;

/**
 * Builds the modules of DITA-OT project files: the project module, as the graph builder names
 * it.
 */
public class DitaOtProjectFinder extends ProjectModule {

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builders: the references of the same type are parsed either way.
   */
  public DitaOtProjectFinder(boolean parseDependencies) {
    super(parseDependencies);
  }
}
