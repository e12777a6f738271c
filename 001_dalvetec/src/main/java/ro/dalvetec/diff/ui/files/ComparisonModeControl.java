package ro.dalvetec.diff.ui.files;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The control that chooses the comparison mode (the algorithm id of {@link DiffInfo}) of the
 * visual comparison: a combo box with the mode names of {@link DiffFactory} and an action that
 * selects the next mode. When all the compared documents are shown in the Author page only the
 * automatic and the XML modes are offered.
 */
public class ComparisonModeControl {

  /**
   * The combo box with the mode names.
   */
  private final JComboBox<String> comboBox = new JComboBox<String>();

  /**
   * <code>true</code> for a two-way comparison.
   */
  private boolean twoWay;

  /**
   * The action that selects the next mode.
   */
  private final Action action = new AbstractAction(I18nSupport.getTranslator().getString("Comparison_mode")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      int count = comboBox.getItemCount();
      if (count > 0) {
        comboBox.setSelectedIndex((comboBox.getSelectedIndex() + 1) % count);
      }
    }
  };

  /**
   * Constructor.
   * 
   * @param twoWay <code>true</code> for a two-way comparison.
   */
  public ComparisonModeControl(boolean twoWay) {
    this.twoWay = twoWay;
    updateModes(twoWay, false);
  }

  /**
   * @return The combo box with the mode names.
   */
  public JComboBox<String> getComboBox() {
    return comboBox;
  }

  /**
   * @return The action that selects the next mode.
   */
  public Action getAction() {
    return action;
  }

  /**
   * @return The selected mode, {@link DiffInfo#AUTO} if none is selected.
   */
  public int getSelectedMode() {
    Object name = comboBox.getSelectedItem();
    int mode = name == null ? -1 : DiffFactory.getModeIdByName((String) name);
    return mode == -1 ? DiffInfo.AUTO : mode;
  }

  /**
   * Selects a mode; a mode that is not offered selects the automatic mode.
   * 
   * @param mode The mode.
   */
  public void setSelectedMode(int mode) {
    String name = DiffFactory.getModeNameById(mode);
    if (name == null || ((DefaultComboBoxModel<String>) comboBox.getModel()).getIndexOf(name) < 0) {
      name = DiffFactory.getModeNameById(DiffInfo.AUTO);
    }
    comboBox.setSelectedItem(name);
  }

  /**
   * Rebuilds the offered modes, keeping the selected one when it is still offered.
   * 
   * @param twoWay <code>true</code> for a two-way comparison.
   * @param allInAuthorPage <code>true</code> if all the documents are shown in the Author page.
   */
  public void updateModes(boolean twoWay, boolean allInAuthorPage) {
    this.twoWay = twoWay;
    int selected = comboBox.getItemCount() > 0 ? getSelectedMode() : DiffInfo.AUTO;
    String[] names = allInAuthorPage ? DiffFactory.getRestrictedModeNames() : DiffFactory.getDisplayModeNames();
    comboBox.setModel(new DefaultComboBoxModel<String>(names));
    setSelectedMode(selected);
  }

  /**
   * @return <code>true</code> for a two-way comparison.
   */
  public boolean isTwoWay() {
    return twoWay;
  }
}
