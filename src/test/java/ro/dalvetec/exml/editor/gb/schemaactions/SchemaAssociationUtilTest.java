package ro.dalvetec.exml.editor.gb.schemaactions;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Where the schema of a JSON document is associated: the value of its "$schema" key.
 */
public class SchemaAssociationUtilTest {

  /**
   * @param text A JSON text.
   * @return Its document, with its live tree.
   */
  private static SyntaxDocument json(String text) throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/json"), true);
    doc.insertString(0, text, null);
    return doc;
  }

  /**
   * An existing "$schema" value is replaced inside its quotes; without one, the key goes right
   * after the opening brace.
   */
  @Test
  public void testJsonSchemaPosition() throws Exception {
    String text = "{\n  \"$schema\": \"a.json\",\n  \"x\": 1\n}";
    assertArrayEquals(new int[] {text.indexOf("a.json"), 6},
        SchemaAssociationUtil.getJsonSchemaPosition(json(text)));
    assertArrayEquals(new int[] {1, -1},
        SchemaAssociationUtil.getJsonSchemaPosition(json("{\n  \"x\": 1\n}")));
  }
}
