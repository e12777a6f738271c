/*
 * Lets the user choose which schema's elements XSD appinfo completion includes: none, ISO
 * Schematron, Schematron 1.5, or a schema at a user-given path. buildPanel makes four grouped
 * radio buttons and a path panel, then calls loadSettings. loadSettings reads an
 * XSDAdditionalSchemaInfo from the "code.insight.xsd.schema.info" option and selects the radio
 * that matches its type string. saveSettings turns the selected radio back into a type string and
 * stores a new info object there. The type strings must be identical in both methods, or saved
 * choices will not reload.
 */
package ro.dalvetec.exml.options;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.dalvetec.contentcompletion.xsd.XSDAdditionalSchemaInfo;
import ro.dalvetec.options.OptionsPanel;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * XSD completion options panel.
 * 
 */
public class XsdCompletionOptions extends OptionsPanel {
  /**
   * Path panel.
   */
  private SchemaPathPanel schemaPathPanel;
  
  /**
   * Radio button - none.
   */
  private JRadioButton noneRadio;
  
  /**
   * Radio button for ISO Schematron.
   */
  private JRadioButton isoSchematronRadio;
  
  
  /**
   * Radio button for Schematron 1.5.
   */
  private JRadioButton schematron15Radio;
  
  /**
   * Radio button for a user defined path in {@link #schemaPathPanel}.
   */
  private JRadioButton otherRadio;
    
  private static final String pageKey = "key.editor.cc.xsd.xpath.option.pane";
  
  /**
   * Constructor
   */
  public XsdCompletionOptions() {
    super(
        //Title
        "XSD",
        //Key
        pageKey
    );
  }

  /**
   * Builds the panel components.
   */
  @Override
  protected void buildPanel() {
    // Created before the radio listeners are added, because they and loadSettings call it
    // directly.
    schemaPathPanel = new SchemaPathPanel();
    
    JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
    JLabel title = new JLabel(messages.getString("Appinfo_include_elements_declared_in_the_schema") + ":");
    
    contentPanel.add(title, BorderLayout.NORTH);
    
    // Four rows with one column, one row per radio button.
    JPanel radioPanel = new JPanel(new GridLayout(4, 1));
    // The group makes the four choices exclusive, so at most one radio is selected at a time.
    ButtonGroup radioGroup = new ButtonGroup();
    noneRadio = new JRadioButton(messages.getString("None"));
    noneRadio.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // The fixed schema choices need no path, so the path editor is turned off.
        schemaPathPanel.setPathEnabled(false);
      }
    });
    
    isoSchematronRadio = new JRadioButton("ISO Schematron");
    isoSchematronRadio.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        schemaPathPanel.setPathEnabled(false);
      }
    });
    
    schematron15Radio = new JRadioButton("Schematron 1.5");
    schematron15Radio.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        schemaPathPanel.setPathEnabled(false);
      }
    });
    
    otherRadio = new JRadioButton(messages.getString("Other") + ":");
    otherRadio.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only 'Other' uses a typed path, so this is the one listener that turns the path editor
        // on.
        schemaPathPanel.setPathEnabled(true);
      }
    });
    
    contentPanel.add(radioPanel, BorderLayout.WEST);
    radioPanel.add(noneRadio);
    radioPanel.add(isoSchematronRadio);
    radioPanel.add(schematron15Radio);
    radioPanel.add(otherRadio);
    radioGroup.add(noneRadio);
    radioGroup.add(isoSchematronRadio);
    radioGroup.add(schematron15Radio);
    radioGroup.add(otherRadio);
    schemaPathPanel.setBorder(PanelBorders.createEmptyBorder(0, 20, 0, 0));
    contentPanel.add(schemaPathPanel, BorderLayout.SOUTH);
    
    // Starts disabled; loadSettings enables it again when the stored type is "User defined".
    schemaPathPanel.setPathEnabled(false);
    
    // Add into option panel
    addComponent(contentPanel);
    
    WrappedTextArea message = new WrappedTextArea(messages.getString("Changes_require_reopen_XSD"));
    addComponent(message);
    
    // Load initial values
    loadSettings();
  }

  /**
   * Loads the stored settings into the components.
   */
  @Override
  protected void loadSettings() {
    // Cleared first, so the field ends up empty for every type except "User defined".
    schemaPathPanel.setPath("");
    
    XSDAdditionalSchemaInfo schemaInfo = (XSDAdditionalSchemaInfo) options.getObjectProperty("code.insight.xsd.schema.info");
    // equals is called on this value, so the stored info must have a non-null type.
    String schemaType = schemaInfo.getSchemaType();
    
    boolean otherSelected = false;
    if (schemaType.equals("NONE")) {
      noneRadio.setSelected(true);
    } else if (schemaType.equals("Schematron ISO")) {
      isoSchematronRadio.setSelected(true);
    } else if (schemaType.equals("Schematron 1.5")) {
      schematron15Radio.setSelected(true);
    } else if (schemaType.equals("User defined")) {
      otherRadio.setSelected(true);
      otherSelected = true;
      
      String systemID = schemaInfo.getSystemID();
      if (systemID != null) {
        schemaPathPanel.setPath(systemID);
      }
    } else {
      noneRadio.setSelected(true);
    }
    
    // Keeps the path editor enabled only when 'Other' was selected.
    schemaPathPanel.setPathEnabled(otherSelected);
  }
  
  /**
   * Stores the settings from the components.
   */
  @Override
  protected void saveSettings() {
    // Stays "NONE" if no radio is selected.
    String schemaType = "NONE";
    // Stays null for every choice except 'Other', so a path typed earlier is dropped when a fixed
    // type is saved.
    String systemId = null;
    if (noneRadio.isSelected()) {
      schemaType = "NONE";
    } else if (isoSchematronRadio.isSelected()) {
      schemaType = "Schematron ISO";
    } else if (schematron15Radio.isSelected()) {
      schemaType = "Schematron 1.5";
    } else if (otherRadio.isSelected()) {
      systemId = schemaPathPanel.getPath();
      schemaType = "User defined";
    }
    
    // Replaces the stored object as a whole; the type and path are never updated one at a time.
    options.setObjectProperty(
        "code.insight.xsd.schema.info",
        new XSDAdditionalSchemaInfo(systemId, schemaType));
  }

  /**
   * Gets the help page ID.
   */
  @Override
  public String getHelpPageID() {
    return "preferences-content-completion-xsd";
  }
}
