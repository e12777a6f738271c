package ro.dalvetec.exml.workspace.api.editor.page.author;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The author preview component provider.
 */
public interface AuthorPreviewComponentProvider {
  /**
   * Load.
   * @param url The url.
   * @param reader The reader.
   */
  void load(URL url, Reader reader) throws IOException;

  /**
   * Get component.
   * @return The component.
   */
  Object getComponent();

  /**
   * Get author access.
   * @return The author access.
   */
  AuthorAccess getAuthorAccess();
}
