package ro.dalvetec.exml.validate;

import java.util.List;
import ro.dalvetec.xml.parser.IDValue;

/**
 * The idvalues provider.
 */
public interface IDValuesProvider {
  /**
   * Get idvalues.
   * @return The idvalues.
   */
  List<IDValue> getIDValues();
}
