package ro.dalvetec.ecss.dita.map;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.masterfiles.MasterFileEntry;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.exml.modules.dita.project.MasterFileTopic;
import ro.dalvetec.exml.modules.dita.project.MasterFileUtil;

/**
 * Utility class for accessing master files or DITA map peers.
 *
 */
public final class MasterFileContexts {

  /**
   * Private constructor.
   */
  private MasterFileContexts() {}

  /**
   * Get the master files URLs.
   * @param projectUrl Project URL.
   * @return List containing master files URLs, or an empty list.
   */
  public static List<URL> getMasterFileUrls(URL projectUrl) {
    // Never null. The list is empty when there is no service, no project or no main files.
    List<URL> masterFileUrls = new ArrayList<URL>();
    MasterFilesService mfs = ApplicationContext.getInstance().getMasterFilesSupport();
    if (mfs != null) {
      MasterFileEntry mainFileEntry = mfs.getProject(projectUrl);
      if (mainFileEntry != null) {
        List<String> mainFiles = mainFileEntry.getMainFiles();
        if (mainFiles != null && !mainFiles.isEmpty()) {
          for (String mainFile : mainFiles) {
            // Main file entries that cannot be converted to a URL are skipped.
            URL masterFileUrl = URLUtil.convertToURL(mainFile);
            if (masterFileUrl != null) {
              masterFileUrls.add(masterFileUrl);
            }
          }
        }
      }
    }

    return masterFileUrls;
  }

  /**
   * @param mainFileUrl Master file URL.
   * @return List of all possible URLs: master files and peer ditamaps.
   */
  public static List<URL> getAllContextUrls(URL mainFileUrl) {
    // Master files keep their order. Peer maps not already listed follow in HashSet order, which
    // is not defined.
    List<URL> result = getMasterFileUrls(mainFileUrl);
    Set<URL> peerMapUrls = getPeerMapUrls(mainFileUrl);
    for (URL peerMap : peerMapUrls) {
      // List.contains relies on URL.equals, which may resolve host names.
      if (!result.contains(peerMap)) {
        result.add(peerMap);
      }
    }
    return result;
  }

  /**
   * @return The URLs of the peer maps.
   */
  private static Set<URL> getPeerMapUrls(URL mainFileUrl) {
    Set<URL> result = new HashSet<URL>();

    MasterFilesService mfs = ApplicationContext.getInstance().getMasterFilesSupport();
    if (mfs != null) {
      MasterFileEntry mainFileEntry = mfs.getProject(mainFileUrl);
      if (mainFileEntry != null) {
        List<MasterFileTopic> peerMaps = mainFileEntry.getTopicRefs();
        if (peerMaps != null) {
          for (MasterFileTopic masterFileTopic : peerMaps) {
            URL topicRef = masterFileTopic.getUrl();
            if (topicRef != null) {
              result.add(topicRef);
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Get key definition URLs.
   * @param projectUrl Project URL.
   * @return List containing key definition file URLs, or an empty list.
   */
  public static List<URL> getKeyDefinitionUrls(URL projectUrl) {
    List<URL> keyDefinitionUrls = new ArrayList<URL>();
    MasterFilesService mfs = ApplicationContext.getInstance().getMasterFilesSupport();
    if (mfs != null) {
      MasterFileEntry mainFileEntry = mfs.getProject(projectUrl);
      if (mainFileEntry != null) {
        List<MasterFileTopic> keyDefinitions = mainFileEntry.getTopicRefs();
        for (MasterFileTopic keyDef : keyDefinitions != null ? keyDefinitions : new ArrayList<MasterFileTopic>()) {
          // Topic references with no key definition URL are skipped.
          URL url = MasterFileUtil.getKeyDefinitionUrl(keyDef);
          if (url != null) {
            keyDefinitionUrls.add(url);
          }
        }
      }
    }

    return keyDefinitionUrls;
  }
}
