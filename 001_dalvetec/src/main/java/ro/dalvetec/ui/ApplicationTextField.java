package ro.dalvetec.ui;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Application text field, behaving as an <code>UndoableTextField</code>.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC)
public class ApplicationTextField extends UndoableTextField {
}
