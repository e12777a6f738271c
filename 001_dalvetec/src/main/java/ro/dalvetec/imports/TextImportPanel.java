/*
 * Source-selection panel for text import, where the user enters a text file URL and picks a
 * character encoding. Each edit in the URL field runs a fresh validation. That validation stores
 * the result in urlValid, shows or clears an inline error message and reports canProceed to
 * stateListener. isValid returns that stored flag. getURL and getEncoding (the EncodingProvider
 * part) expose the chosen source and encoding.
 */
package ro.dalvetec.imports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.AccessibleEncodingMap;
import ro.dalvetec.dataimport.common.AbstractSourcePanel;
import ro.dalvetec.dataimport.text.EncodingProvider;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.application.OptionMessagePanel;
import ro.dalvetec.ui.dialog.PackableDialog;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.util.SimpleFileFilter;

public class TextImportPanel extends AbstractSourcePanel implements EncodingProvider {

    /**
     * The fields.
     */
    private FileChooserField urlField = null;
    /**
     * Holds the Java encoding names from AccessibleEncodingMap. getEncoding casts the selected
     * item straight to String.
     */
    private JComboBox encodingCombo = null;

    /**
     * The validate state of the panel
     */
    private boolean urlValid;

    /**
     * The only filter that accepts csv files and txt.
     */
    private static SimpleFileFilter textFileFilter = new SimpleFileFilter(new String[]{"txt", "csv"}, "Text files");
    /**
     * Sits under the fields spanning both columns. It is empty while the URL is valid and shows a
     * message with an icon otherwise.
     */
    private JLabel errorLabel;

    /**
     * 
     * @param tab the tab name
     * @param helpId - the help id
     * @param parentFrame - the parent frame
     */
    public TextImportPanel(String tab, String helpId, PackableDialog parentFrame) {
        super(tab, helpId, messages.getString("Select_text_file_URL"),
                parentFrame);
    }

    /**
     * @see AbstractSourcePanel#buildPanel()
     */
    @Override
    protected JPanel buildPanel() {
        JPanel toReturn = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = OptionMessagePanel.insetsAll();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        urlField = new FileChooserField(textFileFilter, null, false, "text_import_urls") {
            @Override
            protected void editorTextChanged() {
                // Reset first, so a malformed entry, which makes getURL return null, leaves the
                // flag false.
                urlValid = false;
                Object url = TextImportPanel.this.getURL();
                if(url instanceof URL){
                    // Any URL that parses counts as valid. Only file URLs get the extra existence
                    // check, so for example an http URL passes while a file URL to a missing file
                    // fails.
                    urlValid = true;
                    if ("file".equals(((URL)url).getProtocol())) {
                        // Check if the file exists
                        File file = URLUtil.getCanonicalFileFromFileUrl((URL)url);
                        urlValid = file.exists();
                    }
                }
                if(urlValid){
                    errorLabel.setText("");
                    errorLabel.setIcon(null);
                }else{
                    errorLabel.setText(chooserMessages.getString("The_input_file_does_not_exist_or_is_not_valid"));
                    errorLabel.setIcon(Icons.getIcon("/images/ValidationError12.png"));
                }
                // Notified on every edit so the dialog can enable or disable proceeding as the
                // text changes.
                TextImportPanel.this.stateListener.stateChanged(TextImportPanel.this.canProceed());
            }
        };

        urlField.setAdditionalAction(null);
        urlField.setBorder(null);

        JLabel label = new JLabel("URL: ");

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Right and bottom insets separate the label from the URL field on its right.
        gbc.insets = OptionMessagePanel.insetsBottomRight();
        toReturn.add(label, gbc);
        gbc.gridx++;
        // Only the field column takes extra width, so the URL and encoding inputs stretch while
        // their labels keep their preferred size.
        gbc.weightx = 1.0;
        gbc.insets = OptionMessagePanel.insetsBottom();
        toReturn.add(urlField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = OptionMessagePanel.insetsBottomRight();
        toReturn.add(new JLabel(messages.getString("Encoding") + ":"), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.insets = OptionMessagePanel.insetsBottom();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        String supportedEncodings[]=AccessibleEncodingMap.getSupportedJavaEncodings();
        encodingCombo = new JComboBox(supportedEncodings);
        // On a non-editable JComboBox, setSelectedItem leaves the current selection unchanged when
        // the item is not in the list, so the first listed encoding stays selected if no entry
        // equals "UTF8".
        encodingCombo.setSelectedItem("UTF8");
        toReturn.add(encodingCombo, gbc);

        errorLabel = new JLabel();
        errorLabel.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getErrorColor()));
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // Spans both columns so a long error text is not squeezed into the label column.
        gbc.gridwidth = 2;
        toReturn.add(errorLabel, gbc);
        
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.VERTICAL;
        // The glue takes all spare height, keeping the rows above it packed at the top of the
        // panel.
        gbc.weighty = 1;
        toReturn.add(Box.createVerticalGlue(), gbc);

        return toReturn;
    }

    /**
     * @see AbstractSourcePanel#isValid()
     */
    @Override
    public boolean isValid() {
        // Returns the result of the last validation in editorTextChanged rather than checking the
        // field again.
        return urlValid;
    }

    /**
     * @return the URL from the field, or <code>null</code> if it is malformed
     */
    @Override
    public Object getURL() {
        try {
            // A MalformedURLException becomes null here, which editorTextChanged treats as an
            // invalid entry.
            return urlField.getSelectedURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Does nothing for this panel.
     */
    @Override
    public void setSelectionEnabled(boolean enabled) {}

    /**
     * Does nothing for this panel.
     */
    @Override
    public void reset() {}

    /**
     * @return the help page id
     */
    @Override
    public String getHelpPageID() {
        return "import-text";
    }

    /**
     * @see EncodingProvider#getEncoding()
     */
    @Override
    public String getEncoding() {
        // Returns the encoding name selected in the combo box.
        return (String)encodingCombo.getSelectedItem();
    }
}
