package ro.dalvetec.exml.editor.cssoutline;

import java.io.IOException;

/**
 * Builds the model of an outline view from the document.
 */
public interface OutlineModelProvider {
  /**
   * Reads the document again and builds the model.
   *
   * @throws IOException When the document cannot be read.
   */
  void parse() throws IOException;
}
