package ro.dalvetec.exml.modules.graph.dita.referenced;

import ro.dalvetec.exml.modules.dita.reference.ReferenceModule;

/**
 * Builds the modules of the resources that DITA documents refer to: the reference module, as the
 * graph builder names it.
 */
public class DitaReferencedResourceFinder extends ReferenceModule {

  /**
   * Constructor.
   *
   * @param parseDependencies Kept for the graph builder; referenced resources are not parsed.
   */
  public DitaReferencedResourceFinder(boolean parseDependencies) {
    super(parseDependencies);
  }
}
