package ro.dalvetec.document;

import javax.swing.event.DocumentEvent;

import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * A syntax highlighted document that can also record whether its text was changed and whether
 * it may be validated automatically. Previews turn both off.
 */
public class HighlightedDocument extends SyntaxDocument {

  /** <code>true</code> when edits mark the document as modified. */
  private boolean trackingModifications = true;

  /** <code>true</code> when the document may be validated automatically. */
  private boolean validationEnabled = true;

  /** <code>true</code> once the text was changed while modifications were tracked. */
  private boolean modified;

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
   * Turns on or off the recording of changes to the text.
   *
   * @param trackingModifications <code>false</code> so that edits do not mark the document as
   * modified.
   */
  public void setTrackingModifications(boolean trackingModifications) {
    this.trackingModifications = trackingModifications;
  }

  /**
   * @return <code>true</code> if the text was changed while modifications were tracked.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Allows or forbids the automatic validation of the document.
   *
   * @param validationEnabled <code>false</code> to keep the document from being validated.
   */
  public void setValidationEnabled(boolean validationEnabled) {
    this.validationEnabled = validationEnabled;
  }

  /**
   * @return <code>true</code> if the document may be validated automatically.
   */
  public boolean isValidationEnabled() {
    return validationEnabled;
  }

  @Override
  protected void fireInsertUpdate(DocumentEvent e) {
    modified |= trackingModifications;
    super.fireInsertUpdate(e);
  }

  @Override
  protected void fireRemoveUpdate(DocumentEvent e) {
    modified |= trackingModifications;
    super.fireRemoveUpdate(e);
  }
}
