package ro.dalvetec.ecss.dita.map.checker;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefResolver;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.FilterInfo;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Options of the map link checker.
 */
public class CheckerOptions {
  /**
   * Messages bundle
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * The reporter.
   */
  private ReportSink reporter;
  
  /**
   * Keyref resolver for keys.
   */
  private KeyrefResolver keyrefResolver;

  /**
   * The keys and IDs data for DITA elements.
   */
  private KeyScopeData ditaDocument;

  /**
   * If links should be checked.
   */
  private boolean linkCheck;

  /**
   * If keys should be checked.
   */
  private boolean keyrefCheck;
  
  /**
   * The filters to apply.
   */
  private List<FilterInfo> filters = null;
  
  /**
   * Element filters, computed on first access.
   */
  private List<ElementFilter> checkers;

  /**
   * If ID references should be checked.
   */
  private boolean idCheck;
  
  /**
   * If duplicate IDs should be checked.
   */
  private boolean duplicateCheck;

  /**
   * If conrefs should be checked.
   */
  private boolean conrefCheck;
  
  /**
   * If topics must be skipped.
   */
  private boolean skipTopics;

  /**
   * The conditions detection table.
   */
  private final ProfileConditionsProvider conditions;

  /**
   * Do not apply filters.
   */
  private final boolean fixed;

  /**
   * Accept everything.
   */
  private boolean acceptAll = true;
  
  /**
   * If the reference verification is enabled.
   */
  private boolean enabled = true;

  /**
   * The dry run option.
   */
  private boolean dryRun = false;

  /**
   * The base URL.
   */
  private URL baseUrl;

  /**
   * The URL of the map.
   */
  private URL mapUrl;

  /**
   * The file filter.
   */
  private FileFilter fileFilter;

  /**
   * The files to check.
   */
  private List<File> files;

  /**
   * If case is ignored.
   */
  private boolean ignoreCase;

  /**
   * Is a strict map checking
   */
  private boolean strict;
  
  /**
   * Perform checks on map
   */
  private boolean mapChecking;
  
  /**
   * Set only by the constructor and read through isOutputStyle.
   */
  private boolean outputStyle;
  
  /**
   * Loose file references
   */
  private boolean loose;
  
  /**
   * Whether to print the error in a verbose way
   */
  private boolean verbose;
  
  /**
   * Constructor.
   * 
   * @param dryRun the dry run option. 
   * @param linkCheck if link checking should be performed.
   * @param keyrefCheck if key reference checking should be performed.
   * @param ditaVals all associated DITAVAL files annotated with their location
   * @param idCheck if ID checking should be performed.
   * @param duplicateCheck if duplicate checking should be performed.
   * @param conrefCheck if CONREF checking should be performed.
   * @param skipTopics skip topics validation.
   * @param fixed do not apply filters.
   * @param ignoreCase if case is ignored.
   * @param strict <code>true</code> for a strict map checking.
   * @param mapChecking if checks on the map should be performed.
   * @param outputStyle the output style option.
   * @param loose the loose option.
   * @param verbose whether to print the errors in a verbose way.
   * @param conditions The conditions detection table.
   * @param baseURL the map URL.
   * 
   */
  public CheckerOptions(boolean dryRun, boolean linkCheck, boolean keyrefCheck, 
      List<FilterInfo> ditaVals, boolean idCheck, boolean duplicateCheck, boolean conrefCheck,
      boolean skipTopics, boolean fixed, boolean ignoreCase, boolean strict,
      boolean mapChecking, boolean outputStyle, boolean loose,
      boolean verbose, ProfileConditionsProvider conditions, URL baseURL) {
    // The baseURL argument is stored as the map URL. baseUrl stays null until setDocument supplies
    // one. ditaVals becomes the filter list that getCheckers turns into element filters.
    this.dryRun = dryRun;
    this.linkCheck = linkCheck;
    this.keyrefCheck = keyrefCheck;
    this.filters = ditaVals;
    this.idCheck = idCheck;
    this.duplicateCheck = duplicateCheck;
    this.conrefCheck = conrefCheck;
    this.skipTopics = skipTopics;
    this.fixed = fixed;
    this.outputStyle = outputStyle;
    this.conditions = conditions;
    this.mapUrl = baseURL;
    this.ignoreCase = ignoreCase;
    this.strict = strict;
    this.mapChecking = mapChecking;
    this.loose = loose;
    this.verbose = verbose;
  }

  /**
   * Set the DITA document.
   * 
   * @param ditaDocument the DITA document.
   */
  public void setDitaDocument(KeyScopeData ditaDocument) {
    // Passing no root URL clears any base URL set before.
    this.setDocument(ditaDocument, null);
  }

