package ro.dalvetec.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * A choice dialog that also offers the "apply to all" option.
 *
 */
public class ApplyToAllDialog extends StringComparator {
	/**
	 * The checkbox that allows specifying the option to apply on all occurrences of the message.
	 */
	private JCheckBox applyToAllBox = new JCheckBox(I18nSupport.getTranslator().getString("Apply_to_all"), false);
	
	/**
	 * Overriden to also allow an option panel to be shown
	 * @see ro.dalvetec.ui.StringComparator#showChoiceDialog(String, String)
	 */
	@Override
	protected int showChoiceDialog(String title, String message){
		JPanel messagePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        BufferedReader reader = new BufferedReader(new StringReader(message));
        String currentLine;
        try {
			// Each message line gets its own label in one column, and the checkbox takes the row
			// after the last line.
			while ((currentLine = reader.readLine()) != null){
				// An empty label would collapse, so a single space keeps the blank line visible.
				if ("".equals(currentLine)){
					currentLine = " ";
				}
				messagePanel.add(new JLabel(currentLine), c);
				c.gridy++;
			}
		} catch (IOException e) {
			//Does not happen
		}
        
		messagePanel.add(applyToAllBox, c);
		
		int selectedOption = ErrorDisplay.showConfirmDialog(messagePanel, title, JOptionPane.YES_NO_CANCEL_OPTION);
		int result;
		// Returned codes are 0 for yes, 1 for no, 2 for cancel or close, 3 for yes to all and 4
		// for no to all. The checkbox only affects yes and no.
		if (selectedOption == JOptionPane.YES_OPTION ) {
			result = applyToAllBox.isSelected() ? 3 : 0;
		} else if (selectedOption == JOptionPane.NO_OPTION) {
			result = applyToAllBox.isSelected() ? 4 : 1;
		} else {
			result = 2; 
		}
		return result;
	}
}
