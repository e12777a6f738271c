package ro.dalvetec.exml.workspace.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Bundle containing messages of a plugin.
 *
 */
@API(src = SourceType.PUBLIC,type = APIType.NOT_EXTENDABLE)
public interface PluginResourceBundle {
  /**
   * Get plugin translation bundle for given key or return the value
   * from default bundle if plugin bundle does not have that key
   * @param key the key to change to string representation
   * @return The message in current locale if available or if not, return String.EMPTY .
   */
  public String getMessage(String key);

  /**
   * Verify if the {@link PluginResourceBundle} has a localized message for the given ID. 
   * <p><strong>Important:</strong> The translation bundle WILL NOT use any fallback strategy, it will
   * search the message just on the bundle that corresponds to the current application
   * locale.</p>
   * 
   * @param id The code of the key to search for.
   * 
   * @return <code>true</code> if the {@link PluginResourceBundle} has a localized the message for the current
   * application locale or <code>false</code> otherwise.
   */
  public boolean hasMessage(String id);
}
