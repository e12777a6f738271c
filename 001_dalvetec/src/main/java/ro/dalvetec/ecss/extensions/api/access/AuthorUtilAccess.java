package ro.dalvetec.ecss.extensions.api.access;

import java.net.URL;

/**
 * The author util access.
 */
public interface AuthorUtilAccess {
  /**
   * Make relative.
   */
  String makeRelative(URL base, URL target);
}
