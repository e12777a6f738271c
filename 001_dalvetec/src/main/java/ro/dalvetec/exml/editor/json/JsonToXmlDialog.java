package ro.dalvetec.exml.editor.json;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.gb.conversion.DialogHelper;
import ro.dalvetec.exml.editor.UrlHistory;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.json.JsonUtils;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.HistoryComboBoxModel;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Allows the user to set a JSON URL and result file
 */
public class JsonToXmlDialog extends BaseDialog {
  
	  /**
	   * Singleton dialog instance.
	   */
	  private static JsonToXmlDialog instance;
	  /**
	   * Output file chooser.
	   */
	  private final UndoableTextField outputFileField;
	
	  /**
	   * Choose JSON files dialog.
	   */
	  private final FileChooserField urlField;
	
	  /**
	   * Open in editor check box.
	   */
	  private final JCheckBox openInEditorCheckBox;
	
	  /**
	   * Editor page reference.
	   */
	  private DitaMapEditorManager editorPage;
	  
	  
	  /**
	   * Convenience static method that displays the dialog in the right place.
	   * 
	   * @param editorPage The editor for which the dialog is shown.
	   * @return The dialog that was shown.
	   */
	  public static JsonToXmlDialog showDialog(DitaMapEditorManager editorPage) {
	    // The dialog is a lazily created singleton. The editor manager is bound only on first
	    // creation, and later calls keep that first manager.
	    if (instance == null) {
	      instance = new JsonToXmlDialog();
	      instance.setEditorPage(editorPage);
	    }
	    
	    // Recent URLs are reloaded on every show, so conversions made since the last show appear
	    // in the list.
	    instance.loadRecentUrls();
	    
	    // Set the file in the URL field and the output file field .
	    DialogHelper.syncSelectedEditor("json", instance.editorPage, instance.urlField, instance.outputFileField);
	    
	    return instance;
	  }
	  
	  /**
	   * Constructor.
	   */
	  private JsonToXmlDialog() {
	    super(true, 3);
	    this.setTitleTag("JSON_to_XML");
	    
	    this.setOkButtonText(messages.getString("Convert"));
	    
	    JPanel panel = new JPanel(new GridBagLayout());
	    getContentPane().add(panel, BorderLayout.CENTER);
	    
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    // URL field
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.anchor = GridBagConstraints.WEST;
	    
	    JLabel urlLabel = new JLabel(messages.getString("JSON_URL") + ":");
	    panel.add(urlLabel, gbc);
	    
	    gbc.gridx++;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.weightx = 1;
	    gbc.insets.left = 5;
	    gbc.gridwidth = 2;
	    
	    // File mask
	    SimpleFileFilter filter = new SimpleFileFilter("json", "JSON files");
	    // The history key "json_xml_urls" must match the key used by UrlHistory.addUrl and
	    // HistoryComboBoxModel below, or the recent list and saved URLs drift apart.
	    urlField = new FileChooserField(filter, null, false, "json_xml_urls") {
	      @Override
	      protected void urlSelected(URL url) {
	        if (url != null) {
	          File file = URLUtil.getCanonicalFileFromFileUrl(url);
	          if (file != null) {
	            // Set the default output file
	            String path = file.getAbsolutePath();
	            // Choosing a JSON file proposes an output next to it with an "xml" extension, for
	            // example /data/a.json gives /data/a.xml. Any text already in the output field is
	            // overwritten.
	            File outputFile = new File(FileSystemUtil.replaceExtension(path, "xml"));
	            JsonToXmlDialog.this.outputFileField.setText(outputFile.getAbsolutePath());
	          }
	        }
	      }
	
	      // Invalid URLs are ignored without a message. Conversion is still guarded by the null
	      // check in doOk.
	      @Override
	      protected void urlInvalid(String url, String errorMessage) {
	      }
	    };
	    urlField.setDefaultValue(null);
	    panel.add(urlField, gbc);
	    
	    urlLabel.setLabelFor(urlField.getComboBox());
	    
	    // Mnemonics are set on all platforms except macOS.
	    if (!PlatformDetector.isMacOS()) {
	      urlLabel.setDisplayedMnemonic(KeyEvent.VK_I);
	    }
	    
	    // Output file
	    gbc.gridy++;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.gridx = 0;
	    gbc.gridwidth = 1;
	    gbc.weightx = 0;
	    gbc.insets = new Insets(7, 0, 0, 0);
	    
	    JLabel outputFileLabel = new JLabel(messages.getString("Output_file") + ":");
	    panel.add(outputFileLabel, gbc);
	    
	    gbc.gridx++;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.weightx = 1;
	    gbc.insets.left = 5;
	    
	    outputFileField = new UndoableTextField();
	    panel.add(outputFileField, gbc);
	    
	    outputFileLabel.setLabelFor(outputFileField);
	    if (!PlatformDetector.isMacOS()) {
	      outputFileLabel.setDisplayedMnemonic(KeyEvent.VK_O);
	    }
	    
	    // Bind the OK button to the output file field
	    DialogHelper.bindButtonToText(outputFileField, getOkButton());
	    
	    // Browse button
	    gbc.gridx++;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.weightx = 0;
	    panel.add(DialogHelper.createBrowseButton(
	        outputFileField,
	        messages.getString("Browse_for_local_file"),
	        new String[] {"xml"},
	        "XML File"), gbc);
	    
	    // Open in editor
	    gbc.gridx = 0;
	    gbc.gridy++;
	    gbc.gridwidth = 2;
	    gbc.weightx = 1;
	    gbc.insets.left = 0;
	    openInEditorCheckBox = new JCheckBox(messages.getString("Open_in_editor"));
	    openInEditorCheckBox.setSelected(true);
	    panel.add(openInEditorCheckBox, gbc);
	    
	    // Add glue
	    gbc.gridy++;
	    gbc.weighty = 1;
	    panel.add(Box.createGlue(), gbc);
	    
	    this.pack();
	    setMinimumWidthForPack(450);
	    setMaximumWidthForPack(500);
	    setResizable(true);
	  }
  
