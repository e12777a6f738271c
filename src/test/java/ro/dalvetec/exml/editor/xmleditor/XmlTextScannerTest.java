package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Reading the markup of XML texts being edited.
 */
public class XmlTextScannerTest {

  /**
   * The open elements, innermost first, skipping comments, CDATA, PIs, the DOCTYPE, empty elements
   * and quoted '>'.
   */
  @Test
  public void testOpenElements() {
    String text = "<?xml version='1.0'?><!DOCTYPE a [<!ENTITY e 'x'>]><a><!-- <c> --><b x='1>2'><e/>"
        + "<![CDATA[<d>]]><f></f>";
    assertEquals(Arrays.asList("b", "a"), new ArrayList<>(XmlTextScanner.openElements(text)));
    assertEquals(Arrays.asList("a"), new ArrayList<>(XmlTextScanner.openElements("<a><b><c></b>")));
    assertTrue(XmlTextScanner.openElements("text </x>").isEmpty());
    assertEquals(Arrays.asList("a"), new ArrayList<>(XmlTextScanner.openElements("<a><b")));
  }

  /**
   * The start tag a text ends with.
   */
  @Test
  public void testEndingStartTag() {
    assertEquals("p", XmlTextScanner.endingStartTag("<a><p class='x'>", false));
    assertEquals("p", XmlTextScanner.endingStartTag("<a><p>  ", false));
    assertNull(XmlTextScanner.endingStartTag("<a><p/>", false));
    assertNull(XmlTextScanner.endingStartTag("<a></p>", false));
    assertNull(XmlTextScanner.endingStartTag("<a>text", false));
    assertNull(XmlTextScanner.endingStartTag("<a><p", false));
    assertEquals("p", XmlTextScanner.endingStartTag("<a><p id='1'", true));
    assertNull(XmlTextScanner.endingStartTag("<a></p", true));
    assertNull(XmlTextScanner.endingStartTag("<a><p/", true));
  }

  /**
   * An element is closed later when the first end tag at its level has its name.
   */
  @Test
  public void testClosedIn() {
    assertTrue(XmlTextScanner.isClosedIn("text<b>x</b></a>", "a"));
    assertFalse(XmlTextScanner.isClosedIn("text<b>x</b></c>", "a"));
    assertFalse(XmlTextScanner.isClosedIn("", "a"));
    assertTrue(XmlTextScanner.isClosedIn("<!-- </x> --></a>", "a"));
  }
}
