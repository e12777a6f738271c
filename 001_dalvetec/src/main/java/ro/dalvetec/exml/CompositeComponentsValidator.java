package ro.dalvetec.exml;

import java.util.List;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * Aggregates a list of {@link ComponentsValidator}.
 */
public class CompositeComponentsValidator extends ComponentsValidator {
  /**
   * The list of validators.
   */
  private List<ComponentsValidator> validators;
  
  /**
   * Ctor.
   * @param validators The list of validators.
   */
  public CompositeComponentsValidator(List<ComponentsValidator> validators) {
    // The list is stored as given, not copied, so later changes the caller makes to it affect
    // every check. An empty list makes every method return true.
    this.validators = validators;
  }

  /**
   * True if all {@link ComponentsValidator#validateMenuOrTaggedAction} returns true.
   */
  @Override
  public boolean validateMenuOrTaggedAction(String[] tags) {
    // Validators are asked in list order and the first false ends the loop, so later validators
    // are never consulted for that call. Every method below follows the same all-must-agree rule.
    for(ComponentsValidator validator : validators) {
      if(!validator.validateMenuOrTaggedAction(tags)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateToolbarTaggedAction} returns true.
   */
  @Override
  public boolean validateToolbarTaggedAction(String[] tags) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateToolbarTaggedAction(tags)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateComponent} returns true.
   */
  @Override
  public boolean validateComponent(String tag) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateComponent(tag)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateAccelAction} returns true.
   */
  @Override
  public boolean validateAccelAction(String accelActionKeys, String accelActionID) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateAccelAction(accelActionKeys, accelActionID)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateContentType} returns true.
   */
  @Override
  public boolean validateContentType(String contentType) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateContentType(contentType)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateOptionPane} returns true.
   */
  @Override
  public boolean validateOptionPane(String optionsPane) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateOptionPane(optionsPane)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateOption} returns true.
   */
  @Override
  public boolean validateOption(String optionName) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateOption(optionName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateLibrary} returns true.
   */
  @Override
  public boolean validateLibrary(String libraryName) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateLibrary(libraryName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateNewEditorTemplate} returns true.
   */
  @Override
  public boolean validateNewEditorTemplate(EditorTemplate template) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateNewEditorTemplate(template)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#isDebuggerPerspectiveAllowed} returns true.
   */
  @Override
  public boolean isDebuggerPerspectiveAllowed() {
    // Even with no argument to check, one validator that refuses is enough to deny the debugger
    // perspective.
    for(ComponentsValidator validator : validators) {
      if(!validator.isDebuggerPerspectiveAllowed()) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateSHMarker} returns true.
   */
  @Override
  public boolean validateSHMarker(String sourceHighlightingMarkerName) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateSHMarker(sourceHighlightingMarkerName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#isMasterFilesSupportAvailable} returns true.
   */
  @Override
  public boolean isMasterFilesSupportAvailable() {
    // Master files support counts as available only when no validator reports false.
    for(ComponentsValidator validator : validators) {
      if(!validator.isMasterFilesSupportAvailable()) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateEditorPage} returns true.
   */
  @Override
  public boolean validateEditorPage(String editorPageID) {
    // A page is kept only if all validators accept its ID. A null ID is passed unchanged to each
    // validator.
    for(ComponentsValidator validator : validators) {
      if(!validator.validateEditorPage(editorPageID)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#isPerspectiveAllowed} returns true.
   */
  @Override
  public boolean isPerspectiveAllowed(String perspectiveId) {
    // A perspective is allowed only if all validators agree. Adding a restrictive validator to the
    // list can only narrow what is allowed, never widen it.
    for(ComponentsValidator validator : validators) {
      if(!validator.isPerspectiveAllowed(perspectiveId)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateScenario} returns true.
   */
  @Override
  public boolean validateScenario(String scenarioName) {
    for(ComponentsValidator validator : validators) {
      if(!validator.validateScenario(scenarioName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if all {@link ComponentsValidator#validateToolbarComposite} returns true.
   */
  @Override
  public boolean validateToolbarComposite(String id) {
    // A toolbar composite is shown only if all validators accept its ID.
    for(ComponentsValidator validator : validators) {
      if(!validator.validateToolbarComposite(id)) {
        return false;
      }
    }
    return true;
  }
  
}
