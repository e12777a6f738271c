package ro.dalvetec.contentcompletion.xml;

import java.util.List;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.xml.parser.IDValue;

/**
 * The content completion of an XML text editor: a completion manager that answers through a
 * schema manager and proposes the ID values of the document for references.
 */
public interface ContentCompletionProcessor extends CCManager {

  /**
   * @return The schema manager that answers the completion, or <code>null</code>.
   */
  SchemaManager getCompletionProvider();

  /**
   * @return The ID values of the document, or <code>null</code>.
   */
  List<IDValue> getIdValues();

  /**
   * @param idValues The ID values of the document.
   */
  void setIdValues(List<IDValue> idValues);
}
