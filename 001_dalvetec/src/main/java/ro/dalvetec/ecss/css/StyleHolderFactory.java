package ro.dalvetec.ecss.css;

import java.io.IOException;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Builds the styles of a document from its style sheets.
 */
public final class StyleHolderFactory {

  /**
   * No instances.
   */
  private StyleHolderFactory() {
  }

  /**
   * Parses the style sheets into a new style tree, whose styles are computed afresh.
   *
   * @param sources The style sheets, in the order of the cascade.
   * @param urlProvider Receives the problems found in the sheets.
   * @param fontProvider The default font.
   * @param cssOptions The options the sheets are parsed with, kept by the tree.
   * @param stylesFilter Changes the computed styles; may be <code>null</code>.
   * @param medium The media the styles are for, kept by the tree.
   * @param stylesCache The cache of the old styles; the new tree keeps its own.
   * @param errorHandler Receives the problems of the style computation.
   * @param variablesResolver Expands the editor variables of the sheets.
   * @return The styles.
   * @throws IOException When a style sheet cannot be read.
   */
  public static StyleHolder createStyleHolder(CSSInputSource[] sources, UrlProvider urlProvider,
      DefaultFontProvider fontProvider, Object cssOptions, StylesFilter stylesFilter, String medium,
      StylesCache stylesCache, CssErrorHandler errorHandler, EditorVariablesResolver variablesResolver)
      throws IOException {
    CssStyleTree tree = CSSParser.createStyleTree(sources, urlProvider, fontProvider, null, stylesFilter,
        null, new StylesFactoryImpl(), errorHandler, variablesResolver, false, true);
    tree.setOptions(cssOptions, medium);
    return tree;
  }
}
