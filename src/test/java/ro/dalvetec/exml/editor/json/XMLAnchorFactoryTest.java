package ro.dalvetec.exml.editor.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.text.PlainDocument;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;

/**
 * Values of JSON text are found from their pointers: their positions, offsets and XPath
 * expressions in the XML form of the document.
 */
public class XMLAnchorFactoryTest {
  /**
   * The text used.
   */
  private static final String TEXT =
      "{\n"
    + "  \"name\": \"x\",\n"
    + "  \"items\": [1, {\"a/b\": true}, [10, 20]],\n"
    + "  \"obj\": {\"k\": null}\n"
    + "}";

  /**
   * Positions are 1 based lines and columns, from the first character of the value to after its
   * last one.
   */
  @Test
  public void testResolveRange() {
    assertArrayEquals(new int[] {2, 11, 2, 14}, XMLAnchorFactory.resolveRange("/name", TEXT));
    assertArrayEquals(new int[] {3, 16, 3, 29}, XMLAnchorFactory.resolveRange("#/items/1", TEXT));
    assertArrayEquals(new int[] {1, 1, 5, 2}, XMLAnchorFactory.resolveRange("", TEXT));
    assertArrayEquals(new int[] {-1, -1, -1, -1}, XMLAnchorFactory.resolveRange("/nothing", TEXT));
    assertArrayEquals(new int[] {-1, -1, -1, -1}, XMLAnchorFactory.resolveRange("/items/9", TEXT));
    // A parsed value keeps no positions.
    assertArrayEquals(new int[] {-1, -1, -1, -1},
        XMLAnchorFactory.getPointerPositions("/name", new org.json.JSONObject(TEXT)));
  }

  /**
   * Escaped steps (~1 for /) and the percent encoding of fragments are decoded.
   */
  @Test
  public void testEscapedSteps() {
    assertEquals(Arrays.asList("items", "1", "a/b"), XMLAnchorFactory.steps("/items/1/a~1b"));
    int offset = XMLAnchorFactory.findOffset("#/items/1/a~1b", TEXT);
    assertTrue(TEXT.startsWith("true", offset));
    assertEquals(TEXT.indexOf("{\"k\""), XMLAnchorFactory.findOffset("#/obj", TEXT));
  }

  /**
   * Array items are elements named by the key of the array, nested items inside their item.
   */
  @Test
  public void testToXPath() throws Exception {
    PlainDocument document = new PlainDocument();
    document.insertString(0, TEXT, null);
    assertEquals("/JSON/name", XMLAnchorFactory.buildXPath("#/name", document));
    assertEquals("/JSON/items[2]/a_x002F_b", XMLAnchorFactory.buildXPath("/items/1/a~1b", document));
    assertEquals("/JSON/items[3]/items[2]", XMLAnchorFactory.buildXPath("/items/2/1", document));
    assertEquals("/JSON/items", XMLAnchorFactory.buildXPath("/items", document));
    assertEquals("/JSON/items/items", XMLAnchorFactory.toXPath("/items/2/1", false, document));
    assertEquals("/JSON", XMLAnchorFactory.buildXPath("#", document));
    assertNull(XMLAnchorFactory.buildXPath("/name/0", document));
    assertEquals("/JSON/array[2]", XMLAnchorFactory.toXPath("/1", true, "[1, 2]"));
  }

  /**
   * XPath expressions give pointers; positions are taken as array items.
   */
  @Test
  public void testXPathToPointer() {
    assertEquals("/JSON/items/1/a~1b",
        XMLAnchorFactory.xpathToJsonPointer("/JSON/items[2]/a_x002F_b", null));
    assertEquals("/JSON/name", XMLAnchorFactory.xpathToJsonPointer("/JSON/name", null));
  }

  /**
   * Anchors created from pointers find their values again.
   */
  @Test
  public void testAnchors() throws Exception {
    PlainDocument document = new PlainDocument();
    document.insertString(0, TEXT, null);
    XMLAnchor anchor = XMLAnchorFactory.createAnchor("#/obj/k", false, null);
    assertEquals("#/obj/k", anchor.toString());
    int offset = XMLAnchorFactory.findOffsetOfAnchor(anchor, document, null);
    assertTrue(TEXT.startsWith("null", offset));
    assertEquals(-1, XMLAnchorFactory.findOffsetOfAnchor(new XMLAnchor(), document, null));
    document.insertString(0, "  ", null);
    assertEquals(offset + 2, XMLAnchorFactory.findOffsetOfAnchor(anchor, document, null));
  }
}
