package ro.dalvetec.ecss.dom;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.controller.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.io.EncodingUrlReader;

/**
 * An XML document loaded from its URL into an author model, with the controller that edits it,
 * for the jobs that change documents outside an editor (as merging the tracked changes of files).
 */
public class AuthorDocumentModel {
  /** The controller of the loaded document. */
  private final AuthorDocumentControllerImpl controller;

  /**
   * Loads a document.
   *
   * @param documentUrl The location of the document.
   * @param urlProvider Resolves the URLs of the document and receives the problems met while its
   * styles are built; may be <code>null</code>.
   * @param cssSources The stylesheets of the document; <code>null</code> to use those its
   * processing instructions name.
   * @throws IOException When the document cannot be read or is not well-formed.
   */
  public AuthorDocumentModel(URL documentUrl, UrlProvider urlProvider, CSSInputSource[] cssSources)
      throws IOException {
    EncodingUrlReader reader = new EncodingUrlReader(documentUrl, null);
    AuthorDocumentImpl document;
    try {
      document = EcssDomLoader.buildDocument(reader, documentUrl.toExternalForm(), cssSources,
          urlProvider, null, null, null, null, null, null, null, false);
    } catch (SAXException | BuildException e) {
      throw new IOException("Cannot load " + documentUrl + ": " + e.getMessage(), e);
    } finally {
      reader.rewind();
    }
    controller = new AuthorDocumentControllerImpl(urlProvider, 0, true);
    controller.setDocument(document);
  }

  /**
   * @return The controller that edits the loaded document.
   */
  public AuthorDocumentControllerImpl getAuthorDocumentController() {
    return controller;
  }
}
