package ro.dalvetec.ecss.dita.reference;

import java.util.List;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The key reference view.
 */
public interface KeyReferenceView {
  /**
   * Gets the key info.
   */
  KeyInfo getKeyInfo();

  /**
   * Tells if key info valid.
   */
  boolean isKeyInfoValid();

  /**
   * Sets the keys.
   */
  void setKeys(List list);
}
