package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The parser configuration of the schema aware readers: the IDs that the validators typed reach
 * the caller's list, as the duplicate ID check reads them.
 */
public class ParserCreatorIdCollectingTest {

  private static final String XSD =
      "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='root'><xs:complexType><xs:sequence>"
      + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType>"
      + "<xs:attribute name='key' type='xs:ID'/><xs:attribute name='label' type='xs:string'/>"
      + "</xs:complexType></xs:element>"
      + "<xs:element name='code' type='xs:ID'/>"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

  /**
   * A document validated against a preparsed schema yields its ID attributes and ID elements,
   * in document order, and no other attribute.
   */
  @Test
  public void testIdsOfSchemaValidatedDocument() throws Exception {
    SymbolTable symbols = new SymbolTable();
    XMLGrammarPoolImpl pool = new XMLGrammarPoolImpl();
    XMLGrammarPreparser preparser = new XMLGrammarPreparser(symbols);
    preparser.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
    preparser.setProperty("http://apache.org/xml/properties/internal/grammar-pool", pool);
    preparser.setFeature("http://xml.org/sax/features/namespaces", true);
    XMLInputSource schema = new XMLInputSource(null, "memory:schema.xsd", null,
        new StringReader(XSD), null);
    preparser.preparseGrammar(XMLGrammarDescription.XML_SCHEMA, schema);

    List<IDValue> ids = new ArrayList<>();
    ids.add(new IDValue("stale", null));
    SAXParser parser = new SAXParser(
        ParserCreator.newXmlParserConfiguration(symbols, pool, ids, false));
    parser.setFeature("http://xml.org/sax/features/validation", true);
    parser.setFeature("http://apache.org/xml/features/validation/schema", true);
    InputSource doc = new InputSource(new StringReader(
        "<root><item key='a1' label='x'/><item key='b2'/><code>c3</code></root>"));
    doc.setSystemId("memory:doc.xml");
    parser.parse(doc);

    assertEquals(3, ids.size());
    assertEquals("a1", ids.get(0).getId());
    assertEquals("b2", ids.get(1).getId());
    assertEquals("c3", ids.get(2).getId());
    assertEquals("memory:doc.xml", ids.get(0).getLocation());
  }

  /** Without a schema, the ID attributes that the DTD declares are collected. */
  @Test
  public void testIdsOfDtdDocument() throws Exception {
    List<IDValue> ids = new ArrayList<>();
    SAXParser parser = new SAXParser(ParserCreator.newXmlParserConfiguration(null, null, ids, false));
    parser.parse(new InputSource(new StringReader(
        "<!DOCTYPE r [<!ELEMENT r (e*)><!ELEMENT e EMPTY><!ATTLIST e id ID #IMPLIED n CDATA #IMPLIED>]>"
        + "<r><e id='one' n='no'/><e/><e id='two'/></r>")));
    assertEquals(2, ids.size());
    assertEquals("one", ids.get(0).getId());
    assertEquals("two", ids.get(1).getId());
  }
}
