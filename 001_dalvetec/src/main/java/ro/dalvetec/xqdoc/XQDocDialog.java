package ro.dalvetec.xqdoc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xsd.documentation.DocumentationDialogBase;
import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The XQuery Documentation dialog: the user chooses an XQuery module; OK shows the documentation
 * of its functions and variables, each with the text of the xqDoc comment
 * (<code>(:~ ... :)</code>) written before it.
 */
public class XQDocDialog extends DocumentationDialogBase {

  /**
   * A function or variable declaration, with the xqDoc comment before it (group 1), its
   * annotations skipped, its kind (group 2) and its name (group 3).
   */
  private static final Pattern DECLARATION = Pattern.compile(
      "(?:\\(:~((?:(?!:\\)).)*):\\)\\s*)?declare\\s+(?:%[\\w:.-]+(?:\\([^)]*\\))?\\s+)*(function|variable)\\s+(\\$?[\\w:.-]+)",
      Pattern.DOTALL);

  /** The module declaration, with the xqDoc comment before it (group 1) and the prefix (group 2). */
  private static final Pattern MODULE = Pattern.compile(
      "(?:\\(:~((?:(?!:\\)).)*):\\)\\s*)?module\\s+namespace\\s+([\\w.-]+)", Pattern.DOTALL);

  /** The dialog, once created. */
  private static XQDocDialog instance;

  /**
   * Constructor.
   */
  private XQDocDialog() {
    super("XQ_documentation", new String[] {"xq", "xql", "xqm", "xquery", "xqy"}, "xquery_documentation_urls");
  }

  /**
   * @return The dialog.
   */
  public static synchronized XQDocDialog getInstance() {
    if (instance == null) {
      instance = new XQDocDialog();
    }
    return instance;
  }

  @Override
  protected File generate(URL location) throws IOException {
    String query;
    try (InputStream in = location.openStream()) {
      query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    return createPage(query, URLUtil.extractFileName(location.toExternalForm())).write(location);
  }

  /**
   * @param query The text of an XQuery module.
   * @param title The title of the page.
   * @return The documentation page of its functions and variables.
   */
  static DocumentationPage createPage(String query, String title) {
    DocumentationPage page = new DocumentationPage(title);
    Matcher module = MODULE.matcher(query);
    if (module.find()) {
      page.addDescription(comment(module.group(1)));
    }
    Matcher declaration = DECLARATION.matcher(query);
    while (declaration.find()) {
      page.addDeclaration(declaration.group(2), declaration.group(3), comment(declaration.group(1)));
    }
    return page;
  }

  /**
   * @param comment The inside of an xqDoc comment, null for none.
   * @return Its text, the leading colons of its lines and the white space collapsed.
   */
  private static String comment(String comment) {
    return comment == null ? null
        : comment.replaceAll("(?m)^\\s*:", " ").trim().replaceAll("\\s+", " ");
  }
}
