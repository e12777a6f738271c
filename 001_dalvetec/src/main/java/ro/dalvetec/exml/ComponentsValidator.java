package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Decides which components, actions, options, pages and perspectives the running edition offers.
 * Every check allows by default; an edition restricts by overriding.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class ComponentsValidator {

  /**
   * Whether a menu or tagged action, given by its tags, may be shown.
   *
   * @param tags The tags.
   * @return <code>true</code> when allowed.
   */
  public boolean validateMenuOrTaggedAction(String[] tags) {
    return true;
  }

  /**
   * Whether a toolbar action, given by its tags, may be shown.
   *
   * @param tags The tags.
   * @return <code>true</code> when allowed.
   */
  public boolean validateToolbarTaggedAction(String[] tags) {
    return true;
  }

  /**
   * Whether a toolbar composite may be shown.
   *
   * @param id The id.
   * @return <code>true</code> when allowed.
   */
  public boolean validateToolbarComposite(String id) {
    return true;
  }

  /**
   * Whether a view or component may be shown.
   *
   * @param tag The tag.
   * @return <code>true</code> when allowed.
   */
  public boolean validateComponent(String tag) {
    return true;
  }

  /**
   * Whether an action with an accelerator may be used.
   *
   * @param accelActionKeys The accel action keys.
   * @param accelActionID The accel action i d.
   * @return <code>true</code> when allowed.
   */
  public boolean validateAccelAction(String accelActionKeys, String accelActionID) {
    return true;
  }

  /**
   * Whether documents of a content type may be edited.
   *
   * @param contentType The content type.
   * @return <code>true</code> when allowed.
   */
  public boolean validateContentType(String contentType) {
    return true;
  }

  /**
   * Whether an option page may be shown.
   *
   * @param optionsPane The options pane.
   * @return <code>true</code> when allowed.
   */
  public boolean validateOptionPane(String optionsPane) {
    return true;
  }

  /**
   * Whether an option may be shown.
   *
   * @param optionName The option name.
   * @return <code>true</code> when allowed.
   */
  public boolean validateOption(String optionName) {
    return true;
  }

  /**
   * Whether a library may be used.
   *
   * @param libraryName The library name.
   * @return <code>true</code> when allowed.
   */
  public boolean validateLibrary(String libraryName) {
    return true;
  }

  /**
   * Whether a new document template may be offered.
   *
   * @param template The template.
   * @return <code>true</code> when allowed.
   */
  public boolean validateNewEditorTemplate(EditorTemplate template) {
    return true;
  }

  /**
   * Whether the debugger perspective may be used.
   *
   * @return <code>true</code> when allowed.
   */
  public boolean isDebuggerPerspectiveAllowed() {
    return true;
  }

  /**
   * Whether a syntax highlight marker may be used.
   *
   * @param sourceHighlightingMarkerName The source highlighting marker name.
   * @return <code>true</code> when allowed.
   */
  public boolean validateSHMarker(String sourceHighlightingMarkerName) {
    return true;
  }

  /**
   * Whether the master files support may be used.
   *
   * @return <code>true</code> when allowed.
   */
  public boolean isMasterFilesSupportAvailable() {
    return true;
  }

  /**
   * Whether an editor page may be shown.
   *
   * @param editorPageID The editor page i d.
   * @return <code>true</code> when allowed.
   */
  public boolean validateEditorPage(String editorPageID) {
    return true;
  }

  /**
   * Whether a perspective may be used.
   *
   * @param perspectiveId The perspective id.
   * @return <code>true</code> when allowed.
   */
  public boolean isPerspectiveAllowed(String perspectiveId) {
    return true;
  }

  /**
   * Whether a transformation scenario type may be used.
   *
   * @param scenarioName The scenario name.
   * @return <code>true</code> when allowed.
   */
  public boolean validateScenario(String scenarioName) {
    return true;
  }
}
