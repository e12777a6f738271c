package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import ro.dalvetec.diff.ui.DiffViewSettings;
import ro.dalvetec.exml.options.Options;

/**
 * The view of a comparison follows the diff options.
 */
public class ExmlDiffBinderTest {

  /**
   * The view gets the difference colors and the line wrap of the options when bound, and the new
   * ones when an option changes.
   */
  @Test
  public void testViewFollowsDiffOptions() {
    Options options = Options.getInstance();
    options.setStringProperty("diff.incoming.color", "1,2,3");
    options.setStringProperty("diff.outgoing.color", "4,5,6");
    options.setStringProperty("diff.conflict.color", "7,8,9");
    options.setBooleanProperty("diff.line.wrap", false);
    Color[] colors = new Color[3];
    boolean[] wrap = new boolean[1];
    DiffViewSettings view = (DiffViewSettings) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {DiffViewSettings.class}, (proxy, method, args) -> {
          if ("setDiffColors".equals(method.getName())) {
            System.arraycopy(args, 0, colors, 0, 3);
          } else if ("setDiffLineWrap".equals(method.getName())) {
            wrap[0] = (Boolean) args[0];
          }
          return null;
        });

    new ExmlDiffBinder(view);
    assertEquals(new Color(1, 2, 3), colors[0]);
    assertEquals(new Color(4, 5, 6), colors[1]);
    assertEquals(new Color(7, 8, 9), colors[2]);
    assertEquals(false, wrap[0]);

    options.setStringProperty("diff.conflict.color", "10,11,12");
    options.setBooleanProperty("diff.line.wrap", true);
    assertEquals(new Color(10, 11, 12), colors[2]);
    assertEquals(true, wrap[0]);
  }
}
