package ro.dalvetec.exml.modules.graph.profiling.ditaval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.List;

import org.junit.Test;

/**
 * Makes condition sets of DITAVAL files.
 */
public class DitavalUtilsTest {

  /**
   * A DITAVAL file gives itself and its name; another file gives nothing.
   */
  @Test
  public void ditavalFilesAndTheirNames() throws Exception {
    URL ditaval = new URL("file:/p/filters/Print.DITAVAL");
    assertTrue(DitavalUtils.isDitavalUrl(ditaval));
    assertFalse(DitavalUtils.isDitavalUrl(new URL("file:/p/map.ditamap")));
    assertEquals("Print", DitavalUtils.getConditionSetName(ditaval));
    assertEquals(List.of(ditaval), DitavalUtils.getDitavalUrls(ditaval, true));
    assertNull(DitavalUtils.getDitavalUrls(new URL("file:/p/map.ditamap"), true));
  }
}
