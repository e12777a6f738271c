package ro.dalvetec.ecss.dita.reference.keyref;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Choosing the keys that a keyref restricted to subjects of a subject scheme may take.
 */
public class KeyInfoUtilTest {

  /**
   * Creates a subject definition.
   */
  private static SubjectDefInfo subject(String name) {
    return new SubjectDefInfo(name, null, null, null, null, name, null);
  }

  /**
   * Only the subjects below the named ones, at any depth, are kept, in the order of the keys;
   * no restriction keeps every key.
   */
  @Test
  public void testSelectKeysBySubject() {
    SubjectDefInfo colors = subject("colors");
    SubjectDefInfo red = subject("red");
    SubjectDefInfo darkRed = subject("darkred");
    SubjectDefInfo green = subject("green");
    SubjectDefInfo sizes = subject("sizes");
    SubjectDefInfo small = subject("small");
    colors.addChild(red);
    colors.addChild(green);
    red.addChild(darkRed);
    sizes.addChild(small);
    KeyInfo logo = new KeyInfo("logo", "logo.png", null, null, null, null, null);
    List<KeyInfo> keys = Arrays.asList(logo, colors, small, green, red, darkRed, sizes);

    assertEquals(Arrays.asList(green, red, darkRed), new ArrayList<>(KeyInfoUtil.selectKeys(keys, "colors")));
    assertEquals(Arrays.asList(small, green, red, darkRed),
        new ArrayList<>(KeyInfoUtil.selectKeys(keys, " sizes  colors ")));
    assertEquals(0, KeyInfoUtil.selectKeys(keys, "logo").size());
    assertEquals(keys, new ArrayList<>(KeyInfoUtil.selectKeys(keys, "  ")));
  }
}
