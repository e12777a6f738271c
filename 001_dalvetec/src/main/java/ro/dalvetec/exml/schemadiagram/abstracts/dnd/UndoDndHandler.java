package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.TreeTransferable;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The undo dnd handler.
 */
public abstract class UndoDndHandler<T> {
  /**
   * Begin edit.
   */
  protected abstract void beginEdit();

  /**
   * End edit.
   */
  protected abstract void endEdit();

  /**
   * Create transferable.
   * @param data The data.
   * @return The transferable.
   */
  protected abstract TreeTransferable<SchemaNode> createTransferable(PasteDropData<SchemaNode> data);

  /**
   * Create drop data.
   * @param diagram The diagram.
   * @return The drop data.
   */
  protected abstract PasteDropData<SchemaNode> createDropData(SchemaDiagram<SchemaNode> diagram);

  /**
   * Is data source.
   * @param node The node.
   * @return The data source.
   */
  protected abstract boolean isDataSource(SchemaNode node);
}
