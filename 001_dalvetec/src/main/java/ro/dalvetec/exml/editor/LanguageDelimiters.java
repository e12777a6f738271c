package ro.dalvetec.exml.editor;

import java.util.List;

/**
 * The language delimiters.
 */
public interface LanguageDelimiters {

  /**
   * The start delimiter.
   */
  Object /*FIX*/ startDelimiter = null;

  /**
   * The end delimiter.
   */
  Object /*FIX*/ endDelimiter = null;

  /**
   * The nested start delimiter.
   */
  Object /*FIX*/ nestedStartDelimiter = null;

  /**
   * The nested end delimiter.
   */
  Object /*FIX*/ nestedEndDelimiter = null;

  /**
   * Returns the nested symbols.
   */
  List<String> getNestedSymbols();

  /**
   * Returns the token marker name.
   */
  String getTokenMarkerName();

  /**
   * Converts to nested form.
   * (2 calls, e.g. String tokenA = leftRep ? symbolsToTranslate : language.toNestedForm(symbolsToTranslate);)
   */ /*FIX*/
  void toNestedForm(String symbolsToTranslate);
}
