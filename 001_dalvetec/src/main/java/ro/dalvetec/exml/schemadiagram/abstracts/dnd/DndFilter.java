package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;

/**
 * The dnd filter.
 */
public class DndFilter<T> {
  /**
   * Accepts context.
   * @param dropContext The drop context.
   * @return The accepts context.
   */
  public boolean acceptsContext(PasteDropContext dropContext) {
    // W6 TODO
    return false;
  }
}
