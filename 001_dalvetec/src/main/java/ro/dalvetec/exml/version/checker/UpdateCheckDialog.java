package ro.dalvetec.exml.version.checker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.MessageDialogs;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.exml.view.graphics.ColorUtils2;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.HtmlEditorPane;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.util.BrowserUtil;
import ro.dalvetec.util.Resource;

/**
 * Dialog use to present the versions to the end user.
 */
public class UpdateCheckDialog
    extends BaseDialog
    implements CheckerView {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(UpdateCheckDialog.class.getName());

  /**
   * The maximum width the dialog can have.
   */
  private static final int MAX_WIDTH = 400;

  /**
   * The minimum width the dialog can have.
   */
  private static final int MIN_WIDTH = 320;

  /**
   * The single unique instance of the dialog
   */
  private static UpdateCheckDialog INSTANCE;

  /**
   * The HTML pane used to render the check results or other messages
   */
  private final HtmlEditorPane htmlPane = new HtmlEditorPane("text/html", "", true);

  /**
   * The HTML pane scroll.
   */
  private final TableScrollPane scrollPane = new TableScrollPane(htmlPane);

  /**
   * The messagearea.
   */
  private final WrappedTextArea messageArea = new WrappedTextArea(" ", false);

  /**
   * Application main frame descriptor.
   */
  private final ApplicationMainFrameDescriptor appDescriptor;

  /**
   * <code>true</code> for automatic checking.
   */
  private boolean autoCheck = false;

  /**
   * The message buffer
   */
  private final StringBuffer messageBuffer = new StringBuffer();

  /**
   * Flag that indicates that the message displayed should be simplified.
   */
  private boolean messageOnly = false;

  /**
   * Flag that indicates whether or not a response has been received.
   */
  private boolean responseReceived;

  /**
   * <code>true</code> if there is a critical maintainence fix available.
   */
  private boolean hasCriticalFix;

  /**
   * <code>true</code> if there is a newer version available.
   */
  private boolean hasNewVersion;

  /**
   * The dialog is also used by the check for updates functionality, which has no UI.
   */
  private boolean hidden = false;

  /**
   * The listener for the visibility change events.
   */
  private AcceptedListener visibilityListener;

  /**
   * 
   * @return Indicates whether it's time to inform the user that his license has expired.
   */
  private boolean isLicenseExpired(Date majorReleaseDate) {
    // The site says it's time the user should renew his license.
    boolean sayTimeToRenewLicense = false;
    // A null license info skips every check below and counts as time to renew.
    LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
    if (licenseInfo != null) {
      long licenseRelease = licenseInfo.getCreationDate().getTime();
      int graceDays = licenseInfo.getValidityDays();
      // Only non-temporary keys go through the academic type check; temporary keys always go on to
      // the day-based checks below.
      if (!licenseInfo.isTemporary()) {
        // A non temporary license key.
        String licType = licenseInfo.getLicenseType().toLowerCase();
        if (licType.startsWith("academic")) {
          // Academic license keys other than the plain and floating academic ones are reported.
          if (!("academic".equals(licType) || "academic-floating".equals(licType))) {
            sayTimeToRenewLicense = true;
          }
        }
      }

      // Do not check for temporary licenses or academic licenses upgrades eligibility.
      if (!sayTimeToRenewLicense) {
        // With validity days set, one extra day is added before comparing. Example: 30 days gives
        // 31, so the flag turns true once more than 31 × 86400000 ms have passed since creation.
        // The L suffix keeps the product in long; in int it would overflow past about 24 days.
        if (graceDays > 0) {
          // The license key is checked against the date it was generated plus its days.
          graceDays++;
          sayTimeToRenewLicense = licenseRelease + graceDays * 86400000L < System.currentTimeMillis();
        } else {
          // No days set, compare the major release date with the license date.
          long relDate = majorReleaseDate.getTime();
          // A release date on or before the license creation date leaves the flag false. Here
          // majorReleaseDate must not be null.
          if(relDate > licenseRelease) {
            // Whole days, truncated. Example: 45.7 days gives 45, which is over 30 and so true;
            // exactly 30 days stays false.
            int days = (int)((relDate - licenseRelease) / 86400000);
            sayTimeToRenewLicense = days > 30;
          }
        }
      }
    } else {
      // Report that it is time to upgrade for unknown key.
      sayTimeToRenewLicense = true;
    }
    return sayTimeToRenewLicense;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#clear()
   */
  @Override
  public void clear() {
    // Makes finish() show this text in the plain text area instead of the HTML pane.
    messageOnly = true;
    setTitleTag("Error");
    if (LOG.isDebugEnabled()) {
      LOG.debug("Unable to connect to server!");
    }
    // Drops anything a partial check had already appended, so only the error text is shown.
    this.messageBuffer.setLength(0);
    this.messageBuffer.append(messages.getString("Sorry_operation_cannot_be_performed"));
    this.messageBuffer.append("\n");
    this.messageBuffer.append(messages.getString("Check_for_network_or_proxy_settings")).append(".");
    // Report the error globally only for automatic checking
    if(autoCheck) {
      StringBuilder globalError = new StringBuilder();
      globalError.append(messages.getString("Cannot_check_for_new_version"))
        .append(" ")
        .append(messages.getString("Check_for_network_or_proxy_settings") + ". ")
        .append(MessageFormat.format(messages.getString("Info_disable_option_from_preferences"), 
            messages.getString("Automatic_version_checking"),
            messages.getString("Global")));
      ErrorLog.logError(globalError.toString());
    }
  }

  /**
   * Marks this check as being an automatic one
   * @param b
   */
  public void setAutoCheck(boolean b) {
    autoCheck = b;
    this.pack();
  }

  /**
   * Drops the size bounds set for packing, so the next bounds set start from none.
   */
  public void clean() {
    setMinimumWidthForPack(0);
    setMaximumWidthForPack(0);
    setMinimumHeightForPack(0);
    setMaximumHeightForPack(0);
  }

  /**
   * The single entry point to showing this dialog.
   * @param appDescriptor
   * @return the singleton instance of this class
   */
  public static UpdateCheckDialog show(ApplicationMainFrameDescriptor appDescriptor) {
    // Created on first call and reused afterwards. Every call puts it back into the "connecting"
    // state: text area shown, HTML pane hidden, OK disabled.
    if (INSTANCE == null) {
      INSTANCE = new UpdateCheckDialog(appDescriptor);
    }
    INSTANCE.setTitleTag("Check_for_new_version");
    INSTANCE.messageArea.setText(messages.getString("Connecting_to_server"));
    INSTANCE.clean();
    INSTANCE.setMinimumWidthForPack(MIN_WIDTH);
    INSTANCE.setMaximumWidthForPack(MAX_WIDTH);
    INSTANCE.messageArea.setVisible(true);
    INSTANCE.scrollPane.setVisible(false);
    INSTANCE.setOkButtonEnabled(false);
    return INSTANCE;
  }

  /**
   * Creates a new dialog for viewing updates.
   * @param appDescriptor
   */
  private UpdateCheckDialog(ApplicationMainFrameDescriptor appDescriptor) {
    super(false, 2);
    setResizable(true);
    this.appDescriptor = appDescriptor;
    setCancelButtonText(messages.getString("Close"));
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    getContentPane().add(panel);

    // Hand cursor while over a link, default cursor on leaving it. An activated link's description
    // is passed to UrlAccessController.
    htmlPane.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (HyperlinkEvent.EventType.ENTERED.equals(e.getEventType())) {
          UpdateCheckDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        if (HyperlinkEvent.EventType.EXITED.equals(e.getEventType())) {
          UpdateCheckDialog.this.setCursor(Cursor.getDefaultCursor());
        }
        if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
          if (UrlAccessController.isStringAllowed(e.getDescription(), false)) {
            BrowserUtil.openUrl(e.getDescription(), null, false);
          }
        }
      }
    });
    // A Swing editor pane fires hyperlink events only when it is not editable.
    htmlPane.setEditable(false);
    panel.add(messageArea, BorderLayout.NORTH);
    panel.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Closes the dialog.
   * @see ro.dalvetec.ui.application.BaseDialog#doCancel()
   */
  @Override
  public void doCancel() {
    // Only hides the dialog; the singleton instance is kept for the next show().
    setVisible(false);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.application.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "check-for-new-versions";
  }

  /**
   * Clears the status message shown during automatic checking.
   */
  private void clearStatusMessage() {
    // Only automatic checks put a status message, in reset(), so only they clear it.
    if(autoCheck == true) {
      ClipboardUtil.invokeInEDT(new Runnable() {
        @Override
        public void run() {
          ApplicationContext.getInstance().showStatusMessage("", MessageDialogs.DialogStatus.NEUTRAL);
        }
      });
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#reset()
   */
  @Override
  public void reset() {
    // Clears all per-check state. It must run before each check, since load, showVersions and
    // showUpdates only append.
    this.messageBuffer.setLength(0);
    messageOnly = false;
    responseReceived = false;
    hasCriticalFix = false;
    newerBuildAvailable = false;
    hasNewVersion = false;
    if (autoCheck == true) {
      ClipboardUtil.invokeLaterInEDT(new Runnable() {
        
        @Override
        public void run() {
          ApplicationContext.getInstance().showStatusMessage(messages.getString("Checking_for_new_version")
              + "...", MessageDialogs.DialogStatus.NEUTRAL);
        }
      });
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#load(ro.dalvetec.exml.version.checker.SiteVersionInfo)
   */
  @Override
  public void load(final SiteVersionInfo version) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Got same version !");
    }
    // Plain text result: finish() shows the text area, not HTML.
    messageOnly = true;
    this.messageBuffer.append(messages.getString("Same_version_detected"));
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#showVersions(
   *            ro.dalvetec.exml.version.checker.SiteVersionInfo, ro.dalvetec.exml.version.checker.VersionSource, boolean)
   */
  @Override
  public void showVersions(SiteVersionInfo version, final VersionSource source, boolean isSame) {
    // Lets finish() show the dialog even for an automatic check.
    hasNewVersion = true;
    // A separator goes only between blocks, and not before a same-version block.
    if (this.messageBuffer.length() > 0 && !isSame) {
      this.messageBuffer.append("<hr/>\n");
    }
    this.messageBuffer.append("<h3>");
    String newVersion = version.getCurrentVersion();
    // The application name is escaped because it goes into HTML.
    this.messageBuffer.append(
        MessageFormat.format(
            (isSame == true
                ? messages.getString("App_latest_version_released")
                : messages.getString("App_new_version_available")),
            BasicXmlUtil.escape(appDescriptor.getApplicationName()),
            newVersion
        ));
    this.messageBuffer.append("</h3>\n");
    this.messageBuffer.append("<div style=\"margin:0px 0px 0px 10px\"><a href=\"")
        .append(version.getWhatIsNewUrl())
        .append("\">")
        .append(MessageFormat.format(
            (isSame == true ? messages.getString("What_is_new_in_version")
                : messages.getString("What_was_new_in_version")),
                newVersion))
        .append("?</a></div>\n");
    this.messageBuffer.append("<div style=\"margin:0px 0px 0px 10px\"><a href=\"")
        .append(version.getDownloadUrl())
        .append("\">")
        .append(MessageFormat.format(messages.getString("Download_version"), newVersion)).append("</a></div>\n");
    // A new version outside the current major version may not work with the current key. The
    // warning is added only if isLicenseExpired agrees, but the sales FAQ link is always added in
    // that branch.
    ProductInfo pi = BundleDescriptorFactory.getDescriptor();
    // The license key would be valid only for an older release (considering the version of the current release)
    if (!newVersion.startsWith(source.getMajorVersion2())) {
      // Warn if the current license key will not work with the new version
      if(isLicenseExpired(version.getMajorReleaseDate())) {
        // The option color is turned into a hex value for the font color attribute.
        Color color = new OptionsWrapper(Options.getInstance()).getColor("validation.error.highlight.color.v7.2");
        int[] rgb = 
          new int[] { color.getRed(), color.getGreen(), color.getBlue()};
        String hex = ColorUtils2.toHexColor(rgb);
        this.messageBuffer.append("<p><b><font color=\"")
            .append(hex)
            .append("\">")
            .append(messages.getString("Warning"))
            .append(":&nbsp;</font></b>\n")
            .append(messages.getString("Current_license_key_will_not_work_with_new_version"))
            .append(" ").append(messages.getString("Check_if_entitled_to_receive_new_version_license_key"))
            .append(":&nbsp;")
            .append("<a href=\"").append(pi.getWebsiteUrl()).append("/order_history.html\">")
            .append(messages.getString("License_status")).append("</a>")
            .append("</p>\n");
      }
      this.messageBuffer.append("<p>").append(messages.getString("Link_for_more_sales_related_information"))
          .append("&nbsp;")
          .append("<a href=\"").append(pi.getWebsiteUrl()).append("/sales_faq.html\">")
          .append(messages.getString("Frequently_asked_questions")).append("</a>")
          .append("</p>\n");
    } else {
      // The current license key still works with this release
      this.messageBuffer.append("<p>").append(
              messages.getString("Current_license_key_can_be_used_with_this_release")).append("</p>\n");
    }
  }

  /**
   * Marks whether this dialog represents a newer build available on the site
   * or not.  If the current version is not the last build.
   */
  private boolean newerBuildAvailable;

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#showUpdates(
   *          ro.dalvetec.exml.version.checker.SiteVersionInfo, ro.dalvetec.exml.version.checker.VersionSource, boolean)
   */
  @Override
  public void showUpdates(SiteVersionInfo version, final VersionSource source, boolean isSame) {
    // A response makes finish() show the dialog even for an automatic check.
    responseReceived = true;
    // appendMaintenanceFixes sets this again when a critical item is found.
    hasCriticalFix = false;
    try {
      // True when the site's major version is numerically higher, e.g. 20 < 21. On a parse failure
      // it keeps its value, which is false after reset().
      newerBuildAvailable =
          NumberParserUtil.parseInt(source.getMajorVersion2()) < NumberParserUtil.parseInt(version.getMajorVersion());
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      LOG.debug(e.getMessage(), e);
    }
    String currentBuild = source.getBuildNumber();
    // The build id needs at least 10 characters, the length VersionComparator reads. Null or
    // shorter ids add no maintenance section.
    if (currentBuild != null && currentBuild.trim().length() >= 10) {
      // The builds on the site newer than the current one
      List<ReleaseVersion> newerBuilds = version.getNewerBuilds(appDescriptor.getApplicationName(), currentBuild);
      if (!newerBuilds.isEmpty()) {
        final String appName = BasicXmlUtil.escape(appDescriptor.getApplicationName());
        // The separator goes only after earlier content, such as a showVersions block.
        if (this.messageBuffer.length() > 0) {
          this.messageBuffer.append("<hr/><br/>\n");
        }
        this.messageBuffer.append("<h3 style=\"margin:5px 0px 2px 5px\"> ");
        String cVersion = version.getCurrentVersion();
        this.messageBuffer.append(MessageFormat.format
            (messages.getString("New_maintenance_build_available"), cVersion))
            .append(":</h3>");
        this.messageBuffer.append("<p style=\"margin:0px 0px 0px 15px\">").append(messages.getString("Build_id"))
            .append(":&nbsp;");
        // get the latest maintenance release
        Collections.sort(newerBuilds, Collections.reverseOrder());
        // After the descending sort, index 0 is the newest build. The list is known to be
        // non-empty here. The sort reorders the list returned by getNewerBuilds in place.
        ReleaseVersion rv = newerBuilds.get(0);
        this.messageBuffer.append("<b>").append(rv.getVersion()).append("</b></p>\n");
        // The pattern receives "<b>", app name, "&nbsp;", version and "</b>" as arguments 0 to 4;
        // the bundle text decides where they go.
        this.messageBuffer.append("<p style=\"margin:5px 0px 0px 5px\">").append(
            MessageFormat.format(messages.getString("Follow_link_to_download_latest_maintenance_build"),
                "<b>",
                appName,
                "&nbsp;",
                cVersion,
                "</b>")).append("&nbsp;");
        this.messageBuffer.append("<a href=\"").append(version.getDownloadUrl()).append("\">")
          .append(version.getDownloadUrl()).append("</a>")
          .append("</p>\n");
        this.messageBuffer.append("<p style=\"margin:5px 0px 0px 5px\">").append(
            messages.getString("Following_problems_fixed_in_build_description_in_english")).append(":</p>\n");
        // The bullet image is referenced by the external form of the bundled resource URL.
        this.messageBuffer.append("<ul style=\"margin: 2px 2px 2px 25px; list-style-image: ")
            .append(Resource.getResource("/images/ListBubble12.png").toExternalForm())
            .append(";\">\n");
        // Fills the list opened above; the closing tag follows.
        appendMaintenanceFixes(newerBuilds);
        this.messageBuffer.append("</ul>");
      }
    }
  }

  /**
   * Appends the maintenance fixes for the given app descriptor and list of update information.
   * @param newerBuilds the newer build for this release
   */
  private void appendMaintenanceFixes(final List<ReleaseVersion> newerBuilds) {
    // Critical items are appended at once and the rest only afterwards, so across all builds every
    // critical item comes before any other. Within each group the order follows newerBuilds
    // (newest first), then item order.
    final List<VersionCheckRequest> updates = new ArrayList<VersionCheckRequest>();
    // Critical fixes are listed first, in red; the others are collected for later
    newerBuilds.forEach(tr -> 
        tr.getItemsForProduct(appDescriptor.getApplicationName()).stream().forEachOrdered(v -> {
          if (v.source == Importance.CRITICAL) {
            // finish() uses this to show an automatic check even without an active license.
            hasCriticalFix = true;
            this.messageBuffer.append("<li style=\"color:red\">").append(v.buildNumber).append("</li>\n");
          } else {
            updates.add(v);
          }
        }));
    for (final VersionCheckRequest v : updates) {
      this.messageBuffer.append("<li>").append(v.buildNumber).append("</li>\n");
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.version.checker.CheckerView#finish()
   */
  @Override
  public void finish() {
    // Runs on the event thread because it changes Swing components.
    ClipboardUtil.invokeInEDT(new Runnable() {
      @Override
      public void run() {
        clearStatusMessage();
        // Hidden before content and size change; shown again only if show stays true.
        setVisible(false);
        // An automatic check with no response and no new version, e.g. after clear(), shows
        // nothing. A manual check always shows.
        if (!autoCheck || responseReceived || hasNewVersion) {
          boolean show = true;
          // An empty buffer means nothing newer was found.
          if (messageBuffer.length() == 0) {
            // Nothing to report, so we are at the latest version.
            messageOnly = true;
            messageBuffer.append(messages.getString("Same_version_detected"));
          }
          if (messageOnly == true) {
            // No updates, or connection error
            messageArea.setText(messageBuffer.toString());
            messageArea.setVisible(true);
            scrollPane.setVisible(false);
          } else {
            messageBuffer.insert(0, "<html><body>");
            messageBuffer.append("</body></html>");
            String messageStr = messageBuffer.toString();
            htmlPane.setText(messageStr);
            // Scrolls the HTML back to the top.
            htmlPane.setCaretPosition(0);
            if (autoCheck == true) {
              // For an automatic check with a newer major build, the dialog shows only for a
              // critical fix or an active license.
              if (newerBuildAvailable) {
                // There is a newer build available which we identified
                show = hasCriticalFix || hasActiveLicense();
              }
              // If we have shown the message to the user don't show it again on startup
              if (show) {
                // Each distinct message is shown once; any change in the text, such as a new
                // build, shows it again.
                show = !isMessageDigestShown(messageStr);
              }
            }
            scrollPane.setVisible(true);
            messageArea.setVisible(false);
          }
          clean();
          if (!messageOnly) {
            // HTML results get a larger size range than plain messages.
            setMinimumWidthForPack(700);
            setMaximumWidthForPack(800);
            setMinimumHeightForPack(500);
            setMaximumHeightForPack(600);
          } else {
            setMinimumWidthForPack(MIN_WIDTH);
            setMaximumWidthForPack(MAX_WIDTH);
          }
          pack();
          if(show) {
            setVisible(true);
          }
        }
      }
    });
  }

  /**
   * Check if the newer version informative message was already displayed to the user.
   * 
   * @param messageStr The {@link StringBuffer#toString()} returned value of the message that will be displayed.
   * 
   * @return <code>true</code> if the message was already displayed, <code>false</code> otherwise.
   */
  private static boolean isMessageDigestShown(String messageStr) {
    boolean isMessageDigestShown = false;
    // The digest is the hash of the full HTML text. A new digest is stored at once, so the next
    // identical check returns true.
    String digest = String.valueOf(messageStr.hashCode());
    if (digest.equals(Options.getInstance().getStringProperty(
        "shown.new.version.message.digest"))) {
      isMessageDigestShown = true;
    } else {
      Options.getInstance().setStringProperty(
          "shown.new.version.message.digest", digest);
    }
    return isMessageDigestShown;
  }

  /**
   * Checks if the license is active or not.
   */
  private static boolean hasActiveLicense() {
    LicenseInfo linfo = LicenseManager.getInstance().getLicenseInfo();
    boolean active = linfo.isActive();
    // An inactive temporary key counts as active while the whole days elapsed are fewer than its
    // validity days. Example: 30 days valid and 10.9 elapsed gives 30 - 10 = 20 > 0, active; at 30
    // elapsed it gives 0, not active.
    if(!active && linfo.isTemporary()) {
      // The license key is temporary, check its validity
      active = linfo.getValidityDays() - (int)(
                  (System.currentTimeMillis() - linfo.getCreationDate().getTime()) / 86400000) > 0;
    }
    return active;
  }

  /* (non-Javadoc)
   * @see java.awt.Dialog#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean visible) {
    // While hidden, the dialog never appears. The listener gets the requested visibility instead,
    // for update checks that have no UI.
    if(!hidden) {
      super.setVisible(visible);
    } else {
      if(visibilityListener != null) {
        visibilityListener.setAccepted(visible);
      }
      super.setVisible(false);
    }
  }

  /**
   * Set if the {@link #setVisible(boolean)} call should also show the dialog.
   */
  protected void setHidden(boolean hiddeen) {
    this.hidden = hiddeen;
  }

  /**
   * Set the visibility acceptance listener.
   */
  public void setVisibilityListener(AcceptedListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  /**
   * Get message buffer
   */
  protected StringBuffer getMessageBuffer() {
    // Returns the live buffer; changes to it alter what finish() shows.
    return messageBuffer;
  }
}
