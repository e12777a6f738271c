package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The anchors of the positions in XML documents.
 */
public class XMLAnchorTest {

  /**
   * The anchor keeps what it is given; a new one is at the start of no token.
   */
  @Test
  public void testProperties() {
    XMLAnchor anchor = new XMLAnchor();
    assertNull(anchor.getIndexPath());
    assertFalse(anchor.isInTag() || anchor.isWhitespaceBefore() || anchor.getAnchorsOnChangeTrackingPI());
    anchor.setTokenPosition(3);
    anchor.setChCount(7);
    anchor.setInTag(true);
    anchor.setWhitespaceBefore(true);
    anchor.setAnchorsOnChangeTrackingPI(true);
    assertEquals(3, anchor.getTokenPosition());
    assertEquals(7, anchor.getChCount());
    assertTrue(anchor.isInTag() && anchor.isWhitespaceBefore() && anchor.getAnchorsOnChangeTrackingPI());
    assertTrue(anchor.toString().contains("offset 7"));
  }

  /**
   * The copies of the anchors are equal to them; an attribute anchor keeps its name and value.
   */
  @Test
  public void testCopiesAndAttributeAnchor() {
    XMLAnchor anchor = new XMLAnchor();
    anchor.setChCount(4);
    XMLAnchor copy = (XMLAnchor) anchor.clone();
    assertEquals(4, copy.getChCount());
    AttributeAnchor attribute = new AttributeAnchor("href", "#a");
    assertEquals("href", attribute.getAttrName());
    assertEquals("#a", ((AttributeAnchor) attribute.clone()).getAttrValue());
    assertNull(new AttributeAnchor("id").getAttrValue());
  }
}
