package ro.dalvetec.ecss.contentcompletion;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * The context completion source.
 */
public class ContextCompletionSource extends SchemaManager {
  /**
   * Gets the local elements.
   */
  public List<CIElement> getLocalElements(Context context) {
    return null;
  }
}
