package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.print.PrintSupport;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaVersion;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * The schema view host.
 */
public interface SchemaViewHost<T> {
  /**
   * Set scale factor.
   * @param scaleFactor The scale factor.
   */
  void setScaleFactor(double scaleFactor);

  /**
   * Get schema manager provider.
   * @return The schema manager provider.
   */
  JsonSchemaListener getSchemaManagerProvider();

  /**
   * Get scroll pane.
   * @return The scroll pane.
   */
  TableScrollPane getScrollPane();

  /**
   * Get diagram component.
   * @return The diagram component.
   */
  DiagramComponent<SchemaNode> getDiagramComponent();

  /**
   * Get main component.
   * @return The main component.
   */
  Object getMainComponent();

  /**
   * Get schema version.
   * @return The schema version.
   */
  JsonSchemaVersion getSchemaVersion();

  /**
   * Get system id provider.
   * @return The system id provider.
   */
  SystemIdProvider getSystemIdProvider();

  /**
   * Get alternate component.
   * @return The alternate component.
   */
  Object getAlternateComponent();
  /**
   * Get printer.
   * @return The printer.
   */
  PrintSupport getPrinter();
}
