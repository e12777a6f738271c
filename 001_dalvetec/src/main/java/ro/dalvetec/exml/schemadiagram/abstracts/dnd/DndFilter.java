package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;

/**
 * The dnd filter.
 */
public abstract class DndFilter<T> {
  /**
   * Accepts context.
   * @param dropContext The drop context.
   * @return The accepts context.
   */
  protected abstract boolean acceptsContext(PasteDropContext dropContext);
}
