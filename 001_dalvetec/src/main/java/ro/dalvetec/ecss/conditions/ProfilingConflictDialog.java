/*
 * Shows one shared dialog that warns about conflicting profiling values and asks how to resolve
 * them, returning a ConflictResolution. getInstance creates the dialog on first use and reuses it
 * afterwards. Each showConflictDialog call clears and rebuilds the content: a warning, a read-only
 * area with the given values text and, unless a subject scheme is involved, three radio choices.
 * The confirmation result and the selected button then decide the returned value. getValuesText
 * and selectAddValues act on the components built by the latest call.
 */
package ro.dalvetec.ecss.conditions;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import ro.dalvetec.ecss.conditions.ConditionConflictResolver.ConflictResolution;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.TableScrollPane;

public class ProfilingConflictDialog extends BaseDialog {

  /**
   * Created on the first getInstance call and reused for every later conflict.
   */
  private static ProfilingConflictDialog instance = null;
  
  /**
   * These buttons are replaced on each non-subject-scheme call and stay null until the first such
   * call.
   */
  private JRadioButton addValuesButton = null;
  private JRadioButton editConfigButton = null;
  private JRadioButton preserveConfigButton = null;

  /**
   * Holds the values text of the latest call; getValuesText reads it back.
   */
  private SignatureModel valuesArea;
  
  public static ProfilingConflictDialog getInstance() {
    if (instance == null) {
      instance = new ProfilingConflictDialog();
    }
    
    return instance;
  }
  
  private ProfilingConflictDialog() {
    super(true, 3);
    
    setTitleTag("Profiling_Values_Conflict");
    setOkButtonText(messages.getString("Continue"));
    
    setResizable(true);
    
  }
  

  public ConflictResolution showConflictDialog(String requestedValuesText, boolean isSubjectScheme) {
    
    // The dialog is reused, so old content must be cleared or panels from earlier calls would
    // stack up.
    getContentPane().removeAll();
    clean();
    
    JPanel mainPanel = new JPanel(new GridBagLayout());
    this.getContentPane().add(mainPanel);
    GridBagConstraints gridBagConstr = new GridBagConstraints();
    gridBagConstr.gridx = 0;
    gridBagConstr.gridy = 0;
    gridBagConstr.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstr.weightx = 1;
    gridBagConstr.weighty = 0;
    gridBagConstr.anchor = GridBagConstraints.NORTHWEST;
    
    Insets singleInset = getDefaultInsetsLastOnLine();
    // The default insets are cloned each time, so the += changes below alter only the copy and not
    // the object returned by getDefaultInsetsLastOnLine.
    gridBagConstr.insets = (Insets) singleInset.clone();
    
    JPanel warningPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel warningIcon = new JLabel();

    Icon icon = UIManager.getIcon("OptionPane.warningIcon", warningIcon.getLocale());
    if (icon != null) {
      warningIcon.setIcon(icon);
    }
    warningPanel.add(warningIcon);
    
    String warning = isSubjectScheme ? messages.getString("Profiling_conditions_subjectscheme_conflict_warning") : messages.getString("Profiling_conditions_conflict_warning");
    SignatureModel warningArea = ClipboardUtil.createTextModel(warning + ": ");
    // The width is fixed at 400 pixels and ClipboardUtil computes the height the wrapped warning
    // needs at that width.
    warningArea.setPreferredSize(new Dimension(400, ClipboardUtil.computePreferredHeight(warningArea, 400, 1000)));
    warningPanel.add(warningArea);
    
    mainPanel.add(warningPanel, gridBagConstr);
    gridBagConstr.gridy++;
    gridBagConstr.fill = GridBagConstraints.BOTH;
    // The values area is the only row with weighty 1, so any extra height from resizing goes to
    // it.
    gridBagConstr.weighty = 1;

    gridBagConstr.insets = (Insets) singleInset.clone();
    gridBagConstr.insets.top += 5;
    gridBagConstr.insets.bottom += 5;

    TableScrollPane scrollPane = new TableScrollPane();
    scrollPane.setPreferredSize(new Dimension(140, 250));
    valuesArea = new SignatureModel();
    scrollPane.getViewport().add(valuesArea);
    valuesArea.setWrapStyleWord(true);
    valuesArea.setLineWrap(true);
    valuesArea.setEditable(false);
    valuesArea.setHighlighter(null);
    valuesArea.setText(requestedValuesText);
    valuesArea.setTabSize(6);
    // Putting the caret at 0 makes the scroll pane start at the top of the text.
    valuesArea.setCaretPosition(0);
    
    mainPanel.add(scrollPane, gridBagConstr);
    
    // For a subject scheme conflict no choice is offered, and confirming yields
    // PRESERVE_CONFIGURATION.
    if (!isSubjectScheme) {
      gridBagConstr.gridy++;
      gridBagConstr.fill = GridBagConstraints.NONE;
      gridBagConstr.weightx = 0;
      gridBagConstr.weighty = 0;

      gridBagConstr.insets = (Insets) singleInset.clone();
      mainPanel.add(new JLabel(messages.getString("Select_your_action") + ": "), gridBagConstr);

      ButtonGroup radio = new ButtonGroup();
      
      addValuesButton = new JRadioButton(messages.getString("Add_these_vals_to_config"));
      editConfigButton = new JRadioButton(messages.getString("Edit_config"));
      preserveConfigButton = new JRadioButton(messages.getString("Preserve_config"));
      // A ButtonGroup keeps one button selected once any is, so preselecting Preserve guarantees
      // the if chain below sets a result when the dialog is confirmed.
      preserveConfigButton.setSelected(true);
      
      radio.add(addValuesButton);
      radio.add(editConfigButton);
      radio.add(preserveConfigButton);
      
      gridBagConstr.gridy++;
      // This is a fresh Insets object, so setting bottom to 0 later affects only these radio rows.
      gridBagConstr.insets = new Insets(0, 10, 0, 0);
      mainPanel.add(addValuesButton, gridBagConstr);
      
      gridBagConstr.gridy++;
      mainPanel.add(editConfigButton, gridBagConstr);

      gridBagConstr.gridy++;
      gridBagConstr.insets.bottom = 0;
      mainPanel.add(preserveConfigButton, gridBagConstr);
    }
    
    setMinimumHeightForPack(500);
    setMinimumWidthForPack(450);
    pack();
    
    ConflictResolution result = null;
    // The result is read only after setVisible returns, so the reads depend on this order.
    setVisible(true);
    // 1 means the dialog was confirmed.
    if (getResult() == 1) {
      if (!isSubjectScheme) {
        if (addValuesButton.isSelected()) {
          result = ConflictResolution.ADD_VALUES;
        } else if (editConfigButton.isSelected()) {
          result = ConflictResolution.EDIT_CONFIGURATION; 
        } else if (preserveConfigButton.isSelected()) {
          result = ConflictResolution.PRESERVE_CONFIGURATION;
        }
      } else {
        result = ConflictResolution.PRESERVE_CONFIGURATION;
      }
    } else {
      // Any result other than 1 maps to CANCEL.
      result = ConflictResolution.CANCEL;
    }
      
    return result;
  }

  @Override
  public String getHelpPageID() {
    return "profiling-conditional-text";
  }
  
  /**
   * Valid only after showConflictDialog has created valuesArea.
   */
  public String getValuesText() {
    return valuesArea.getText();
  }
  
  public void selectAddValues() {
    // Acts on the button from the latest non-subject-scheme call; before any such call the field
    // is null.
    addValuesButton.setSelected(true);
  }
}
