package ro.dalvetec.exml.version.checker;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * Version information read from a build descriptor file. The file lists the URLs
 * of the "what's new" and download pages, the current and major version and the builds.
 * e.g. 
 * 
 * <whatisnewUrl>...</whatisnewUrl>
 * <downloadUrl>...</downloadUrl>
 * <builds buildCount="1" currentVersion="17.0" majorVersion="17" majorReleaseDate="9/7/2016">
 * 			<build no="3">
 * 				<description product="editor" platform="common" importance="normal">Public Test 3.2 build</description>
 * 			</build>
 * </builds>
 */
public class SiteVersionInfo {

  private static final Logger LOG = LoggerFactory.getLogger(SiteVersionInfo.class.getName());

  /**
   * Character used as separator in the build file (eg 12/25/12)
   */
  private static final char SLASH = '/';
  
  /**
   * Uri to the "Whats new" page
   */
  private String whatIsNewUrl;
  
  /**
   * Url to the "How download" page
   */
  private String downloadUrl;
  
  /**
   * Current version containing major and minor version
   */
  private String currentVersion;
 
  /**
   * Major version, eg. 16
   */
  private String majorVersion;

  /**
   * Release date of the major version
   */
  private Date majorReleaseDate;
  
  /**
   * File holding build descriptions.
   */
  private final String buildFileUrl;
  
  /**
   * A descriptor for multiple builds.
   */
  private List<ReleaseVersion> builds = new ArrayList<ReleaseVersion>();

  /**
   * Constructor.
   * 
   * @param buildFileUrl A resource describing the release info.
   */
  public SiteVersionInfo(String buildFileUrl) {
    this.buildFileUrl = buildFileUrl;
  	// The whole descriptor is parsed in the constructor. On any failure the error is only logged,
  	// the fields parsed so far keep their values and the rest stay null.
  	Sandbox.runInSafeConnectContext(new PrivilegedAction() {
			@Override
			public Object run() {
				parseDocument();
				return null;
			}
		});
  }

  private void parseDocument() {
  	Document doc;
		try {
			doc = SecureDocumentBuilders.newSecureDocumentBuilder().parse(URLUtil.correct(buildFileUrl, false));
      
      NodeList buildInfoList = doc.getElementsByTagName("builds");
      // Without a builds element nothing is read: versions, date and URLs stay null, and builds
      // stays empty.
      if (buildInfoList.getLength() > 0) {
        Element version1Info = (Element) buildInfoList.item(0);
        // The date is M/D/Y, split at the first and last slash: "10/4/2016" gives month 10, day 4,
        // year 2016. A value without a slash makes substring throw, which aborts the rest of the
        // parse.
        String majorReleaseDateStr = version1Info.getAttribute("majorReleaseDate");
        
        // Parse the major release date, format M/D/Y eg. 10/4/2016
        int currentVal = NumberParserUtil.parseInt(majorReleaseDateStr.substring(0, majorReleaseDateStr.indexOf(SLASH)));
        int currentIndex = majorReleaseDateStr.indexOf(SLASH) + 1;
        
        int month = currentVal;
        currentVal = NumberParserUtil.parseInt(majorReleaseDateStr.substring(currentIndex, majorReleaseDateStr.lastIndexOf(SLASH)));
        currentIndex = majorReleaseDateStr.lastIndexOf(SLASH) + 1;
        
        int day = currentVal;
        currentVal = NumberParserUtil.parseInt(majorReleaseDateStr.substring(currentIndex));
        
        int year = currentVal;
        // GregorianCalendar months are zero-based, so month 10 becomes index 9 (October).
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
        
        majorReleaseDate = calendar.getTime();
        // Set only after the date has parsed, so a bad date leaves currentVersion null and
        // VersionCheckThread skips this descriptor.
        currentVersion = version1Info.getAttribute("currentVersion");
        majorVersion = version1Info.getAttribute("majorVersion");
        
        Element whatisNewUrlElm = (Element) doc.getElementsByTagName("whatisnewUrl").item(0);
        // A missing or empty whatisnewUrl or downloadUrl element throws here. The versions and
        // date are already set at that point, but no builds are read.
        whatIsNewUrl = whatisNewUrlElm.getFirstChild().getNodeValue().trim();
        
        Element downloadUrlElm = (Element) doc.getElementsByTagName("downloadUrl").item(0);
        downloadUrl = downloadUrlElm.getFirstChild().getNodeValue().trim();

        //Find the builds
        NodeList buildList = version1Info.getElementsByTagName("build");
        for(int i = 0; i < buildList.getLength(); i++) {
          Element buildElm = (Element) buildList.item(i);
          //Get the build number
          String no = buildElm.getAttribute("no");
          
          //Create a build object
          ReleaseVersion buildInfo = new ReleaseVersion(no);
          NodeList descriptionsList = buildElm.getElementsByTagName("description");
          
          //Parse the descriptions
				  for (int j = 0; j < descriptionsList.getLength(); j++) {
            Element desc = (Element) descriptionsList.item(j);
            // Attribute values are lower-cased before use; per DOM, a missing attribute yields an
            // empty string.
            String platform = desc.getAttribute("platform").toLowerCase();
            String product = desc.getAttribute("product").toLowerCase();
            String importance = desc.getAttribute("importance").toLowerCase();
            // An empty description element has no child and throws, dropping this build and all
            // later ones.
            String description = desc.getFirstChild().getNodeValue().trim();
            //Add the request
            buildInfo.addItem(new VersionCheckRequest(platform, product, 
                description, Importance.fromString(importance)));
          }
          builds.add(buildInfo);
        }
      }
      
		} catch (Exception e) {
      LOG.warn(e.getMessage(), e);
		}
  }

