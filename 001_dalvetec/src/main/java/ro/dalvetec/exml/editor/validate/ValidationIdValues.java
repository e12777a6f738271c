package ro.dalvetec.exml.editor.validate;

import java.util.List;
import java.util.Set;

import ro.dalvetec.xml.parser.IDValue;

/**
 * The IDs declared in a validated document and the ID values found, collected by the validation.
 */
public interface ValidationIdValues {
  /**
   * @return The IDs declared in the document.
   */
  Set<String> getIds();

  /**
   * @return The ID values found, with their places.
   */
  List<IDValue> getIdValues();
}
