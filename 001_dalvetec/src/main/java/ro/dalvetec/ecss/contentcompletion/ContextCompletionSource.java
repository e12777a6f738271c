package ro.dalvetec.ecss.contentcompletion;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * The context completion source.
 */
public interface ContextCompletionSource {
  /**
   * Gets the local elements.
   */
  List<CIElement> getLocalElements(Context context);
}
