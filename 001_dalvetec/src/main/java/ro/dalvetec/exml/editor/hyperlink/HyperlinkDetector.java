package ro.dalvetec.exml.editor.hyperlink;

import javax.swing.text.JTextComponent;

/**
 * Detects the hyperlinks at the caret of a text component; the detectors with a higher priority
 * are asked first. A detector is a {@link HyperlinkProvider} (the text components take those).
 */
public interface HyperlinkDetector extends HyperlinkProvider {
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

  /**
   * The hyperlinks a text component asks for are the ones detected at the offset.
   *
   * @see ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider#getHyperlinks(javax.swing.text.JTextComponent, int)
   */
  @Override
  default Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset) {
    return detectHyperlinks(textComponent, offset);
  }
}
