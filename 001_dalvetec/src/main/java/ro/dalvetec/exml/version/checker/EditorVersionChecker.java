package ro.dalvetec.exml.version.checker;

import ro.dalvetec.exml.EditorFrameDescriptor;

/**
 * Editor version checker.
 */
class EditorVersionChecker implements CheckerView {
  private UpdateCheckDialog view;
  private boolean accepted = false;
  private StringBuilder output = new StringBuilder();
  private EditorFrameDescriptor frameDescriptor = new EditorFrameDescriptor(); 

  /**
   * Constructor.
   */
  public EditorVersionChecker() {
    // The dialog is created at construction, with auto-check off and kept hidden.
    view = UpdateCheckDialog.show(frameDescriptor);
    view.setAutoCheck(false);
    view.setHidden(true);
    // This listener is the only writer of accepted, which stays false until the dialog reports a
    // value.
    view.setVisibilityListener(new AcceptedListener() {
      
      @Override
      public void setAccepted(boolean accepted) {
        EditorVersionChecker.this.accepted = accepted;
      }
    });
  }

  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#load(ro.dalvetec.exml.version.checker.SiteVersionInfo)
   */
  @Override
  public void load(SiteVersionInfo siteInfo) {
    view.load(siteInfo);
  }
  
  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#reset()
   */
  @Override
  public void reset() {
    view.reset();
    // Empties collected output so the next check starts with no earlier messages.
    output.setLength(0);
  }

  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#showVersions(
   *      ro.dalvetec.exml.version.checker.SiteVersionInfo, ro.dalvetec.exml.version.checker.VersionSource, boolean)
   */
  @Override
  public void showVersions(SiteVersionInfo siteInfo, VersionSource source, boolean showOnly) {
    view.showVersions(siteInfo, source, showOnly);
  }

  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#showUpdates(
   *      ro.dalvetec.exml.version.checker.SiteVersionInfo, ro.dalvetec.exml.version.checker.VersionSource, boolean)
   */
  @Override
  public void showUpdates(SiteVersionInfo siteInfo, VersionSource source, boolean showOnly) {
    view.showUpdates(siteInfo, source, showOnly);
  }

  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#clear()
   */
  @Override
  public void clear() {
    view.clear();
  }

  /**
   * @see ro.dalvetec.exml.version.checker.CheckerView#finish()
   */
  @Override
  public void finish() {
    view.finish();
    // Appends the dialog's message buffer on every finish, so without reset between checks the
    // output accumulates.
    output.append(view.getMessageBuffer());
  }

  /**
   * Get any output that was logged.
   * 
   * @return String builder with the output.
   */
  public StringBuilder getOutput() {
    // Returns the live builder, so later finish or reset calls change what the caller holds.
    return output;
  }
  /**
   * Get application name.
   * 
   * @return Application name.
   */
  public String getApplicationName() {
    return frameDescriptor.getApplicationName();
  }
  
  /**
   * Expose the view for brief technical inspection.
   *
   * @return the update view.
   */
  public UpdateCheckDialog getView() {
    return view;
  }
  
  /**
   * Whether the user has accepted in the version check dialog.
   * 
   * @return The accepted state last reported by the version check dialog.
   */
  public boolean isAccepted() {
    return accepted;
  }
}
