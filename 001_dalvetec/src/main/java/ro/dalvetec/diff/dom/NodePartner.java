package ro.dalvetec.diff.dom;

import org.w3c.dom.Node;

/**
 * The comparison state of a DOM node: the node of the other document it is matched with, and
 * whether the two differ in name.
 */
public class NodePartner {

  /**
   * The matched node of the other document, null when the node has no match.
   */
  private Node match;

  /**
   * True when the matched nodes have different names.
   */
  private boolean nameChanged;

  /**
   * True when the matched elements are proposed as a change of one into the other.
   */
  private boolean changeProposal;

  /**
   * @return The matched node of the other document, null when there is none.
   */
  public Node getMatch() {
    return match;
  }

  /**
   * @param match The matched node of the other document, null to remove the match.
   */
  public void setMatch(Node match) {
    this.match = match;
    if (match == null) {
      nameChanged = false;
      changeProposal = false;
    }
  }

  /**
   * @return True when the node is matched.
   */
  public boolean hasMatch() {
    return match != null;
  }

  /**
   * @return True when the matched nodes have different names.
   */
  public boolean isNameChanged() {
    return nameChanged;
  }

  /**
   * @param nameChanged True when the matched nodes have different names.
   */
  public void setNameChanged(boolean nameChanged) {
    this.nameChanged = nameChanged;
  }

  /**
   * @return True when the matched elements are proposed as a change of one into the other.
   */
  public boolean isChangeProposal() {
    return changeProposal;
  }

  /**
   * @param changeProposal True when the matched elements are a proposed change.
   */
  public void setChangeProposal(boolean changeProposal) {
    this.changeProposal = changeProposal;
  }
}
