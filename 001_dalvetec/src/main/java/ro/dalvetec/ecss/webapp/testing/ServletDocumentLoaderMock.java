package ro.dalvetec.ecss.webapp.testing;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.text.BadLocationException;

import org.mockito.Mockito;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.extensions.api.AuthorTableCellSpanProvider;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;

/**
 * Provides utility methods to load an XML document into the Authors webapp.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ServletDocumentLoaderMock {

  /**
   * Temporary file manager.
   */
  private final TemporaryFileManager fileManager;

  /**
   * Constructor.
   * 
   * @param fileManager Temporary file manager.
   */
  public ServletDocumentLoaderMock(TemporaryFileManager fileManager) {
    // The manager keeps track of the files created here; the caller removes them with
    // deleteAllFiles.
    this.fileManager = fileManager;
  }

  /**
   * ONLY FOR DEBUGGING USE. 
   * <p>
   * Create an HTML file that renders a XML document. You can open it and
   * see visually how the html file looks in a browser.
   *
   * @param xmlText The XML document.
   * @param css The CSS.
   * @return A temporary html file referencing a temporary css file.
   * @throws Exception 
   */
  public File createHTMLFile(String xmlText, String css) throws Exception {
    // The model comes from the spied factory create, which initializes the test environment when
    // the class is loaded.
    return createHTMLFile(createAuthorDocumentInfo(xmlText, css));
  }
  
  /**
   * Create an HTML file that renders a document model.
   * 
   * @param authorDocument The document model.
   * @return A temporary html file referencing a temporary css file.
   * @throws Exception
   */
  public File createHTMLFile(AuthorDocumentModel authorDocument) throws Exception {
    StringWriter writer = new StringWriter();
    renderModel(authorDocument, writer);

    String css = authorDocument.getCssContent();
    // The file name must match the href in the link tag below; both files go to the same folder,
    // so the relative link resolves.
    fileManager.createTemporaryFile(css, "cssContentForHTML.css");

    // The rendered markup is inserted as is, with no escaping.
    String html = "<html>"
                + "<head>"
                + "<link rel='stylesheet' href='cssContentForHTML.css'>"
                + "</head>"
                + "<body>" 
                +   writer.toString() 
                + "</body>"
              + "</html>";

    return fileManager.createTemporaryFile(html, "generatedHTML.html");
  }
  
  /**
   * Create an {@link AuthorDocumentModel}.
   *
   * @param xmlText The XML document.
   * @param css The CSS.
   * @throws Exception
   */
  public AuthorDocumentModel createAuthorDocumentInfo(String xmlText, String css) throws Exception {
    return MockAuthorDocumentFactory.create(xmlText, css);
  }
  
  /**
   * Render the author document to the writer.
   * 
   * @param amm The document model.
   * @param writer Write where to write the HTML.
   * @throws BadLocationException
   * @throws IOException
   */
  private static void renderModel(AuthorDocumentModel amm, Writer writer)
      throws BadLocationException, IOException {
    ExtensionsBundle extensionsBundle = Mockito.mock(ExtensionsBundle.class);
    AuthorTableCellSpanProvider authorTableCellSpanProvider = 
        Mockito.mock(AuthorTableCellSpanProvider.class);
    Mockito.when(extensionsBundle.createAuthorTableCellSpanProvider())
        .thenReturn(authorTableCellSpanProvider);
    // The renderer writes the HTML of the model into the given writer, which the caller reads
    // afterwards.
    amm.createRenderer(writer).render();
  }
}
