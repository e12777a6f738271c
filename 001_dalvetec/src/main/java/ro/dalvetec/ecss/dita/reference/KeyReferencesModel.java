package ro.dalvetec.ecss.dita.reference;

import java.util.List;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The keys a key references list shows.
 */
public interface KeyReferencesModel {
  /**
   * @return The keys, in the order they are shown.
   */
  List<KeyInfo> getKeyInfos();
}
