package ro.dalvetec.json.diagram.editing;

import javax.swing.JOptionPane;

import ro.dalvetec.exml.schemadiagram.abstracts.DiagramComponent;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.properties.JSONAdditionalProperty;
import ro.dalvetec.json.diagram.properties.ManagedProperty;
import ro.dalvetec.json.diagram.properties.PropertyEditorHandler;
import ro.dalvetec.xsd.diagram.props.ViewProperty;

/**
 * Edits the properties of the schema diagram: in place through the {@link DiagramInputHandler}
 * (the name of a node, the value of an additional property), or in an input dialog. An accepted
 * text is set on the property, which posts the edit to the diagram's undo manager.
 */
public abstract class DiagramEditorHandler implements PropertyEditorHandler {
  /** The in-place editor. */
  private final DiagramInputHandler inputHandler;

  /** The diagram component. */
  private final DiagramComponent<SchemaNode> component;

  /** The property being edited, <code>null</code> when none. */
  private ViewProperty editedProperty;

  /**
   * Constructor.
   * @param inputHandler The in-place editor.
   * @param component The diagram component.
   */
  protected DiagramEditorHandler(DiagramInputHandler inputHandler, DiagramComponent<SchemaNode> component) {
    this.inputHandler = inputHandler;
    this.component = component;
    inputHandler.setListener(event -> {
      stopEditing(event.isAccepted());
      handleEvent(event);
    });
  }

  /**
   * Called at the end of each in-place edit, after the property took the text.
   * @param editorEvent The end of the edit.
   */
  public abstract void handleEvent(DiagramEditorEvent editorEvent);

  /**
   * @see PropertyEditorHandler#isEditing()
   */
  @Override
  public boolean isEditing() {
    return editedProperty != null;
  }

  /**
   * Asks for the new value of the property in an input dialog.
   */
  @Override
  public void startDialogEdit(JSONAdditionalProperty property) {
    String text = (String) JOptionPane.showInputDialog(component, property.getName(),
        property.getName(), JOptionPane.PLAIN_MESSAGE, null, null, property.getText());
    if (text != null && !text.equals(property.getText())) {
      property.setText(text);
    }
  }

  /**
   * Shows the in-place editor at the bounds (below them when asked) with the property's text.
   */
  @Override
  public void startInplaceEdit(JsonSchemaNodeView view, ViewProperty property, Rectangle bounds,
      boolean placeBelow, boolean outsideRenderer) {
    if (property instanceof ManagedProperty) {
      editedProperty = property;
      Rectangle at = new Rectangle(bounds.x, placeBelow ? bounds.y + bounds.height : bounds.y,
          bounds.width, bounds.height);
      inputHandler.startEdit(at, ((ManagedProperty) property).getText());
    }
  }

  /**
   * Ends the edit; when the data is saved, a changed text is set on the property.
   */
  @Override
  public void stopEditing(boolean saveData) {
    ViewProperty property = editedProperty;
    if (property != null) {
      editedProperty = null;
      ManagedProperty managed = (ManagedProperty) property;
      String text = inputHandler.currentText();
      inputHandler.stopEdit();
      if (saveData && text != null && !text.equals(managed.getText())) {
        managed.setText(text);
      }
    }
  }

  /**
   * @see PropertyEditorHandler#getEditorComponent()
   */
  @Override
  public DiagramComponent<SchemaNode> getEditorComponent() {
    return component;
  }

  /**
   * @see PropertyEditorHandler#getEditedProperty()
   */
  @Override
  public ViewProperty getEditedProperty() {
    return editedProperty;
  }
}
