/*
 * A single, lazily created editor page that adds a keystroke choice to the command-line fields
 * inherited from its superclass. The field selectedKeyStroke is shared by the button listener, get
 * and buildCmdLineInfo. get loads a CmdLineInfo and remembers its keystroke, the button lets the
 * user change it through a shared selection dialog, and buildCmdLineInfo copies it onto the object
 * the superclass builds.
 */
package ro.dalvetec.cmdline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.ui.ActionRegistry;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.KeyStrokeUtil;
import ro.dalvetec.ui.application.action.ToolSelectionDialog;

/**
 * This is the option page for external tools.
 */
public final class ExternalToolOptionPage extends CmdLineInfoEditor {
  
  /**
   * Recently selected keystroke
   */
  private String selectedKeyStroke;
  
  /**
   * The instance.
   */
  private static CmdLineInfoEditor instance;

  /**
   * Private constructor. 
   */
  private ExternalToolOptionPage(){
    super(true, "External_tool", true, true);
    
    final ToolSelectionDialog dialog = ToolSelectionDialog.getInstance();
    
    keyStrokeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.setKeyStroke(selectedKeyStroke);
        dialog.setVisible(true);
        // Only a dialog result of 1 updates the keystroke and label; any other result keeps the
        // previous choice.
        if(dialog.getResult()==1){
          selectedKeyStroke = dialog.getKeyStroke();
          if(selectedKeyStroke==null){
            keyStrokeButton.setText(messages.getString("Choose"));
          }
          else {
            StringBuilder val = new StringBuilder();
            // With a modifier, the label is the platform form followed by the stored form in
            // brackets; the platform part is left out when conversion yields null.
            if(KeyStrokeUtil.containsModifier(selectedKeyStroke)) {
              String platformKeyStroke = KeyStrokeUtil.toPlatformKeyStroke(selectedKeyStroke);
              if (platformKeyStroke != null) {
                val.append(ClipboardUtil.toDisplayText(platformKeyStroke)).append(' ');
              }
              val.append('[').append(ClipboardUtil.toDisplayText(selectedKeyStroke)).append(']');
            } else {
              val.append(ClipboardUtil.toDisplayText(selectedKeyStroke));
            }
            keyStrokeButton.setText(val.toString());
          }
        }
      }
    });
  }
  
  /**
   * Factory.
   * @return singleton instance
   */
  public static CmdLineInfoEditor getInstance(){
    // Not synchronized, so the first caller creates the instance.
    if(instance == null){
      instance = new ExternalToolOptionPage();
    }
    return instance;
  }

  /**
   * @see ro.dalvetec.cmdline.CmdLineInfoEditor#get(ro.dalvetec.cmdline.CmdLineInfo)
   */
  @Override
  public void get(CmdLineInfo cmdLine) {
    
    super.get(cmdLine);
    
    selectedKeyStroke = cmdLine.keyStroke;
    
    if(selectedKeyStroke != null){
      // This shows the raw stored string, not the formatted label the dialog listener builds.
      keyStrokeButton.setText(selectedKeyStroke);
    }
    else {
      keyStrokeButton.setText(messages.getString("Choose"));
    }
  }

  /**
   * @see ro.dalvetec.cmdline.CmdLineInfoEditor#buildCmdLineInfo()
   */
  @Override
  public CmdLineInfo buildCmdLineInfo() {
    CmdLineInfo cmdLine = super.buildCmdLineInfo();
    // A null keystroke is copied as null, meaning none was chosen.
    cmdLine.keyStroke = selectedKeyStroke;
    return cmdLine;
  }
  
  /**
   * Insert command variables.
   * @param selectedButton variable button which trigger the action.
   */
  @Override
  protected void insertCommandVariables(Object selectedButton) {
      ActionRegistry.getInstance().showVariablesMenu(ActionRegistry.getInvokerComponent(selectedButton, commandTextArea), commandTextArea, 28);
  }
  
   /**
    * @return The help page ID.
    */
   @Override
   public String getHelpPageID() {
     return "preferences-external-tools";
   }
 

}
