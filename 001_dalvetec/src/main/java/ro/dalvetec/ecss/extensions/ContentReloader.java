package ro.dalvetec.ecss.extensions;

import java.io.Reader;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Reloads the content of the current document.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC, 
    methods = SkipLevel.PUBLIC)
public interface ContentReloader {

  /**
   * Reloads the document given a new source.
   * 
   * @param source The source for the new document.
   * @param keepCaret Keeps the caret position at the same offset.
   */
  public void reloadContent(Reader source, boolean keepCaret);
}
