package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.css.StylesFactory;
import ro.dalvetec.ecss.dom.builder.BuildException;

/**
 * Builds an instance of {@link AuthorDocumentFacade} loading the provided
 * source.
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class AuthorDocumentFacadeFactory {

  /**
   * Creates an instance of {@link AuthorDocumentFacade} loading the provided
   * source.
   * 
   * @param source The source to be loaded.
   * @param cssInputSources The CSS sources that should be included.
   * @param stylesFactory The styles factory.
   * @param catalogConfigFile The file whose URL is set as the editor home URL.
   * @return The facade.
   * @throws IOException If things go <i>nasty</i>.
   */
  public AuthorDocumentFacade createFacade(
      StreamSource source, CSSInputSource[] cssInputSources, StylesFactory stylesFactory, File catalogConfigFile) throws IOException, SAXException {
    try {
      // The canonical form resolves relative segments and links first, so the property receives
      // one absolute URL. A null catalogConfigFile fails here with a NullPointerException.
      URL catalogConfigFileUrl = URLUtil.correct(catalogConfigFile.getCanonicalFile());
      // This is a JVM-wide property. It is set before the facade is built so that loading sees it,
      // and each call overwrites it for every caller.
      System.setProperty("com.valtevik.editor.home.url", catalogConfigFileUrl.toString());
      return new AuthorDocumentFacadeImpl(source, cssInputSources, stylesFactory);
    } catch (BuildException e) {
      // Only BuildException is wrapped, with the original kept as the cause. SAXException and
      // IOException pass through unchanged.
      throw new IOException("Cannot create stylesheet: " + e, e);
    }
  }

}
