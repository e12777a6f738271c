package ro.dalvetec.ecss.webapp.css;

import ro.dalvetec.ecss.webapp.SourceOptions;

/**
 * The css resources filter.
 */
public class CssResourcesFilter {
  /** The source options. */
  private SourceOptions sourceOptions;

  /**
   * Constructor.
   */
  public CssResourcesFilter(SourceOptions sourceOptions) {
    this.sourceOptions = sourceOptions;
  }
}
