package ro.dalvetec.ecss.dita.reference;

import java.net.URL;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The reference dialog base.
 */
public class ReferenceDialogBase {
  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public ReferenceDialogBase(boolean flag, int value, boolean flag2) {
    this.flag = flag;
    this.value = value;
    this.flag2 = flag2;
  }

  /**
   * Constructor.
   */
  public ReferenceDialogBase() {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Insert content.
   */
  public void insertContent( KeysContextProvider keysContentProvider, ReferenceTarget reference, ConrefAttributes conefAttrs, URL resolverBaseUrl, boolean preserveFormat, boolean mapIsValid, TopicRefTask referredContent, CCManager ccManager, AuthorDocumentController authorDocumentController) throws AuthorOperationException {
  }

  /** The ok button text. */
  private String okButtonText;

  /**
   * Sets the ok button text.
   */
  public void setOkButtonText(String text) {
    this.okButtonText = text;
  }
}
