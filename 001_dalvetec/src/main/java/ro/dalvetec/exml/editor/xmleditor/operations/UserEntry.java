package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The user entry.
 */
public interface UserEntry {

  /**
   * Returns the user entry default value.
   */
  String getUserEntryDefaultValue();

  /**
   * Returns the user entry title.
   */
  String getUserEntryTitle();
}