  /**
   * @return URL of the "whats new" page.
   */
  public String getWhatIsNewUrl() {
  	return whatIsNewUrl;
  }
  
  /**
   * @return URL of the download page.
   */
  public String getDownloadUrl() {
  	return downloadUrl;
  }

  /**
   * Return the current release version, containing major and minor version.
   * 
   * @return Current version.
   */
  public String getCurrentVersion() {
     return currentVersion;
  }
  
  /**
   * Major version, eg. 16.
   * @return Major version
   */
  public String getMajorVersion() {
    return majorVersion;
  }
  
  /**
   * Get the release date of the major version.
   * 
   * @return release date of the major version.
   */
  public Date getMajorReleaseDate() {
     return majorReleaseDate;
  }
  

  /**
   * Get the builds newer than the given one that have descriptions for the given product.
   * @param product The product.
   * @param currentBuild The current build.
   * @return The newer builds.
   */
  public List<ReleaseVersion> getNewerBuilds(String product, String currentBuild) {
    List<ReleaseVersion> newerBuilds = new ArrayList<ReleaseVersion>();
    for(ReleaseVersion build: builds) {
      //First compare the builds
      int result = ReleaseVersion.COMPARATOR.compare(build.getVersion(), currentBuild);
      // A build counts only if it is strictly newer than currentBuild and carries at least one
      // description for the product.
      if (result > 0) {
        //The build is newer => check if the product is the same
        List<VersionCheckRequest> requestList = build.getItemsForProduct(product);
        if (!requestList.isEmpty()) {
          newerBuilds.add(build);
        }
      }
    }
    return newerBuilds;
  }

  /**
   * Check if there are multiple builds.
   */
  public boolean hasMultipleBuilds() {
    // A single build is not "multiple", so automatic checks then show versions rather than
    // updates.
    return builds.size() > 1;
  }
  
  /**
   * Get all requests/descriptions for all builds.
   * @return The descriptions of all builds.
   */
  public List<VersionCheckRequest> getAllDescriptions() {
    LinkedList<VersionCheckRequest> allRequests = new LinkedList<VersionCheckRequest>();
    for(ReleaseVersion build: builds) {
      allRequests.addAll(build.getItems());
    }
    return allRequests;
  }
  
  /**
   * Check if everything is up to date or not.
   * 
   * @param installedBuild The installed build.
   * @param edition The product edition.
   * 
   * @return <code>true</code> if up to date, <code>false</code> otherwise.
   */
  public boolean isUpToDate(String installedBuild, String edition) {
    List<ReleaseVersion> newerBuilds = getNewerBuilds(edition, installedBuild);
    // An empty build list, including one left by a failed parse, counts as up to date.
    return newerBuilds.isEmpty();
  }
  
}
