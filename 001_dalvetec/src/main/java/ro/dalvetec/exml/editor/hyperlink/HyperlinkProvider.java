package ro.dalvetec.exml.editor.hyperlink;

import javax.swing.text.JTextComponent;

/**
 * Finds the hyperlinks at an offset of a text component; the providers with a higher priority
 * are asked first.
 */
public interface HyperlinkProvider {
  /**
   * @param textComponent The text component.
   * @param offset The offset.
   * @return The hyperlinks at the offset, or <code>null</code> when there is none.
   */
  Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset);

  /**
   * @return The priority of the provider.
   */
  int getPriority();
}
