/*
 * Returns the viewport's document. When the stylesheet sets a background or foreground color, or
 * the theme does not use the default colors, the document is wrapped in a StyledAuthorDocument
 * built from a fresh parse of the viewport's current CSS resources. The parse reuses the
 * viewport's error handler, host, media type, base location, parse options and stylesheet context.
 * It also receives a separate handler whose default colors come from the author color options. If
 * no CSS resources are present, or opening or parsing throws, the unwrapped document is returned.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.io.IOException;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.css.CSSParser;
import ro.dalvetec.ecss.css.CssErrorHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StylesFactoryImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.StyledAuthorDocument;
import ro.dalvetec.ecss.extensions.FrameworkResources;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * A factory that builds a styled document using the component 
 * and its current CSS list.
 */
public class StyledDocumentFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(StyledDocumentFactory.class.getName());
  
  /**
   * @return the document of the component, styled with its current CSS list when needed.
   */
  public static AuthorDocumentImpl createStyledDocument(AuthorComponent4 viewport) {
    // This unstyled document is returned on every path that does not build a styled one.
    AuthorDocumentImpl document = viewport.getController().getDocumentImpl();
    // If none of the four color checks holds, no resource is opened and the document is returned
    // as is.
    if (viewport.getStyleSheet().hasBackgroundColor() ||
        viewport.getStyleSheet().hasForegroundColor() ||
        !ThemeUtil.usesDefaultBackground() ||
        !ThemeUtil.usesDefaultForeground()) {
      try {
        List<CSSGroup> cssGroups = null;
        CSSResource[] resources = viewport.getCurrentCSSResources();
        // A null or empty resource array leaves the document unstyled.
        if (resources != null && resources.length > 0) {
          CSSInputSource[] sources = new CSSInputSource[resources.length];
          for (int i = 0; i < resources.length; i++) {
            // Each resource is opened and paired with its origin, in the same order as the current
            // CSS list.
            sources[i] = new CSSInputSource(FrameworkResources.openResource(resources[i]), resources[i].getOrigin());
          }
          CssStyleTree cssStyles = CSSParser.parse(sources, 
              viewport.getErrorHandler(), 
              viewport.getHost(), 
              viewport.getStyleSheet().getMediaType(),
              viewport.getStyleSheet().getBaseLocation(),
              viewport.getStyleSheet().getParseOptions(),
              new StylesFactoryImpl(), 
              // Supplies the default colors from the options
              new CssErrorHandler() {
              @Override
              public String getDefaultBackgroundColor() {
                // The default colors are read from the options each time the parser asks for them.
                return Options.getInstance().getDefaultStringProperty("author.background-color");
              }
              @Override
              public String getDefaultForegroundColor() {
                return Options.getInstance().getDefaultStringProperty("author.foreground-color");
              }
            },
              viewport.getStyleSheetContext(),
              true, true);
          // The styled document combines the controller's document with the parsed styles.
          document = new StyledAuthorDocument(document, cssStyles);
        }
      } catch (IOException e) {
        // Both exception types are only logged, and the caller then receives the unstyled
        // document.
        logger.error(e.getMessage(), e);
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
    
    return document;
  }

}