	  /**
	   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
	   */
	  @Override
	  public String getHelpPageID() {
	    return "convert-JSON-to-XML";
	  }
	
	  /**
	   * @see ro.dalvetec.ui.application.BaseDialog#doOk()
	   */
	  @Override
	  public void doOk() {
	    File resultFile = new File(outputFileField.getText());
	
	    try {
	      // The location typed or chosen (a path as a file URL); none makes OK do nothing.
	      URL selectedUrl = urlField.getSelectedUrl();
	      String jsonUrl = selectedUrl != null ? selectedUrl.toExternalForm() : null;
	      if (jsonUrl != null) {
	        // Conversion goes ahead when the output file is new, or when the user answers the
	        // overwrite question with Yes.
	        if (!resultFile.exists()
	            || (JOptionPane.YES_OPTION == ErrorDisplay.showConfirmDialog(
	                JsonUtils.overwriteQuestion(resultFile.getAbsolutePath()),
	                messages.getString("Overwrite"),
	                JOptionPane.YES_NO_OPTION))) {
	
	          // Convert the JSON to XML
	          JsonUtils.writeFormattedFile(
	              jsonUrl,
	              resultFile,
	              false,
	              true);
	          // The dialog closes once the file is written; a failure is shown over it.
	          super.doOk();
	          
	          // The URL is added to the history only after a successful conversion, and only when
	          // it is not blank.
	          String jsonUrlString = urlField.getUrlText();
	          if (jsonUrlString != null && jsonUrlString.trim().length() > 0) {
	              // Save the URL in the recently used list.
	              UrlHistory.getInstance().addUrl("json_xml_urls", jsonUrlString);
	          }
	          
	          // The project view is refreshed before the result is opened, so the new file is
	          // listed either way.
	          ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(resultFile, null));
	          
	          if (openInEditorCheckBox.isSelected()) {
	            ApplicationContext.getInstance().openInEditor(URLUtil.correct(resultFile));
	          }
	        }
	      }
	    } catch (IOException ex) {
	      DialogHelper.showConversionError("JSON_to_XML", messages, ex);
	    }
	  }
	  
	  /**
	   * Load the recent list of URLS in combo box. 
	   */
	  private void loadRecentUrls() {
	    // Show recently used URLs in list.
	    String[] recentlyUsedUrls = UrlHistory.getInstance().getUrls("json_xml_urls");
	    if (recentlyUsedUrls == null) {
	      recentlyUsedUrls = new String[0];
	    }
	    
	    // The current URL is kept across the model replacement. A malformed URL is ignored and
	    // leaves the field empty.
	    URL selectedUrl = null;
	    try {
	      selectedUrl = urlField.getURL();
	    } catch (MalformedURLException e) {
	      // Ignore
	    }
	    urlField.getComboBox().setModel(new HistoryComboBoxModel(recentlyUsedUrls, "json_xml_urls", urlField.getComboBox()));
	    
	    // Select the current URL.
	    urlField.setUrlText(selectedUrl != null ? selectedUrl.toString() : null);
	  }
	  
	  /**
	   * Sets the editor page for which the dialog is shown.
	   * 
	   * @param editorPage The editor page for which the dialog is shown.
	   */
	  private void setEditorPage(DitaMapEditorManager editorPage) {
	    this.editorPage = editorPage;
	  }

}
