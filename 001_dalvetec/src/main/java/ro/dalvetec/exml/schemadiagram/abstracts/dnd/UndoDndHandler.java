package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.TreeTransferable;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The undo dnd handler.
 */
public class UndoDndHandler<T> {
  /**
   * Begin edit.
   */
  public void beginEdit() {
    // W6 TODO
  }

  /**
   * End edit.
   */
  public void endEdit() {
    // W6 TODO
  }

  /**
   * Create transferable.
   * @param data The data.
   * @return The transferable.
   */
  public TreeTransferable<SchemaNode> createTransferable(PasteDropData<SchemaNode> data) {
    // W6 TODO
    return null;
  }

  /**
   * Create drop data.
   * @param diagram The diagram.
   * @return The drop data.
   */
  public PasteDropData<SchemaNode> createDropData(SchemaDiagram<SchemaNode> diagram) {
    // W6 TODO
    return null;
  }

  /**
   * Is data source.
   * @param node The node.
   * @return The data source.
   */
  public boolean isDataSource(SchemaNode node) {
    // W6 TODO
    return false;
  }
}
