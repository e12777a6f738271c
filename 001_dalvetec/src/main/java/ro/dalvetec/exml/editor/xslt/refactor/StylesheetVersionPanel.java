package ro.dalvetec.exml.editor.xslt.refactor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.exml.editor.newfile.EditorExtension;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;
import ro.dalvetec.xsl.documentation.XslElementNames;

/**
 * Panel containing XSLT version selector radio buttoms.
 * 
 */
public class StylesheetVersionPanel implements EditorExtension {
  
  /**
   * Radio button indicating that 1.0 version should be selected. 
   */
  protected JRadioButton xslt10Button;
  /**
   * Radio button indicating that 2.0 version should be selected.
   */
  protected JRadioButton xslt20Button;
  /**
   * Radio button indicating that 3.0 version should be selected.
   */
  protected JRadioButton xslt30Button;
  /**
   * Radio button indicating that 4.0 version should be selected.
   */
  protected JRadioButton xslt40Button;
  /**
   * Checkbox indicating that documentation should be generated or not.
   */
  private final JCheckBox generateDocCheckBox;

  private JPanel panel;

  /**
   * Constructor.
   */
  public StylesheetVersionPanel() {
    // The buttons start unselected. getConfigurationPanel selects one from the stored options
    // before the panel is shown.
    xslt10Button = new JRadioButton("1.0");
    xslt20Button = new JRadioButton("2.0");
    xslt30Button = new JRadioButton("3.0");
    xslt40Button = new JRadioButton("4.0");
    generateDocCheckBox = new JCheckBox(I18nSupport.getInstance().getString("Generate_stylesheet_documentation"));
    
    JLabel versionLabel = new JLabel(I18nSupport.getInstance().getString("Stylesheet_version") + ": ");

    // The grid sits in the NORTH area, so it keeps its preferred height and stays at the top when
    // the dialog is taller.
    panel = new JPanel(new BorderLayout());
    JPanel contentPanel = new JPanel(new GridBagLayout());
    panel.add(contentPanel, BorderLayout.NORTH);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;

    // The same constraints object is reused for every cell, so these insets apply to the label,
    // all four buttons and the checkbox.
    gbc.insets = new Insets(2, 15, 5, 15);

    contentPanel.add(versionLabel, gbc);
    gbc.gridx++;
    contentPanel.add(xslt10Button, gbc);
    gbc.gridx++;
    contentPanel.add(xslt20Button, gbc);
    gbc.gridx++;
    contentPanel.add(xslt30Button, gbc);
    gbc.gridx++;
    contentPanel.add(xslt40Button, gbc);
    
    // The group keeps at most one version button selected. If none is selected, the version falls
    // back to 1.0 when read.
    ButtonGroup versionGroup = new ButtonGroup();
    versionGroup.add(xslt10Button);
    versionGroup.add(xslt20Button);
    versionGroup.add(xslt30Button);
    versionGroup.add(xslt40Button);
    
    // Second row: the checkbox spans the five columns of the row above (label plus four buttons)
    // and takes the extra width.
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = 5;
    
    // This is only the initial state. getConfigurationPanel sets it again from the options each
    // time.
    generateDocCheckBox.setSelected(isGenerateDocumentation());
    contentPanel.add(generateDocCheckBox, gbc);
  }
 
  /**
   * Disable the content (make content in-sensitive if needed)
   * @param enabled Whether the components should be enabled or not.
   */
  public void setContentEnabled(boolean enabled) {
  }

  /**
   * @return The version stored in the options or, if none is stored, the selected one.
   */
  private String getSelectedVersion() {
    // A stored version wins over the buttons. The radio selection is read only when no version has
    // been saved yet.
    String valFromOptions = Options.getInstance().getStringProperty("xsl.view.default.version");
    if (valFromOptions == null) {
      // With no button selected, or 1.0 selected, the result is "1.0".
      String selectedVersion = "1.0";
      if (xslt20Button.isSelected()) {
        selectedVersion = "2.0";
      } else if(xslt30Button.isSelected()) {
        selectedVersion = "3.0";
      } else if(xslt40Button.isSelected()) {
        selectedVersion = "4.0";
      }
      
      return selectedVersion;
    }
    return valFromOptions;
  }
  
  /**
   * @return <code>true</code> if the options request to generate the documentation
   */
  private boolean isGenerateDocumentation() {
    return Options.getInstance().getBooleanProperty("generate.stylesheet.documentation");
  }

  /**
   * Get the generated content.
   * 
   * @return generated content or <code>null</code>.
   */
  @Override
  public String generateInstance() {
    // The documentation flag comes from the options, not the checkbox, so a checkbox change
    // affects the content only after saveOptions.
    return XslElementNames.createStylesheetContent(
        XslElementNames.getStylesheetTemplate(getSelectedVersion()), isGenerateDocumentation());
  }

  /**
   * Persist the extension properties to Options so that after reopening the dialog they
   * will be displayed. 
   */
  @Override
  public void saveOptions() {
    // Same button-to-version mapping as getSelectedVersion. Keep the two in step.
    String defaultXSLTVersion = "1.0";
    if (xslt20Button.isSelected()) {
      defaultXSLTVersion = "2.0";
    } else if(xslt30Button.isSelected()) {
      defaultXSLTVersion = "3.0";
    } else if(xslt40Button.isSelected()) {
      defaultXSLTVersion = "4.0";
    }
    Options.getInstance().setStringProperty("xsl.view.default.version", defaultXSLTVersion);
    Options.getInstance().setBooleanProperty("generate.stylesheet.documentation", generateDocCheckBox.isSelected());
  }

  /**
   * Returns the configuration panel, with its controls set from the stored options.
   * 
   * @return The panel.
   */
   @Override
   public JPanel createOptionsPanel() {
     // The controls are reset from the options on every call, so selections that were never saved
     // are discarded.
     boolean generateDoc = Options.getInstance().getBooleanProperty("generate.stylesheet.documentation");
    generateDocCheckBox.setSelected(generateDoc);
     
     String defaultXSLTVersion = Options.getInstance().getStringProperty("xsl.view.default.version");
     // Any other value, including no stored version, selects 3.0.
     if("1.0".equals(defaultXSLTVersion)) {
       xslt10Button.setSelected(true);
     } else if("2.0".equals(defaultXSLTVersion)) {
       xslt20Button.setSelected(true);
     } else if ("4.0".equals(defaultXSLTVersion)) {
       xslt40Button.setSelected(true);
     }
     else {
       xslt30Button.setSelected(true);
     }
     return panel;
  }

  /**
   * Clean up
   */
  public void dispose() {
  }

  @Override
  public String getHelpPageID() {
    return "new-dialog-sa";
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void setDialogListener(ActionCallback callback) {
    // No action callback is needed.
  }

  @Override
  public void setPrimarySystemIdProvider(SystemIdProvider rootProvider) {
    // Not used.
  }

  /**
   * The content does not depend on the location of the new file.
   */
  public void removeSystemIdProvider(SystemIdProvider rootProvider) {
    // Not used.
  }

  @Override
  public void setFallbackSystemIdProvider(SystemIdProvider systemIdProvider) {
    // Not used.
  }

  @Override
  public void onDialogVisibilityChanged(boolean visible) {
    // The controls are set from the options when the panel is asked for, nothing to do here.
  }

  @Override
  public void onDialogShown() {
    // The controls are set from the options when the panel is asked for, nothing to do here.
  }
}
