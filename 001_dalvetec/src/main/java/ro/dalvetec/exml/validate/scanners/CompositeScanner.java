package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.ContentScanner;

/**
 * The composite scanner.
 */
public class CompositeScanner {
  /** The scanners. */
  public ContentScanner scanners;
}
