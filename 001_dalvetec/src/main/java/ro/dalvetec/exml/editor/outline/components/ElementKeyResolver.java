package ro.dalvetec.exml.editor.outline.components;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.componentscollector.ant.DocumentAntParser;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Gives the components of an Ant build document and the names of their kinds, for the Ant
 * components view.
 */
public final class ElementKeyResolver {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ElementKeyResolver.class.getName());

  /**
   * Static methods only.
   */
  private ElementKeyResolver() {
  }

  /**
   * @param kind A kind of Ant component, or <code>null</code>.
   * @return Its name, empty for an unknown kind.
   */
  public static String getComponentTypeLabel(ComponentKind kind) {
    return kind != null ? kind.getLabel() : "";
  }

  /**
   * @param document An Ant build document.
   * @param resourceURL Its URL.
   * @return The components it declares; none when it cannot be parsed.
   */
  public static List<AntTreeItem> getComponents(SyntaxDocumentBase document, String resourceURL) {
    List<AntTreeItem> components = new ArrayList<>();
    try {
      DocumentAntParser parser = new DocumentAntParser(document, new URL(resourceURL), null);
      parser.parse();
      components.addAll(parser.getResourceCollector().getComponents());
    } catch (MalformedURLException | ComponentParseException e) {
      logger.debug(e.getMessage(), e);
    }
    return components;
  }
}
