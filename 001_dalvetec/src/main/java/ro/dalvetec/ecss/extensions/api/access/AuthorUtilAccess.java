package ro.dalvetec.ecss.extensions.api.access;

import java.net.URL;

/**
 * The author util access.
 */
public interface AuthorUtilAccess {
  /**
   * Make relative.
   */
  Object makeRelative(URL uRL, URL uRL2);
}
