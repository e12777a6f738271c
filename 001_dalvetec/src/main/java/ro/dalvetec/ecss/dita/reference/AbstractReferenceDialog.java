package ro.dalvetec.ecss.dita.reference;

import java.net.URL;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The abstract reference dialog.
 */
public class AbstractReferenceDialog {
  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AbstractReferenceDialog(boolean flag, int value) {
    this.flag = flag;
    this.value = value;
  }

  /**
   * Constructor.
   */
  public AbstractReferenceDialog() {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /** The ok button text. */
  private String okButtonText;

  /**
   * Sets the ok button text.
   */
  public void setOkButtonText(String text) {
    this.okButtonText = text;
  }

  /**
   * Show reference dialog.
   */
  public void showReferenceDialog(ReferenceTarget referenceTarget, boolean flag, boolean flag2, ConrefAttributes conrefAttributes, URL uRL, boolean flag3, TopicRefTask topicRefTask) {
  }
}
