package ro.dalvetec.ecss.css;

import java.io.IOException;
import java.util.List;
import org.w3c.css.sac.InputSource;
import ro.dalvetec.ecss.CssParsingContext;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.conditions.ConditionsStyleProvider;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Stand-in for the CSS engine of the visual editor (parsing the stylesheets, matching their
 * selectors and computing the styles of each node), a part of its renderer that is not rebuilt:
 * it gives no style tree and no parsed stylesheet, so documents are built and shown unstyled,
 * the path the callers take when a document has no stylesheet.
 */
public class CSSParser {
  /** The option enabled. */
  public static Object optionEnabled;

  /**
   * Create style tree.
   *
   * @throws IOException When a stylesheet cannot be read.
   */
  public static CssStyleTree createStyleTree(CSSInputSource[] cSSInputSources, UrlProvider urlProvider, DefaultFontProvider defaultFontProvider, StylesFactory stylesFactory, StylesFilter stylesFilter, ConditionsStyleProvider conditionsStyleProvider, StylesFactoryImpl stylesFactoryImpl, CssErrorHandler cssErrorHandler, EditorVariablesResolver editorVariablesResolver, boolean flag, boolean flag2)
      throws IOException {
    return null;
  }

  /**
   * Parse.
   */
  public static ParsedStylesheet parse(CSSInputSource[] cSSInputSources, Object value, boolean flag) {
    return null;
  }

  /**
   * Parse.
   */
  public ParsedStylesheet parse(InputSource inputSource, byte value, CssParsingContext cssParsingContext, boolean flag, boolean flag2, List list) {
    return null;
  }

  /**
   * Parse stylesheets.
   */
  public static ParsedStylesheet parseStylesheets(CSSInputSource[] cSSInputSources, UrlProvider urlProvider, boolean flag) {
    return null;
  }
}
