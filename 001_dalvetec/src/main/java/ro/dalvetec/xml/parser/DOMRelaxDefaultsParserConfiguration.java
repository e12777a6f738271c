package ro.dalvetec.xml.parser;

import org.ditang.relaxng.defaults.RelaxDefaultsParserConfiguration;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A parser configuration able to validate and extract default values for a DOM document.
 */
@SkipObfuscate
public class DOMRelaxDefaultsParserConfiguration extends RelaxDefaultsParserConfiguration {
  /**
   * Constructor.
   */
  public DOMRelaxDefaultsParserConfiguration() {
    // The two null arguments leave those choices to the superclass; settings come from the shared
    // parent settings.
    super(null, null, ParserSettings.getParentSettings());
  }

}
