package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The extensions bundle provider.
 */
public interface ExtensionsBundleProvider {

  /**
   * Returns the extensions bundle.
   */
  ExtensionsBundle getExtensionsBundle();
}
