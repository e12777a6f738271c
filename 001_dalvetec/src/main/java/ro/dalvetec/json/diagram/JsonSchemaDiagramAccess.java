package ro.dalvetec.json.diagram;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaVersion;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.xsd.ui.diagram.DiagramPanelAccess;

/**
 * Definitions.
 */
public interface JsonSchemaDiagramAccess extends DiagramPanelAccess, SchemaDiagram<SchemaNode> {
  /**
   * @return Viewport.
   */
  JSONSchemaViewport getJsonViewport();

  /**
   * @return The diagram viewport, the same as {@link #getJsonViewport()}.
   */
  default JSONSchemaViewport getViewport() {
    return getJsonViewport();
  }

  /**
   * @return Schema manager.
   */
  JsonSchemaListener getSchemaManagerProvider();

  /**
   * @return The diagram component.
   */
  DiagramComponent<SchemaNode> getDiagramComponent();

  /**
   * @return The system ID provider.
   */
  SystemIdProvider getSystemIdProvider();

  /**
   * @return Scroll pane.
   */
  TableScrollPane getScrollPane();

  /**
   * @return The schema version.
   */
  JsonSchemaVersion getSchemaVersion();

}
