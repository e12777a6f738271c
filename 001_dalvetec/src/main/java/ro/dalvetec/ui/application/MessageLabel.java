package ro.dalvetec.ui.application;

/**
 * A message shown as a wrapping label (a text area that is not edited).
 */
public class MessageLabel extends SignatureModel {

  /**
   * Constructor.
   *
   * @param text The message.
   */
  public MessageLabel(String text) {
    super(text);
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    setOpaque(false);
  }
}
