package ro.dalvetec.document;

import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * A syntax highlighted document shown for reading, such as the content of a proposed change in a
 * preview: it can be set not to count its edits as modifications of the editor that shows it.
 */
public class HighlightedDocument extends SyntaxDocument {

  /**
   * <code>true</code> if the editor showing the document is marked modified by its edits.
   */
  private boolean trackingModifications = true;

  /**
   * <code>true</code> if the document may be validated while it is edited.
   */
  private boolean validationEnabled = true;

  /**
   * Constructor.
   *
   * @param tokenMarker The token marker.
   * @param expanded <code>true</code> to set the document as expanded.
   * @param createLiveTree <code>true</code> to create the live tree.
   */
  public HighlightedDocument(TokenMarker tokenMarker, boolean expanded, boolean createLiveTree) {
    super(tokenMarker, expanded, createLiveTree);
  }

  /**
   * @param tracking <code>false</code> so that the edits of the document leave the editor that
   * shows it unmodified.
   */
  public void setTrackingModifications(boolean tracking) {
    this.trackingModifications = tracking;
  }

  /**
   * @return <code>true</code> if the edits of the document mark the editor modified.
   */
  public boolean isTrackingModifications() {
    return trackingModifications;
  }

  /**
   * Recorded for the editors that validate as one types; the diff editors never validate.
   *
   * @param enabled <code>false</code> to keep the document from being validated.
   */
  public void setValidationEnabled(boolean enabled) {
    this.validationEnabled = enabled;
  }
}
