package ro.dalvetec.ecss.conditions;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import ro.dalvetec.ecss.dita.reference.view.panels.AttributeSink;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * A container for profile condition rows.
 *
 */
public class ProfileConditionsPanel extends JPanel {

  /**
   * A set of condition rows.
   */
  private ArrayList<ConditionRow> rows;

  /**
   * True if one of the conditions contained by this panel allows to have multiple values.
   */
  private boolean hasMultiValues;
  
  /**
   * Set the conditions condition.
   * @param condInfos List of conditions infos.
   * @param resolver Helps resolvinf condition related information given it's name.
   * @param value Condition value.
   * @param contextNode The selected node.
   * @param toolbarActions The list of actions enabled in the toolbar.
   * @param isEditable <code>true</code> means editable.
   * @param textChangedListener Listener used to detect when value changed.
   */
  public ProfileConditionsPanel(List<ProfileConditionInfoPO> condInfos, 
      ConditionSetFactory resolver, 
      String value, 
      AttributeSink contextNode, 
      Set<String> toolbarActions,
      boolean isEditable, 
      ConditionsDocumentListener textChangedListener) {
    // Each condition becomes one full-width row, stacked vertically by incrementing gridy.
    super(new GridBagLayout());
   
    // Set background to be like a text component.
    Color editColor = ColorUtil.toColor(ThemeManager.getInstance().getTextComponentsBackgroundColor());
    this.setBackground(editColor);
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 10, 5, 10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    
    this.rows = new ArrayList<>();
    for (ProfileConditionInfoPO condInfo : condInfos) {
      ConditionRow row = new ConditionRow(
          condInfo,
          resolver, 
          value, 
          contextNode, 
          toolbarActions, 
          isEditable,
          textChangedListener);
      this.add(row, gbc);
      // True as soon as any single row accepts multiple values.
      hasMultiValues = hasMultiValues || row.hasMultipleValues();
      rows.add(row);
      gbc.gridy++;
    }
  }

  /**
   * @return <code>true</code> if it has any visible condition row.
   */
  public boolean hasVisibleCondition() {
    boolean hasVisible = false;
    for (ConditionRow condRow : rows) {
      if (condRow.isVisible()) {
        hasVisible = true;
        break;
      }
    }
    return hasVisible;
  }

  /**
   * @return <code>true</code> if it allows multiple values.
   */
  public boolean allowsMultipleValues() {
    return hasMultiValues;
  }

  /**
   * @return the rows
   */
  public ArrayList<ConditionRow> getRows() {
    return rows;
  }

  /**
   * Set the text on this panel.
   * @param text Text to set.
   */
  public void propagateText(String text) {
    // Passes the same text to every row, visible or not.
    if (rows != null) {
      for (ConditionRow row : rows) {
        row.applyText(text);
      }   
    }
  }

  /**
   * Once the panel is opaque, later calls are ignored, so it cannot be made transparent again.
   */
  @Override
  public void setOpaque(boolean isOpaque) {
    if (!this.isOpaque()) {
      super.setOpaque(isOpaque);
    }
  }

  /**
   * @return the visible text.
   */
  public String getVisibleText() {
    StringBuilder visibleText = new StringBuilder();
    boolean firstVisibleRow = true;
    for (int i = 0; i < rows.size(); i++) {
      ConditionRow conditionRow = rows.get(i);
      if (conditionRow.isVisible()) {
        if (!firstVisibleRow) {
          visibleText.append("\n");
        }
        firstVisibleRow = false;
        visibleText.append(conditionRow.getText());
      }
    }
    return visibleText.toString();
  }
}
