package ro.dalvetec.ecss.dita.reference.mediatab;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The key media item.
 */
public interface KeyMediaItem {
  /**
   * Gets the key info.
   */
  KeyInfo getKeyInfo();
}
