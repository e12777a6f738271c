package ro.dalvetec.ecss.component.callouts.view;

import ro.dalvetec.ecss.component.callouts.model.CalloutModel;

/**
 * The callouts selected in the view: a selected callout is painted with its lines and a thicker
 * frame.
 */
public interface CalloutSelection {
  /**
   * @param model What a callout shows.
   * @return <code>true</code> if that callout is selected.
   */
  boolean isSelected(CalloutModel model);
}
