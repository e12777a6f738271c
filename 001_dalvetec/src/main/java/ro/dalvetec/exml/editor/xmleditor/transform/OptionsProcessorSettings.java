package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.options.DefaultOptions;

/**
 * The options processor settings.
 */
public class OptionsProcessorSettings {

  /**
   * Creates the options processor settings.
   */
  public OptionsProcessorSettings(DefaultOptions defaultOptions) {
  }
}
