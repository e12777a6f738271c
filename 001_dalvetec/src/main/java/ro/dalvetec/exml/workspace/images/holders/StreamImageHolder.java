package ro.dalvetec.exml.workspace.images.holders;

import java.io.InputStream;

/**
 * The stream image holder.
 */
public class StreamImageHolder {
  /** The rewound stream. */
  private InputStream rewoundStream;
  /** The browser format. */
  private String browserFormat;

  /**
   * Constructor.
   * @param rewoundStream The rewound stream.
   * @param browserFormat The browser format.
   */
  public StreamImageHolder(InputStream rewoundStream, String browserFormat) {
    this.rewoundStream = rewoundStream;
    this.browserFormat = browserFormat;
  }
}
