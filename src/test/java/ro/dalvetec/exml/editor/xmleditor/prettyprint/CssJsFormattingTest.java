package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.options.Options;

/**
 * Format and Indent of CSS and JavaScript, by the options of the preferences.
 */
public class CssJsFormattingTest {

  /**
   * A function, unindented.
   */
  private static final String JS = "function f(a) {\nif (a) {\nreturn 1;\n}\n   return 2;\n}";

  /**
   * The options the tests set, with their values before.
   */
  private final Map<String, Object> saved = new LinkedHashMap<>();

  /**
   * Keeps the options the tests change.
   */
  @Before
  public void setUp() {
    Options options = Options.getInstance();
    for (String key : new String[] {"css.pp.curly_bracket", "css.pp.add.new.line", "css.pp.preserve.empty.lines",
        "css.pp.add.space.before.property.value", "js.put.start.brace.on.new.line", "js.preserve.empty.lines"}) {
      saved.put(key, options.getBooleanProperty(key));
    }
    saved.put("editor.indent.size.v9.2", options.getIntegerProperty("editor.indent.size.v9.2"));
    saved.put("editor.line.separator.6.1.1", options.getStringProperty("editor.line.separator.6.1.1"));
    options.setIntegerProperty("editor.indent.size.v9.2", 2);
    options.setStringProperty("editor.line.separator.6.1.1", "\n");
  }

  /**
   * Restores the options.
   */
  @After
  public void tearDown() {
    Options options = Options.getInstance();
    for (Map.Entry<String, Object> e : saved.entrySet()) {
      if (e.getValue() instanceof Boolean) {
        options.setBooleanProperty(e.getKey(), (Boolean) e.getValue());
      } else if (e.getValue() instanceof Integer) {
        options.setIntegerProperty(e.getKey(), (Integer) e.getValue());
      } else {
        options.setStringProperty(e.getKey(), (String) e.getValue());
      }
    }
  }

  /**
   * A rule gets its declarations one a line, the brace where the option puts it; unmatched
   * braces fail.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormatCss() throws Exception {
    Options options = Options.getInstance();
    options.setBooleanProperty("css.pp.curly_bracket", false);
    options.setBooleanProperty("css.pp.add.new.line", true);
    options.setBooleanProperty("css.pp.preserve.empty.lines", false);
    options.setBooleanProperty("css.pp.add.space.before.property.value", true);
    assertEquals("a {\n  color: red;\n  margin: 0;\n}\n", XmlFormatting.formatCss(new StringReader("a{color:red;margin:0}")));
    options.setBooleanProperty("css.pp.curly_bracket", true);
    assertEquals("a\n{\n  color: red;\n  margin: 0;\n}\n", XmlFormatting.formatCss(new StringReader("a{color:red;margin:0}")));
    try {
      XmlFormatting.formatCss(new StringReader("a{color:red}}"));
      fail();
    } catch (PrettyPrintException2 e) {
      // Expected.
    }
  }

  /**
   * Lines are indented by their blocks, the opening brace where the option puts it.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormatJavascript() throws Exception {
    Options options = Options.getInstance();
    options.setBooleanProperty("js.put.start.brace.on.new.line", false);
    options.setBooleanProperty("js.preserve.empty.lines", false);
    assertEquals("function f(a) {\n  if (a) {\n    return 1;\n  }\n  return 2;\n}\n", XmlFormatting.formatJavascript(new StringReader(JS)));
    options.setBooleanProperty("js.put.start.brace.on.new.line", true);
    assertEquals("function f(a)\n{\n  if (a)\n  {\n    return 1;\n  }\n  return 2;\n}\n", XmlFormatting.formatJavascript(new StringReader(JS)));
  }
}
