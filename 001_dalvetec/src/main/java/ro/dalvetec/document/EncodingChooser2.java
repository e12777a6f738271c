/*
 * A lazily created singleton dialog lets the user pick the character encoding for the
 * Base64/Base32/Hex conversions. showEncodingDialog builds a one-column grid: a message label, a
 * combo of the supported Java encodings and a "do not show again" checkbox. It then shows them in
 * an OK/Cancel dialog. The choice is stored in the inherited selectedEncoding and doNotShowAgain
 * fields, so callers read those after checking the returned code.
 */
package ro.dalvetec.document;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.basic.xml.encoding.AccessibleEncodingMap;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Allows the user to chose the desired encoding when doing the Base64/Base32/Hex <-> XML
 * transform operations. 
 */
public class EncodingChooser2 extends EncodingChooser {
  
  /**
   * Singleton instance
   */
  private static EncodingChooser instance = null;
  
  /**
   * Provides access to the EncodingChooser singleton.
   * 
   * @return the singleton instance.
   */
  public static EncodingChooser getInstance() {
    // Created on the first call; every later call returns the same instance.
    if (instance == null) {
      instance = new EncodingChooser2();
    }
    return instance;
  }

  /**
   * Private constructor - singleton.
   */
  private EncodingChooser2() {}

  /**
   * Shows the encodings chooser.
   */
  public int showEncodingDialog(String message) {

    JPanel jpnl = new JPanel(new GridBagLayout());

    //add the dialog text and components
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 0);
    jpnl.add(new JLabel(message), gbc);
    
    String[] encodings = AccessibleEncodingMap.getSupportedJavaEncodings();
    final JComboBox jcmbEncodings = new JComboBox<String>(encodings);
    // Seeding the field from the option means it still holds a valid encoding when the user closes
    // the dialog without touching the combo.
    selectedEncoding = Options.getInstance().getStringProperty(
        "encoding_base64_base32_hex_conversions");
    jcmbEncodings.setSelectedItem(selectedEncoding);
    jcmbEncodings.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        // The combo fires a deselect event for the old item before the select event for the new
        // one, so the field ends on the newly chosen item.
        selectedEncoding = (String)ie.getItem();          
      }
    });
    // Moves to the next row and stretches the combo to the panel width, with a 5 pixel gap above
    // it.
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 5;
    jpnl.add(jcmbEncodings, gbc);

    //*** add the do not show the dialog again checkbox
    doNotShowAgain = false;
    JCheckBox jcbDoNotShow = new JCheckBox(
        translator.getString("Do_not_show_the_dialog_again"));
    gbc.gridy ++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.top = 11;
    jpnl.add(jcbDoNotShow, gbc);

    int returnCode = ErrorDisplay.showDialog(jpnl, translator.getString(
            "Choose_encoding"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

    // Read after the dialog closes, whichever button was pressed, so Cancel with the box ticked
    // still sets the flag.
    doNotShowAgain = jcbDoNotShow.isSelected();

    return returnCode;
  }

}
