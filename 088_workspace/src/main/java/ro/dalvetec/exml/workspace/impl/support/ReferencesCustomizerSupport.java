package ro.dalvetec.exml.workspace.impl.support;

import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;

/**
 * The references customizer support.
 */
public interface ReferencesCustomizerSupport {

  /**
   * @return The customizer of the URL choosers: all those added, in the order they were added.
   */
  InputURLChooserCustomizer getUrlChooserCustomizer();
}
