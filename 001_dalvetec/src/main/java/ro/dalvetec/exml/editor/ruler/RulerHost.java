package ro.dalvetec.exml.editor.ruler;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;

/**
 * Editor page that hosts a JSON schema diagram and gives rulers access to its model and component.
 */
public interface RulerHost extends EditorPage {

  /**
   * Get the diagram model.
   *
   * @return the Diagram model.
   */
  public JsonSchemaDiagramAccess getDiagramModel();

  /**
   * Get the component holding the diagram.
   *
   * @return The diagram component.
   */
  public JComponent getDiagramComponent();
}
