package ro.dalvetec.ecss.component.editor;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.RemoveAttributeCIValue;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Utility methods for adding an empty value.
 */
public class RemoveValueOption {
  
  /**
   * The label used for the value to remove.
   */
  public final static String EMPTY_VALUE_LABEL = "<Empty>";
  
  /**
   * Add the value to remove to the list of values.
   * 
   * @param context Inplace context
   * @param isTextEdit When true, no value to remove is added.
   * @param values The list of values to be filled.
   * @param labels The list of labels to be filled.
   */
  public static void addRemoveOption(AuthorInplaceContext context, boolean isTextEdit, 
      List<CIValue> values, List<String> labels) {
    // The combo renderer passes its editable flag here. Any true value suppresses the removal
    // entry.
    if (!isTextEdit) {
      // If the user is allowed to remove the attribute add "<Empty>" option
      boolean canRemoveValue = false;
      // Optional.
      Object argCanRemoveValue = context.getArguments().get("canRemoveValue");
      if (argCanRemoveValue != null) {
        // When "canRemoveValue" is present it must be a Boolean. When it is absent, removal is not
        // offered.
        canRemoveValue = ((Boolean)argCanRemoveValue).booleanValue();
      }
      
      // Fill the default values list
      if (canRemoveValue) {
        values.add(new RemoveAttributeCIValue());
        // labels may be null. values must not be null.
        if (labels != null) {
          labels.add(EMPTY_VALUE_LABEL);
        }
      }
    }
  }
}
