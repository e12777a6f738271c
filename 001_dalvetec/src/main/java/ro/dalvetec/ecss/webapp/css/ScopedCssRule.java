/*
 * Writes a selector behind the scope class, preceded by repeated .x classes that raise its
 * specificity. write emits the depth classes, then .className and a space, then the serialized
 * selector, and turns any IOException into an AssertionError.
 */
package ro.dalvetec.ecss.webapp.css;

import java.io.IOException;
import java.io.Writer;

import org.w3c.flute.css.sac.Selector;

import ro.dalvetec.ecss.css.SelectorSerializer;

/**
 * Writes a selector scoped with a class.
 */
public final class ScopedCssRule {

  private final Selector selector;
  private final String className;
  private final int depth;

  public ScopedCssRule(Selector selector, String className, int depth) {
    this.selector = selector;
    this.className = className;
    this.depth = depth;
  }

  public void write(Writer writer) {
    try {
      writeDepthClasses(writer, depth);
      writer.append(".").append(className).append(" ");
      writer.append(SelectorSerializer.serialize(selector));
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  private static void writeDepthClasses(Writer writer, int depth) throws IOException {
    // Rounds up per started thousand: depth 0 gives no class, 1 to 1000 give one, and 1500 gives
    // two. Negative depths give none.
    int depthClasses = (depth + 999) / 1000;
    for (int i = 0; i < depthClasses; i++) {
      writer.append(".x"); // Class name doesn't matter, just the repetition
    }
  }
}
