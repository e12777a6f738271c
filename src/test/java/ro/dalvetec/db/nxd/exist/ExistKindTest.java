package ro.dalvetec.db.nxd.exist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.modules.CollectionManagementService;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.TableExplorerPanel;
import ro.dalvetec.db.actions.LongRunningAction;
import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.DatabaseTransformer;

/**
 * A connection of the eXist kind, on an eXist server at <code>db.test.exist.url</code>
 * (<code>xmldb:exist://localhost:8088/exist/xmlrpc</code> by default, user <code>admin</code>
 * with no password; the README tells how to start one): the kind's session lists the collection
 * <code>/db</code> with its collections and resources, a resource opens at its <code>nxd:</code>
 * location, where a change is stored back, and an XQuery scenario on the connection reads it.
 * Skipped when no server answers, as in CI.
 */
public class ExistKindTest {

  /** The server. */
  private static final String URL = System.getProperty("db.test.exist.url", "xmldb:exist://localhost:8088/exist/xmlrpc");

  /** The collection of the test, in <code>/db</code>. */
  private static final String COLLECTION = "dbtry";

  /** <code>true</code> once the collection is stored on the server. */
  private boolean stored;

  /**
   * Stores <code>/db/dbtry/doc.xml</code> on the server, and a connection of the eXist kind.
   *
   * @throws Exception Unexpected failure.
   */
  @Before
  public void setUp() throws Exception {
    try {
      DatabaseManager.registerDatabase(new org.exist.xmldb.DatabaseImpl());
      Collection root = DatabaseManager.getCollection(URL + "/db", "admin", "");
      CollectionManagementService service = (CollectionManagementService) root.getService("CollectionManagementService", "1.0");
      Collection collection = service.createCollection(COLLECTION);
      Resource doc = collection.createResource("doc.xml", "XMLResource");
      doc.setContent("<doc>one</doc>");
      collection.storeResource(doc);
      stored = true;
    } catch (Exception e) {
      assumeNoException("No eXist server at " + URL, e);
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        new PersistentObject[] {new DBSourceDriverInfo("eXist 6", "eXist", "org.exist.xmldb.DatabaseImpl")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        new PersistentObject[] {new DBConnectionInfo("exist", "eXist 6", URL, "admin", "", null, null, "/db")});
  }

  /**
   * Drops the collection and the stored connection.
   *
   * @throws Exception Unexpected failure.
   */
  @After
  public void tearDown() throws Exception {
    if (!stored) {
      return;
    }
    DataSourceSessions.getInstance().close("exist");
    Collection root = DatabaseManager.getCollection(URL + "/db", "admin", "");
    ((CollectionManagementService) root.getService("CollectionManagementService", "1.0")).removeCollection(COLLECTION);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
  }

  /**
   * Browses to the resource, opens it, stores a change through its location and queries it.
   *
   * @throws Exception Unexpected failure.
   */
  @Test
  public void browsesOpensSavesAndQueries() throws Exception {
    JdbcSession session = DataSourceSessions.getInstance().getSession("exist", null);
    assertTrue(session instanceof ExistSession);
    List roots = session.getInternalList(false);
    assertEquals(1, roots.size());
    AbstractDbNode db = (AbstractDbNode) roots.get(0);
    assertEquals("/db", db.getName());
    AbstractDbNode collection = child(db, COLLECTION);
    AbstractDbNode doc = child(collection, "doc.xml");

    List<URL> opened = new ArrayList<>();
    LongRunningAction open = (LongRunningAction) doc.getDoubleClickAction();
    open.setTableOpener(new TableExplorerPanel(opened::add, null));
    assertTrue(open.execute());
    URL location = opened.get(0);
    assertEquals("nxd:/exist/db/dbtry/doc.xml", location.toString());
    assertTrue(read(location).contains("one"));

    try (OutputStream out = location.openConnection().getOutputStream()) {
      out.write("<doc>two</doc>".getBytes(StandardCharsets.UTF_8));
    }
    assertTrue(read(location).contains("two"));

    DatabaseTransformer query = new DatabaseTransformer(
        new StreamSource(new StringReader("string(doc('/db/dbtry/doc.xml'))")),
        DatabaseTransformer.findConnectionBySessionName("exist"), null, false, null);
    StringWriter result = new StringWriter();
    query.transform(null, new StreamResult(result));
    assertTrue(result.toString(), result.toString().contains("two"));
  }

  /**
   * @param location A location.
   * @return Its content as UTF-8 text.
   * @throws Exception It cannot be read.
   */
  private static String read(URL location) throws Exception {
    try (InputStream in = location.openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * @param node A node of the session.
   * @param name The name of one of its children.
   * @return That child.
   * @throws Exception The children cannot be read.
   */
  private static AbstractDbNode child(AbstractDbNode node, String name) throws Exception {
    List children = node.getInternalList(false);
    for (Object child : children) {
      if (name.equals(((AbstractDbNode) child).getName())) {
        return (AbstractDbNode) child;
      }
    }
    throw new AssertionError(name + " not in " + children);
  }
}
