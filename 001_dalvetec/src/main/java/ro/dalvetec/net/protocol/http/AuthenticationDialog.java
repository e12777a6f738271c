package ro.dalvetec.net.protocol.http;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.PasswordField;
import ro.dalvetec.ui.application.TruncatedLabel;

/**
 * Dialog that asks for user name and password when an authentication is required.
 */
public class AuthenticationDialog extends BaseDialog {

  /**
   * The label showing the URL
   */
  private final TruncatedLabel urlLabel;
  /**
   * The label for the message
   */
  private final JLabel messageLabel;
  /**
   * The host/port label
   */
  private final JLabel hostPortLabel;
  /**
   * Proxy hint labels
   */
  private final JLabel proxyHintLabel;
  private final JLabel proxyHintSecondLabel;
  /**
   * Text field for user name
   */
  private final UndoableTextField usernameField;
  /**
   * The password field
   */
  final PasswordField passwordField;

  /**
   * The last values are static, so they are shared by every dialog instance. Each new dialog is
   * prefilled with what the previous one held when it was last shown or hidden. The password is
   * kept only for the host, port and kind of request it was entered for.
   */
  private static String lastUsername = null;
  private static char[] lastPassword = null;
  private static String lastPasswordTarget = null;
  /**
   * The host, port and kind of the current request
   */
  private String currentTarget = null;

  /**
   * The constructor
   */
  AuthenticationDialog() {

    // Modal dialog without an owner.
    super(true, 3);
    // The dialog is modal, so setVisible(true) blocks until it is closed. The overridden
    // setVisible depends on that to read the fields after the user has edited them.
    setResizable(false);
    setTitleTag("Authorization_required");

    JPanel contentPane = (JPanel) getContentPane();
    JPanel center = new JPanel(new GridBagLayout());
    contentPane.add(center, BorderLayout.CENTER);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = getDefaultInsetsLastOnLine();
    // Width 2 lets the URL, message and host rows span both the label column and the field column.
    gridBagConstraints.gridwidth = 2;
    

    // Prepare all the components from this dialog
    this.urlLabel = new TruncatedLabel();
    center.add(this.urlLabel, gridBagConstraints);


    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 2;
    this.messageLabel = new JLabel();
    center.add(this.messageLabel, gridBagConstraints);

    gridBagConstraints.gridy++;
    this.hostPortLabel = new JLabel();
    center.add(this.hostPortLabel, gridBagConstraints);

    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    center.add(new JLabel(messages.getString("User")), gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    this.usernameField = new UndoableTextField();
    center.add(this.usernameField, gridBagConstraints);
    // Only the preferred width is forced, to 200. The field keeps its natural height.
    usernameField.setPreferredSize(new Dimension(200, usernameField.getPreferredSize().height));

    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.insets = getDefaultInsetsMiddleOfLine();
    gridBagConstraints.fill = GridBagConstraints.NONE;
    center.add(new JLabel(messages.getString("Password")), gridBagConstraints);

    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = getDefaultInsetsLastOnLine();
    this.passwordField = new PasswordField();
    center.add(this.passwordField, gridBagConstraints);
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 2;
    proxyHintLabel = new JLabel();
    proxyHintLabel.setFont(proxyHintLabel.getFont().deriveFont(Font.BOLD));
    center.add(proxyHintLabel, gridBagConstraints);
    
    proxyHintSecondLabel = new JLabel();
    gridBagConstraints.gridy++;
    // The last hint row uses zero insets.
    gridBagConstraints.insets = new Insets(0,0,0,0);
    proxyHintSecondLabel.setFont(proxyHintSecondLabel.getFont().deriveFont(Font.BOLD));
    center.add(proxyHintSecondLabel, gridBagConstraints);

    // This dialog is excluded from application modality, so other application-modal dialogs do not
    // block it.
    setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    
    // Prefill from the previous dialog. The user name from the request URL is applied later, and
    // only if this field is still empty.
    if (lastUsername != null) {
      usernameField.setText(lastUsername);
    }
    
    if (lastPassword != null) {
      passwordField.setText(new String(lastPassword));
    }
  }


  /**
   * Sets the prompt and relevant URL for the current protected request
   * @param message The message
   * @param host The host
   * @param port The port
   * @param isProxy If it is a proxy request
   * @param url The URL of the current request
   */
  void updateRequestInfo(String message, String host, int port, boolean isProxy, URL url) {
      if (url != null) {
          // The label and tooltip show the URL after URLUtil.clearUserInfo, not the raw URL.
          String urlString = URLUtil.clearUserInfo(url).toString();
          urlLabel.setText("URL: " + urlString);
          urlLabel.setToolTipText(urlString);
          urlLabel.setVisible(true);
          
          String filePart = URLUtil.extractFileName(url.toString());
          String title = messages.getString("Authorization_required");
          // The file name is appended to the title only when it is not blank.
          if (!filePart.trim().isEmpty()) {
            title += " - " + filePart;
          }
          this.setTitle(title, "Authorization_required");
          
          String user = URLUtil.extractUser(url.getUserInfo());
          // A remembered user name takes priority over the one found in the URL.
          if (usernameField.getText().isEmpty()) {
            usernameField.setText(URLUtil.uncorrect(user));
          }
      } else {
          // Hide the URL label. 
          urlLabel.setVisible(false);
          // Set the default title
          this.setTitle(messages.getString("Authorization_required"), "Authorization_required");
      }
      
      currentTarget = (isProxy ? "proxy:" : "server:") + host + ":" + port;
      if (!currentTarget.equals(lastPasswordTarget)) {
        passwordField.setText("");
      }
      
      // Always set the message for the dialog
      messageLabel.setText(URLUtil.filterPasswords(message));
      hostPortLabel.setText(messages.getString("Host") + ": " + host + " " + messages.getString("Port")
              + ": " + port);
      
      // Both hints are cleared on every call, so they are filled only for proxy requests.
      proxyHintLabel.setText("");
      proxyHintSecondLabel.setText("");
      if (isProxy) {
        proxyHintLabel.setText("You can set the proxy credentials in");
        proxyHintSecondLabel.setText("the 'HTTP Proxy configuration' preference page");
      }
      
      // Sets a maximum width of 400 for the pack that follows.
      setMaximumWidthForPack(400);
      pack();
  }
  
  /**
   * @return PasswordAuthentication containing the username and password in textfields.
   */
  PasswordAuthentication getCredentials() {
    // Returns null when the user name is empty or whitespace only. The password may be empty.
    if (usernameField.getText().trim().length() != 0) {
      return new PasswordAuthentication(usernameField.getText(), passwordField.getPassword());
    } else {
        return null;
    }
  }
	
	@Override
   public void setVisible(boolean visible) {
		super.setVisible(visible);
		lastUsername = usernameField.getText();
		if (lastPassword != null) {
		  Arrays.fill(lastPassword, '\0');
		}
		lastPassword = passwordField.getPassword();
		lastPasswordTarget = currentTarget;
	}
	
	@Override
	public String getHelpPageID() {
	  return "no_help_page_id";
	}
}
