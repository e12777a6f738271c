package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The keys provider.
 */
public interface KeysProvider {
  /**
   * Gets the keys.
   */
  LinkedHashMap<String, KeyInfo> getKeys(URL file);

  /**
   * Gets the enumeration defs.
   */
  LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL file);
}
