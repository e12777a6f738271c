/*
 * Converts an HTML string to Markdown text. It first reparses the HTML as well-formed XML and
 * removes the XHTML default namespace declaration. It then runs the bundled html_to_markdown.xsl
 * stylesheet with Saxon-HE and returns the trimmed output, or null if the transformer cannot be
 * built or the transform fails.
 */
package ro.dalvetec.exml.editor.db.markdown;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.util.Resource;
import ro.dalvetec.xml.XhtmlSerializer;
import ro.dalvetec.xml.transformer.TransformerBuilder;

/**
 * Used to convert HTML to Markdown using an XSLT stylesheet.
 */
public class HtmlToMarkdown {
  private static final Logger logger = LoggerFactory.getLogger(HtmlToMarkdown.class.getName());
  
  /**
   * Convert the HTML to Markdown.
   * 
   * @param html The HTML to convert
   * @return the result
   */
  public static String htmlToMarkdown(String html) {
    // To normalize if necessary
    try {
      // Dropping the default namespace declaration puts the elements in no namespace, which is the
      // form the stylesheet receives.
      String transformedXml = XhtmlSerializer.convertHtmlToXml(new InputSource(new StringReader(html)), true, false).replace("xmlns=\"http://www.w3.org/1999/xhtml\"", "");
      // The stylesheet is loaded and compiled again on every call; nothing is cached between
      // conversions.
      Transformer htmlToMarkdownTransformer = TransformerBuilder.createSimpleBundle(new StreamSource(Resource.getResourceAsStream("/builtin/convert/html_to_markdown.xsl")), "Saxon-HE", null, null).getTransformer();
      if (htmlToMarkdownTransformer == null) {
        //We could not fetch a transformer
        return null;
      }
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      htmlToMarkdownTransformer.transform(new StreamSource(new StringReader(transformedXml)), result);
      writer.close();
      return writer.toString().trim();  
    } catch (TransformerException e) {
      logger.error(e.getMessage(), e);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);      
    }
    // Reached only after a logged exception, so callers must handle a null result.
    return null;
  }
}
