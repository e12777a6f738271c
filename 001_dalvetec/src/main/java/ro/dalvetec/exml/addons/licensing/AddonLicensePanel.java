/*
 * Presents the add-ons supplied by an AddonInstallHandler together with their signature check
 * results, shows each add-on's license text and signature details as HTML in two tabs, and hands
 * the selected add-ons back to the handler when the user finishes. createContentPanel builds the
 * widgets and must run before initializePage, which fills the table from getAddonStatuses and then
 * builds both HTML documents from the table's rows. The addonResults map is shared state: the
 * table's editability check and buildSignatureDetails both look verifiers up in it, so they depend
 * on initializePage having stored it first. Selecting a row scrolls both views to the anchor named
 * after that add-on, and ticking the accept box or changing the table model refreshes the wizard
 * buttons.
 */
package ro.dalvetec.exml.addons.licensing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.SignatureVerifier;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;
import ro.dalvetec.exml.addons.ui.AddonsTable;
import ro.dalvetec.exml.addons.ui.ExtensionTableModel;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ColorPalette;
import ro.dalvetec.ui.html.BasicHtmlEditorKit;
import ro.dalvetec.ui.table.group.GroupTableColumnModelInfo;
import ro.dalvetec.ui.table.group.GroupTable;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Allow to approve or discard a license agreement.
 * Shows information about the module's license and the signature status.
 */
public class AddonLicensePanel extends ro.dalvetec.ui.wizard.WizardPage {
  
  private JTabbedPane tabbedPane = new JTabbedPane();
  private AddonsTable extensionTable;
  private final HtmlEditorPane signatureView = new HtmlEditorPane("text/html", "", false);
  private final HtmlEditorPane licenseView = new HtmlEditorPane("text/html", "", false);
  /**
   * Set by initializePage; keys are the listed add-ons and values their verification results, read
   * by the table's editability check and by the signature details.
   */
  private Map<InstalledAddon, SignatureVerifier> addonResults;
  /**
   * Shown only when at least one listed add-on has a non-blank license; while it is visible and
   * unticked, performFinish refuses to finish.
   */
  private JCheckBox acceptCheckBox = 
      new JCheckBox(
          resources.getString("License_accept"));
  private AddonDialogCallbacks context;
  /**
   * Supplies the add-on statuses and receives the confirmed selection in performFinish.
   */
  private AddonInstallHandler installHandler;
  /**
   * Created in createContentPanel; its text is chosen per request type in initializePage.
   */
  private SignatureModel messageLabel;
  
  public AddonLicensePanel(String firstKey, String format, String secondKey, AddonInstallHandler handler, AddonDialogCallbacks ctx) {
    super(firstKey, format, secondKey);
    installHandler = handler;
    context = ctx;
  }

  @Override
  public String getPageTitle() {
    // IMPORT gets the updates-available title; every other request type gets the
    // license-and-signature title.
    String ret =
        context.getRequestType() == AddonRequestType.IMPORT
            ? resources.getString("Updates_available")
            : resources.getString("License_and_signature");
    return ret;
  }
  
