package ro.dalvetec.exml.schemadiagram.abstracts.dnd;

import java.util.List;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Handles what is dropped on a schema diagram; each kind of diagram tells how.
 *
 * @param <T> The type of the diagram's nodes.
 */
public abstract class DropHandler<T> {
  /** The diagram dropped on. */
  protected final SchemaDiagram<SchemaNode> diagram;

  /**
   * Constructor.
   * @param diagram The diagram dropped on.
   */
  protected DropHandler(SchemaDiagram<SchemaNode> diagram) {
    this.diagram = diagram;
  }

  /**
   * @param diagram A diagram.
   * @return What identifies the diagram (its root view), to tell drops within it from drops
   * from other diagrams.
   */
  protected abstract String getDiagramIdentifier(SchemaDiagram<SchemaNode> diagram);

  /**
   * @param dropContext Where the dragged data comes from.
   * @return <code>true</code> if it comes from the diagram's palette.
   */
  protected abstract boolean isPaletteContext(PasteDropContext dropContext);

  /**
   * Tells what a drop at a place would do.
   * @param src The dragged view.
   * @param trg The view dropped on.
   * @param before <code>true</code> to drop before the target.
   * @param f The dragged nodes.
   * @param diagram The diagram.
   * @param copy <code>true</code> for a copy.
   * @param move <code>true</code> for a move.
   * @param dropContext Where the dragged data comes from.
   * @return The possible drop options, <code>null</code> if the drop is not possible.
   */
  public abstract PasteDropOptions evaluateDrop(SchemaViewBase<SchemaNode> src, SchemaViewBase<SchemaNode> trg, boolean before, List<SchemaNode> f, SchemaDiagram<SchemaNode> diagram, boolean copy, boolean move, PasteDropContext dropContext);

  /**
   * Drops.
   * @param transfer The transfer.
   * @param srcView The dragged view.
   * @param trgView The view dropped on.
   * @param dropData The dropped data.
   * @param before <code>true</code> to drop before the target.
   * @param copy <code>true</code> for a copy.
   * @param source The source of the drag.
   * @param context The drop context.
   * @return What was done, <code>null</code> if nothing.
   */
  public abstract PasteDropOptions drop(DndTransfer<SchemaNode> transfer, SchemaViewBase<SchemaNode> srcView, SchemaViewBase<SchemaNode> trgView, PasteDropData<SchemaNode> dropData, boolean before, boolean copy, Object source, Object context);
}
