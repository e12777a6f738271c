package ro.dalvetec.json.diagram.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;

/**
 * Where a paste or drop into the JSON schema diagram comes from. The handlers compare the
 * contexts by identity.
 */
public enum JsonDndActions implements PasteDropContext {
  /**
   * Copy/paste or drag inside the diagram.
   */
  JSON_DIAGRAM_COPY_PASTE_DND,
  /**
   * Drag from the outline (the JSON components view).
   */
  JSON_OUTLINE_DND,
  /**
   * Drag from the palette.
   */
  JSON_PALETTE_DND
}
