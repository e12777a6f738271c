package ro.dalvetec.exml.workspace.impl2;

import java.util.List;
import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;

/**
 * The url chooser customizer chain.
 */
public class UrlChooserCustomizerChain implements InputURLChooserCustomizer {
  /** The url chooser customizers. */
  private List<InputURLChooserCustomizer> urlChooserCustomizers;

  /**
   * Constructor.
   * @param urlChooserCustomizers The url chooser customizers.
   */
  public UrlChooserCustomizerChain(List<InputURLChooserCustomizer> urlChooserCustomizers) {
    this.urlChooserCustomizers = urlChooserCustomizers;
  }
}
