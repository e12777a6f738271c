/*
 * Saves the part of the schema diagram that covers the selected view as an image. The viewport,
 * printer and print name come from a shared diagram context. It uses the same capture sequence as
 * printing: the view's rectangle is computed between startCapture and endCapture, then passed,
 * enlarged, to the printer's image saving.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.doctype.DebugTracer;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.print.DiagramPrinter;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.CommandIdBuilder;

/**
 * Save as image action. Applies on selections.
 */
public class SaveAsImageAction extends NamedAction {

  /**
   * Reference to the print context. Used for invoking screen capture.
   */
  private final SchemaDiagramContext printContext;
  
  /**
   * Constructor. 
   * @param printContext
   */
  public SaveAsImageAction(SchemaDiagramContext printContext) {
    super(translator.getString("Save_as_Image") + "...", 
        null,
    		"Save_as_Image");
         
    this.printContext = printContext;
  }

  /**
   * @see ro.dalvetec.ui.application.action.NamedAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent actionEvent) {
    // When debug logging is on, the command id for this event is sent to the debug tracer first.
    if(DebugTracer.isDebugLogging()) {
      String commandId = CommandIdBuilder.buildCommandId(this, actionEvent);
      if(commandId != null) {
        DebugTracer.getInstance().onMessage(commandId);
      }
    }
    
    AbstractSchemaViewport viewport = printContext.getViewport();
    DiagramPrinter printer = this.printContext.getPrinter();
    
    SchemaViewBase viewToSave = viewport.getSelectionModel().getSelection();
    if(viewToSave != null) {
      // The view's selection id is passed to saveAsImage together with the print name.
      String viewName = AbstractSchemaViewport.getSelID(viewToSave);
      
      // The rectangle must be computed while capture is active, so keep it between these two
      // calls.
      printContext.getPrinter().startCapture();
      Rectangle rectangle = viewport.viewToRectangle(viewToSave);
      printContext.getPrinter().endCapture();
      
      // A null rectangle means nothing is saved. Otherwise width and height grow by 3, so 120 by
      // 40 is saved as 123 by 43.
      if (rectangle != null) {
        printer.saveAsImage(rectangle.x, rectangle.y, 
            rectangle.width + 3, rectangle.height + 3, printContext.getPrintName(), viewName);
      }
    }
  }
}
