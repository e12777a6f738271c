package ro.dalvetec.ecss.webapp.license;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.ecss.webapp.BuildNumberProvider;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.client.LicenseServerRole;
import ro.dalvetec.license.LicenseHolder;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

public class LicenseInfoPageWriter extends ResponseWriter {
  private final LicenseSource licenseSource;
  private final static Logger logger = LoggerFactory.getLogger(LicenseInfoPageWriter.class.getName());
  
  public LicenseInfoPageWriter(LicenseSource licenseSource) {
    this.licenseSource = licenseSource;
  }

  @Override
  public void write(OutputStream os) throws IOException {
    PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
    LicenseHolder licenseHolder = null;
    // This default is kept only when loadLicense returns null without throwing. Otherwise the
    // exception message replaces it, and a failure from LicenseServerManager carries a JSON array
    // of rows, which ends up here as plain content text.
    String licError = resourceBundle.getMessage("Could_not_retrieve_license_info");
    
    try {
      licenseHolder = licenseSource.loadLicense();
    } catch(LicenseException e) {
      licError = e.getMessage();
      logger.warn(licError);
    } catch (Exception e) {
      licError = e.getMessage();
      logger.error(e.getMessage(), e);
    }
    
    HashMap<String, Object> result = new HashMap<>();
    List<HashMap<String, String>> rows = new ArrayList<>();
    
    String css = "padding-bottom: 1em;";
    
    if(licenseHolder != null) {
      rows.add(row(null, runningApplicationInfo(resourceBundle), null, null));
      rows.add(row(null, "Copyright (c) " + buildYear() + " Example Vendor Inc", null, css));
      
      LicenseInfo licInfo = licenseHolder.getLicenseInfo();
      
      // The BACKUP role reaches the holder when the license was parsed through a backup acquirer,
      // so this warning only appears in that setup.
      if(LicenseServerRole.BACKUP == licenseHolder.getSettings()) {
          rows.add(row(null, resourceBundle.getMessage("cannot_connect_to_main_license_server") + " " +
              resourceBundle.getMessage("using_backup_license_server"), "about-page-backup-error-message", null));
      }
      rows.add(simpleRow(resourceBundle.getMessage("Licensed_to"), licInfo.getLicensedTo()));
      
      rows.add(simpleRow(resourceBundle.getMessage("Category"), licInfo.getCategory()));
      // This is null when none of the license type flags is set, and then no type row is added.
      String licTypeName = licenseTypeName(licInfo);
      
      if (null != licTypeName) {
        rows.add(simpleRow(resourceBundle.getMessage("License_type"), licTypeName));
      }
      
      // This is null for unlimited licenses or a validity of zero days, so such licenses get no
      // days-left row.
      HashMap<String, String> daysLeftRow = daysLeftRow(licInfo);
      if (null != daysLeftRow) {
        rows.add(daysLeftRow);
      }
    } else {
      rows.add(row(null, runningApplicationInfo(resourceBundle), null, css));
      rows.add(row(null, licError, "about-page-error-message", null));
    }
    
    ObjectMapper mapper = new ObjectMapper();
    result.put("table", rows);
    
    // UTF-8 is set explicitly. Closing the writer at the end of the block also closes the caller's
    // stream, so nothing can be written to it afterwards.
    try (OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8)) {
      osw.write(mapper.writeValueAsString(result));
    }
  }

  private static String buildYear() {
    BuildNumberProvider provider = new BuildNumberProvider();
    String buildNumber = provider.getWebAuthorBuildNumber();
    if(buildNumber != null && buildNumber.length() > 4) {
      return buildNumber.substring(0, 4);
    } else {
      logger.warn("Cannot identify build year.");
      return "";
    }
  }

  private static HashMap<String, String> simpleRow(String label, String content) {
    return row(label, content, null, null);
  }

  /**
   * Label, errorClass and style are put only when non-null, so the JSON omits them. Content is
   * always put, so the key is present even when its value is null.
   */
  static HashMap<String, String> row(String label, String content, String errorClass, String css) {
    HashMap<String, String> result = new HashMap<>();
    if(label != null) {
      result.put("label", label);
    }
    if(errorClass != null) {
      result.put("errorClass", errorClass);
    }
    if(css != null) {
      result.put("style", css);
    }
    result.put("content", content);
    
    return result;
  }

  /**
   * Computes the first line of the license info table.
   * Should show the name and the version of the app.
   * @param  resourceBundle resource bundle.
   * 
   * @return The first row.
   */
  private static String runningApplicationInfo(PluginResourceBundle resourceBundle) {
    // The product name is filled into the localized Running_application pattern and the version is
    // appended. Then ", build" and the build number are added only when non-empty, and the jar
    // build number after a slash only when that is also non-empty, giving for example "..., build
    // 123/456".
    final StringBuilder builder = new StringBuilder(MessageFormat.format(
        resourceBundle.getMessage("Running_application"),
        BundleDescriptorFactory.getDescriptor().getProductName()
        ));
    builder.append(" ").append(BundleDescriptorFactory.getDescriptor().getVersionNumber());
    
    BuildNumberProvider provider = new BuildNumberProvider();
    String buildNumber = provider.getWebAuthorBuildNumber();
    if(!buildNumber.isEmpty()) {
      builder.append(", build ").append(buildNumber);
      
      String oxyJarBuildNumber = provider.getOxygenJarBuildNumber();
      if(!oxyJarBuildNumber.isEmpty()) {
        builder.append('/').append(oxyJarBuildNumber);
      }
    }
    return builder.toString();
  }

  private static HashMap<String, String> daysLeftRow(LicenseInfo licInfo) {
    HashMap<String, String> result = null;
    // Unlimited licenses and those with zero validity days skip the countdown entirely and yield
    // null.
    if(!licInfo.isUnlimited() && licInfo.getValidityDays() != 0) {
      long ms = licInfo.getExpirationDate().getTime() - System.currentTimeMillis();
      double days = ms / (1000D * 60D * 60D * 24D);
      // The remaining time is rounded up to whole days and then one is added. For example, 36
      // hours left gives 1.5 days, rounded up to 2, shown as 3. Twelve hours past expiry gives
      // -0.5, rounded up to 0, shown as 1.
      int daysLeft = (int)Math.ceil(days) + 1;
      PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider
          .getPluginWorkspace()).getResourceBundle();
      
      // By the rounding above, the value only drops below zero once the expiration is at least two
      // full days past, for example -2.0 days gives -1.
      if (daysLeft < 0) 
        result = simpleRow(null, resourceBundle.getMessage("License_key_has_expired"));
      else if (licInfo.isSubscription())
        result = simpleRow(resourceBundle.getMessage("Subscription_days_left"), Integer.toString(daysLeft));
      else
        result = simpleRow(resourceBundle.getMessage("Days_left"), Integer.toString(daysLeft));
    }
    return result;
  }

  /**
   * Gets the name of the license type for the given license.
   * @param info The license to print the info about.
   * @return a name for the type of license.
   */
  private static String licenseTypeName(LicenseInfo info) {
    // The flags are tested in a fixed order, so a license that is both evaluation and subscription
    // is named Evaluation. A null result tells the caller to leave out the row.
    String licTypeName = null;
    PluginResourceBundle resourceBundle = ((WebappPluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
    if (info.isEvaluation()) {
      licTypeName = resourceBundle.getMessage("Evaluation");
    } else if (info.isNotForResale()) {
      licTypeName = resourceBundle.getMessage("Not_for_resale");
    } else if (info.isDevelopment()) {
      licTypeName = resourceBundle.getMessage("Development");
    } else if (info.isTrial()) {
      licTypeName = resourceBundle.getMessage("Trial");
    } else if (info.isSubscription()) {
      licTypeName = resourceBundle.getMessage("Subscription");
    }
    return licTypeName;
  }
}
