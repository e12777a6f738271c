package ro.dalvetec.exml.editor.pagetext.pairing;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.resources.lookup.ResourceEntry;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressTrackerStarter;

/**
 * The HTML minifier: writes an HTML document without its comments, without the indentation
 * between its tags and with the other runs of white space made one space. The content of <code>pre</code>,
 * <code>textarea</code>, <code>script</code> and <code>style</code> elements and the conditional
 * comments are kept as they are.
 */
public class HtmlMinifier {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HtmlMinifier.class.getName());

  /**
   * The parts kept as they are: the elements whose white space matters and the conditional
   * comments; then the other comments, dropped.
   */
  private static final Pattern KEPT_OR_COMMENT = Pattern.compile(
      "(<(pre|textarea|script|style)\\b.*?</\\2\\s*>|<!--\\[if.*?<!\\[endif\\]-->)|(<!--.*?-->)",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * White space with a line break between two tags (the indentation of the markup), or between a
   * tag and a kept part.
   */
  private static final Pattern BETWEEN_TAGS = Pattern.compile("(>|^)\\s*\\n\\s*(<|$)");

  /**
   * A run of white space.
   */
  private static final Pattern SPACES = Pattern.compile("\\s+");

  /**
   * Creates the progress starter of a minifying: the shared progress dialog, shown when the
   * minifying lasts more than half a second.
   *
   * @return The progress starter.
   */
  public ProgressTrackerStarter createProgressStarter() {
    String title = I18nSupport.getTranslator().getString("Minifying_HTML_resource");
    return new ProgressTrackerStarter(ProgressDialog.getInstance(), title, title, false, false,
        false, null, 500, false, null);
  }

  /**
   * Minifies the document read from the reader into the resource.
   *
   * @param resource The resource written.
   * @param nonCloseableReader Reads the document.
   * @param systemId The system ID of the document.
   * @param docEncoding The encoding of the document, written in the resource too; UTF-8 when
   *          <code>null</code>.
   * @param ts The progress of the minifying, ended when it ends; may be <code>null</code>.
   */
  public void minify(ResourceEntry resource, NonCloseableReader nonCloseableReader, String systemId,
      String docEncoding, ProgressTrackerStarter ts) {
    try {
      String html = read(nonCloseableReader);
      Charset charset = docEncoding != null ? Charset.forName(docEncoding) : StandardCharsets.UTF_8;
      try (OutputStream out = resource.openOutputStream()) {
        out.write(minify(html).getBytes(charset));
      }
    } catch (IOException | IllegalArgumentException e) {
      logger.warn("Cannot minify " + systemId + ": " + e.getMessage(), e);
    } finally {
      if (ts != null) {
        ts.done();
      }
    }
  }

  /**
   * @param html An HTML document.
   * @return The document without comments and with its white space collapsed.
   */
  String minify(String html) {
    StringBuilder result = new StringBuilder(html.length());
    // The markup between two kept parts, the dropped comments left out of it.
    StringBuilder markup = new StringBuilder();
    Matcher matcher = KEPT_OR_COMMENT.matcher(html);
    int last = 0;
    while (matcher.find()) {
      markup.append(html, last, matcher.start());
      if (matcher.group(1) != null) {
        result.append(collapse(markup.toString())).append(matcher.group(1));
        markup.setLength(0);
      }
      last = matcher.end();
    }
    markup.append(html.substring(last));
    result.append(collapse(markup.toString()));
    return result.toString().trim();
  }

  /**
   * @param text Markup with no element whose white space matters.
   * @return The markup with the line breaks and indentation between tags dropped and the other
   *         runs of white space made one space.
   */
  private static String collapse(String text) {
    String noGaps = BETWEEN_TAGS.matcher(text).replaceAll("$1$2");
    return SPACES.matcher(noGaps).replaceAll(" ");
  }

  /**
   * @param reader Reads the document.
   * @return The whole document.
   * @throws IOException When it cannot be read.
   */
  private static String read(Reader reader) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
      text.append(buffer, 0, n);
    }
    return text.toString();
  }
}
