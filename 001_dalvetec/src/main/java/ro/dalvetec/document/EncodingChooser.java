package ro.dalvetec.document;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Asks the user for the encoding that turns decoded bytes back into text.
 */
public abstract class EncodingChooser {

  /** The messages. */
  protected static final Translator translator = I18nSupport.getTranslator();

  /** The encoding chosen, <code>null</code> before the first choice. */
  protected String selectedEncoding;

  /** <code>true</code> once the user asked not to be asked again. */
  protected boolean doNotShowAgain;

  /**
   * Shows the choice of encodings.
   *
   * @param message What the encoding is for.
   * @return {@link javax.swing.JOptionPane#OK_OPTION} if the user chose one.
   */
  public abstract int showEncodingDialog(String message);

  /**
   * @return The encoding chosen, <code>null</code> before the first choice.
   */
  public String getSelectedEncoding() {
    return selectedEncoding;
  }

  /**
   * @return <code>true</code> once the user asked not to be asked again: the last encoding chosen
   * is used.
   */
  public boolean isDoNotShowAgain() {
    return doNotShowAgain;
  }
}
