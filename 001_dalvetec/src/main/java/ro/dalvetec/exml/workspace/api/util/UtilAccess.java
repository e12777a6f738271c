package ro.dalvetec.exml.workspace.api.util;

import java.net.URL;

/**
 * The util access.
 */
public interface UtilAccess {
  /**
   * Is supported image url.
   * @param uRL The u rl.
   * @return The supported image url.
   */
  boolean isSupportedImageURL(URL uRL);

  /**
   * Is unhandled binary resource url.
   * @param uRL The u rl.
   * @return The unhandled binary resource url.
   */
  boolean isUnhandledBinaryResourceURL(URL uRL);
}
