/*
 * Keeps the applied condition sets in a ProfilingConditionalTextState held by a singleton, while
 * the three display flags still go to the global options and refresh the profiling options page.
 * setState passes the sets of a state through changeAppliedConditionSets, so listeners are
 * notified. getAppliedConditionSets falls back to an empty array when there is no state or no
 * sets.
 */
package ro.dalvetec.ecss.conditions.settings;

import ro.dalvetec.ecss.conditions.ProfileAppliedConditionSetPO;
import ro.dalvetec.exml.editor.projecteditingstate.ProfilingConditionalTextState;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.options.PersistentObject;

/**
 * Stores evaluated state settings.
 */
public class ProfilingStateSettings extends AbstractProfilingSettings {

  /**
   * State with the information needed for evaluation.
   */
  private ProfilingConditionalTextState state;

  /**
   * Singleton instance.
   */
  private static ProfilingStateSettings instance;


  /**
   * @return The singleton instance.
   */
  public static ProfilingStateSettings getInstance() {
    if (instance == null) {
      instance = new ProfilingStateSettings();
    }

    return instance;
  }

  /**
   * Private constructor.
   */
  private ProfilingStateSettings() {}

  /**
   * @param state State with the information needed for evaluation.
   */
  public void setState(ProfilingConditionalTextState state) {
    // The field is cleared first, so ensureState in setAppliedConditionSets creates a fresh state
    // that receives the given sets instead of keeping the passed object; a null argument yields
    // the sets of a newly constructed state.
    this.state = null;

    if (state == null) {
      state = new ProfilingConditionalTextState();
    }

    changeAppliedConditionSets(state.getAppliedConditionSets());
  }

  /**
   * @return The state of the relevant profile.
   */
  public ProfilingConditionalTextState getState() {
    // A state whose sets are null is dropped, so callers get null instead of a state without sets.
    if (state != null && state.getAppliedConditionSets() == null) {
      state = null;
    }
    return state;
  }

  /**
   * Creates a state if null.
   */
  private void ensureState() {
    if (state == null) {
      state = new ProfilingConditionalTextState();
    }
  }

  @Override
  protected void setShowProfilingAttributes(boolean show) {
    ensureState();
    // Skipped while an option listener is already applying this change; the options page is
    // refreshed only after a write done here.
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.profiling.attributes", show);
      } finally {
        updating = false;
      }

      OptionsDialogOpener.refreshPage("profiling.pane");
    }
  }

  @Override
  protected void setShowColorsAndStyles(boolean show) {
    ensureState();
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.colors.and.styles.default.value", show);
      } finally {
        updating = false;
      }

      OptionsDialogOpener.refreshPage("profiling.pane");
    }
  }

  @Override
  protected void setShowExcludedContent(boolean show) {
    ensureState();
    if (!updating) {
      try {
        updating = true;
        Options.getInstance().setBooleanProperty("show.excluded.content", show);
      } finally {
        updating = false;
      }

      OptionsDialogOpener.refreshPage("profiling.pane");
    }
  }

  @Override
  protected void setAppliedConditionSets(PersistentObject[] appliedConditionSets) {
    ensureState();
    // The cast needs the array to be a ProfileAppliedConditionSetPO array at run time; any other
    // array type throws ClassCastException.
    state.setAppliedConditionSets((ProfileAppliedConditionSetPO[]) appliedConditionSets);
  }

  @Override
  public ProfileAppliedConditionSetPO[] getAppliedConditionSets() {
    ProfileAppliedConditionSetPO[] appliedConditionSets =  null;
    if (this.state != null) {
      appliedConditionSets = this.state.getAppliedConditionSets();
    }

    // Never returns null: with no state or no sets, an empty array is returned.
    if (appliedConditionSets == null) {
      appliedConditionSets = new ProfileAppliedConditionSetPO[0];
    }

    return appliedConditionSets;
  }
}
