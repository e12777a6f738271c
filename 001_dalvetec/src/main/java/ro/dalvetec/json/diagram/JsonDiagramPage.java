package ro.dalvetec.json.diagram;

import java.net.URL;

/**
 * The Design page of a JSON Schema editor: the schema diagram.
 */
public interface JsonDiagramPage {

  /**
   * Selects the diagram node that a reference points to.
   *
   * @param schemaUrl The schema the reference is relative to, <code>null</code> for the edited one.
   * @param reference The reference, a JSON pointer ("#/definitions/a").
   * @param requestFocus <code>true</code> to give the diagram the focus.
   */
  void showReference(URL schemaUrl, String reference, boolean requestFocus);
}
