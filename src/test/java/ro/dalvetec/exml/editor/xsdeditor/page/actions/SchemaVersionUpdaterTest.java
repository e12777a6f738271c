package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

/**
 * Changing the XML Schema version of a schema through the versioning attributes of its root.
 */
public class SchemaVersionUpdaterTest {

  /**
   * Version 1.1 declares the versioning namespace and sets minVersion; 1.0 then adds a maxVersion
   * of 1.1; no version removes both attributes but keeps the declaration.
   *
   * @throws Exception When the document cannot be edited.
   */
  @Test
  public void testUpdateVersion() throws Exception {
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 2);
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    String start = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";
    doc.insertString(0, start + ">\n</xs:schema>", null);

    SchemaVersionUpdater.updateVersion(GrammarVersions.VERSION_1_1, doc);
    String declared = start + "\n  xmlns:vc=\"http://www.w3.org/2007/XMLSchema-versioning\"";
    assertEquals(declared + " vc:minVersion=\"1.1\">\n</xs:schema>", doc.getText(0, doc.getLength()));

    SchemaVersionUpdater.updateVersion(GrammarVersions.VERSION_1_0, doc);
    assertEquals(declared + " vc:minVersion=\"1.0\" vc:maxVersion=\"1.1\">\n</xs:schema>",
        doc.getText(0, doc.getLength()));

    SchemaVersionUpdater.updateVersion(null, doc);
    assertEquals(declared + "  >\n</xs:schema>", doc.getText(0, doc.getLength()));
  }
}