  /**
   * Set the DITA document.
   * 
   * @param ditaDocument the DITA document.
   * @param url The root URL.
   */
  public void setDocument(KeyScopeData ditaDocument, URL url) {
    this.ditaDocument = ditaDocument;
    this.baseUrl = url;
    // Replaces any resolver given earlier through setKeyrefResolver, so a custom resolver must be
    // set after the document.
    keyrefResolver = new KeyMapWrapper(ditaDocument);
  }

  /**
   * Set the Keyref resolver.
   * 
   * @param keyrefResolver the Keyref resolver.
   */
  public void setKeyrefResolver(KeyrefResolver keyrefResolver) {
    // A later setDocument or setDitaDocument call replaces this resolver.
    this.keyrefResolver = keyrefResolver;
  }

  /**
   * Get the keys and IDs data for DITA elements.
   * 
   * @return The keys and IDs data for DITA elements.
   */
  public KeyScopeData getDitaDocument() {
    return ditaDocument;
  }

  /**
   * Return the base URL.
   * 
   * @return The base URL.
   */
  public URL getBaseUrl() {
    return baseUrl;
  }

  /**
   * @param reporter the reporter to set
   */
  public void setReporter(ReportSink reporter) {
    // Filters already built by getCheckers keep the reporter they were created with, so set this
    // before the first getCheckers call.
    this.reporter = reporter;
  }

  /**
   * @return the reporter
   */
  public ReportSink getReporter() {
    return reporter;
  }

  /**
   * Whether the map checking validation is strict or not.
   * 
   * @return <code>true</code> for strict.
   */
  public boolean isStrict() {
    return strict;
  }
  
  /**
   * Set if it is a strict map checking run
   * @param strict <code>true</code> to run a strict map checking
   */
  public void setMapChecking(boolean strict) {
    this.strict = strict;
  }
  
  /**
   * Return if the check is performed on insight of a map
   * @return <code>true</code> if the check is performed on insight of a map.
   */
  public boolean isMapChecking() {
    return mapChecking;
  }
  

  /**
   * @return the keyrefResolver
   */
  public KeyrefResolver getKeyrefResolver() {
    return keyrefResolver;
  }

  /**
   * Get all checkers associated with the engine.
   * The list will be computed on first access.
   * 
   * @return The list of checkers.
   */
  public List<ElementFilter> getCheckers() {
    // The list is computed once and cached, and only setSingleFilter clears the cache. Filter
    // files give one DitavalFilter each. Without them a single filter with no input source is
    // added, so the list is never empty.
    if (checkers == null) {
      checkers = new ArrayList<ElementFilter>();

      // Compute them.
      if (filters != null && !filters.isEmpty()) {          
        // Use the chosen filters files.
        for (int i = 0; i < filters.size(); i++) {
          URL filter = filters.get(i).getUrl();
          DitavalFilter checker = new DitavalFilter(
              KeyRefContext.getResolver(), 
              filter, conditions, 
              conrefCheck, skipTopics, 
              false);
          checker.setProblemHandler(reporter);
          checkers.add(checker);
        }
      } else {
        DitavalFilter checker = new DitavalFilter((InputSource)null, conditions, conrefCheck, skipTopics, false);
        checker.setProblemHandler(reporter);
        checkers.add(checker);
      }
    }
    return checkers;
  }
  
  /**
   * Return <code>true</code> if the checker has any 
   * filterCheckers to apply.
   * @return <code>true</code> if the checker has any 
   * filterCheckers to apply.
   */
  public boolean hasFilters() {
    // After setSingleFilter(null) the list is empty, so this returns false.
    return filters != null && !filters.isEmpty();
  }
  
  
  /**
   * Get the name of a filter.
   * 
   * @param index The index of the filter.
   * 
   * @return The name of the filter.
   */
  public String getFilterName(int index) {
    String result = null;
    // An index past the end gives null rather than an exception.
    if (filters != null && filters.size() > index) {
      result = filters.get(index).getName();
    }
    return result;
  }

  /**
   * If a ditaval file is used as filter, set it with this method
   * @param ditaValFile The ditaVal file.
   */
  public void setSingleFilter(File ditaValFile) {
    // The new list always replaces the old one, even for a null file, which leaves no filters. The
    // checker cache is cleared so the next getCheckers call rebuilds from this list.
    filters = new ArrayList<FilterInfo>();
    if (ditaValFile != null) {
      filters.add(new FilterInfo(ditaValFile.getAbsolutePath(), null, null));
    }
    checkers = null;
  }

  /**
   * @return the idCheck
   */
  public boolean isIdCheck() {
    return idCheck;
  }
  
  /**
   * Return true if link check should be performed.
   * @return true if link check should be performed.
   */
  public boolean isLinkCheck() {
    return linkCheck;
  }

  /**
   * @return the keyrefCheck
   */
  public boolean isKeyrefCheck() {
    return keyrefCheck;
  }

