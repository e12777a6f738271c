package ro.dalvetec.ui.application;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel consisting of an optional message type icon (error, question, warning or information), 
 * a content panel with text or components set by the user, 
 * an optional check box
 * and a footer panel.
 */
public class OptionMessagePanel extends ThemedPanel {
  /**
   * Message type for certain kinds of predefined panels 
   */
  public enum MessageType {
    ERROR,
    QUESTION,
    WARNING,
    INFO
  }

  /**
   * Icon panel
   */
  private JPanel iconPanel = new ThemedPanel(new BorderLayout());

  /**
   * Content panel
   */
  private JPanel contentPanel = new ThemedPanel(new BorderLayout());

  /**
   * Check box panel
   */
  private JPanel checkBoxPanel = new ThemedPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

  /**
   * Footer panel
   */
  private JPanel footerPanel = new ThemedPanel(new BorderLayout());

  /**
   * Check box component
   */
  private JCheckBox checkBox = null;

  /**
   * Constructor
   */
  public OptionMessagePanel() {
    // The icon sits west. The right column holds the content in row 0, which takes all spare
    // space, the check box in row 1 and the footer in row 2.
    super(new BorderLayout());

    Insets insetsAll = insetsAll();
    Insets noInsets = noInsets();
    JPanel rightPanel = new JPanel(new GridBagLayout());
    add(iconPanel, BorderLayout.WEST);
    add(rightPanel, BorderLayout.CENTER);
    // content panel
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = noInsets;
    // One constraints object is reused for every row. GridBagLayout keeps a copy on add, so fields
    // left unchanged carry over to the next row.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    rightPanel.add(contentPanel, gridBagConstraints);
    // check box panel
    gridBagConstraints.gridy++;
    gridBagConstraints.weightx = 1;
    // Weight 0 keeps the check box row at its preferred height.
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = insetsAll;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // The check box row stays hidden until getCheckBox is first called.
    checkBoxPanel.setVisible(false);
    rightPanel.add(checkBoxPanel, gridBagConstraints);
    // footer panel
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints.insets = noInsets;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    rightPanel.add(footerPanel, gridBagConstraints);
  }

  /**
   * Add a footer
   *
   * @param footer The footer
   */
  void addFooter(JPanel footer) {
    // Footers go to the BorderLayout center, so a later footer takes the slot in place of an
    // earlier one.
    footerPanel.add(footer);
    revalidate();
  }

  /**
   * Set the message type. The available message types are: error, question, warning and
   * information (see {@link MessageType}).
   *
   * @param type The message type (or null if none)
   */
  public void setMessageType(MessageType type) {
    // A null type, or an icon missing from UIManager, leaves no icon and no border, so no empty
    // gap appears. A repeated call puts a new label into the same slot.
    if(type != null) {
      String icon = null;
      switch (type) {
        case WARNING:
          icon = "OptionPane.warningIcon";
          break;
        case INFO:
          icon = "OptionPane.informationIcon";
          break;
        case QUESTION:
          icon = "OptionPane.questionIcon";
          break;
        case ERROR:
          icon = "OptionPane.errorIcon";
          break;
      }
      if(icon != null) {
        JLabel label = new JLabel();
        Icon typeIcon = UIManager.getIcon(icon, label.getLocale());
        if (typeIcon != null) {
          label.setIcon(typeIcon);
          label.setVerticalAlignment(JLabel.TOP);
          iconPanel.add(label, BorderLayout.BEFORE_LINE_BEGINS);
          iconPanel.setBorder(PanelBorders.createEmptyBorder(5, 12, 15, 12));
          revalidate();
        }
      }
    }
  }

  /**
   * Get the content panel
   *
   * @return The content panel
   */
  public JPanel getContentPanel() {
    return contentPanel;
  }

  /**
   * Show the check box and return it.
   * There will be only one check box with this method, but you may add new check boxes
   * using the {@link OptionMessagePanel#getContentPanel() getContentPanel} method.
   *
   * @return The check box
   */
  public JCheckBox getCheckBox() {
    // The check box is created once. Later calls return the same box without adding another.
    if(checkBox == null) {
      checkBox = new JCheckBox();
      checkBoxPanel.add(checkBox);
      checkBoxPanel.setVisible(true);
      revalidate();
    }
    return checkBox;
  }

  /**
   * @return The insets with all components
   */
  public static Insets insetsAll() {
    // Each insets method returns a new instance, so callers may change it freely. noInsets and
    // zeroInsets give equal values.
    return new Insets(3, 3, 3, 3);
  }

  /**
   * @return The insets with bottom and right components
   */
  public static Insets insetsBottomRight() {
    return new Insets(0, 0, 7, 7);
  }

  /**
   * @return The insets with bottom component
   */
  public static Insets insetsBottom() {
    return new Insets(0, 0, 7, 0);
  }

  /**
   * @return No insets
   */
  public static Insets noInsets() {
    return new Insets(0, 0, 0, 0);
  }

  /**
   * @return The insets with right component
   */
  public static Insets insetsRight() {
    return new Insets(0, 0, 0, 7);
  }

  /**
   * @return Zero insets
   */
  public static Insets zeroInsets() {
    return new Insets(0, 0, 0, 0);
  }

  /**
   * @return The default insets of a component in a grid: bottom and right.
   */
  public static Insets getDefaultInsets() {
    return new Insets(0, 0, 5, 5);
  }
}
