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
   * @param parseDependencies <code>true</code> to parse the included projects too.
   */
  public DitaOtProjectFinder(boolean parseDependencies) {
    super(parseDependencies);
  }
}
