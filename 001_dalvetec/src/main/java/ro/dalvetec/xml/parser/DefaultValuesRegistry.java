package ro.dalvetec.xml.parser;

import org.ditang.relaxng.defaults.RelaxNGDefaultValues;

/**
 * Interface for registry that receives/reads RelaxNG default values
 */
public interface DefaultValuesRegistry {

  /**
   * Get defaults for a document system URL.
   * @param documentSystemURL The system URL of the document.
   * @return The default values.
   */
  RelaxNGDefaultValues getDefaultValues(String documentSystemURL);
  
  /**
   * Put default values for a document system URL.
   * @param documentSystemURL The system URL of the document.
   * @param values Default values.
   */
  void putDefaultValues(String documentSystemURL, RelaxNGDefaultValues values);
}
