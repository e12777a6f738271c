/*
 * Produces the HTML view of Markdown text. Commonmark renders the body, the result is wrapped in a
 * minimal html, head and body skeleton, and the whole is converted to XML through XhtmlSerializer.
 * Its stylesheet path and document type are looked up by the editor when it loads this format.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.io.StringReader;

import javax.xml.transform.TransformerException;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.xml.XhtmlSerializer;

public class HtmlExportHandler extends DocumentTypeHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HtmlExportHandler.class.getName());

  public HtmlExportHandler() {
    // The frameworks variable in the path is expanded and resolved later by the editor's
    // loadIntoEditor.
    super("${frameworks}/xhtml/css/xhtml-md.css", "Export_html_source", "text/html", "html");
  }

  @Override
  DocumentTypePO getDocumentType() {
    // The document type is looked up by the html extension alone, with every other criterion null.
    return DocumentTypeRepository.getInstance().getDocumentTypePO(null, "html", null, null, null, null, null);
  }
  
  /**
   * The HTML of the preview: the Markdown rendered by commonmark, read as XHTML (the raw HTML
   * when it cannot be read).
   */
  @Override
  public String convert(String text, String urlText, boolean replaceImages, boolean embedImages) throws ErrorListException {
    String html = "<html>\n<head></head>\n<body>\n"
        + HtmlRenderer.builder().build().render(Parser.builder().build().parse(text))
        + "\n</body>\n</html>";
    try {
      // A TransformerException is only logged, so this method never throws ErrorListException
      // itself.
      return XhtmlSerializer.convertHtmlToXml(new InputSource(new StringReader(html)), true, true);
    } catch (TransformerException e) {
      logger.debug(e.getMessage(), e);
      return html;
    }
  }

}
