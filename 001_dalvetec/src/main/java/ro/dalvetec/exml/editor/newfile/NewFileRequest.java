package ro.dalvetec.exml.editor.newfile;

import java.net.URL;

/**
 * A request to show the new file dialog: from where it was asked (toolbar, project folder, broken
 * reference), the URL to create or add the file at, and whether the name may still be edited.
 */
public class NewFileRequest {
  /**
   * The mode, one of the NewFileDialog MODE constants.
   */
  private final int mode;
  /**
   * The URL of the file or folder the new file is added to, or <code>null</code>.
   */
  private final URL urlToAdd;
  /**
   * <code>true</code> to keep the name field editable.
   */
  private final boolean forceEditMode;
  /**
   * The URL the file must be created at, or <code>null</code> to let the user choose.
   */
  private final URL targetUrl;
  /**
   * Details shown in the dialog about the file to create, or <code>null</code>.
   */
  private final String details;

  /**
   * Constructor.
   *
   * @param mode The mode, one of the NewFileDialog MODE constants.
   * @param urlToAdd The URL of the file or folder the new file is added to, or <code>null</code>.
   * @param forceEditMode <code>true</code> to keep the name field editable.
   */
  public NewFileRequest(int mode, URL urlToAdd, boolean forceEditMode) {
    this(mode, urlToAdd, forceEditMode, null, null);
  }

  /**
   * Constructor.
   *
   * @param mode The mode, one of the NewFileDialog MODE constants.
   * @param urlToAdd The URL of the file or folder the new file is added to, or <code>null</code>.
   * @param forceEditMode <code>true</code> to keep the name field editable.
   * @param targetUrl The URL the file must be created at, or <code>null</code>.
   * @param details Details shown about the file to create, or <code>null</code>.
   */
  public NewFileRequest(int mode, URL urlToAdd, boolean forceEditMode, URL targetUrl, String details) {
    this.mode = mode;
    this.urlToAdd = urlToAdd;
    this.forceEditMode = forceEditMode;
    this.targetUrl = targetUrl;
    this.details = details;
  }

  /**
   * @return The mode, one of the NewFileDialog MODE constants.
   */
  public int getMode() {
    return mode;
  }

  /**
   * @return The URL of the file or folder the new file is added to, or <code>null</code>.
   */
  public URL getUrlToAdd() {
    return urlToAdd;
  }

  /**
   * @return <code>true</code> to keep the name field editable.
   */
  public boolean isForceEditMode() {
    return forceEditMode;
  }

  /**
   * @return The URL the file must be created at, or <code>null</code> to let the user choose.
   */
  public URL getTargetUrl() {
    return targetUrl;
  }

  /**
   * @return Details shown about the file to create, or <code>null</code>.
   */
  public String getDetails() {
    return details;
  }
}
