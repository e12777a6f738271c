package ro.dalvetec.ecss.extensions.api.node;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * The author document provider.
 */
public interface AuthorDocumentProvider {
  /**
   * Gets the author document controller.
   */
  AuthorDocumentController getAuthorDocumentController();

  /**
   * Gets the content reader.
   */
  Reader getContentReader();

  /**
   * Save.
   */
  void save() throws IOException;

  /**
   * Gets the content input stream.
   */
  InputStream getContentInputStream() throws IOException;

  /**
   * Gets the styles.
   */
  Styles getStyles(AuthorNode node);

  /**
   * Gets the line column mapping.
   */
  int[] getLineColumnMapping(int documentOffset);
}
