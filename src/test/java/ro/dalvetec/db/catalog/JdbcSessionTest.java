package ro.dalvetec.db.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;

/**
 * The tree of a database connection fetches the children of its nodes in the background and tells
 * its observers when they are there.
 */
public class JdbcSessionTest {

  /**
   * The catalogs of the session come after the loading placeholder.
   *
   * @throws Exception Database error.
   */
  @Test
  public void testFetchChildren() throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:tree")) {
      DBConnectionInfo info = new DBConnectionInfo();
      info.setSessionName("tree");
      JdbcSession session = new JdbcSession(info, connection, null);
      CountDownLatch fetched = new CountDownLatch(1);
      session.addObserver((o, arg) -> fetched.countDown());

      // The fetch runs on its own thread and may end before the next line: the first call's
      // answer is the placeholder, whatever the state is by then.
      List placeholder = session.getChildren(false);
      assertEquals(1, placeholder.size());
      assertTrue(placeholder.get(0) instanceof LoadingNode);
      assertTrue("not fetched", fetched.await(10, TimeUnit.SECONDS));

      assertEquals(AbstractDbNode.STATE_LOADED, session.getCurrentState());
      List children = session.getChildren(false);
      assertEquals(1, children.size());
      assertEquals("TREE", ((AbstractDbNode) children.get(0)).getName());
    }
  }
}
