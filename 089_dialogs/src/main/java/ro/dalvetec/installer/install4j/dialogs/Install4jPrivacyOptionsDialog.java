/*
 * Shows a modal Swing dialog of privacy checkboxes. It fills each checkbox from an installer
 * context variable and, on OK, writes each choice back as the string "true" or "false". The
 * resources-download and notifications checkboxes exist only when their variables are already set
 * (non-null). The same null test decides whether they are built, laid out, saved and how wide the
 * dialog is allowed to get. Cancel only hides the dialog, so the variables keep their earlier
 * values.
 */
package ro.dalvetec.installer.install4j.dialogs;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A custom dialog that is used to ask user for privacy options.
 * 
 */
public class Install4jPrivacyOptionsDialog extends JDialog  {

  /**
   * Auto version checking.
   */
  private static final String AUTO_VERSION_CHECKING_VARNAME = "autoVersionChecking";
  /**
   * Report problems.
   */
  private static final String REPORT_PROBLEM_VARNAME = "reportProblem";

  /**
   * Download resources.
   */
  private static final String DOWNLOAD_RESOURCES_VARNAME = "downloadResources";
  /**
   * Like the resources-download name, this variable being non-null is what makes its checkbox
   * appear at all.
   */
  private static final String CHECK_NOTIFICATIONS_VARNAME = "checkNotifications";

  /**
   * Always created by buildUI, so the getter below can read it without a null check.
   */
  private JCheckBox checkNewVersionCheckbox;
  
  private JCheckBox reportProblemCheckbox;
  
  /**
   * Stays null unless the resources-download variable was set before the dialog was built.
   */
  private JCheckBox welcomePanelResourcesDownloadCheckbox;

  /**
   * Stays null unless the notifications variable was set before the dialog was built.
   */
  private JCheckBox checkNotificationsCheckbox;

  /**
   * The parent frame.
   */
  private final JFrame parentFrame;
  /**
   * The name of the product to install.
   */
  private final String applicationName;
  /**
   * The installation context.
   */
  private final InstallerContext context;
  /**
   * The Form environment.
   */
  private final FormEnvironment environment;

  /**
   * Constructor.
   *
   * @param parent                  The parent JFrame.
   * @param applicationName         Product/application name displayed in the dialog.
   * @param context                 The installation context.
   * @param environment             The Form environment.
   */
  public Install4jPrivacyOptionsDialog(
      JFrame parent,
      String applicationName,
      InstallerContext context,
      FormEnvironment environment) {
    // The true flag makes the dialog modal, so a caller of setVisible(true) is blocked until OK or
    // Cancel hides it.
    super(parent, context.getMessage("OxygenPrivacyOptions"), true);

    this.parentFrame = parent;
    this.applicationName = applicationName;
    this.context = context;
    this.environment = environment;

    // buildUI reads context, applicationName and parentFrame, so it must run after the assignments
    // above.
    buildUI();
  }

