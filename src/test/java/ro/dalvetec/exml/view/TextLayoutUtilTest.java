package ro.dalvetec.exml.view;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.view.graphics.FontMetrics;

/**
 * Splitting text into lines that fit a width.
 */
public class TextLayoutUtilTest {

  /**
   * @return A host whose font draws every character 10 pixels wide.
   */
  private static HostComponentBase host() {
    FontMetrics metrics = (FontMetrics) Proxy.newProxyInstance(FontMetrics.class.getClassLoader(),
        new Class[] {FontMetrics.class},
        (proxy, method, args) -> "stringWidth".equals(method.getName()) ? ((String) args[0]).length() * 10 : 12);
    return (HostComponentBase) Proxy.newProxyInstance(HostComponentBase.class.getClassLoader(),
        new Class[] {HostComponentBase.class},
        (proxy, method, args) -> "getCommonFontMetrics".equals(method.getName()) ? metrics : null);
  }

  /**
   * Words are kept whole, lines end at line breaks, and a long word gets a line of its own.
   */
  @Test
  public void wrapsAtSpacesAndLineBreaks() {
    List<String> lines = new ArrayList<>();
    TextLayoutUtil.splitIntoLines("aa bb cc\nverylongword d", -1, 50, host(), null, lines);
    assertEquals(Arrays.asList("aa bb", "cc", "verylongword", "d"), lines);
  }

  /**
   * No more lines than asked for are made.
   */
  @Test
  public void stopsAtTheLineLimit() {
    List<String> lines = new ArrayList<>();
    TextLayoutUtil.splitIntoLines("aa bb cc dd", 2, 20, host(), null, lines);
    assertEquals(Arrays.asList("aa", "bb"), lines);
  }
}
