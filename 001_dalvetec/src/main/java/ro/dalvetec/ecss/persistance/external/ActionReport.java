/*
 * Builds plain-text reports of a document type's external actions, mainly for comparing them in
 * text form. describeDocumentType writes the type's name, then sorts the author extension's
 * external actions by ID and appends describeAction's block for each one, or a single message when
 * there is no extension or no action array. describeAction lists the action's fields, its file
 * location when external and requested, and then one block per action mode.
 */
package ro.dalvetec.ecss.persistance.external;

import java.util.Arrays;

import ro.dalvetec.ecss.persistance.ActionModePO;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

public class ActionReport {
  public static String describeDocumentType(DocumentTypePO dtfUnderTests) {
    StringBuilder sb = new StringBuilder();
    sb.append(dtfUnderTests.getName()).append("\n");
    AuthorExtensionPO authorExtension = dtfUnderTests.getAuthorExtension();
    if(authorExtension != null) {
      ActionPO[] externalActionDescriptors = authorExtension.getExternalActionDescriptors();
      if(externalActionDescriptors != null) {
        // Sorting by ID gives the report a fixed order, whatever order the files were loaded in;
        // the array is sorted in place.
        Arrays.sort(externalActionDescriptors, (a1, a2) -> { return a1.getId().compareTo(a2.getId()); });
        for (ActionPO actionPO : externalActionDescriptors) {
          sb.append(describeAction(actionPO, true))
          .append("\n");
        }
      } else {
        sb.append("No external actions");
      }
    } else {
      sb.append("No author extension");
    }
    return sb.toString();
  }
  
  public static String describeAction(ActionPO actD, boolean describeLoc) {
    StringBuilder sb = new StringBuilder();
    sb.append("ID:          " + actD.getId()).append("\n");
    sb.append("Name:        " + actD.getName()).append("\n");
    sb.append("Description: " + actD.getDescription()).append("\n");
    sb.append("Small icon:  " + actD.getSmallIconPath()).append("\n");
    sb.append("Large icon:  " + actD.getLargeIconPath()).append("\n");
    sb.append("Access key:  " + actD.getAccessKey()).append("\n");
    sb.append("Accelerator: " + actD.getAccelerator()).append("\n");
    if(describeLoc) {
      if(actD.isExternal()) {
        // Backslashes become forward slashes so a Windows path prints the same as a Unix one.
        sb.append("Location:    " + actD.getExternalLocation().getAbsolutePath().replace('\\', '/')).append("\n");
      }
    }
    ActionModePO[] actionModesList = actD.getActionModesList();
    // The modes array is not null-checked; actions read through loadAction get an empty array in
    // place of null.
    for (int i = 0; i < actionModesList.length; i++) {
      sb.append("\n");
      sb.append("op:    " + actionModesList[i].getOperationID()).append("\n");
      sb.append("xpath: " + actionModesList[i].getXPathCondition()).append("\n");
      sb.append("args:  " + actionModesList[i].getArgValues()).append("\n");
    }
    return sb.toString();
  }
}
