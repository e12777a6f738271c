package ro.dalvetec.ecss.component.ui.actions.preview;

import java.awt.event.ActionEvent;

/**
 * The preview action.
 */
public interface PreviewAction {
  /**
   * Action performed.
   */
  void actionPerformed(ActionEvent actionEvent);
}
