package ro.dalvetec.dbschema.convert.generator;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;

/**
 * The XML Schema generated from database tables, as the Tools menu's conversion asks for it, on
 * an embedded database: the rows it describes validate, and the keys hold.
 */
public class NameUtilTest {

  /** The connection. */
  private Connection connection;

  /** The chosen tables. */
  private final Map<Object, Object> tables = new LinkedHashMap<>();

  /** The generator, configured as the Tools menu does. */
  private NameUtil generator;

  /**
   * A department table and an employee table whose foreign key refers to it.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    connection = DriverManager.getConnection("jdbc:h2:mem:dbschema;DB_CLOSE_DELAY=-1");
    try (Statement st = connection.createStatement()) {
      st.execute("CREATE TABLE DEPT (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL)");
      st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, DEPT_ID INT NOT NULL REFERENCES DEPT(ID), "
          + "SALARY DECIMAL(8,2))");
    }
    DBConnectionInfo info = new DBConnectionInfo();
    info.setSessionName("db");
    JdbcSession session = new JdbcSession(info, connection, null);
    String catalog = connection.getCatalog();
    tables.put(new TableObject(session, catalog, "PUBLIC", "EMP", "TABLE"), null);
    tables.put(new TableObject(session, catalog, "PUBLIC", "DEPT", "TABLE"), null);
    generator = new NameUtil(session, true, true, true, new SchemaGeneratorOptions());
  }

  /**
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    try (Statement st = connection.createStatement()) {
      st.execute("DROP ALL OBJECTS");
    }
    connection.close();
  }

  /**
   * The hierarchical schema nests the employees in their department and checks the reference.
   *
   * @throws Exception Generation error.
   */
  @Test
  public void testHierarchicalSchema() throws Exception {
    Schema schema = compile(generator.createHierarchicalSchema(tables));
    validate(schema, "<db><DEPT><ID>1</ID><NAME>R&amp;D</NAME>"
        + "<EMP><ID>7</ID><DEPT_ID>1</DEPT_ID></EMP></DEPT></db>");
    assertInvalid(schema, "<db><DEPT><ID>1</ID><NAME>R</NAME>"
        + "<EMP><ID>7</ID><DEPT_ID>2</DEPT_ID></EMP></DEPT></db>");
    assertInvalid(schema, "<db><DEPT><ID>1</ID></DEPT></db>");
  }

  /**
   * The flat schema puts both tables under the root, and the primary key stays unique.
   *
   * @throws Exception Generation error.
   */
  @Test
  public void testFlatSchema() throws Exception {
    Schema schema = compile(generator.createFlatSchema(tables));
    validate(schema, "<db><DEPT><ID>1</ID><NAME>R</NAME></DEPT>"
        + "<EMP><ID>7</ID><DEPT_ID>1</DEPT_ID><SALARY>10.50</SALARY></EMP></db>");
    assertInvalid(schema, "<db><DEPT><ID>1</ID><NAME>R</NAME></DEPT>"
        + "<DEPT><ID>1</ID><NAME>S</NAME></DEPT></db>");
  }

  /**
   * @return The compiled schema.
   */
  private static Schema compile(String xsd) throws SAXException {
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
        .newSchema(new StreamSource(new StringReader(xsd)));
  }

  /**
   * Validates a document.
   */
  private static void validate(Schema schema, String xml) throws Exception {
    schema.newValidator().validate(new StreamSource(new StringReader(xml)));
  }

  /**
   * Fails unless the document is invalid.
   */
  private static void assertInvalid(Schema schema, String xml) throws Exception {
    try {
      validate(schema, xml);
      fail("Valid: " + xml);
    } catch (SAXException e) {
      assertTrue(e.getMessage(), e.getMessage().length() > 0);
    }
  }
}