  @Override
  public String getHelpPageID() {
    return "installing-and-updating-add-ons";
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel main = new JPanel();
    signatureView.setEditable(false);
    signatureView.setEditorKit(new BasicHtmlEditorKit());
    licenseView.setEditable(false);
    licenseView.setEditorKit(new BasicHtmlEditorKit(null, true, true));
    licenseView.setLineWrap(true);
    // The selection cell in column 0 is locked for add-ons reported as BROKEN_ARCHIVE; all other
    // cells keep the base model's rule. The lookup needs addonResults, so rows are only queried
    // after initializePage has stored it.
    extensionTable = new AddonsTable(
        new ExtensionTableModel() {
          @Override
          public boolean isCellEditable(int row, int column) {
            InstalledAddon addon = getAddon(row);
            SignatureVerifier verifier = addonResults.get(addon);
            boolean editable = true;
            if (column == 0
                && verifier.getStatus() == SignatureVerifier.SignatureStatus.BROKEN_ARCHIVE) {
              editable = false;
            } else {
              editable = super.isCellEditable(row, column);
            }
            return editable; 
          }
        });
    
    TableScrollPane extensionScroll = new TableScrollPane(extensionTable);
    TableScrollPane signatureScroll = new TableScrollPane(signatureView);
    TableScrollPane licenseScroll = new TableScrollPane(licenseView);
    tabbedPane.addTab(resources.getString("License"), licenseScroll);
    tabbedPane.addTab(resources.getString("Signature"), signatureScroll);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, extensionScroll,
        tabbedPane);
    // Divider without a border.
    split.setUI((new BasicSplitPaneUI() {
      @Override
      public BasicSplitPaneDivider createDefaultDivider() {
        return new BasicSplitPaneDivider(this) {
          @Override
          public void setBorder(Border b) {
          }
        };
      }
    }));
    // A proportional divider location only takes effect once the split pane has a size, so it is
    // applied when the panel is shown.
    main.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        split.setDividerLocation(.4);
      }
    });
    // Extra height gained on resize is shared 40/60, matching the initial split.
    split.setResizeWeight(.4);
    split.setBorder(PanelBorders.createPanelBorder());

    main.setLayout(new BorderLayout(0, 7));
    messageLabel = ClipboardUtil.createMessageLabel("");
    main.add(split, BorderLayout.CENTER);
    main.add(acceptCheckBox, BorderLayout.SOUTH);
    acceptCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateButtons();
      }
    });
    
    extensionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate adjusting events are ignored, so the views scroll once per settled
        // selection.
        if (!e.getValueIsAdjusting()) {
          scrollToSelected(extensionTable);
        }
      }
    });
    // Any model change, such as ticking or unticking an add-on, re-evaluates page completion
    // through updateButtons.
    extensionTable.getGroupModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        updateButtons();
      }
    });
    
    main.setPreferredSize(new Dimension(400, 400));
    return main;
  }

  @Override
  public boolean isPageComplete() {
    List<InstalledAddon> toInstall = extensionTable.getGroupModel().getSelectedAddons();
    boolean importPrevious = context.getRequestType() == AddonRequestType.IMPORT;
    // True whenever at least one add-on is selected; an IMPORT request is also complete with none
    // selected. Example: IMPORT with zero selected gives true, INSTALL_NEW with zero selected
    // gives false.
    return !toInstall.isEmpty() || (toInstall.isEmpty() && importPrevious);
  }

  @Override
  protected boolean isFinishPage() {
    return true;
  }

  @Override
  public String getActionButtonText() {
    String text = super.getActionButtonText();
    AddonRequestType type = context.getRequestType();
    // INSTALL_NEW shows Install, IMPORT shows Import, the two update-checking types keep the
    // superclass text, and every other type shows Update.
    if (type == AddonRequestType.USER_REQUESTED_INSTALL_NEW) {
      text = resources.getString("Install");
    } else if (type == AddonRequestType.IMPORT) {
      text = resources.getString("Import");
    } else if (type != AddonRequestType.USER_REQUESTED_UPDATE_CHECKING 
        && type != AddonRequestType.AUTOMATIC_UPDATE_CHECKING) {
      text = resources.getString("Update");
    }
    return text;
  }

  @Override
  public JComponent getMessageComponent() {
    return messageLabel;
  }

  @Override
  public void initializePage() {
    boolean displayInstall = context.getRequestType() == AddonRequestType.USER_REQUESTED_INSTALL_NEW;
    extensionTable.setUpdateMode(!displayInstall);
    String mInfo = null;
    if (context.getRequestType() == AddonRequestType.IMPORT) {
      mInfo = resources.getString("Update_previous_addons_info")
          + " " + resources.getString("Addons_license_hint");
    } else {
      mInfo = resources.getString("Addons_license_hint")
          + " " + resources.getString("Addons_signature_hint");
    }
    messageLabel.setText(mInfo);
    // Statuses are read before the model is filled, because the editability check and the
    // signature HTML look them up.
    addonResults = installHandler.getAddonStatuses();
    // Acceptance is reset so a tick from an earlier run does not carry over to a new set of
    // licenses.
    acceptCheckBox.setSelected(false);
    List<String> toSelect = new ArrayList<>();
    // The LinkedHashSet keeps the map's iteration order and keeps one entry per equal
    // ExtensionInfo, so two add-ons with equal info produce one element in allAddons.
    Set<ExtensionInfo> modules = new LinkedHashSet<>();
    Set<InstalledAddon> addons = addonResults.keySet();
    for (InstalledAddon ad : addons) {
      ExtensionInfo inf = ad.getInfo();
      modules.add(inf);
      // Add-ons with a broken archive are listed but not preselected; all others are preselected
      // by resource id.
      if (addonResults.get(ad).getStatus() != SignatureVerifier.SignatureStatus.BROKEN_ARCHIVE) {
        toSelect.add(inf.getResourceId());
      }
    }
    ExtensionInfo[] allAddons = modules.toArray(new ExtensionInfo[0]);
    ExtensionTableModel model = extensionTable.getGroupModel();
    model.setExtensions(allAddons, new ArrayList<>(addons));
    model.setSelectedResourceIds(toSelect);

    // Selecting the first row fires the selection listener, which scrolls both views to the first
    // add-on.
    extensionTable.getSelectionModel().setSelectionInterval(0, 0);
    
    // Disable the check boxes of the first column.
    int rowCount = extensionTable.getModel().getRowCount();
    for (int i = 0; i < rowCount; i++) {
      Component renderer = extensionTable.getCellRenderer(i, 0)
          .getTableCellRendererComponent(extensionTable, null, false, false, i, 0);
      if (renderer instanceof JCheckBox) {
        ((JCheckBox) renderer).setEnabled(false);
      }
      Component editor = extensionTable.getCellEditor(i, 0)
          .getTableCellEditorComponent(extensionTable, null, false, i, 0);
      if (editor instanceof JCheckBox) {
        ((JCheckBox) editor).setEnabled(false);
      }
    }
    // Both documents are built from the model's rows, so their sections follow the table order;
    // the caret is reset so each view opens at the top.
    licenseView.setText(buildLicenseHtml(extensionTable));
    licenseView.setCaretPosition(0);
    signatureView.setText(buildSignatureHtml(extensionTable));
    signatureView.setCaretPosition(0);
    tabbedPane.setSelectedIndex(0);

    // Visibility depends on every listed add-on, not only the selected ones.
    updateAcceptVisibility(allAddons);
  }

  @Override
  public boolean performFinish() {
    List<InstalledAddon> toInstall = extensionTable.getGroupModel().getSelectedAddons();
    // Returning false keeps the page open; otherwise the handler's result decides whether the
    // wizard finishes.
    if (acceptCheckBox.isVisible() && !acceptCheckBox.isSelected()) {
      ApplicationContext.getInstance().showInfoMessage(
          resources.getString("License_terms_must_be_accepted"));
      return false;
    } else {
      return installHandler.confirmSelection(toInstall);
    }
  }
  
  /**
   * The view row is converted to a model row so sorting or filtering does not pick the wrong
   * add-on; either index is -1 when nothing matches. The name is the anchor written by
   * appendHeader in both documents.
   */
  private void scrollToSelected(GroupTable<GroupTableColumnModelInfo> table) {
    int row = table.getSelectedRow();
    if (row != -1) {
      row = table.getModelRow(row);
      if (row != -1) {
        ExtensionTableModel model = (ExtensionTableModel) table.getGroupModel();
        String name = model.getExtensionAt(row).getName();
        licenseView.scrollToReference(name);
        signatureView.scrollToReference(name);
      }
    }
  }
  
  /**
   * Each row gets a header with an anchor and its escaped, trimmed license in a pre block, with a
   * rule between entries but not before the first; a null license gives an empty block.
   */
  private String buildLicenseHtml(AddonsTable table) {
    StringBuilder builder = new StringBuilder();
    ExtensionTableModel model = table.getGroupModel();
    
    int rowCount = model.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      ExtensionInfo info = model.getExtensionAt(i);
      String name = info.getName();
      if (i != 0) {
        builder.append("<br><hr><br>");
      }
      appendHeader(builder, name);
      builder.append("<pre style=\"display:block; width:97%;\">");
      appendEscaped(builder, info.getLicense() != null ? info.getLicense().trim() : "");
      builder.append("</pre>");
    }
    wrapHtml(builder);
    return builder.toString();
  }
  
  /**
   * The heading colour comes from the theme's control foreground triple, for example [0, 0, 0]
   * gives color:rgb(0, 0, 0). The anchor name is the raw add-on name, while the visible text is
   * escaped.
   */
  private void appendHeader(StringBuilder builder, String name) {
    int[] controlForegroundRGB = ThemeManager.getInstance().getControlForegroundColor();
    builder.append("<h2 style=\" padding:0; margin:0;");
    builder.append(" color:rgb(");
    builder.append(controlForegroundRGB[0]).append(", ").append(controlForegroundRGB[1]).append(", ").append(controlForegroundRGB[2]);
    builder.append(")\"><b>");
    builder.append("<a name=\"").append(name).append("\">");
    appendEscaped(builder, name);
    builder.append("</a></b></h2>");
    builder.append("<br>");
  }
  
  private void wrapHtml(StringBuilder builder) {
    // The opening tags are inserted at index 0, so this must run after all content has been
    // appended.
    builder.insert(0, "<html><div style=\"margin-left: 5px; margin-right: 5px;\">");
    builder.append("</div></html>");
  }
  
  private void appendEscaped(StringBuilder builder, String string) {
    builder.append(BasicXmlUtil.escape(string));
  }
  
  /**
   * Uses the same section layout as the license document, but colours each body with the control
   * foreground and fills it from buildSignatureDetails.
   */
  private String buildSignatureHtml(AddonsTable table) {
    int[] controlFgRgb = ThemeManager.getInstance().getControlForegroundColor();
    StringBuilder builder = new StringBuilder();
    ExtensionTableModel model = table.getGroupModel();
    
    int rowCount = model.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      if (i != 0) {
        builder.append("<br><hr><br>");
      }
      ExtensionInfo inf = model.getExtensionAt(i);
      appendHeader(builder, inf.getName());
      builder.append("<div style=\"display:block; width:97%; ");
      builder.append("color:rgb(");
      builder.append(controlFgRgb[0]).append(", ").append(controlFgRgb[1]).append(", ").append(controlFgRgb[2]);
      builder.append(")\">");
      builder.append(buildSignatureDetails(inf));
      builder.append("</div>");
    }
    wrapHtml(builder);
    return builder.toString();
  }

  /**
   * Only the first add-on whose info equals inf is described, because the loop breaks on that
   * match; with no match the result is empty. For VALID_SIGNATURE the chain is checked again and
   * each certificate is listed. Any other status gives an invalid or missing signature notice
   * followed by a note on why signatures matter.
   */
  private String buildSignatureDetails(ExtensionInfo inf) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    StringBuilder builder = new StringBuilder();
    Set<InstalledAddon> addons = addonResults.keySet();
    for (InstalledAddon ad : addons) {
      if (ad.getInfo().equals(inf)) {
        SignatureVerifier verifier = addonResults.get(ad);
        if (verifier.getStatus() == SignatureVerifier.SignatureStatus.VALID_SIGNATURE) {
          builder.append(resources.getString("Addon_with_valid_signature")).
              append("<br/><br/>");
          builder.append("<div>");
          try {
            // The status already says valid, but verify runs again so chain problems are reported;
            // a failure here does not stop the certificate listing below.
            verifier.verify();
          } catch (CertPathValidatorException e) {
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
            // The severity and text come from the exception; with a null title only the coloured
            // message line is written.
            appendStatusMessage(SignatureVerifier.getSeverity(e), builder, null,
                SignatureVerifier.describeFailure(e));
          } catch (Exception e) {
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
            appendStatusMessage(SignatureVerifier.Severity2.ERROR, builder, e.getClass().toString(), e.getMessage());
            // Switches the tabbed pane to the signature tab.
            tabbedPane.setSelectedIndex(1);
          }
          
          builder.append("<br/>").append("<b>").append(resources.getString("Certificate_information"))
              .append("</b><br/>");
          for (Certificate cert : verifier.getCertificates2()) {
            if (cert instanceof X509Certificate) {
              X509Certificate x509Cert = (X509Certificate) cert;
              x509Cert.getIssuerDN();
              builder.append(((X509Certificate)cert).getSubjectDN().getName()).append("<br/>");
              builder.append(((X509Certificate)cert).getIssuerDN().getName()).append("<br/>");
              String from = dateFormat.format(x509Cert.getNotBefore());
              builder.append("Valid from: " + from)
                  .append(" until ");
              builder.append(dateFormat.format(x509Cert.getNotAfter()))
                  .append("<br/><br/>");
              try {
                // Validity is checked against the current time: an expired certificate reports its
                // end date through MessageFormat, and a not-yet-valid one reports the exception
                // message.
                x509Cert.checkValidity();
              } catch (CertificateExpiredException e) {
                if (logger.isDebugEnabled()) {
                  logger.debug(e.getMessage(), e);
                }
                appendStatusMessage(SignatureVerifier.Severity2.ERROR, builder,
                    resources.getString("Validity_status"),
                    MessageFormat.format(resources.getString("Certificate_expired"),
                        x509Cert.getNotAfter()));
                tabbedPane.setSelectedIndex(1);
              } catch (CertificateNotYetValidException e) {
                if (logger.isDebugEnabled()) {
                  logger.debug(e.getMessage(), e);
                }
                appendStatusMessage(SignatureVerifier.Severity2.ERROR, builder,
                    resources.getString("Validity_status"), e.getMessage());
                tabbedPane.setSelectedIndex(1);
              }
            } else {
              // A non-X.509 certificate is shown through its escaped toString.
              appendEscaped(builder, cert.toString());
            }
          }
          builder.append("</div>");
        } else {
          if (verifier.getStatus() == SignatureVerifier.SignatureStatus.INVALID_SIGNATURE) {
            // The invalid-signature text ends with the verifier's name after an Error label.
            builder.append(resources.getString("Addon_with_invalid_signature")).
                append(' ').append(resources.getString("Error")).append(": ").append(verifier.getName());
          } else {
            builder.append(resources.getString("Addon_without_signature"));
          }
          builder.append("<br/><br/>").append(resources.getString("Addons_signature_importance"));
        }
        break;
      }
    }
    return builder.toString();
  }
  
  private void updateAcceptVisibility(ExtensionInfo[] addons) {
    boolean licenseRequired = false;
    for (ExtensionInfo addon : addons) {
      // A license made only of whitespace does not count; an empty array leaves the box hidden, so
      // performFinish asks for no acceptance.
      if (addon.getLicense() != null && addon.getLicense().trim().length() != 0) {
        licenseRequired = true;
        break;
      }
    }
    acceptCheckBox.setVisible(licenseRequired);
  }
  
  /**
   * Writes an optional bold title followed by a colon and a line break, then the message in a bold
   * span. WARNING uses the theme's warning colour and every other severity uses the error colour.
   */
  private static void appendStatusMessage(SignatureVerifier.Severity2 severity, 
      StringBuilder builder, String title, String message) {
    if (title != null) {
      builder.append("<b>").append(title).append("</b>").append(": <br/>");
    }
    String warningRGB = ColorPalette.toRgbString(ThemeManager.getInstance().getWarningColor());
    String errorRGB = ColorPalette.toRgbString(ThemeManager.getInstance().getErrorColor());
    builder.append("<span style='color:rgb(");
    builder.append((severity == SignatureVerifier.Severity2.WARNING ? warningRGB : errorRGB));
    builder.append(");font-weight:bold;");
    builder.append("'>");
    builder.append(message);
    builder.append("</span><br/>");
  }
}
