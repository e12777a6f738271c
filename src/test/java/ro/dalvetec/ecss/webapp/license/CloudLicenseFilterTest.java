package ro.dalvetec.ecss.webapp.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.licensing.client.LicenseAcquireException;
import ro.dalvetec.licensing.client.LicenseAcquirer;
import ro.dalvetec.licensing.client.LicenseAcquisitionException;
import ro.dalvetec.licensing.client.LicenseEventListener;
import ro.dalvetec.licensing.client.LicenseServerException;

/**
 * The cloud licence filter: who may ask the licence server for a licence, and that a refusal of
 * the server reaches the caller.
 */
public class CloudLicenseFilterTest {

  /** The descriptor of the current user, as the cloud service gives it. */
  static String current;

  /** The user descriptor class the filter reads the current user from. */
  public static class Users {
    /** @return The descriptor of the current user. */
    public static String getForCurrentThread() {
      return current;
    }
  }

  /** A licence server that refuses every user and records who asked. */
  private static class RefusingServer implements LicenseAcquirer {
    final List<String> asked = new ArrayList<>();
    @Override public String acquireLicense(String username) throws LicenseAcquisitionException {
      asked.add(username);
      throw new LicenseAcquisitionException("No license available");
    }
    @Override public void release(String username) { }
    @Override public void releaseLicense(String username, boolean used, boolean removed) { }
    @Override public void setListener(LicenseEventListener listener) { }
    @Override public boolean lock() { return false; }
    @Override public boolean unlock() { return false; }
    @Override public String getLockStatus() { return null; }
    @Override public String fetchLicenseInfo() { return null; }
  }

  /**
   * A subject-matter expert with a valid status asks the server under name-company, and the
   * server's refusal is the caller's; a role that may not edit and a descriptor that is no
   * descriptor are refused before the server is asked.
   */
  @Test
  public void testAcquire() throws Exception {
    RefusingServer server = new RefusingServer();
    CloudLicenseFilter filter = new CloudLicenseFilter(server, Users.class);
    try {
      current = "alice<@>acme<@>SME<@>1";
      try {
        filter.acquire("lease-1");
        fail("the server refuses");
      } catch (LicenseServerException e) {
        assertEquals("No license available", e.getMessage());
      }
      assertEquals(List.of("alice-acme"), server.asked);

      for (String refused : new String[] {"bob<@>acme<@>GUEST<@>1", "no descriptor"}) {
        current = refused;
        try {
          filter.acquire("lease-2");
          fail(refused);
        } catch (LicenseAcquireException e) {
          assertTrue(e.getMessage(), e.getMessage().contains("user") || e.getMessage().contains("User"));
        }
      }
      assertEquals(1, server.asked.size());
    } finally {
      filter.shutdown();
    }
  }
}
