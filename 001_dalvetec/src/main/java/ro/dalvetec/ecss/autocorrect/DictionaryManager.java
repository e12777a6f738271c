/*
 * Loads the autocorrect data. Building a manager copies the bundled dictionaries once per JVM into
 * a support folder and caches that path in a static field. It can also resolve a user folder from
 * the options. getDictionaries lists the dictionaries in both folders that have a readable .dat
 * archive and keeps that list until clearCache is called. loadDictionaryEntries opens each
 * dictionary's .dat archive as a zip and feeds the block elements of its DocumentList.xml into a
 * ReplacementHandler. It then applies the user patch file for that language, which getPatchFiles
 * locates.
 */
package ro.dalvetec.ecss.autocorrect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.azcheck.ui.spellcontrol.hunspell.HunspellDictionaries;
import ro.dalvetec.azcheck.ui.spellcontrol.hunspell.HunspellDictionary;
import ro.dalvetec.basic.io.QuietClosable;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.completion.ReplacementPathResolver;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.autocorrect.ReplacementPair;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Manages hunspell dictionaries and replacements
 */
public class DictionaryManager {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(DictionaryManager.class.getName());
  /**
   * Shared by every instance: the first constructor call fills it, and later calls reuse the path
   * without synchronizing again.
   */
  private static String cachedHome = null;
  /**
   * Absolute path of the synchronized bundle folder; getDictionaries reads it, and the setter can
   * replace it.
   */
  private String synchronizedFolder;
  /**
   * Stays null when the option to load from the additional folder is off; a null or blank option
   * value is kept without expansion.
   */
  private String additionalFolder;
  /**
   * Null means the folders have not been scanned yet; getDictionaries fills it and clearCache
   * resets it.
   */
  protected List<LanguageInfo> loadedDictionaries;
  /** Options. */
  protected NotifyableMap options;

  /**
   * Manages hunspell dictionaries and replacements
   *
   * @param options options
   */
  public DictionaryManager( NotifyableMap options) {
    this.options = options;
    synchronizedFolder = synchronizeDictionaries();
    if (options.getBooleanProperty("autocorrect.load.dictionaries.from.additional.folder")) {
      additionalFolder = options.getStringProperty("autocorrect.dictionaries.additional.folder");
      if (additionalFolder != null && additionalFolder.trim().length() > 0) {
        // Editor variables are expanded first, then a relative result is resolved against the
        // working directory, e.g. "dicts" becomes "<working dir>/dicts".
        additionalFolder = EditorVariables.expandEditorVariablesAsFilePath(additionalFolder, null);
        additionalFolder = new File(additionalFolder).getAbsolutePath();
      }
    }
  }


  /**
   * Synchronize the bundled dictionaries. The result is computed once and cached.
   * @return The absolute path to the folder synchronized.
   */
  private static String synchronizeDictionaries() {
    // Only the first call does the work; every later call returns the cached path.
    if (cachedHome == null) {
      File installDir;
      try {
        // A missing home URL property makes new URL fail, and any failure converting the URL to a
        // file also lands in the catch below.
        installDir = URLUtil.getCanonicalFileFromFileUrl(new URL(System.getProperty("com.valtevik.editor.home.url")));
      } catch (Exception e) {
        // The info message is skipped when the bundle descriptor property equals "component".
        if (!"component".equals(System.getProperty("com.valtevik.bundle.descriptor"))) {
          log.info("No system property showing where the application was installed. Using the working directory instead.");
        }
        installDir = new File(".");
      }

      String result = new DictionaryLocator(installDir).synchronize().getAbsolutePath();

      // Set only after synchronize returns, so if it throws the cache stays null and the next
      // construction tries again.
      cachedHome = result;

      if (log.isDebugEnabled()) {
        log.debug("The dictionaries were synchronized to: " + cachedHome);
      }
    }

    return cachedHome;
  }

  /**
   * Get currently loaded dictionaries
   * @return Dictionaries
   */
  public LanguageInfo[] getDictionaries() {
    if (loadedDictionaries == null) {
      loadedDictionaries = HunspellDictionaries.loadDictionaries(
        synchronizedFolder, additionalFolder,
        new HunspellDictionaries.DictionaryFilter() {
          @Override
          public boolean accept(File dictSourceFolder, String dictName) {
            // A dictionary is kept only when "<name>.dat" in its source folder can be read;
            // acceptFileName picks candidates by the same suffix.
            return new File(dictSourceFolder, dictName + DictionaryLocator.DAT_SUFFIX).canRead();
          }

          @Override
          public boolean acceptFileName(String fileName) {
            return fileName.endsWith(DictionaryLocator.DAT_SUFFIX);
          }
        });
    }

    // A new array is returned on each call, so callers that change it leave the cached list
    // intact.
    return loadedDictionaries.toArray(new LanguageInfo[0]);
  }

  /**
   * Get the patches files from disk.
   * @return A map from the language code to its patch file.
   * @throws MalformedURLException  when something goes wrong
   */
  public Map<String,File> getPatchFiles() throws MalformedURLException {
    Map<String,File> patchesMap = new HashMap<String,File>();
    String dictionariesFolder = 
        ReplacementPathResolver.getDictionariesFolder(options);
    File folder = new File(dictionariesFolder);
    // A missing folder, or a path that is not a directory, yields an empty map rather than an
    // error.
    if (folder.isDirectory()) {
      File[] filesInFolder = folder.listFiles();
      for (File f : filesInFolder) {
        String fName = f.getName();
        if (f.isFile() && fName.endsWith(DictionaryLocator.PATCH_SUFFIX)) {
          // The code is the name before the first suffix match, with hyphens turned into
          // underscores, e.g. "en-US_patch.xml" gives "en-US" and then "en_US".
          String code = fName.substring(0, fName.indexOf(DictionaryLocator.PATCH_SUFFIX));
          if (code.contains("-")) {
            code = code.replace('-', '_');
          }
          // Names that normalize to the same code overwrite each other, so with both
          // "en-US_patch.xml" and "en_US_patch.xml" the one listed last wins.
          patchesMap.put(code, f);
        }
      }
    }
    return patchesMap;
  }

