package ro.dalvetec.exml.editor.xmleditor.fixes.rng;

import ro.dalvetec.exml.validate.scanners.JingScanner;

/**
 * The rng quick fix provider.
 */
public class RngQuickFixProvider {

  /**
   * Creates the rng quick fix provider.
   */
  public RngQuickFixProvider(JingScanner jingScanner) {
  }
}
