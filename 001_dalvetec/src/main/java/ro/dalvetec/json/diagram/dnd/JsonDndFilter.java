/*
 * Accepts drops into the JSON schema diagram only when they come from the diagram's own copy/paste
 * drag context or from the outline view.
 */
package ro.dalvetec.json.diagram.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DndFilter;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.json.diagram.JsonSchemaDiagramHost;
import ro.dalvetec.json.diagram.model.SchemaNode;

public class JsonDndFilter extends DndFilter<SchemaNode> {

  public JsonDndFilter(JsonSchemaDiagramHost host) {
    super(host);
  }

  @Override
  protected boolean acceptsContext(PasteDropContext dropContext) {
    // The contexts are compared by identity against the two shared constants, and the palette
    // context is not one of them.
    return JsonDndActions.JSON_DIAGRAM_COPY_PASTE_DND == dropContext || JsonDndActions.JSON_OUTLINE_DND == dropContext;
  }

}
