package ro.dalvetec.exml.schemadiagram.actions;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.print.DiagramPrinter;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramContext;

/**
 * Context class used for accessing the objects involved on schema diagram.
 */
public interface SchemaDiagramContext extends DiagramContext{
  /**
   * Get the viewport.
   * 
   * @return The viewport.
   */
  public AbstractSchemaViewport getViewport();
  
  /**
   * Get the printer.
   */
  public DiagramPrinter getPrinter();
  /**
   * Get the diagram name.
   * @return The diagram name.
   */
  public String getPrintName(); 
}
