package ro.dalvetec.db.nodes;

/**
 * What is dropped from a database tree into an editor.
 */
public interface DropDescription {

  /**
   * @return The text to insert.
   */
  String getText();
}
