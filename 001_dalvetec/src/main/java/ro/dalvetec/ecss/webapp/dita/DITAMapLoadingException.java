package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A DITA Map model loading failed to start.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE)
public class DITAMapLoadingException extends Exception {
  // purposely empty
}
