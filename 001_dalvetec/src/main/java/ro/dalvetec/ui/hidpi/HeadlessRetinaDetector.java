package ro.dalvetec.ui.hidpi;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * RetinaDetector implementation for the headless mode.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class HeadlessRetinaDetector extends RetinaDetector {

}
