package ro.dalvetec.contentcompletion.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.xml.transformer.TransformationParameterDetector;

/**
 * The variables of an XQuery prolog: the parameters a transformation scenario detects.
 */
public class XPathCompletionManagerTest {

  /** The folder of the query. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A query with external and internal variables, comments and a string holding a ';'. */
  private static final String QUERY = "xquery version \"3.0\";\n"
      + "(:~ The title\n : to show :)\n"
      + "declare variable $title external := 'A; B';\n"
      + "declare %private variable $count as xs:integer external;\n"
      + "declare variable $local := 1;\n"
      + "(: declare variable $fake external; :)\n"
      + "<r>{$title}</r>";

  /**
   * The external variables are the detected parameters; a known parameter keeps its value, and
   * one that is not detected stays.
   */
  @Test
  public void detectsTheExternalVariables() throws Exception {
    File query = folder.newFile("q.xquery");
    Files.write(query.toPath(), QUERY.replace(" := 'A; B'", "").getBytes(StandardCharsets.UTF_8));
    TransformationParameter known = new TransformationParameter("count", "5");
    TransformationParameter other = new TransformationParameter("other", "x");
    Set<TransformationParameter> knownSet = new HashSet<>(List.of(known, other));

    Set<?> detected = new TransformationParameterDetector(query.toURI().toURL(), null)
        .detectParameters(knownSet);

    Map<String, TransformationParameter> byName = new HashMap<>();
    for (Object p : detected) {
      byName.put(((TransformationParameter) p).getName(), (TransformationParameter) p);
    }
    assertEquals(Set.of("title", "count", "other"), byName.keySet());
    assertTrue(byName.get("title").isDetected());
    assertEquals("5", byName.get("count").getValue());
    assertFalse(byName.get("other").isDetected());
  }

  /**
   * Defaults, values and xqDoc comments are read as written; an unfinished declaration fails the
   * request unless it is lenient.
   */
  @Test
  public void readsTheDeclarations() throws Exception {
    List<ElementDeclaration> d = XPathCompletionManager.getInstance()
        .requestCompletion(descriptor(QUERY), null, () -> false).getDeclarations();
    assertEquals(3, d.size());
    assertEquals("title", d.get(0).getNameDescriptor().name);
    assertEquals("'A; B'", d.get(0).getDefaultValue());
    assertEquals("The title to show", d.get(0).getDescription());
    assertNull(d.get(1).getDefaultValue());
    assertNull(d.get(1).getDescription());
    assertFalse(d.get(2).isParameterDeclaration());
    assertEquals("1", d.get(2).getDefaultValue());

    String unfinished = "declare variable $a external;\ndeclare variable $b external";
    try {
      XPathCompletionManager.getInstance().requestCompletion(descriptor(unfinished), null, () -> false);
      fail("$b is not finished");
    } catch (ContentCompletionException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("$b"));
    }
    assertEquals(1, XPathCompletionManager.getInstance()
        .requestCompletion(descriptor(unfinished), null, () -> true).getDeclarations().size());
  }

  /**
   * A module read from a text.
   */
  private static Descriptor descriptor(String text) {
    return new Descriptor() {
      @Override
      public URL getEditorLocation() {
        return null;
      }

      @Override
      public String getContentType() {
        return "text/xquery";
      }

      @Override
      public NonCloseableReader createReader() {
        return new NonCloseableStringReader(text);
      }
    };
  }
}
