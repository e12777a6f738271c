package ro.dalvetec.exml.editor.ant.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.component.ComponentMatcher;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * Finding the Ant target, property or reference at the caret of a build file.
 */
public class AntLinkDetectorRegistryTest {

  /**
   * The build file.
   */
  private static final String BUILD = "<project name=\"p\" default=\"dist\">\n"
      + "  <property name=\"out\" value=\"build\"/>\n"
      + "  <target name=\"compile\"/>\n"
      + "  <target name=\"dist\" depends=\"init, compile\">\n"
      + "    <antcall target=\"clean\"/>\n"
      + "  </target>\n"
      + "</project>";

  /**
   * @param text The text at whose second character the caret stands.
   * @return The component found there.
   */
  private static ComponentMatcher findAt(String text) throws Exception {
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    doc.insertString(0, BUILD, null);
    return new AntLinkDetectorRegistry().findComponent(doc, null, BUILD.indexOf(text) + 1,
        "file:/build.xml", ScanMode.USED_FROM_REFERENCES);
  }

  /**
   * A target named in depends is a use of the target, the one token under the caret; a target's
   * own name is its declaration; an antcall names the target it calls.
   */
  @Test
  public void findsTargets() throws Exception {
    ComponentMatcher used = findAt("compile\">");
    assertEquals("compile", used.getName());
    assertEquals(AbstractAntLinkDetector.TARGET_KIND, used.getType());
    assertFalse(((TargetLinkDetector) used).isIdentified());

    assertEquals("init", findAt("init,").getName());

    ComponentMatcher declared = findAt("compile\"/>");
    assertEquals("compile", declared.getName());
    assertTrue(((TargetLinkDetector) declared).isIdentified());

    assertEquals("clean", findAt("clean").getName());
    assertEquals("dist", findAt("dist\">").getName());
  }
}
