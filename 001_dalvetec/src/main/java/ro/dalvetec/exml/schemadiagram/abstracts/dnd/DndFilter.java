package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.host.DiagramHost;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;

/**
 * The dnd filter: decides which drop contexts a diagram accepts.
 */
public abstract class DndFilter<T> {
  /** The host of the diagram the filter serves. */
  protected final DiagramHost<T> host;

  /**
   * Constructor.
   * @param host The host of the diagram the filter serves.
   */
  protected DndFilter(DiagramHost<T> host) {
    this.host = host;
  }

  /**
   * Accepts context.
   * @param dropContext The drop context.
   * @return The accepts context.
   */
  protected abstract boolean acceptsContext(PasteDropContext dropContext);
}
