package ro.dalvetec.exml.editor.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.Test;

import ro.dalvetec.basic.xml.schema.SchemaTypes;

/**
 * The fields that choose a schema.
 */
public class SchemaLocationPanelTest {

  /**
   * The location is resolved against the edited document and typing it picks the type of its
   * extension.
   */
  @Test
  public void testLocationAndType() throws Exception {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    AtomicInteger changes = new AtomicInteger();
    SchemaLocationPanel fields = new SchemaLocationPanel(panel, gbc, true, "Schema", false, true, true, true, true) {
      @Override
      protected void handleLocationChange() {
        super.handleLocationChange();
        changes.incrementAndGet();
      }
    };
    assertTrue(panel.getComponentCount() >= 7);
    assertTrue(fields.isTypeChooserShown());
    fields.setEditedUrl(new URL("file:/docs/a.xml"));
    assertEquals("file:/docs/a.xml", fields.getBaseUrl().toString());
    assertNull(fields.getResolvedLocation());
    fields.setLocation("schemas/a.rng");
    assertEquals(0, changes.get());
    assertEquals("file:/docs/schemas/a.rng", fields.getResolvedLocation().toString());
    assertEquals("file:/docs/schemas/a.rng", fields.getAssociationLocation());
    assertTrue(fields.isDirectAssociationSelected());
    fields.setLocation("${pdu}/a.rng");
    assertFalse(fields.isDirectAssociationSelected());
    fields.setLocation("schemas/a.rng");

    fields.setSchemaType(SchemaTypes.ST_DTD);
    fields.setSchemaName("-//A//DTD A//EN");
    assertEquals(SchemaTypes.ST_DTD, fields.getSchemaType());
    assertEquals("-//A//DTD A//EN", fields.getSchemaName());
    fields.setRadioEnabled(true);
    fields.handleLocationChange();
    assertEquals(SchemaTypes.ST_RNG, fields.getSchemaType());
  }

  /**
   * The types known from the extensions.
   */
  @Test
  public void testDetectType() {
    assertEquals(SchemaTypes.ST_XMLSCHEMA, SchemaLocationPanel.detectType("a.XSD"));
    assertEquals(SchemaTypes.ST_RNC, SchemaLocationPanel.detectType("http://a/b.rnc?x=1"));
    assertEquals(SchemaTypes.ST_JSON_SCHEMA, SchemaLocationPanel.detectType("a.json"));
    assertEquals(SchemaTypes.ST_NOT_SPECIFIED, SchemaLocationPanel.detectType("a.txt"));
    assertEquals(SchemaTypes.ST_NOT_SPECIFIED, SchemaLocationPanel.detectType(null));
    assertFalse(new SchemaLocationPanel(new JPanel(new GridBagLayout()), new GridBagConstraints(), false, null,
        true, true, false, false, false).isTypeChooserShown());
  }
}
