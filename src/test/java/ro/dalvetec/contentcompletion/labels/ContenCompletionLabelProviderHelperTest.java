package ro.dalvetec.contentcompletion.labels;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The CSS outline's property icons: known property names (also vendor-prefixed and in another
 * case) get the completion's property icon, other names none.
 */
public class ContenCompletionLabelProviderHelperTest {

  /**
   * Known, prefixed and unknown property names.
   */
  @Test
  public void testPropertyIcons() {
    assertNotNull(ContenCompletionLabelProviderHelper.getIcon("font-weight"));
    assertSame(ContenCompletionLabelProviderHelper.getIcon("color"),
        ContenCompletionLabelProviderHelper.getIcon(" Border-Top "));
    assertNotNull(ContenCompletionLabelProviderHelper.getIcon("-webkit-border-radius"));
    assertNotNull(ContenCompletionLabelProviderHelper.getIcon("-oxy-foldable"));
    assertNull(ContenCompletionLabelProviderHelper.getIcon("--main-color"));
    assertNull(ContenCompletionLabelProviderHelper.getIcon("no-such-property"));
    assertNull(ContenCompletionLabelProviderHelper.getIcon(null));
  }
}
