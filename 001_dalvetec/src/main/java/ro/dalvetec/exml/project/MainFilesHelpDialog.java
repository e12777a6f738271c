/*
 * Shows one shared help dialog that explains main files as HTML and offers two buttons, labelled
 * Enable and Detect and enable. The constructor builds all of the content once. It first writes
 * the full-edition text, then swaps in a shorter text and a smaller height when EditorSettings
 * reports the restricted edition. Links in the text change the dialog's cursor while hovered.
 * Clicking a link opens it in a browser only when UrlAccessController allows that link's
 * description string.
 */
package ro.dalvetec.exml.project;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.util.BrowserUtil;
import ro.dalvetec.util.Resource;

/**
 * Main files help dialog.
 *
 */
public class MainFilesHelpDialog extends BaseDialog {

  /**
   * Singleton instance.
   */
  private static MainFilesHelpDialog instance;
  
  /**
   * @return The dialog instance.
   */
  public final static MainFilesHelpDialog getInstance(){
    // The dialog is created on the first call and reused afterwards. The restricted-edition check
    // and the HTML content are therefore computed only once, when that first instance is
    // constructed.
    if(instance == null){
      instance = new MainFilesHelpDialog();
    }
    return instance;
  }
  
  /**
   * @see ro.dalvetec.ui.application.BaseDialog#getDefaultButton()
   */
  @Override
  protected JButton getDefaultButton() {
    // The second OK button, which the constructor labels with the Detect_and_enable text, is the
    // one reported as this dialog's default button.
    return getOk2Button();
  }
  
