/*
 * Declares an interface for turning a SAC input source into a parsed style sheet, given an origin
 * byte, a parser context, boolean flags and the URLs already visited.
 */
package ro.dalvetec.ecss.css;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.w3c.css.sac.InputSource;

/**
 * Loads a style sheet from an input source.
 */
public interface StyleSheetLoader {
  ParsedStyleSheet loadStyleSheet(InputSource source, byte origin, ParserContext context, boolean first,
      boolean second, List<URL> visitedUrls) throws IOException;

  /**
   * Adds a third boolean flag; implementers must supply both overloads, as neither has a default
   * body.
   */
  ParsedStyleSheet loadStyleSheet(InputSource source, byte origin, ParserContext context, boolean first,
      boolean second, List<URL> visitedUrls, boolean third) throws IOException;
}
