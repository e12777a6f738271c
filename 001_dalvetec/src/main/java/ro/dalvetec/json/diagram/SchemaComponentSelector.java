package ro.dalvetec.json.diagram;

/**
 * Selects, outside the diagram, the schema components that the JSON schema diagram points to
 * (for example the target of a reference, in this or in another file).
 */
public interface SchemaComponentSelector {

  /**
   * Selects a component.
   *
   * @param filePath The file of the component.
   * @param anchor The JSON pointer of the component in the file ("#" for the whole file).
   * @param fileRef <code>true</code> when the component is in the edited file.
   */
  void selectComponent(String filePath, String anchor, boolean fileRef);

  /**
   * The diagram changed: select again what matches the diagram's selection.
   */
  void refreshSelection();
}