  /**
   * @param idCheck the idCheck to set
   */
  public void setIdCheck(boolean idCheck) {
    this.idCheck = idCheck;
  }

  /**
   * @param keyrefCheck the keyrefCheck to set
   */
  public void setKeyrefCheck(boolean keyrefCheck) {
    this.keyrefCheck = keyrefCheck;
  }

  /**
   * @param linkCheck the linkCheck to set
   */
  public void setLinkCheck(boolean linkCheck) {
    this.linkCheck = linkCheck;
  }

  /**
   * @param acceptAll the acceptAll to set
   */
  public void setAcceptAll(boolean acceptAll) {
    // Defaults to true until set.
    this.acceptAll = acceptAll;
  }
  
  /**
   * @return the acceptAll
   */
  public boolean isAcceptAll() {
    return acceptAll;
  }

  /**
   * Return the duplicate check status.
   * 
   * @return TRUE is duplicate check wasn't disabled.
   */
  public boolean isDuplicateCheck() {
    return duplicateCheck;
  }

  /**
   * Enable or disable duplicate check.
   * @param duplicateCheck Check duplicate status.
   */
  public void setDuplicateCheck(boolean duplicateCheck) {
    this.duplicateCheck = duplicateCheck;
  }

  /**
   * Return the value of the dryRun option.
   * 
   * @return TRUE if the dry run option is set.
   */
  public boolean isDryRun() {
    return dryRun;
  }

  /**
   * Return the value of the fixed option.
   * 
   * @return TRUE if the option is set.
   */
  public boolean isFixed() {
    // Fixed at construction; there is no setter.
    return fixed;
  }

  /**
   * Return the current conditions set.
   * 
   * @param conditions The conditions set manager.
   * 
   * @return The current conditions set.
   */
  public static ProfileConditionsSetInfoPO getProfileConditions(ProfileConditionsSetManager conditions) {
    ProfileConditionsSetInfoPO result = null;
    // A null manager gives null, not an empty set.
    if (conditions != null) {
      result = conditions.getCurrentSet();
    }
    return result;
  }

  /**
   * Returns the conditions set list.
   * 
   * @param conditions The conditions set manager.
   * @return The conditions set list.
   */
  public static List<ProfileConditionsSetInfoPO> getProfileConditionList(ProfileConditionsSetManager conditions) {
    List<ProfileConditionsSetInfoPO> result = null;
    if (conditions != null) {
      result = conditions.getConditionsSets();
    }
    return result;
  }
  
  /**
   * Format list item.
   * 
   * @param list The list to format.
   * 
   * @return Formatted list.
   */
  public static String formatConditionSets(List<ProfileConditionsSetInfoPO> list) {
    // The translated "Unspecified" placeholder stays when the list is null or empty. Otherwise
    // names are quoted and comma-separated, so sets named A and B give "A", "B" with the quotes
    // included.
    StringBuilder result = new StringBuilder("  <" + messages.getString("Unspecified") + ">");
    if (list != null && !list.isEmpty()) {
      result = new StringBuilder();
      for (int i = 0; i < list.size(); i++) {
        result.append("\"").append(list.get(i).getConditionSetName()).append("\"");
        if (i < list.size() - 1) {
          result.append(", ");
        }
      }
    }
    return result.toString();
  }
  
  /**
   * Format the list of conditions set name.
   * 
   * @param conditions The conditions set manager.
   * @return The formatted list of conditions set name.
   */
  public static String formatConditionSetNames(ProfileConditionsSetManager conditions) {
    // A null manager yields the placeholder text.
    return formatConditionSets(getProfileConditionList(conditions));
  }

  /**
   * The URL the map is created from.
   * @return The map URL
   */
  public URL getMapUrl() {
    // This is the value passed to the constructor as baseURL, not the one returned by getBaseUrl.
    return mapUrl;
  }

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    // Defaults to true until set.
    return enabled;
  }

  /**
   * @param enabled the enabled to set
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * @return <code>true</code> if case is ignored.
   */
  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  /**
   * @param fileFilter the fileFilter to set
   */
  public void setFileFilter(FileFilter fileFilter) {
    this.fileFilter = fileFilter;
  }

  /**
   * @param files the files to set
   */
  public void setFiles(List<File> files) {
    this.files = files;
  }

  /**
   * @return the fileFilter
   */
  public FileFilter getFileFilter() {
    return fileFilter;
  }

  /**
   * @return the conditions
   */
  public ProfileConditionsProvider getConditions() {
    return conditions;
  }

  /**
   * @return the files
   */
  public List<File> getFiles() {
    return files;
  }

  /**
   * @return the outputStyle
   */
  public boolean isOutputStyle() {
    return outputStyle;
  }

  /**
   * @return the loose
   */
  public boolean isLoose() {
    return loose;
  }
  
  /**
   * @return the verbose
   */
  public boolean isVerbose() {
    return verbose;
  }
}
