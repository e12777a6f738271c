package ro.dalvetec.exml.editor.autorecovery;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.DialogPanel;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Display the dialog asking for recovery from the given file.
 */
public class RecoveryDialog {

  /**
   * Translator used for displaying the messages to the user.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * A private constructor, utility class.
   */
  private RecoveryDialog() {
    // Disable
  }

  /**
   * Action for open recovery file
   */
  public static final int ACTION_OPEN_RECOVER = 3;

  /**
   * Action for discard recovery file (an keep the original content)
   */
  public static final int ACTION_DISCARD = 4;

  /**
   * Action for replace the original content with the content available in the recovery
   */
  public static final int ACTION_REPLACE = 5;

  /**
   * Show recovery dialog for the open editor
   * @param instanceId - mode id 
   * @param docDescription - document description
   * @return The selected action
   */
  public static int showRecoveryDialog(int instanceId, String docDescription) {
    // The ACTION values start at 3, so they cannot equal the button indices 0 and 1. Any result
    // other than 0 is returned unchanged.
    DialogPanel dialogComponent = new DialogPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    
    {
      JLabel label =
          new JLabel("<html>"
              + messages.getString("Found_recovery_info")
              + ":<br/>\""
              + docDescription
              + "\""
              +"<br/><br/></html>");
      dialogComponent.add(label, constraints);
      constraints.gridy ++;
    }

    {
      JLabel label =
          new JLabel(messages.getString("Choose_what_you_want_to_do") + ":");
      dialogComponent.add(label, constraints);
      constraints.gridy ++;
    }

    ButtonGroup group = new ButtonGroup();
    JRadioButton option1;
    {
      // The first option gets a top inset of 3, which is reset to 0 for the options after it.
      constraints.insets.top = 3;
      option1 =
          new JRadioButton(messages.getString("Open_recover_file") + " ("
              + messages.getString("Recommended") + ")");
      group.add(option1);
      // Preselected, so choosing Continue without changing anything opens the recovery copy.
      option1.setSelected(true);
      dialogComponent.add(option1, constraints);
      constraints.gridy ++;
    }

    JRadioButton option2;
    {
      constraints.insets.top = 0;
      option2 = new JRadioButton(messages.getString("Replace_original_content_with_recover"));
      group.add(option2);
      dialogComponent.add(option2, constraints);
      constraints.gridy ++;
    }

    JRadioButton option3;
    {
      option3 = new JRadioButton(messages.getString("User_original_content"));
      group.add(option3);
      dialogComponent.add(option3, constraints);
    }

    
    String recoveryDialogTitle = messages.getString("Autorecover_title");
    // Only instance 1 gets the extra title part.
    if(instanceId == 1) {
      recoveryDialogTitle += " - " + messages.getString("DITA_Maps_Manager");
    }
    
    int result = ErrorDisplay.showOptionDialog(dialogComponent, 
        recoveryDialogTitle,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
        new String[] { messages.getString("Continue"), messages.getString("Cancel") }, 
        messages.getString("Continue"));
    
    if(result == 0) {
      // Continue clicked
      if (option1.isSelected()) {
        result = ACTION_OPEN_RECOVER;
      } else if (option3.isSelected()) {
        result = ACTION_DISCARD;
      } else {
        // The second option is the remaining case.
        result = ACTION_REPLACE;
      }
    }
    
    return result;
  }
}
