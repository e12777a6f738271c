package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Interface for editors that need to be disposed.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public interface DisposableEditor {
  
  /**
   * Dispose resources.
   */
  void dispose();

}
