/*
 * Collects the URLs named by href arguments inside oxy_htmlContent calls in a content property
 * declaration. getContentUnits picks out the parameter chain of each such call. extractHrefs scans
 * each chain for the identifier href and takes the next string value. resolveUrls turns those
 * strings into absolute URI strings against the base URI. Any property other than content yields
 * an empty set.
 */
package ro.dalvetec.ecss.component.editor.hints;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.css.PropertyDeclaration;

/**
 * Extracts the referenced URLs from the <code>oxy_htmlContent()</code> CSS function embedded in
 * a <code>content</code> property.
 *
 */
public class OxyHtmlContentResolver {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(OxyHtmlContentResolver.class);

  private PropertyDeclaration property;
  private String baseUri;

  public OxyHtmlContentResolver(PropertyDeclaration property, String baseUri) {
    this.property = property;
    this.baseUri = baseUri;
  }

  /**
   * Relative hrefs are resolved against baseUri; for example, "a.html" with base file:/d/s.css
   * gives file:/d/a.html. Absolute hrefs are kept as they are. A syntax error or runtime
   * exception, including a null base, ends the loop and is logged, so the set may hold only the
   * URLs gathered before it. Duplicates collapse in the set.
   */
  public Set<String> resolveUrls() {
    Set<String> set = new HashSet<String>();
    try {
      URI originalUri = new URI(baseUri);
      for (String href : extractHrefs()) {
          URI uri = new URI(href);
          if (!uri.isAbsolute()) {
            uri = originalUri.resolve(uri);
          }
          set.add(uri.toString());
      }
    } catch (URISyntaxException | RuntimeException e) {
      logger.error(e.getMessage(), e);
    }

    return set;
  }

  private List<String> extractHrefs() {
    ArrayList<String> hrefs = new ArrayList<>();
    // Each chain yields at most one href. Units are skipped until the identifier href, and lut is
    // refreshed only while units remain. Then separators are skipped up to the first string, so
    // href, "x.html" gives "x.html". Calls without href, or with no string after it, contribute
    // nothing.
    for (LexicalUnit par : getContentUnits()) {
      short lut = par.getLexicalUnitType();
      // Advance to the "href" value
      while (par != null && (lut != LexicalUnit.SAC_IDENT || !"href".equals(par.getStringValue()))) {
        par = par.getNextLexicalUnit();
        lut = par != null ? par.getLexicalUnitType() : lut;
      }

      // Rechecked because the scan may have run off the end of the chain.
      if (par != null && "href".equals(par.getStringValue())) {
        do {
          par = par.getNextLexicalUnit();
        } while (par != null && par.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE);

        if (par != null) {
          hrefs.add(par.getStringValue());
        }
      }
    }

    return hrefs;
  }

  /**
   * Returns the parameters of all <code>oxy_htmlContent</code> functions from the <code>content</code> property.
   * @return a list of lexical unit chains, one for each function.
   */
  private ArrayList<LexicalUnit> getContentUnits() {
    ArrayList<LexicalUnit> list = new ArrayList<>();
    // Only top-level units of the value are walked, so an oxy_htmlContent nested inside another
    // function's arguments is not collected.
    if ("content".equals(property.getProperty())) {
      LexicalUnit par = property.getValue();
      while (par != null) {
        if (par.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
              && "oxy_htmlContent".equals(par.getFunctionName())) {
          list.add(par.getParameters());
        }
        par = par.getNextLexicalUnit();
      }
    }

    return list;
  }
}
