package ro.dalvetec.exml.editor.xmleditor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.pagetext.LinkResolver;
import ro.dalvetec.xml.CaretInfo;

/**
 * Finds the links of an XML text at the caret: the value of a linking attribute (an
 * <code>href</code> of an inclusion, an import or a processing instruction, a <code>src</code>,
 * a schema location, a DITA <code>conref</code>) that the caret is in, resolved against the
 * location of the document.
 */
public class XmlLinkResolver implements LinkResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlLinkResolver.class.getName());

  /**
   * An attribute or pseudo-attribute of a tag, with its quoted value.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * The local names of the attributes whose values are links.
   */
  private static final List<String> LINK_ATTRIBUTES = List.of(
      "href", "src", "schemaLocation", "noNamespaceSchemaLocation", "conref");

  /**
   * @see LinkResolver#findLinks(URL, int, Document, DocumentTypeProvider)
   */
  @Override
  public CaretInfo[] findLinks(URL editorLocation, int caretOffset, Document document,
      DocumentTypeProvider documentTypeProvider) {
    try {
      String text = document.getText(0, document.getLength());
      // The tag holding the caret: from the last '<' before it to the first '>' after it.
      int tagStart = text.lastIndexOf('<', Math.max(0, caretOffset - 1));
      if (tagStart < 0 || text.lastIndexOf('>', Math.max(0, caretOffset - 1)) > tagStart) {
        return null;
      }
      int tagEnd = text.indexOf('>', caretOffset);
      tagEnd = tagEnd < 0 ? text.length() : tagEnd;
      Matcher m = ATTRIBUTE.matcher(text.substring(tagStart, tagEnd));
      while (m.find()) {
        int group = m.group(3) != null ? 3 : 4;
        int start = tagStart + m.start(group);
        int end = tagStart + m.end(group);
        String name = m.group(1).substring(m.group(1).indexOf(':') + 1);
        if (start <= caretOffset && caretOffset <= end && LINK_ATTRIBUTES.contains(name)) {
          return link(editorLocation, text, start, end, caretOffset, name);
        }
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @param base The location of the document.
   * @param text The text of the document.
   * @param start Where the attribute value starts.
   * @param end Where it ends.
   * @param caretOffset The caret.
   * @param name The local name of the attribute.
   * @return The link at the caret: the whole value, or the location token at the caret of a
   *         schema location list, with the location it resolves to as its text;
   *         <code>null</code> for a link inside the same document.
   */
  private static CaretInfo[] link(URL base, String text, int start, int end, int caretOffset,
      String name) {
    if ("schemaLocation".equals(name)) {
      // Namespace and location pairs: the token at the caret.
      while (start < end && Character.isWhitespace(text.charAt(start))) {
        start++;
      }
      int tokenStart = start;
      for (int i = start; i <= end; i++) {
        if (i == end || Character.isWhitespace(text.charAt(i))) {
          if (tokenStart <= caretOffset && caretOffset <= i && tokenStart < i) {
            start = tokenStart;
            end = i;
            break;
          }
          tokenStart = i + 1;
        }
      }
    }
    String value = text.substring(start, end).trim();
    int fragment = value.indexOf('#');
    String location = fragment < 0 ? value : value.substring(0, fragment);
    if (location.isEmpty()) {
      return null;
    }
    URL url = null;
    try {
      url = base != null ? new URL(base, location) : new URL(location);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    // The link is given by the location it resolves to, as the hyperlinks of the text take it.
    return new CaretInfo[] {new CaretInfo(url, url != null ? url.toExternalForm() : value, start, end)};
  }
}
