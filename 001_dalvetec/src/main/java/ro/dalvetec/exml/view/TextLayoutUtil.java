package ro.dalvetec.exml.view;

import java.util.List;

import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.FontMetrics;

/**
 * Splits text into lines that fit a width, breaking at spaces and at line ends.
 */
public final class TextLayoutUtil {

  /**
   * Static access only.
   */
  private TextLayoutUtil() {
  }

  /**
   * Splits a text into lines no wider than a width. A word wider than the width gets a line of
   * its own.
   *
   * @param text The text.
   * @param maxLines The most lines to make, <code>-1</code> for no limit.
   * @param width The width of a line.
   * @param host Measures the text.
   * @param font The font, <code>null</code> for the font of the host.
   * @param lines Receives the lines.
   */
  public static void splitIntoLines(String text, int maxLines, int width, HostComponentBase host,
      Font font, List<String> lines) {
    FontMetrics metrics = host.getCommonFontMetrics(font != null ? font : host.getHostFont());
    for (String paragraph : text.split("\r?\n", -1)) {
      StringBuilder line = new StringBuilder();
      for (String word : paragraph.split(" ")) {
        String candidate = line.length() == 0 ? word : line + " " + word;
        if (line.length() > 0 && metrics.stringWidth(candidate) > width) {
          if (!add(lines, line.toString(), maxLines)) {
            return;
          }
          line.setLength(0);
          line.append(word);
        } else {
          line.setLength(0);
          line.append(candidate);
        }
      }
      if (!add(lines, line.toString(), maxLines)) {
        return;
      }
    }
  }

  /**
   * @param lines The lines so far.
   * @param line A line to add.
   * @param maxLines The most lines, <code>-1</code> for no limit.
   * @return <code>false</code> when the limit is reached.
   */
  private static boolean add(List<String> lines, String line, int maxLines) {
    if (maxLines != -1 && lines.size() >= maxLines) {
      return false;
    }
    lines.add(line);
    return true;
  }
}
