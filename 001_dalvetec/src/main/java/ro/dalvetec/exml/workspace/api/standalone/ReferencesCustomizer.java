package ro.dalvetec.exml.workspace.api.standalone;

import ro.dalvetec.exml.workspace.api.util.RelativeReferenceResolver;

/**
 * The references customizer.
 */
public interface ReferencesCustomizer {

  /**
   * Adds a customizer of the dialogs that choose a URL.
   *
   * @param customizer The customizer.
   */
  void addInputURLChooserCustomizer(InputURLChooserCustomizer customizer);

  /**
   * Adds a resolver that makes references relative.
   *
   * @param key The key the resolver is registered under.
   * @param resolver The resolver.
   */
  void addRelativeReferencesResolver(String key, RelativeReferenceResolver resolver);
}