  /**
   * Build the UI.
   */
  private void buildUI() {
    // Dialog panel
    getContentPane().setLayout(new BorderLayout());

    JPanel dialogPanel = new JPanel(new BorderLayout(1, 5));
    dialogPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    getContentPane().add(dialogPanel, BorderLayout.CENTER);

    // Message panel.
    JTextArea message = createMessageArea(
        MessageFormat.format(
            context.getMessage("OxygenChoosePrivacyOptions"),
            applicationName));

    // Auto version check checkbox.
    checkNewVersionCheckbox = new JCheckBox(context.getMessage("OxygenAutoVersionChecking"));
    // Only the exact string "true" checks the box; null, "false" or "TRUE" all leave it unchecked.
    checkNewVersionCheckbox.setSelected("true".equals(context.getVariable(AUTO_VERSION_CHECKING_VARNAME)));
    
    // Report problem checkbox.
    reportProblemCheckbox = new JCheckBox(MessageFormat.format(
        context.getMessage("OxygenEnableReportProblem"), applicationName));
    reportProblemCheckbox.setSelected("true".equals(context.getVariable(REPORT_PROBLEM_VARNAME)));
    
    // Download resources checkbox.
    if (context.getVariable(DOWNLOAD_RESOURCES_VARNAME) != null) {
      // Built only when the variable exists; the later null tests must stay identical to this one,
      // or a null component would be added to the panel.
      welcomePanelResourcesDownloadCheckbox = new JCheckBox(MessageFormat.format(
          context.getMessage("OxygenEnableWelcomePanelResourcesDownload"), applicationName));
      welcomePanelResourcesDownloadCheckbox.setSelected("true".equals(context.getVariable(DOWNLOAD_RESOURCES_VARNAME)));
    }

    // Check notifications checkbox.
    if (context.getVariable(CHECK_NOTIFICATIONS_VARNAME) != null) {
      checkNotificationsCheckbox = new JCheckBox(MessageFormat.format(
          context.getMessage("OxygenEnableCheckNotifications"), applicationName));
      checkNotificationsCheckbox.setSelected("true".equals(context.getVariable(CHECK_NOTIFICATIONS_VARNAME)));
    }
    //Checkboxes panel.
    JPanel checkboxesPanel = new JPanel(new GridLayout(6, 1, 3, 1));
    // With one column and a fixed six rows, the height is split into six equal rows even when
    // fewer components are added. A seventh component would switch the grid to two columns, since
    // (7 + 5) / 6 = 2.
    checkboxesPanel.add(checkNewVersionCheckbox);
    if (context.getVariable(DOWNLOAD_RESOURCES_VARNAME) != null) {
      checkboxesPanel.add(welcomePanelResourcesDownloadCheckbox);
      JTextArea textArea = createMessageArea(
          MessageFormat.format(context.getMessage("WelcomePanelResourcesDownloadInformation"),
              applicationName));
      checkboxesPanel.add(textArea);
      // The 20-pixel left inset indents the explanation text under its checkbox.
      textArea.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
    }
    if (context.getVariable(CHECK_NOTIFICATIONS_VARNAME) != null) {
      checkboxesPanel.add(checkNotificationsCheckbox);
    }
    checkboxesPanel.add(reportProblemCheckbox);
    // The anonymous subclass supplies the action that LinkLabel runs on a mouse click or the space
    // key.
    LinkLabel privacyPolicyLink = new LinkLabel(context.getMessage("OxygenReadPrivacyPolicy")) {
    
      @Override
      protected void performAction() {
        try {
          // Show privacy policy.
          URL privacyPolicyURL = new URL("http://www.vendor-one.example/privacy_policy.html");
          // The name is lower-cased first, so "SVN Client" and "svn" both select the second
          // address.
          if (applicationName.toLowerCase().contains("svn")) {
            privacyPolicyURL = new URL("http://www.vendor-two.example/privacy_policy.html");
          }
          Util.showUrl(privacyPolicyURL);
        } catch (MalformedURLException e1) {
          // This shouldn't happen.
          e1.printStackTrace();
        }
      }
    };
    privacyPolicyLink.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel privacyPolicyLinkPanel = new JPanel(new BorderLayout(1, 5));
    // WEST keeps the link at its preferred width instead of stretching it across the whole row.
    privacyPolicyLinkPanel.add(privacyPolicyLink, BorderLayout.WEST);
    checkboxesPanel.add(privacyPolicyLinkPanel);
    checkboxesPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 10, 0));
    JPanel messageAndCheckboxesPanel = new JPanel(new BorderLayout());
    messageAndCheckboxesPanel.add(message, BorderLayout.NORTH);
    messageAndCheckboxesPanel.add(checkboxesPanel, BorderLayout.CENTER);
    // Placing the block at NORTH keeps it at the top, so extra height from resizing goes below it.
    dialogPanel.add(messageAndCheckboxesPanel, BorderLayout.NORTH);

    // OK button.
    JButton okButton = new JButton(context.getMessage("ButtonOK"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Install4jPrivacyOptionsDialog.this.setVisible(false);
        // Values are stored as "true" or "false" strings, the same form that buildUI compares
        // against when the dialog is reopened.
        context.setVariable(AUTO_VERSION_CHECKING_VARNAME, getVersionCheckingOption());
        context.setVariable(REPORT_PROBLEM_VARNAME, getReportProblemOption());
        // The guard keeps an optional variable null when its checkbox was not offered. Writing
        // "false" there would make the variable non-null, and its checkbox would then appear the
        // next time the dialog is built.
        if (context.getVariable(DOWNLOAD_RESOURCES_VARNAME) != null) {
          context.setVariable(DOWNLOAD_RESOURCES_VARNAME, getWelcomePanelResourcesDownloadOption());
        }
        if (context.getVariable(CHECK_NOTIFICATIONS_VARNAME) != null) {
          context.setVariable(CHECK_NOTIFICATIONS_VARNAME, getCheckNotificationsOption());
        }
      }
    });
    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);

    // Cancel button.
    JButton cancelButton = new JButton(context.getMessage("ButtonCancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hide the dialog and do nothing.
        Install4jPrivacyOptionsDialog.this.setVisible(false);
      }
    });

    // Buttons panel.
    JPanel buttonsHorizontalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Zero rows with two columns gives OK and Cancel equal widths; the right-aligned FlowLayout
    // around it keeps the pair at its preferred size.
    JPanel buttonPanel = new JPanel(new GridLayout(0, 2, 7, 10));
    buttonsHorizontalPanel.add(buttonPanel);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    getContentPane().add(buttonsHorizontalPanel, BorderLayout.SOUTH);

    setMaximumSize(new Dimension(600, 480));
    if (context.getVariable(DOWNLOAD_RESOURCES_VARNAME) != null) {
      // The wider minimum is used when the resources-download explanation text is shown.
      setMinimumSize(new Dimension(350, 330));
    } else {
      setMinimumSize(new Dimension(250, 330));
    }
    setResizable(true);
    // pack runs after every component and size limit is set, so the preferred size covers the
    // final layout.
    pack();
    
    // Center this dialog at the center of the parent.
    setLocationRelativeTo(parentFrame);
  }

  /**
   * @return "true" if user selected the automatic version checking, "false" otherwise.
   */
  public String getVersionCheckingOption() {
    // String.valueOf on a boolean yields exactly "true" or "false".
    return String.valueOf(checkNewVersionCheckbox.isSelected());
  }

  /**
   * @return "true" if user selected error reporting, "false" otherwise.
   */
  public String getReportProblemOption() {
    return String.valueOf(reportProblemCheckbox.isSelected());
  }

  /**
   * @return "true" if user selected that the welcome panel resources should be downloaded, "false" otherwise.
   */
  public String getWelcomePanelResourcesDownloadOption() {
    String returnValue = "false";
    // When the checkbox was never built, this returns "false" instead of failing.
    if (welcomePanelResourcesDownloadCheckbox != null) {
      returnValue = String.valueOf(welcomePanelResourcesDownloadCheckbox.isSelected());
    }
    return returnValue;
  }

  /**
   * @return "true" if user selected that notifications should be checked, "false" otherwise.
   */
  public String getCheckNotificationsOption() {
    String returnValue = "false";
    // When the checkbox was never built, this returns "false" instead of failing.
    if (checkNotificationsCheckbox != null) {
      returnValue = String.valueOf(checkNotificationsCheckbox.isSelected());
    }
    return returnValue;
  }

  /**
   * Creates the message area for the given message.
   *
   * @param message   The message to be displayed in text area.
   * @return The text area.
   */
  private JTextArea createMessageArea(String message) {
    JTextArea messageArea = new JTextArea();
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    // Read-only, with no highlighter and no focus, the area behaves like a wrapping label that Tab
    // skips.
    messageArea.setEditable(false);
    messageArea.setCaretPosition(0);
    messageArea.setHighlighter(null);
    messageArea.setFocusable(false);
    messageArea.setText(message);
    Font labelFont = UIManager.getFont("Label.font");

    // If the look and feel has no "Label.font", the text area keeps its own default font.
    if (labelFont != null) {
      messageArea.setFont(labelFont);
    }

    // Turning off opacity lets the panel background show through, as it would behind a label.
    messageArea.setOpaque(false);
    messageArea.setBorder(BorderFactory.createEmptyBorder());

    return messageArea;
  }
}
