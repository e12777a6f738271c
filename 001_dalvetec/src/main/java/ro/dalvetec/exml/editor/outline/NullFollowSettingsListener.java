package ro.dalvetec.exml.editor.outline;

/**
 * 
 * Null implementation of the FollowSettingsListener interface
 *
 */
public class NullFollowSettingsListener implements FollowSettingsListener {

  /**
   * @see ro.dalvetec.exml.editor.panels.FollowSettingsListener#setFollowCaretMove(boolean)
   */
  @Override
  public void setFollowCaretMove(boolean follow) {
    
    
  }

  /**
   * @see ro.dalvetec.exml.editor.panels.FollowSettingsListener#setFollowDocumentChanges(boolean)
   */
  @Override
  public void setFollowDocumentChanges(boolean follow) {
    
    
  }

}
