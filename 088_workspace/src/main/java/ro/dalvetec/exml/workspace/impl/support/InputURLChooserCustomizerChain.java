package ro.dalvetec.exml.workspace.impl.support;

import java.util.List;
import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;

/**
 * The input urlchooser customizer chain.
 */
public class InputURLChooserCustomizerChain implements InputURLChooserCustomizer {
  /** The url chooser customizers. */
  private List<InputURLChooserCustomizer> urlChooserCustomizers;

  /**
   * Constructor.
   * @param urlChooserCustomizers The url chooser customizers.
   */
  public InputURLChooserCustomizerChain(List<InputURLChooserCustomizer> urlChooserCustomizers) {
    this.urlChooserCustomizers = urlChooserCustomizers;
  }
}
