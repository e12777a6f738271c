package ro.dalvetec.exml.schemadiagram;

import ro.dalvetec.exml.editor.outline.OutlineEventListener;

/**
 * The schema diagram.
 */
public interface SchemaDiagram {
  /**
   * Create outline listener.
   * @return The outline listener.
   */
  OutlineEventListener createOutlineListener();
}
