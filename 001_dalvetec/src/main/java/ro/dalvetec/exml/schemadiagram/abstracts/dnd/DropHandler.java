package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import java.util.List;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The drop handler.
 */
public class DropHandler<T> {
  /**
   * Get diagram identifier.
   * @param diagram The diagram.
   * @return The diagram identifier.
   */
  protected String getDiagramIdentifier(SchemaDiagram<SchemaNode> diagram) {
    // W6 TODO
    return null;
  }

  /**
   * Is palette context.
   * @param dropContext The drop context.
   * @return The palette context.
   */
  protected boolean isPaletteContext(PasteDropContext dropContext) {
    // W6 TODO
    return false;
  }

  /**
   * Evaluate drop.
   * @param src The src.
   * @param trg The trg.
   * @param before The before.
   * @param f The f.
   * @param diagram The diagram.
   * @param copy The copy.
   * @param move The move.
   * @param dropContext The drop context.
   * @return The evaluate drop.
   */
  public PasteDropOptions evaluateDrop(SchemaViewBase<SchemaNode> src, SchemaViewBase<SchemaNode> trg, boolean before, List<SchemaNode> f, SchemaDiagram<SchemaNode> diagram, boolean copy, boolean move, PasteDropContext dropContext) {
    // W6 TODO
    return null;
  }

  /**
   * Drop.
   * @param transfer The transfer.
   * @param srcView The src view.
   * @param trgView The trg view.
   * @param dropData The drop data.
   * @param before The before.
   * @param copy The copy.
   * @param source The source.
   * @param context The context.
   * @return The drop.
   */
  public PasteDropOptions drop(DndTransfer<SchemaNode> transfer, SchemaViewBase<SchemaNode> srcView, SchemaViewBase<SchemaNode> trgView, PasteDropData<SchemaNode> dropData, boolean before, boolean copy, Object source, Object context) {
    // W6 TODO
    return null;
  }
}
