package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.exml.options.Options;

/**
 * Formatting YAML: block style by the indent option, document markers kept where they
 * separate or start documents.
 */
public class YamlFormattingTest {

  /**
   * Flow collections become blocks; several documents stay separated, a single one keeps its
   * start marker; malformed YAML is reported.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormatYaml() throws Exception {
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 4);
    Options.getInstance().setIntegerProperty("editor.line.width", 80);
    Options.getInstance().setBooleanProperty("editor.detect.indent.on.open", false);
    assertEquals("a:\n    b: 1\n", XmlFormatting.formatYaml(new StringReader("a: {b: 1}"), null));
    assertEquals("---\nx: 1\n", XmlFormatting.formatYaml(new StringReader("---\nx:   1\n"), null));
    assertEquals("---\nx: 1\n---\ny: 2\n", XmlFormatting.formatYaml(new StringReader("x: 1\n---\ny: 2"), null));
    try {
      XmlFormatting.formatYaml(new StringReader("a: [1, 2\nb: 3"), null);
      fail();
    } catch (PrettyPrintException2 e) {
      // Expected.
    }
  }
}
