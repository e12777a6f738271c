package ro.dalvetec.ecss.css;

import java.util.List;
import org.w3c.css.sac.InputSource;
import ro.dalvetec.ecss.CssParsingContext;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;

/**
 * The css parser.
 */
public class CSSParser {
  /** The option enabled. */
  public static Object optionEnabled;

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
