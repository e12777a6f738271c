package ro.dalvetec.diff.ui;

import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.EditorManagerListener;

/**
 * API for calling a visual diff or merge presentation.
 */
public interface DiffFilePresenter {

  /**
   * Show the visual diff screen.
   * 
   * @param leftURL The left URL.
   * @param rightURL The Right URL.
   * @return An object that signals the visual diff is shown (specific object does not 
   *         matter) or null if it could not be displayed.
   */
  public Object showDiff(URL leftURL, URL rightURL);
  
  /**
   * Show a two-way merge screen.
   * @param leftTitle The left title. If null, left URL description.
   * @param leftURL The left URL.
   * @param rightTitle The right title. If null, right URL description.
   * @param rightURL The right URL.
   * @return An object that signals the visual diff is shown (specific object does not 
   *         matter) or null if it could not be displayed.
   */
  public Object showMergeTwoWay(String leftTitle, URL leftURL, String rightTitle, URL rightURL);
  
  /**
   * Show a two-way merge with ancestor screen.
   * @param leftTitle The left title. If null, left URL description.
   * @param leftURL The left URL.
   * @param rightTitle The right title. If null, right URL description.
   * @param rightURL The right URL.
   * @param ancestorURL the ancestor URL.
   * @return An object that signals the visual diff is shown (specific object does not 
   *         matter) or null if it could not be displayed.
   */
  public Object showMergeThreeWay(
    String leftTitle, URL leftURL, String rightTitle, URL rightURL, URL ancestorURL);

  /**
   * Show a two-way merge screen with a flag for automatic merge.
   * @param leftTitle The left title. If null, left URL description.
   * @param leftURL The left URL.
   * @param rightTitle The right title. If null, right URL description.
   * @param rightURL The right URL.
   * @param ancestorURL the ancestor URL or null.
   * @param autoApply Perform automatic merge or not.
   * @return An object that signals the visual diff is shown (specific object does not 
   *         matter) or null if it could not be displayed.
   */
  public Object showMergeWithOptions(
    String leftTitle, URL leftURL, String rightTitle, URL rightURL, URL ancestorURL, 
    boolean autoApply);
  
  /**
   * Show a merge screen.
   * 
   * @param leftURL The left URL.
   * @param rightURL The Right URL.
   * @param ancestorURL Compare also against ancestor.
   * @return An object that signals the visual diff is shown (specific object does not 
   *         matter) or null if it could not be displayed.
   */
  public Object showMergeFiles(URL leftURL, URL rightURL, URL ancestorURL);
  
  /**
   * Sets a listener that gets informed about the edited documents.
   */
  public void setEditorDocument(DocumentSaveListener listener);
  
  /**
   * Run a merge dialog that displays in-place. If the dialog is canceled, changes made are not saved.
   * @param title The title. If null, 'Merge'.
   * @param applyButtonText The text of the apply button. If null, 'Apply'.
   * @param autoApply Allow auto apply if differences are made only in one of the files.
   * @param leftLabel The left label. If null, left URL description.
   * @param leftURL The left URL.
   * @param allowLeftEdit Allow left document edit.
   * @param initLeftEditable Initially left document can be edited.
   * @param rightLabel The right label. If null, right URL description.
   * @param rightURL The right URL.
   * @param allowRightEdit Allow right document edit.
   * @param initRightEditable Initially right document can be edited.
   * @param ancestorURL Compare also against ancestor URL or null.
   * @throws IOException Problems saving the modified documents.
   */
  public boolean runMerge(
    String title,
    String applyButtonText,
    boolean autoApply,
    String leftLabel, URL leftURL, boolean allowLeftEdit, boolean initLeftEditable,
    String rightLabel, URL rightURL, boolean allowRightEdit, boolean initRightEditable,
    URL ancestorURL) throws IOException;

  /**
   * @param listener Told when the comparison opens, saves or closes documents.
   */
  public void addDiffListener(EditorManagerListener listener);
}
