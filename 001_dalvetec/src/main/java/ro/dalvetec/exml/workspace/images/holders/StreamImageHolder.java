package ro.dalvetec.exml.workspace.images.holders;

import ro.dalvetec.exml.workspace.api.util.ImageHolder;

import java.io.InputStream;

/**
 * The stream image holder.
 */
public class StreamImageHolder implements ImageHolder {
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
