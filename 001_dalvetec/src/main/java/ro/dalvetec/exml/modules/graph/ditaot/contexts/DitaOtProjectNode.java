package ro.dalvetec.exml.modules.graph.ditaot.contexts;

import java.util.List;

/**
 * The dita ot project node.
 */
public interface DitaOtProjectNode {
  /**
   * Get contexts.
   * @return The contexts.
   */
  List<DitaOtContext> getContexts();
}
