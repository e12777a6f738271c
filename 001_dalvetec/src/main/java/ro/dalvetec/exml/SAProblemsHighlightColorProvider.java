/*
 * Picks validation highlight colors from the user's options, read through an OptionsWrapper around
 * the shared Options instance. Each of the four severity getters reads one option key each time it
 * is called, and getHighlightColor chooses among those getters by the severity of a validation
 * result.
 */
package ro.dalvetec.exml;

import java.awt.Color;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;

/**
 * Works as a decorator for user's options.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public class SAProblemsHighlightColorProvider extends EditorSettings2 {

  /**
   * Wrapped options.
   */
  private final OptionsWrapper options = new OptionsWrapper(Options.getInstance());
  
  @Override
  public Object getFatalErrorForegroundColor() {
    // The fatal error key has no version suffix, unlike the error, warning and info keys below.
    return options.getColor(
        "validation.fatal.error.highlight.color");
  }

  @Override
  public Color getErrorForegroundColor() {
    return options.getColor(
        "validation.error.highlight.color.v7.2");
  }

  @Override
  public Color getWarningForegroundColor() {
    return options.getColor(
        "validation.warning.highlight.color.v7.2");
  }

  @Override
  public Object getInfoForegroundColor()
  {
    return options.getColor(
        "validation.info.highlight.color.v7.2");
  }

  @Override
  public Object getHighlightColor(ComponentValidationResult validation) {
    Object color = null;
    // A null validation result gets a null color.
    if (validation != null) {
      short severity = validation.getSeverity();
      // Any severity other than FATAL, ERROR or WARNING falls through to the info color.
      if(severity == ComponentValidationResult.FATAL){
        // Fatal error color
        color = getFatalErrorForegroundColor();
      } else if (severity == ComponentValidationResult.ERROR) {
        // Get the color chosen by the user
        color = getErrorForegroundColor();
      } else if (severity == ComponentValidationResult.WARNING) {
        // Get the color chosen by the user
        color = getWarningForegroundColor();
      } else {
        // Get the color chosen by the user
        color = getInfoForegroundColor();
      }
    }
    
    return color;
  }
}
