package ro.dalvetec.ecss.css;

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
 * The css parser.
 */
public class CSSParser {
  /** The option enabled. */
  public static Object optionEnabled;

  /**
   * Create style tree.
   */
  public static CssStyleTree createStyleTree(CSSInputSource[] cSSInputSources, UrlProvider urlProvider, DefaultFontProvider defaultFontProvider, StylesFactory stylesFactory, StylesFilter stylesFilter, ConditionsStyleProvider conditionsStyleProvider, StylesFactoryImpl stylesFactoryImpl, CssErrorHandler cssErrorHandler, EditorVariablesResolver editorVariablesResolver, boolean flag, boolean flag2) {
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
