package ro.dalvetec.ecss.dita.map.checker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.extensions.KeyScopeHolder;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.exml.editor.validate.ValidationStatusMessages;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.project.validation.AbstractFilesValidator;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.validation.ValidationAbortedException;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * MapChecker extension which performs the Schematron validation of the input map
 * and returns the results.
 */
public class SchematronAwareMapChecker extends MapChecker2 {  
  private static final Logger logger = LoggerFactory.getLogger(SchematronAwareMapChecker.class.getName());
  
  /**
   * This mirrors the dry-run option. When it is set, postProcessErrors keeps only Schematron
   * reports and adds a fresh Schematron validation of the map.
   */
  private boolean schematronOnly = false;

  /**
   * Resolver
   */
  private ResolverCache validationOptions;

  /**
   * <code>AbstractFilesValidator</code> which validates the maps. 
   */
  private final AbstractFilesValidator batchValidator = 
      AbstractFilesValidator.createNewSimpleBatchValidator(
          true,
          null, 
          1, 
          null,
          ValidationStatusMessages.STATUS_VALIDATING,
          ValidationStatusMessages.STATUS_FAILED,
          ValidationStatusMessages.STATUS_SUCCESSFUL);
  

  /**
   * Constructor.
   * 
   * @param mapSource The main map to be checked.
   * @param options Options which control how the checking is done.
   * @param filter The condition filters for the elements and attributes.
   * @param visitedKeys Keys visited before analyzing the current map.
   * @param keyRefs referenced keys grouped by key scopes
   * @param activeScopes keyscopes active in the current map
   * @param keyScopeRefs key references found in key scopes
   * @param keyScopeDefs key definitions found in key scopes
   * @param rootInfos Holder for the information related to the root map.
   * @param loadedUrls The set with the keys of loaded maps.
   * @param ioMap A map containing as key map keys and as value <code>IOException</code>
   * instances which were thrown when reading the URL.
   * @param grammarCache The grammar cache used for schema based validation.
   * @param schematron Schematron objects.
   * @param refFilter Filter to be applied to references.
   * @param stack The key stack.
   * @param parentKeyDefs Parent key definitions prior to processing the current map.
   * @param keyScopes The key scopes.
   * @param keyRefIndex Index for keyrefs including entries related to other maps.
   * @param validationOptions The resolver used for the validation.
   * @param schemaValidate <code>true</code> if a schema validation of
   * the map is to be performed; <code>false</code> otherwise.
   */
  public SchematronAwareMapChecker(
      InputSource mapSource, 
      CheckerOptions options, 
      ElementFilter filter,
      Set<String> visitedKeys,
      Map<String, List<ReferenceNode>> keyRefs,
      Map<String, String> activeScopes,
      Map<String, List<ReferenceNode>> keyScopeRefs,
      Map<String, Set<IdReference>> keyScopeDefs,
      Map<String, ReferenceEntry> rootInfos,
      Set<String> loadedUrls,
      Map<String, IOException> ioMap,
      ParserCache grammarCache, 
      SchematronValidator schematron,
      ReferenceFilter refFilter,
      Stack<String> stack,
      Stack<Set<String>> parentKeyDefs,
      Map<String, String> keyScopes,
      Map<String, Set<ErrorContext>> keyRefIndex, 
      ResolverCache validationOptions,
      boolean schemaValidate) {
    super(mapSource, options, filter, visitedKeys, keyRefs, activeScopes, keyScopeRefs, keyScopeDefs, rootInfos, loadedUrls, ioMap, grammarCache, schematron, refFilter, stack, parentKeyDefs, keyScopes, keyRefIndex, schemaValidate);
    
    this.validationOptions = validationOptions;
    // The option is read once, so later changes to options do not affect this checker.
    schematronOnly = options.isDryRun(); 
  }
  
  /**
   * Adds the Schematron validation errors and returns the values.
   * If <b>dryRun</b> option is <code>false</code>, this call is equivalent
   * to super method.
   */
  @Override
  protected void postProcessErrors(
      final List<DocumentPositionedInfo> infos,
      InputSource mapSource) {
    
    if (schematronOnly) {
      // Limit to the output Schematron errors, discard XML parsing ones even if ISO parser
      // is used.
      for (int i = infos.size() - 1; i >= 0; i--){
        DocumentPositionedInfo dpi = infos.get(i);
        // Only entries whose engine name equals one of these two strings are kept. Entries with a
        // null engine name are removed.
        if (!"Schematron 1.5".equals(dpi.getEngineName()) && !"ISO Schematron".equals(dpi.getEngineName())) {
          infos.remove(i);
        }
      }
      
      URL mapURL = null;
      try {
        mapURL = new URL(mapSource.getSystemId());
        // For a StringInputSource no extra validation runs; only the filtered entries remain.
        if (!(mapSource instanceof StringInputSource)) {
          try {
            // A copy is installed, so the validator cannot change the checker's own stack. The
            // finally block always resets it to null, so later validations do not see this map's
            // scopes.
            KeyScopeHolder.setCurrentStack(keyScopes != null ? (Stack<Set<String>>) keyScopes.clone() : null);
            batchValidator.validateFiles(
                Arrays.asList(mapURL).iterator(),
                true,
                new ErrorListener2() {
                  @Override
                  public void errorsOccured(DocumentPositionedInfo[] dpis) {
                    // Results go straight into the caller's list, so super.postProcessErrors also
                    // sees them.
                    Collections.addAll(infos, dpis);
                  }
                  @Override
                  public void errorOccured(DocumentPositionedInfo dpi) {
                    infos.add(dpi);
                  }
                  // This is empty on purpose, so that entries already in infos are kept.
                  @Override
                  public void cleanErrors() {
                  }
                },
                validationOptions);
          } finally {
            KeyScopeHolder.setCurrentStack(null);
          }
        }
      } catch (MalformedURLException | ValidationAbortedException e) {
        // A bad system id or an aborted validation is only logged. The entries gathered so far
        // still reach the super call.
        logger.error(e.getMessage(), e);
      }
      
    }

    // This runs whether or not the dry-run option is set.
    super.postProcessErrors(infos, mapSource);
  }

  /**
   * Creates a checker for a referenced map.
   */
  @Override
  public SchematronAwareMapChecker createSubChecker(
      ReferenceNode reference, 
      ElementFilter filter, 
      URL refContext, 
      ReferenceFilter refFilter) throws IOException, ErrorListException {
    // The sub-checker shares options, caches and collected state with this checker. It takes its
    // key stack, parent key definitions and scopes from the reference, and it gets its own
    // batchValidator.
    return new SchematronAwareMapChecker(
        createInputSource(reference, refContext), 
        options, 
        filter, 
        visitedKeys, 
        keyRefs, 
        scopeTypes, 
        refsByKey, 
        keyDefs, 
        rootInfos,
        loadedUrls,
        ioErrors, 
        grammarCache, 
        schematron,
        refFilter,
        reference.getKeyStack(),
        reference.getParentKeyDefs(),
        reference.getKeyScopes(),
        keyrefIndex,
        validationOptions,
        validating);
  }
}
