package ro.dalvetec.db.nxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;

/**
 * Database resource URLs, as references from database documents are resolved.
 */
public class DatabaseUrlsTest {

  /** A handler for the database protocol, as the program installs one. */
  private static final URLStreamHandler HANDLER = new URLStreamHandler() {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
      throw new IOException("not connected");
    }
  };

  /**
   * References from a database document resolve inside the same database.
   *
   * @throws Exception Malformed URL.
   */
  @Test
  public void referencesResolveInTheDatabase() throws Exception {
    URL doc = new URL(null, "nxd://exist@localhost:8080/db/books/a.xml", HANDLER);
    assertTrue(DatabaseUrls.isDatabaseUrl(doc));
    assertFalse(DatabaseUrls.isDatabaseUrl(new URL("file:/tmp/a.xml")));
    assertFalse(DatabaseUrls.isDatabaseUrl(null));
    assertEquals("nxd://exist@localhost:8080/db/common/b.xsd",
        DatabaseUrls.resolveDatabaseReference(doc, "../common/b.xsd").toString());
  }
}
