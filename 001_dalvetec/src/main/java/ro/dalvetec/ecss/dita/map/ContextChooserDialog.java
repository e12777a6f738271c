package ro.dalvetec.ecss.dita.map;

import java.net.URL;
import java.util.List;

/**
 * The context chooser dialog.
 */
public class ContextChooserDialog {
  /**
   * Gets the instance.
   */
  public static ContextChooserDialog getInstance() {
    return null;
  }

  /** The context owner. */
  private ContextDialogHost contextOwner;

  /**
   * Sets the context owner.
   */
  public void setContextOwner(ContextDialogHost contextDialogHost) {
    this.contextOwner = contextDialogHost;
  }

  /** The context urls. */
  private List<URL> contextUrls;

  /**
   * Sets the context urls.
   */
  public void setContextUrls(List<URL> list) {
    this.contextUrls = list;
  }

  /** The visible. */
  private boolean visible;

  /**
   * Sets the visible.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }
}
