/*
 * Prints the region of the schema diagram that covers the selected view. The viewport, printer and
 * print name come from a shared diagram context. The rectangle of the selected view is computed
 * while the printer is capturing, then sent to the printer enlarged by three units in width and
 * height.
 */
package ro.dalvetec.exml.schemadiagram.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.doctype.DebugTracer;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.print.DiagramPrinter;
import ro.dalvetec.print.PrintSupport;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.CommandIdBuilder;

public class PrintSelectionAction extends BaseAction implements ContextAction {

  /**
   * Print context.
   */
  private final SchemaDiagramContext printContext;
  
  public PrintSelectionAction(SchemaDiagramContext printContext) {
    super(I18nSupport.getTranslator().getString("Print_selection") + "...");
    this.printContext = printContext;
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // When debug logging is on, the command id for this event is sent to the debug tracer before
    // any printing work.
    if(DebugTracer.isDebugLogging()) {
      String commandId = CommandIdBuilder.buildCommandId(this, actionEvent);
      if(commandId != null) {
        DebugTracer.getInstance().onMessage(commandId);
      }
    }
    
    // Nothing happens when printing is unavailable or when no view is selected.
    if (PrintSupport.canPrint()) {
      AbstractSchemaViewport viewport = printContext.getViewport();
      SchemaViewBase viewToPrint = viewport.getSelectionModel().getSelection();
  
      if (viewToPrint != null) {
        DiagramPrinter printer = this.printContext.getPrinter();
        
        // viewToRectangle runs between startCapture and endCapture on the same printer, so keep
        // these three calls in this order.
        printContext.getPrinter().startCapture();
        Rectangle rectangle = viewport.viewToRectangle(viewToPrint);
        printContext.getPrinter().endCapture();
        
        if (rectangle != null) {
          // The added 3 enlarges the printed area: a rectangle of 200 by 100 is printed as 203 by
          // 103.
          printer.print(printContext.getPrintName(), rectangle.x, rectangle.y, 
              rectangle.width + 3, rectangle.height + 3, false);
        }
      }
    }
  }
    
    
  
  /**
   * @see ro.dalvetec.ui.application.action.ContextAction#getTag()
   */
  @Override
  public String getTag() {
    // Tag reported for this context action. It is the same key used for the translated label.
    return "Print_selection";
  }
}
