package ro.dalvetec.json.diagram.editing;

/**
 * The end of an in-place edit over the schema diagram: the text was accepted (Enter, or the focus
 * left the editor) or dropped (Escape).
 */
public class DiagramEditorEvent {
  /** <code>true</code> when the edited text is accepted. */
  private final boolean accepted;

  /** The text of the editor when the edit ended. */
  private final String text;

  /**
   * Constructor.
   * @param accepted <code>true</code> when the edited text is accepted.
   * @param text The text of the editor when the edit ended.
   */
  public DiagramEditorEvent(boolean accepted, String text) {
    this.accepted = accepted;
    this.text = text;
  }

  /**
   * @return <code>true</code> when the edited text is accepted.
   */
  public boolean isAccepted() {
    return accepted;
  }

  /**
   * @return The text of the editor when the edit ended.
   */
  public String getText() {
    return text;
  }
}
