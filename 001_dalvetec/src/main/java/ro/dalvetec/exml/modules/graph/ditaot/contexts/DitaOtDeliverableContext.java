package ro.dalvetec.exml.modules.graph.ditaot.contexts;

/**
 * The dita ot deliverable context.
 */
public interface DitaOtDeliverableContext {
  /**
   * Get deliverable.
   * @return The deliverable.
   */
  String getDeliverable();
}
