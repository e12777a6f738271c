package ro.dalvetec.ecss.webapp.license;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.licensing.client.LicenseServerException;

/**
 * The web author's default licence manager, which runs without a licence for a few users until
 * its session time is over.
 */
public class ConcurrentLicenseManagerTest {

  /**
   * The admitted users keep their access; once the session time is over, every request is
   * refused, theirs too.
   */
  @Test
  public void testRefusedOnceTheSessionTimeIsOver() throws Exception {
    ConcurrentLicenseManager manager = new ConcurrentLicenseManager(2, 60_000);
    try {
      manager.acquire("ann");
      manager.acquire("bob");
      manager.acquire("ann");
      manager.markRestartRequired();
      try {
        manager.acquire("ann");
        fail("Refused after the session time");
      } catch (LicenseServerException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("restarted"));
      }
    } finally {
      manager.shutdown();
    }
  }
}