  /**
   * Default constructor.
   */
  private MainFilesHelpDialog(){
    super(true, 35);
    
    setTitle(messages.getString("Enable_main_files"), "Enable_main_files");
    // The plain OK button is relabelled Enable, while the second one triggers detection as well,
    // so the two labels must stay distinct.
    setOkButtonText(messages.getString("Enable"));
    setOk2ButtonText(messages.getString("Detect_and_enable"));
    
    // A single-cell GridBag layout is used. Fill BOTH and weights of 1 let the one scroll pane
    // take all of the space as the dialog is resized.
    JPanel contentPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;

    // This is the full-edition body fragment. The list bullet image is looked up through Resource
    // and inserted into each of the three list styles, so a change to the image path has to be
    // made in all three places.
    String htmlContentAux = 
      "<p style=\"margin: 5px 2px 2px 2px;\">The <b>Main Files</b> concept simplifies the\n" +
      "            configuration and development of XML projects. Generally, a <i>main file</i> means " +
      "            the root of a tree of modules. The main files are defined at project\n" +
      "            level and are automatically used by &lt;oXygen/&gt; to determine the context for several\n" +
      "            operations such as validation, content-completion, refactoring or search, for XML, XSD, WSDL, XSL\n" +
      "            and RNG modules." +
      "<br>" +
      "            For XML, only the modules referred with XInclude and external entities are handled by the main files support." +
      "           </p>\n" +
      "" +
      "        <p style=\"margin: 5px 2px 2px 2px;\"><b>Benefits:</b></p>\n" +
      "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " +
                       Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
      "            <li><i>Validating</i> a module in the context it is used from. When a module is\n" +
      "                validated, &lt;oXygen/&gt; will automatically identify the main files that refer that\n" +
      "                module and validate all of them.</li>\n" +
      "            <li>When you edit a module, all the components shown in the <i>Content Completion\n" +
      "                    Assistant window</i> and the <i>Outline view</i> are collected starting from the\n" +
      "                main files.</li>\n" +
      "            <li><i>Search and refactoring actions</i>, like search references or rename components\n" +
      "                operate on the scope defined by the current module's main files.</li>\n" +
      "        </ul>\n" +
      "        <p style=\"margin: 5px 2px 2px 2px;\"><b>How to define the Main Files:</b></p>\n" +
      "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " +
                      Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
      "            <li>Use the \"Detect Main Files\" contextual menu action for the current selected set of\n" +
      "                files.</li>\n" +
      "            <li>Drop files in the \"Main Files\" logical folder in the project.</li>\n" +
      "            <li>Use the \"Add to Main Files\" contextual menu action on a file that you want to mark\n" +
      "                as Main file.</li>\n" +
      "            <li>Use the \"Add Files\" contextual menu action available on the \"Main File\" logical\n" +
      "                folder.</li>\n" +
      "        </ul>\n" +
      "        <p style=\"margin: 5px 2px 2px 2px;\"><b>Best practices defining Main Files:</b></p>\n" +
      "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " + 
                      Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
      "            <li>Add only the top level files, the ones that are the roots of the trees of modules.</li>\n" +
      "            <li>Keep the file set to a minimum. Do not add standalone files (the ones that do not\n" +
      "                refer other files). Adding too many files may affect performance.</li>\n" +
      "        </ul>";
    
    // The fragment is concatenated into the page right here, and Java copies the string value.
    // Reassigning htmlContentAux later would leave this page unchanged unless the page is rebuilt.
    String completeMessagePattern = 
      "<html>\n" +
      "    <body>\n" +
      "        " + htmlContentAux + "\n" +
      "    </body>\n" +
      "</html>";

    // The default height is 470 pixels. The restricted edition uses 420, and its text has one
    // bullet fewer under Benefits.
    int height = 470;
    if(EditorSettings.isRestrictedEdition()){
      height = 420;
      // This restricted variant drops the list of schema languages and the content-completion
      // benefit, and it speaks of search ID and rename ID.
      htmlContentAux = 
        "<p style=\"margin: 5px 2px 2px 2px;\">The <b>Main Files</b> concept simplifies the\n" +
        "            configuration and development of XML projects. Generally, a <i>main file</i> means the " +
        "            root of a tree of modules. The main files are defined at project\n" +
        "            level and are automatically used by &lt;oXygen/&gt; to determine the context for several\n" +
        "            operations such as validation, content-completion, refactoring or search." +
        "<br>" +
        "            Only the modules referred with XInclude and external entities are handled by the main files support." +
        "            </p>\n" +
        "" +
        "        <p style=\"margin: 5px 2px 2px 2px;\"><b>Benefits:</b></p>\n" +
        "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " +
                         Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
        "            <li><i>Validating</i> a module in the context it is used from. When a module is\n" +
        "                validated, &lt;oXygen/&gt; will automatically identify the main files that refer that\n" +
        "                module and validate all of them.</li>\n" +
        "            <li><i>Search and refactoring actions</i>, like search ID or rename ID\n" +
        "                operate on the scope defined by the current module's main files.</li>\n" +
        "        </ul>\n" +
        "        <p style=\"margin: 5px 2px 2px 2px;\"><b>How to define the Main Files:</b></p>\n" +
        "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " + 
                        Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
        "            <li>Use the \"Detect Main Files\" contextual menu action for the current selected set of\n" +
        "                files.</li>\n" +
        "            <li>Drop files in the \"Main Files\" logical folder in the project.</li>\n" +
        "            <li>Use the \"Add to Main Files\" contextual menu action on a file that you want to mark\n" +
        "                as Main file.</li>\n" +
        "            <li>Use the \"Add Files\" contextual menu action available on the \"Main File\" logical\n" +
        "                folder.</li>\n" +
        "        </ul>\n" +
        "        <p style=\"margin: 5px 2px 2px 2px;\"><b>Best practices defining Main Files:</b></p>\n" +
        "        <ul style=\"margin: 2px 2px 2px 20px; list-style-image: " + 
                        Resource.getResource("/images/ListBubble12.png")+ ";\">\n" +
        "            <li>Add only the top level files, the ones that are the roots of the trees of modules.</li>\n" +
        "            <li>Keep the file set to a minimum. Do not add standalone files (the ones that do not\n" +
        "                refer other files). Adding too many files may affect performance.</li>\n" +
        "        </ul>";
      
      // The page is rebuilt because the one built earlier still holds the full-edition fragment.
      completeMessagePattern = 
        "<html>\n" +
        "    <body>\n" +
        "        " + htmlContentAux + "\n" +
        "    </body>\n" +
        "</html>";
    }
    
    HtmlEditorPane htmlEditorPane = new HtmlEditorPane("text/html", "", true);
    // The pane only displays text; it is not editable. Setting the caret to 0 after setText
    // scrolls the view back to the top of the text.
    htmlEditorPane.setEditable(false);
    htmlEditorPane.setText(completeMessagePattern);
    htmlEditorPane.setCaretPosition(0);
    
    htmlEditorPane.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent he) {
        // setCursor resolves to the enclosing dialog, so the hand cursor is shown over the whole
        // dialog while a link is hovered. EXITED then restores the default cursor.
        if(HyperlinkEvent.EventType.ENTERED.equals(he.getEventType())){
          setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        if(HyperlinkEvent.EventType.EXITED.equals(he.getEventType())){
          setCursor(Cursor.getDefaultCursor());
        }
        if(HyperlinkEvent.EventType.ACTIVATED.equals(he.getEventType())){
          // The link's description string is checked first. A link that is not allowed is silently
          // ignored, and no browser is opened.
          if (UrlAccessController.isStringAllowed(he.getDescription(), false)) {
            BrowserUtil.openUrl(he.getDescription(), null, false);
          }
        }
      }
    });
        
    // Wrapping the pane in a scroll pane lets text longer than the fixed height be scrolled.
    contentPanel.add(new TableScrollPane(htmlEditorPane), constraints);
    getContentPane().add(contentPanel);
    
    // The width is fixed at 650 pixels, and the height is the value chosen above for the edition.
    setSize(650, height);
  }
  
  @Override
  public String getHelpPageID() {
    // This identifier is returned to BaseDialog as the help page for this dialog.
    return "defining_main_files";
  }
}
