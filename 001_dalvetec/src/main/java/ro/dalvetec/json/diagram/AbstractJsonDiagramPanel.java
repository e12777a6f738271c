package ro.dalvetec.json.diagram;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Base of the panels that show a JSON schema diagram: the viewport of the diagram and the
 * component that paints it.
 */
public abstract class AbstractJsonDiagramPanel extends JPanel
    implements JsonSchemaDiagramAccess, SchemaDiagram<SchemaNode> {

  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The owner of the panel, which selects the components the diagram points to.
   */
  protected final ContentPaneOwner contentPaneOwner;

  /**
   * The viewport of the diagram.
   */
  protected JSONSchemaViewport diagramViewport;

  /**
   * The component that paints the diagram.
   */
  protected DiagramComponent<SchemaNode> diagramComponent;

  /**
   * Constructor.
   *
   * @param contentPaneOwner The owner of the panel, may be <code>null</code>.
   */
  protected AbstractJsonDiagramPanel(ContentPaneOwner contentPaneOwner) {
    super(new BorderLayout());
    this.contentPaneOwner = contentPaneOwner;
  }

  /**
   * @see ro.dalvetec.json.diagram.JsonSchemaDiagramAccess#getJsonViewport()
   */
  @Override
  public JSONSchemaViewport getJsonViewport() {
    return diagramViewport;
  }

  /**
   * @return The component that paints the diagram (the range rulers take its bounds and give it
   * the focus).
   */
  public DiagramComponent<SchemaNode> getCanvas() {
    return diagramComponent;
  }

  /**
   * Sets the scale factor of the diagram.
   *
   * @param scaleFactor The scale factor, 1 for the natural size.
   */
  public void setScaleFactor(double scaleFactor) {
    diagramViewport.setScaleFactor(scaleFactor);
  }
}
