package ro.dalvetec.xsl.documentation;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import ro.dalvetec.xsd.documentation.DocumentationDialogBase;

/**
 * The XSLT Stylesheet Documentation dialog: the user chooses a stylesheet; OK shows the
 * documentation of its top-level declarations.
 */
public class XslDocumentationDialog extends DocumentationDialogBase {

  /** The dialog, once created. */
  private static XslDocumentationDialog instance;

  /**
   * Constructor.
   */
  private XslDocumentationDialog() {
    super("Xsl_stylesheet_documentation", new String[] {"xsl", "xslt"}, "xsl_documentation_urls");
  }

  /**
   * @return The dialog.
   */
  public static synchronized XslDocumentationDialog getInstance() {
    if (instance == null) {
      instance = new XslDocumentationDialog();
    }
    return instance;
  }

  @Override
  protected File generate(URL location) throws IOException {
    try {
      return XslDocumentationGenerator.getInstance().write(location);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
