package ro.dalvetec.json.diagram.properties;

import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * Edits the properties of the JSON schema diagram, in place over the diagram or in a dialog; the
 * panel that hosts the diagram sets it on the viewport.
 */
public interface PropertyEditorHandler {
  /**
   * @return <code>true</code> while a property is edited.
   */
  boolean isEditing();

  /**
   * Edits a property in a dialog.
   * @param property The property.
   */
  void startDialogEdit(JSONAdditionalProperty property);

  /**
   * Edits a property in place.
   * @param view The view of the node.
   * @param property The property.
   * @param bounds The bounds of the editor, in the diagram component (scaled).
   * @param placeBelow <code>true</code> to place the editor below the bounds.
   * @param outsideRenderer <code>true</code> if the editor is outside the box of the node.
   */
  void startInplaceEdit(JsonSchemaNodeView view, ViewProperty property, Rectangle bounds,
      boolean placeBelow, boolean outsideRenderer);

  /**
   * Stops the edit.
   * @param saveData <code>true</code> to keep the edited value.
   */
  void stopEditing(boolean saveData);

  /**
   * @return The component that shows the editors.
   */
  DiagramComponent<SchemaNode> getEditorComponent();

  /**
   * @return The property being edited, or <code>null</code>.
   */
  ViewProperty getEditedProperty();
}
