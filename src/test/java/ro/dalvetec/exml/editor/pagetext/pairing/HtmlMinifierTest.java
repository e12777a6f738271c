package ro.dalvetec.exml.editor.pagetext.pairing;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.exml.editor.resources.lookup.ResourceEntry;

/**
 * Minify HTML: the document written into the chosen resource without comments and indentation.
 */
public class HtmlMinifierTest {

  /**
   * Holds the minified file.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Comments and indentation go, one space stays between inline elements, the content of pre and
   * script and a conditional comment stay as they are.
   */
  @Test
  public void writesTheMinifiedDocument() throws Exception {
    final File out = folder.newFile("page.min.html");
    String html = "<html>\n  <body>\n    <!-- note -->\n    <p>Some   <b>bold</b> <i>text</i></p>\n"
        + "    <pre>  a\n   b</pre>\n    <script>var a =  1;\n</script>\n"
        + "    <!--[if IE]><p>old</p><![endif]-->\n  </body>\n</html>\n";
    new HtmlMinifier().minify(new ResourceEntry() {
      @Override
      public String getSystemId() {
        return out.toURI().toString();
      }

      @Override
      public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(out);
      }
    }, new NonCloseableStringReader(html), "page.html", "UTF-8", null);

    assertEquals("<html><body><p>Some <b>bold</b> <i>text</i></p><pre>  a\n   b</pre>"
        + "<script>var a =  1;\n</script><!--[if IE]><p>old</p><![endif]--></body></html>",
        new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
  }
}
