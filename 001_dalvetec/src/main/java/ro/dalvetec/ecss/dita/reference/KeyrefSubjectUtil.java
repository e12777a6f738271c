package ro.dalvetec.ecss.dita.reference;

import java.util.Collection;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The keyref subject util.
 */
public class KeyrefSubjectUtil {
  /**
   * Gets the valid keys.
   */
  public Collection<KeyInfo> getValidKeys(String text, Collection<KeyInfo> collection) {
    return null;
  }
}
