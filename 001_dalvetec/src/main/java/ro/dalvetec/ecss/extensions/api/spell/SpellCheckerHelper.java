package ro.dalvetec.ecss.extensions.api.spell;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Tells the spell checker of the Author page how the markup splits the words. A document type's
 * extensions bundle may give its own, for elements that are words of their own.
 */
public class SpellCheckerHelper {
  /**
   * Tells whether the tags of an inline element are transparent for the spell checker: a word
   * goes on across them, as a word with a bold part is one word. An empty inline element (an
   * image, a reference that shows no text of its own) splits the words around it.
   *
   * @param inlineNode An element shown inline.
   * @return <code>true</code> if the element has content, so the words go on across its tags.
   */
  public boolean isInlineNodeTransparentForSpellChecking(ContainerNode inlineNode) {
    return !inlineNode.isEmpty();
  }
}
