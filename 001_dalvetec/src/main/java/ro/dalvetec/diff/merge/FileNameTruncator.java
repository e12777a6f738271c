package ro.dalvetec.diff.merge;

import java.awt.FontMetrics;

/**
 * File name truncator using three dots to mark the cut.
 */
public class FileNameTruncator {

  /**
   * Truncate and add three dots to a string if the given width is less than it's width on screen.
   * 
   * @param fileName Text to truncate
   * @param fontMetrics Metrics for the font used to display the string
   * @param availableWidth Maximum width of the resulted string on screen
   * 
   * @return The truncated string, null if the given string is null or empty
   */
  public static String truncate(String fileName, FontMetrics fontMetrics, int availableWidth) {
    // No text provided
    if (fileName == null || fileName.isEmpty()) {
      return null;
    }

    int displayedStringWidth = fontMetrics.stringWidth(fileName);
    int lastDotIndex = fileName.lastIndexOf('.');
    // Without a dot the last character is treated as the extension and is never cut.
    if (lastDotIndex == -1) {
      // Missing extension
      lastDotIndex = fileName.length() - 1;
    }
    int startIndex = 0;
    String textToTruncateFrom = fileName.substring(startIndex, lastDotIndex);
    String threeDots = "...";
    // Cutting stops at three characters before the extension even if the text is still too wide;
    // "abcdefgh.xml" shrinks at most to "...fgh.xml".
    while (displayedStringWidth > availableWidth && textToTruncateFrom.length() > threeDots.length()) {
      // The width of the dots is added only on the first cut.
      displayedStringWidth += (startIndex == 0 ? fontMetrics.stringWidth(threeDots) : 0)
          - fontMetrics.charWidth(fileName.charAt(startIndex));
      startIndex++;

      textToTruncateFrom = fileName.substring(startIndex, lastDotIndex);
    }

    return (startIndex > 0 ? threeDots : "") + fileName.substring(startIndex);
  }
}
