package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Keys manager base interface.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public interface KeysManagerBase {

  /**
   * Get the maps keys relationship.
   * 
   * @param mapURL Map's url.
   * 
   * @return key definition
   */
  LinkedHashMap<String, KeyInfo> getKeys(URL mapURL);
  
  /**
   * Collect the ENUMERATION key definitions.
   * 
   * @param mapURL map URL
   * 
   * @return the enumeration key definitions
   */
  LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL);
  
  /**
   * Get the KeyScopeContexts for the given map URL.
   * <p><b>Notice:</b> The maps passed by the resolution of the <code>@keyref</code> and
   * <code>@conkeyref</code> attributes are not taken in account.</p> 
   * 
   * @param mapURL Start map URL.
   * 
   * @return The key scope contexts for each URL.
   */
  LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL);
  
  /**
   * Get the key definition for the given target.
   * 
   * @param mapURL The map URL.
   * @param targetURL The target URL.
   *  
   * @return The key definition for the given target.
   */
  KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL);
  
  /**
   * Collect key info for the given key name.
   *  
   * @param mapURL The map URL.
   * @param keyName The key name.
   * 
   * @return The key definition for the given key name, <code>null</code> if not found.
   */
  KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName);

  /**
   * Get the copy-to topic map.
   * 
   * @param baseURL the base map URL
   * @return the copy-to map
   */
  LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL);

  /**
   * Use the already existing data to get all the relationships declared in the reltable
   * and computes also the inferred relationships.
   * 
   * @param baseURL the map base URL
   * @return the relationships collected from the map 
   */
  public List<RelLink> getReltableRelationships(URL baseURL);
}
