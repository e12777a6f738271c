package ro.dalvetec.ecss.webapp.formcontrols;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;

import ro.dalvetec.ecss.CssParsingContext;
import ro.dalvetec.ecss.component.editor.hints.DescriptionCache;
import ro.dalvetec.ecss.component.editor.hints.HintSet;
import ro.dalvetec.ecss.css.CSSParser;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.SelectorSerializer;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.Stylesheet;
import ro.dalvetec.ecss.webapp.css.DeclarationHandler;
import ro.dalvetec.util.Resource;

/**
 * Provider for the authorHint CSS (the extra styles to add for an authorHint attribute control).
 */
public final class AuthorHintCssProvider extends DescriptionCache<String> {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorHintCssProvider.class.getName());
  
  /**
   * Special url used for the default content sheet.
   */
  public static final String INLINE_CONTENT_URL = "http://valtevik.com/inline/content.html";

  /**
   * Empty provider, returned as the default hints.
   */
  private static final HintSet<String> emptyProvider = new HintSet<String>() {
    // Used when no hints apply; its sheet is always empty, whatever the sources are.
    @Override
    protected String createSheet(Set<String> sources) {
      return "";
    }
  };

  /**
   * The instance.
   */
  private static AuthorHintCssProvider instance;
  
  /**
   * Private constructor
   */
  private AuthorHintCssProvider() {
  }
  
  /**
   * @return The singleton instance.
   */
  public static synchronized AuthorHintCssProvider getInstance() {
    // Created lazily. The method lock makes concurrent first calls share one instance.
    if (instance == null) {
      instance = new AuthorHintCssProvider();
    }
    return instance;
  }

  @Override
  protected HintSet<String> createDefaultHints() {
    return emptyProvider;
  }

  @Override
  protected HintSet<String> createHints(final String key, final Map<String, String> rules,
      Set<String> importStrings) {
    
    // The key becomes the container class in every selector, so rules built for different keys
    // stay scoped apart.
    return new HintSet<String>(rules, importStrings) {
      @Override
      protected String createSheet(Set<String> imports) {
        URL defaultSheet = Resource.getResource("/builtin/authorHintDefaults.css");

        List<InputSource> sourceList = new ArrayList<InputSource>();
        // The built-in defaults are parsed first, so rules from the imports are written after them
        // and win by cascade order at equal specificity.
        sourceList.add(new InputSource(defaultSheet.toExternalForm()));

        if (imports != null && !imports.isEmpty()) {
          for (String imp : imports) {
            sourceList.add(new InputSource(imp));
          }
        }

        CssParsingContext selector = new CssParsingContext(null);

        StringWriter sw = new StringWriter();
        FormControlCssWriter cssWriter = new FormControlCssWriter(key, sw);
        // Shared by every parse in this sheet, so each parse may add to the same list.
        List imports_ = new ArrayList();
        for (InputSource src : sourceList) {
          try {
            Stylesheet styleSheet = new CSSParser().parse(src, (byte) 0, selector, false, false, imports_);
            List<StyleRule> rulesList = styleSheet.rules;
            // A source whose parse or write throws IOException is logged and skipped, and the
            // remaining sources are still written.
            writeRules(cssWriter, rulesList, sw);
          } catch (IOException e) {
            logger.error(String.valueOf(e), e);
          }
        }

        return sw.toString();
      }

    };
    
  }

  /**
   * Write rules into css.
   * @param cssWriter CSS writer.
   * @param latestRules List of rules, each one closed on its own line.
   * @param sw Writer.
   * @throws IOException If writing fails.
   */
  static void writeRules(DeclarationHandler cssWriter, List<StyleRule> latestRules, Writer sw) throws IOException {
    // writeSelector opens the block with "{" and writeDeclaration writes only declarations, so the
    // closing brace must come from here, once per rule.
    for (int i = 0; i < latestRules.size(); i++) {
      StyleRule r = latestRules.get(i);
      cssWriter.writeRule(r);
      sw.append("}\n");
    }
  }
  
  @Override
  public String getDefaultSheet() {
    // A null key means no container class, so the selectors carry only the form-control prefix.
    return createHints(null, Collections.<String, String>emptyMap() ,Collections.<String>emptySet()).getSheet();
  }
  
  @Override
  public synchronized String getSheet(String url) {
    // The inline content url gets a freshly built default sheet instead of going through
    // super.getSheet.
    if (INLINE_CONTENT_URL.equals(url)) {
      return getDefaultSheet();
    } else {
      return super.getSheet(url);
    }
  }
  
  /**
   * Writer which converts the selectors / values of the style rules. The rules are written in CSS syntax.
   */
  static class FormControlCssWriter extends DeclarationHandler {

    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(FormControlCssWriter.class.getName());
    
    /**
     * Writer.
     */
    private final Writer out;
    /**
     * Class of the container div added to the selectors, may be null.
     */
    private final String containerClass;

    /**
     * Constructor.
     * @param containerClass Class of the container div added to the selectors, may be null.
     * @param out Out writer. 
     */
    public FormControlCssWriter(String containerClass, Writer out) {
      this.containerClass = containerClass;
      this.out = out;
    }

    @Override
    protected void writeDeclaration(PropertyDeclaration decl) {
      String propertyName = decl.getProperty();
      LexicalUnit lex = decl.getValue();
      try {
        // Produces one line such as "\tcolor: red !important;" after the value is converted for
        // the property.
        out.append("\t").append(propertyName).append(": ");

        writeValue(out, convertValue(propertyName, lex));

        if (decl.isImportant()) {
          out.append(" !important");
        }

        out.append(";\n");
      } catch (IOException e) {
        logger.error(String.valueOf(e), e);
      }
    }

    @Override
    protected void writeSelector(Selector sl) {
      try {
        // Add the type of the control to the selector
        out.append("span[data-role=\"form-control\"][data-type=\"").append("htmlContent").append("\"] ");
        if (containerClass != null) {
          out.append("div.").append(containerClass).append(" ");
        }
        // With container class "k" and selector "p", the full line is
        // span[data-role="form-control"][data-type="htmlContent"] div.k p {.
        out.append(SelectorSerializer.serialize(sl)).append(" {\n");
      } catch (IOException e) {
        logger.error(String.valueOf(e), e);
      }
    }

  }
  
}
