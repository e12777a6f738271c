package ro.dalvetec.ecss.dita;

import ro.dalvetec.fsv.sharepoint.webservice.usergroup.getcurrentuser.CurrentUserInfo;

/**
 * Metadata about the target of the KEY like the target, valid flag and scope.
 */
public class TargetInfo {

  /**
   * The target.
   */
  public final String target;
  /**
   * The scope.
   */
  public final String scope;
  /**
   * The element where the KEY was found.
   */
  public final String element;
  /**
   * The timestamp of resolution.
   */
  public final long timestamp;
  /**
   * The valid state.
   */
  private boolean valid = true;
  /**
   * The kind of key.
   */
  public final String kind;
  /**
   * Whether the target was resolved.
   */
  private boolean resolved;
  /**
   * Dirty flag.
   */
  private boolean dirty;

  /**
   * The label of this key definition.
   */
  private String label = null;

  /**
   * The current user info.
   */
  private CurrentUserInfo user;

  /**
   * Constructor.
   *
   * @param target The target,
   * @param scope The scope name.
   * @param element The element.
   * @param timestamp Timestamp Java style.
   * @param kind The key kind.
   */
  public TargetInfo(final String target, final String scope, final String element, final long timestamp,
                    final String kind) {
    // The constructor leaves valid true, resolved and dirty false, and label and user null until
    // they are set.
    this.target = target;
    this.scope = scope;
    this.element = element;
    this.timestamp = timestamp;
    this.kind = kind;
  }

  /**
   * Sets the valid state.
   *
   * @param isValid If valid.
   */
  public void setValid(final boolean isValid) {
    this.valid = isValid;
  }

  /**
   * Gets the current valid state.
   *
   * @return If this target is valid.
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Sets if this target info was already resolved or not.
   *
   * @param result Flag to set.
   */
  public void setResolved(final boolean result) {
    // The resolved flag is independent of the valid flag, so a target can be resolved and still
    // invalid.
    this.resolved = result;
  }

  /**
   * @return Is target resolved.
   */
  public boolean isResolved() {
    return this.resolved;
  }

  /**
   * @return The dirty flag content.
   */
  public boolean isDirty() {
    return dirty;
  }

  /**
   * Sets the dirty flag content.
   *
   * @param isDirty Flag to control if object is dirty or not.
   */
  public void setDirty(final boolean isDirty) {
    this.dirty = isDirty;
  }

  /**
   * Return the label.
   * 
   * @return  The label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Set the label of this definition.
   * 
   * @param label   The label.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The user is never set by the constructor and stays null until this is called.
   */
  public void setUser(CurrentUserInfo currentUserInfo) {
    this.user = currentUserInfo;
  }

  public CurrentUserInfo getUser() {
    return user;
  }

  @Override
  public String toString() {
    // Scope, kind, resolved, dirty, label and user are not included.
    return "Target Info: " + target + " elem:" + element + " valid:" + valid + " TS: " + timestamp;
  }

  /**
   * @return <code>true</code> if the target was found and is valid.
   */
  public boolean isKnown() {
    return resolved && valid && kind == null;
  }
}
