package ro.dalvetec.exml.zip.actions.operations;

import java.io.File;
import ro.dalvetec.ui.ApplyToAllDialog;

/**
 * The extract operation.
 */
public interface ExtractOperation {
  /**
   * Ask destination.
   * @return The ask destination.
   */
  File askDestination();

  /**
   * Create apply to all dialog.
   * @return The apply to all dialog.
   */
  ApplyToAllDialog createApplyToAllDialog();
}
