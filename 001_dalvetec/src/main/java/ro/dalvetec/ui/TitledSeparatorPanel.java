package ro.dalvetec.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ro.dalvetec.ui.application.OptionMessagePanel;

/**
 * A custom titled panel separator.
 * Uses a JLabel for the title, followed by a horizontal separator.
 */
public class TitledSeparatorPanel extends JPanel {

  /**
   * Constructor.
   * 
   * @param title The displayed title.
   * @param bold <code>true</code> if the component title needs to be displayed boldfaced.
   */
  public TitledSeparatorPanel(String title, boolean bold) {
    setLayout(new GridBagLayout());
    
    // The title.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // First column
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // The 5-pixel right inset is the gap between the title and the line.
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    JLabel titleLabel = new JLabel(title);
    if (bold) {
      titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    }
    add(titleLabel, gridBagConstraints);

    // The separator
    JSeparator separator =  new JSeparator();
    // Update the constraints.
    gridBagConstraints.gridx ++;
    // The same constraints object is reused with gridx moved to column 1. Horizontal fill and
    // weightx 1.0 let the separator take all extra width while the label keeps its preferred
    // width.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    // Insets are cleared so the gap comes only from the label's inset.
    gridBagConstraints.insets = OptionMessagePanel.noInsets();
    add(separator, gridBagConstraints);
  }
}
