package ro.dalvetec.exml.editor.hyperlink;

import javax.swing.text.JTextComponent;

/**
 * Detects the hyperlinks at the caret of a text component; the detectors with a higher priority
 * are asked first.
 */
public interface HyperlinkDetector {
  /**
   * @param textComponent The text component.
   * @param caretOffset The caret offset.
   * @return The hyperlinks at the offset, or <code>null</code> when there is none.
   */
  Hyperlink[] detectHyperlinks(JTextComponent textComponent, int caretOffset);

  /**
   * @return The priority of the detector.
   */
  int getPriority();
}
