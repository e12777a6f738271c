/*
 * Holds a set element plus the candidate offered with the highest level.
 */
package ro.dalvetec.exml.editor.db.completion;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

public class ElementTracker {
  
  private AuthorElement element;

  public AuthorElement getElement() {
    return element;
  }

  public AuthorElement getCandidate() {
    return candidate;
  }

  public int getLevel() {
    return level;
  }

  private int level = -1;
  private AuthorElement candidate;
  
  public ElementTracker () {
    
  }
  
  public void setElement(AuthorElement el) {
    element = el;
  }
  
  /**
   * Only a strictly higher level replaces the candidate, so after offer(a, 2) then offer(b, 2), a
   * stays. The initial -1 lets any level from 0 up win the first offer.
   */
  public void offer(AuthorElement elem, int level) {
    if (level > this.level) {
      this.candidate = elem;
      this.level = level;
    }
  }

}