  /**
   * Load dictionary entries
   * @param info dictionary info
   * @param root replacement root
   */
  public void loadDictionaryEntries( LanguageInfo info, final ReplacementHandler root ) {

    // A non-null info that is not a HunspellDictionary throws ClassCastException here; a null info
    // skips both the bundled entries and the user replacements.
    final HunspellDictionary dictionary = (HunspellDictionary) info;

    if (dictionary != null) {
        // Get information for the current dictionary used
        for (String path : dictionary.getDictionaryPaths()) {
          ZipFile zipFile=null;
          InputStream docsXML=null;
      try {
        // Each dictionary path is a base name; the archive opened is that path plus ".dat".
        zipFile = new ZipFile(path + DictionaryLocator.DAT_SUFFIX);

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()){
          ZipEntry e = entries.nextElement();
          // Only the first entry named exactly DocumentList.xml is read; an archive without it
          // adds no blocks.
          if ("DocumentList.xml".equals(e.getName())) {
            docsXML = zipFile.getInputStream(e);
            break;
          }
        }

        // If there is a document list, parse its Unicode blocks
        if (docsXML != null) {
          DefaultHandler defaultHandler = new DefaultHandler() {

              @Override
              public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {

                // The local name "block" is matched ignoring case, and both attributes are read
                // from the block-list namespace, so an attribute outside that namespace arrives as
                // null.
                if (localName.equalsIgnoreCase( "block" )) {
                  root.addBlock( attributes.getValue( "http://openoffice.org/2001/block-list","abbreviated-name" ),
                          attributes.getValue( "http://openoffice.org/2001/block-list","name") );
                }
              }
          };

          XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
          reader.setContentHandler(defaultHandler);
          SecureXMLReader.parse(reader, docsXML);
        }

      } catch (IOException |SAXException ioe) {
        if (DictionaryManager.log.isDebugEnabled()) {
          DictionaryManager.log.debug(ioe.toString(), ioe);
        }
        ApplicationContext.getInstance().showErrorMessage("There was a problem when loading the dictionaries: " + ioe.getMessage(), "Autocorrect error");
      } finally {
        if (zipFile != null){
          try {
            // Closing the ZipFile also closes the entry stream opened from it, so docsXML needs no
            // close of its own.
            zipFile.close();
          } catch (IOException e) {
            if(DictionaryManager.log.isDebugEnabled()){
              DictionaryManager.log.debug(e.toString(), e);
            }
          }
        }
      }
        }

        // Runs after every bundled archive has been processed, so patch additions and deletions
        // are applied on top of the bundled entries.
        loadUserReplacements(info, root);
    }
  }

  /**
   * Load the user-defined replacements from the patch files.
   * @param info The language information.
   * @param root The replacement handler.
   */
  public void loadUserReplacements( LanguageInfo info, final ReplacementHandler root ) {
    /* At last, load the user specific corrections. */
    try {
      // The code must use underscores to match the keys that getPatchFiles builds.
      final String language = info.getCode();
      File patchFile = getPatchFiles().get(language);
      // The patch is parsed only when a file exists and the handler also reports a patch for this
      // language.
      if (patchFile != null
          && root.hasPatch(language)) {
        
        DefaultHandler dh = new DefaultHandler() {
          @Override
          public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Additions and deletions both carry match and substitution attributes; element names
            // are compared ignoring case.
            if ("addition".equalsIgnoreCase(localName)) {
              ReplacementPair pair = new ReplacementPair(attributes.getValue("match"), attributes.getValue("substitution"));
              root.addReplacement(language, pair);
            } else if ("deletion".equalsIgnoreCase(localName)) {
              ReplacementPair pair = new ReplacementPair(attributes.getValue("match"), attributes.getValue("substitution"));
              root.removeReplacement(language, pair);
            }
          }
        };
        XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
        reader.setContentHandler(dh);
        
        try (InputStream is = QuietClosable.from(new FileInputStream(patchFile))) {
          SecureXMLReader.parse(reader, is);
        } catch (IOException | SAXException e) {
          if (DictionaryManager.log.isDebugEnabled()) {
            DictionaryManager.log.debug(e.toString(), e);
          }
          ApplicationContext.getInstance().showErrorMessage("Problems encountered when loading the user-defined replacements: " + e.getMessage(), "Autocorrect error");
        }
      }
    } catch (MalformedURLException e) {
      if (DictionaryManager.log.isDebugEnabled()) {
        DictionaryManager.log.debug(e.toString(), e);
      }
      ApplicationContext.getInstance().showErrorMessage("Problems encountered when loading the user-defined replacements.", "Autocorrect error");
    }
  }

  /**
   * Changing the folder after getDictionaries has run has no effect until clearCache is called.
   */
  public void setSynchronizedFolder(String synchronizedFolder) {
    this.synchronizedFolder = synchronizedFolder;
  }

  public void setAdditionalFolder(String additionalFolder) {
    this.additionalFolder = additionalFolder;
  }
  
  public String getSynchronizedFolder() {
    return synchronizedFolder;
  }

  /**
   * The next getDictionaries call rescans both folders.
   */
  public void clearCache(){
    loadedDictionaries = null;
  }
}
