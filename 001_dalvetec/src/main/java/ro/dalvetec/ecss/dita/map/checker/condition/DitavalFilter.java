package ro.dalvetec.ecss.dita.map.checker.condition;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.CIGroupValue;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ProfileConditionGroupPO;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionValuePO;
import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.dita.SubjectValueResolver;
import ro.dalvetec.ecss.dita.SubjectValueResolver.SubjectValueResult;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.map.checker.DitaValidationResources;
import ro.dalvetec.ecss.dita.map.checker.ProblemFactory;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.exml.validate.scanners.InfosetScanner;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Filter defined by a DITAVAL file.
 */
public class DitavalFilter implements ElementFilter {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitavalFilter.class);  
  
  /**
   * Conditions read from the DITAVAL {@code <prop>} elements.
   */
  private List<Condition2> filterInfos = new ArrayList<>();
  
  /**
   * The elements status regarding conditions. 
   * @see DitavalFilter#accept(KeyScopeData, String, Attributes, InfosetScanner, URL, Stack, boolean) 
   */
  private Stack<Integer> levelStack = new Stack<>();
  
  /**
   * Profiling conditions collected for each open element.
   */
  private Stack<Map<String, LinkedHashSet<String>>> conditionStack = new Stack<>();
  
  /**
   * List of active domains for the current map.
   */
  private Set<String> activeDomains = null;

  /**
   * The parsing context.
   */
  private ParseContext parseContext;
  
  /**
   * Key scope provider.
   */
  private KeyScopeProvider keyrefFilter;
  
  /**
   * Receives the reported problems.
   */
  private ReportSink problemHandler;
  
  /**
   * <code>true</code> to validate conditions.
   */
  private boolean validateAttributes;

  /**
   * Validate condition values against the profiling attributes definitions.
   */
  private boolean validateValues;

  /**
   * Profile source. 
   */
  private ProfileConditionsProvider profileSource;

  /**
   * Messages got while parsing the DITAVAL file.
   */
  private List<DocumentPositionedInfo> messages = new ArrayList<>(); 

  /**
   * Custom table that keeps condition values for attributes
   */
  private final Map<String, List<CIValue>> valueCache = new HashMap<>();
  
  /**
   * Active conditions (attributes and domain attributes domain groups and conditions).
   */
  private Set<String> activeConditions;

  /**
   * <code>true</code> if the active conditions were set explicitly.
   */
  private boolean hasCustomConditions = false;

  /**
   * System ID of the DITAVAL file.
   */
  private String systemId;

  /**
   * Create a filter from and {@link URL}.
   * 
   * @param keyrefFilter          Keyref context.
   * @param ditaval               A DITAVAL file location.
   * @param profileSource         Source used to get profiling attributes (conditions) definitions. 
   * @param suggestConditions     <code>true</code> to validate conditions in a file.
   * @param suggestValues         Check if the file uses profiling attribute values that are not 
   *                              defined by the {@link ProfileConditionsProvider}.
   */
  public DitavalFilter(
      KeyScopeProvider keyrefFilter,
      URL ditaval,
      ProfileConditionsProvider profileSource,
      boolean suggestConditions, 
      boolean suggestValues,
      boolean skipBoolean) {

    // Only this constructor sets the key scope provider. Filters built from an InputSource leave
    // it null, so accept never resolves subject scheme values for them.
    this.keyrefFilter = keyrefFilter;
    
    // A null DITAVAL location yields a null source. The filter then has no conditions, and accept
    // only passes on the parent's status.
    InputSource source = null;
    if(ditaval != null){
      // The external form becomes the system ID. It is used to resolve the file and to locate
      // parse messages.
      source = new InputSource(ditaval.toExternalForm());
    }
    parseDitaval(source, profileSource, suggestConditions, suggestValues, skipBoolean);
  }
  
  /**
   * Create a filter from and {@link InputSource}.
   * 
   * @param source                A filter defined as an source stream.
   * @param profileSource         Source used to get profiling attributes (conditions) definitions. 
   * @param suggestConditions     <code>true</code> to validate conditions in a file.
   * @param suggestValues         Check if the file uses profiling attribute values that are not 
   *                              defined by the {@link ProfileConditionsProvider}.
   */
  public DitavalFilter(
      InputSource source,
      ProfileConditionsProvider profileSource,
      boolean suggestConditions, 
      boolean suggestValues,
      boolean skipBoolean) {
    
    parseDitaval(source, profileSource, suggestConditions, suggestValues, skipBoolean);
  }
  
  /**
   * Parse the DITAVAL file and build {@link #filterInfos} members.
   * 
   * @param source                A filter defined as an source stream.
   * @param profileSource         Source used to get profiling attributes (conditions) definitions. 
   * @param validateAttributes    <code>true</code> to validate conditions in a file.
   * @param validateValues        Check if the file uses profiling attribute values that are not 
   *                              defined by the {@link ProfileConditionsProvider}.
   */
  private void parseDitaval(
      InputSource source,
      ProfileConditionsProvider profileSource,
      boolean validateAttributes,
      boolean validateValues,
      boolean skipBoolean) {

    // These are stored before the null-source check, so attribute validation still runs when no
    // DITAVAL file is given.
    this.profileSource = profileSource;
    this.validateAttributes = validateAttributes;
    this.validateValues = validateValues;

    if(source != null) {
      try {
        systemId = source.getSystemId();
        //Parse the DITAVAL file.
        DocumentBuilder builder = ParserCreator.newDocumentBuilder();
        Document doc = builder.parse(source);

        // This finds prop elements at any depth, in document order. That order decides which of
        // two matching value conditions wins in accept.
        NodeList nl = doc.getElementsByTagName("prop");

        // Iterate and get all <prop> elements
        int count = nl.getLength();
        for(int i = 0; i < count; i++) {
          // Get prop attributes
          Element prop = (Element)nl.item(i);
          // Conditions whose action is not 0, 1 or 2 are dropped without a message.
          Condition2 cond = new Condition2(prop, skipBoolean);

          // Keep only conditions with a known action
          if(    cond.getAction() == 0 
              || cond.getAction() == 1 
              || cond.getAction() == 2) {
            boolean add = true;
            // The first condition wins. A later prop that is the same as an earlier one is not
            // added and is reported as a duplicate.
            for(int j = 0; j < filterInfos.size(); j++) {
              Condition2 info = filterInfos.get(j);
              if(info.sameAs(cond)) {
                add = false;
                // Messages are held until a problem handler is set, because none exists while the
                // constructor runs.
                messages.add(new DocumentPositionedInfo(
                    2,
                    DitaValidationResources.formatMessage("dmv.dup.cond.filter", info.describe()),
                    source.getSystemId()));
                break;
              }
            }

            if(add) {
              filterInfos.add(cond);
            }
          }
        }
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(String.valueOf(e), e);
        }
        messages.add(
            new DocumentPositionedInfo(
                2,
                "Could not parse DITAVAL file '" + source.getSystemId() + "'\n" + e.getMessage(),
                source.getSystemId()));
      }
    }
  }
  
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter#accept(ro.dalvetec.ecss.dita.cache.KeyScopeData, java.lang.String, 
   * org.xml.sax.Attributes, ro.dalvetec.exml.validate.scanners.InfosetScanner, java.net.URL, java.util.Stack, boolean)  
   */
  @Override
  public boolean accept(
      KeyScopeData keyScopeData,
      String newName, 
      Attributes newAtts, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack,
      boolean checkProfileAttrValues) {
    
    // Class values are space-padded tokens, so the surrounding spaces keep partial names from
    // matching.
    String classVal = newAtts.getValue("class");
    if(classVal != null && 
        (classVal.contains(" topic/topic ") || classVal.contains(" map/map "))) {
      // A new topic or map may declare other domains.
      collectDomains(newAtts);
    }
    
    // This cache is new for every element, so profile definitions are looked up again for each
    // accept call.
    Map<String, ProfileConditionInfoPO> conditionMapping = new HashMap<>();
    if(checkProfileAttrValues) {
      checkAttributeValues(
          keyScopeData, 
          newName, 
          newAtts,
          conditionMapping, 
          scanner, 
          baseUrl, 
          elementsStack);
    }
    
    // The root starts accepted (1). Below, status is only ever lowered to 0, so an element is
    // never more included than its parent.
    int status = 1;
    synchronized (levelStack) {
      if( !levelStack.isEmpty()) {
        // Inherit the status of the parent element.
        status = levelStack.peek().intValue();
      }
    }
    
    // With no DITAVAL conditions, the attribute values are not parsed and the inherited status
    // stands.
    if( !filterInfos.isEmpty()) {
      Map<String, Map<String, List<String>>> valuesMapping = parseConditions(newAtts, conditionMapping);
      
      Iterator<String> it = valuesMapping.keySet().iterator();
      while (it.hasNext()) {
        String attQName = it.next();
        Map<String, List<String>> mapping = valuesMapping.get(attQName);
        Iterator<String> itt = mapping.keySet().iterator();
        while (itt.hasNext()) {
          String defaultVal = itt.next();
          List<String> values = mapping.get(defaultVal);
          if(values != null) {
            //One of the values is valid.
            int rejectedValues = 0;
            for (int i = 0; i < values.size(); i++) {
              String specVal = values.get(i);
              boolean matchesCond = true;
              // -1 means no action has been chosen yet for this value.
              int newStatus = -1;
              boolean anyMatched = false;
              for (int j = 0; j < filterInfos.size(); j++) {
                Condition2 cond = filterInfos.get(j);
                boolean matchVal = false;
                // Subject values are resolved once per attribute name for the filter's lifetime.
                // An empty list is cached when none are found, so the resolver is not asked again.
                List<CIValue> subjValues = valueCache.get(attQName);
                if (subjValues == null && keyrefFilter != null) {
                  SubjectValueResult collected = SubjectValueResolver.buildValues(keyrefFilter, 
                      null, attQName, null);
                  subjValues = collected != null? collected.getValues() : null;
                  if(subjValues == null) {
                    subjValues = new ArrayList<>(0);
                  }
                  valueCache.put(attQName, subjValues);
                }
                matchVal = cond.matches(attQName, defaultVal, specVal, activeDomains, subjValues);
                if(matchVal) {
                  matchesCond = false;
                  int action = cond.getAction();
                  // Precedence works in three tiers. A catch-all condition applies only if nothing
                  // was chosen. An attribute-only condition overrides nothing or a catch-all. A
                  // value condition always overrides, so the last matching value condition in file
                  // order wins.
                  if(cond.matchesAny()) {
                    //This filter should be used only when all others were not applied!
                    if(newStatus == -1
                        && (   action == 1
                            || action == 0
                            || action == 2)) {
                      anyMatched = true;
                      newStatus = action;
                    }
                  } else {
                    
                    // For example, a catch-all exclude followed by an attribute-only include
                    // yields 1 for a value that matched both.
                    if(cond.isAttributeOnly()) {
                      //This one takes over only when newStatus is undefined or was set by a catch-all condition
                      if(newStatus == -1
                          || anyMatched) {
                        if(   action == 1
                            || action == 0
                            || action == 2) {
                          newStatus = action;
                        }
                      }
                    } else {
                      if(   action == 1
                          || action == 0
                          || action == 2) {
                        //All other filters takes over in a natural way!
                        newStatus = action;
                        anyMatched = false;
                      }
                    }
                  }
                }
              }
              if(matchesCond) {
                // No condition matched the value, so it is not excluded.
                newStatus = 1;
              } else if( newStatus == -1) {
                // Matched, but without an applicable action: the value is excluded.
                newStatus = 0;
              }
              // Count the excluded values.
              if(newStatus == 0) {
                rejectedValues ++;
              }
            }
            // The break leaves only this attribute's key loop. Other attributes are still scanned,
            // but status can no longer rise from 0.
            if(values.size() == rejectedValues) {
              //If all values are rejected then reject the element!
              status = 0;
              break;
            }
          }
        }
      }
    }

    synchronized (levelStack) {
      // A level is pushed for every call, rejected or not. Each accept must be paired with exactly
      // one popState.
      levelStack.push(status);
      // Both 1 and 2 count as accepted. Only 0 is reported by isExcluded.
      boolean accepted = status == 1 || status == 2;
      return accepted;
    }
  }

  /**
   * Collect available domains for current map.
   *
   * @param newAtts Attributes.
   */
  private void collectDomains(Attributes newAtts) {
    // Domains are replaced, not merged, at each topic or map root. A nested topic without domains
    // clears the enclosing ones.
    activeDomains = null;
    String domains = newAtts.getValue("domains");
    String specializations = newAtts.getValue("specializations");
    if(domains != null || specializations != null) {
      activeDomains = Condition2.collectPropertyNames(domains, specializations);
    }

    // Conditions set through setActiveConditions are never rebuilt here. Otherwise they are
    // recomputed at each root from the defaults plus that root's domains.
    if(!hasCustomConditions) {
      activeConditions = new HashSet<>();
      activeConditions.addAll(Condition2.DEFAULT_FILTER_ATTRIBUTES);
      if(activeDomains != null && !activeDomains.isEmpty()) {
        activeConditions.addAll(activeDomains);
      }
    }
  }
  
  /**
   * This methods does the following:
   * <ul>
   *   <li>check if the attribute values defined in the subject
   *       scheme or the topic itself match and uses preferred values.</li>
   *   <li>check conditional profiling attribute semantic
   *       and checks if attribute values are allowed</li>
   *   <li>checks if current attribute values match settings from enclosing conditions</li>
   *   <li>collect current PUSH filters</li>
   * </ul>
   * 
   * @param keyScopeData          Scope of the current object. 
   * @param newName               Current element name.
   * @param newAtts               Attributes of current element.
   * @param conditionMapping      Keeps mapping for information condition (and group) -> {@link ProfileConditionInfoPO}
   * @param scanner               Scanner.
   * @param baseUrl               Document being checked.
   * @param elementsStack         DTD stack.
   */
  private void checkAttributeValues(
      KeyScopeData keyScopeData,
      String newName, 
      Attributes newAtts, 
      Map<String, ProfileConditionInfoPO> conditionMapping, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack) {

    // The cached context belongs to one document. Moving to another document's location key
    // discards it.
    String editorLocationKey = URLUtil.getEditorLocationKey(baseUrl, false);
    if(parseContext != null
        && !Equaler.verifyEquals(parseContext.editorLocationKey, editorLocationKey)) {
      parseContext = null;
    }
    // Don't recollect this info from parent scope for each element.
    if(parseContext == null) {
      parseContext = new ParseContext();
      
      // With null key scope data, the enumeration data stays null and the subject scheme check
      // below is skipped for this document.
      KeyScopeData mapScopeData = keyScopeData;
      if(mapScopeData != null) {
        parseContext.enumerationDefs = mapScopeData.getEnumDefs();
        parseContext.keyDefs = mapScopeData.getKeyInfos();
        parseContext.stacksByUrl = mapScopeData.getUrlKeyScopes();
      }
      parseContext.editorLocationKey = editorLocationKey;
    }

    // Check subject value enumeration.
    if(parseContext != null && parseContext.enumerationDefs != null) {
      int attsCount = newAtts.getLength();

      List<Stack<Set<String>>> elementKeyScope = null;
      LinkedHashMap<URL, List<Stack<Set<String>>>> stacksByUrl = parseContext.stacksByUrl;
      if (stacksByUrl != null) {
        // These are the key scope stacks of the current document only. The result is null when the
        // document has none.
        elementKeyScope = stacksByUrl.get(baseUrl);
      }
      for (int i = 0; i < attsCount; i++) {
        String attName = newAtts.getQName(i);

        // Get the values allowed by the subject scheme for the attribute.
        SubjectValueResult result = SubjectValueResolver.collectValues(
            parseContext.enumerationDefs, 
            parseContext.keyDefs, 
            elementKeyScope, 
            newName, 
            attName);
        
        List<CIValue> values = result != null ? result.getValues() : null;
        if(values != null && !values.isEmpty()) {
          // Parse the attribute value into groups and values.
          LinkedHashMap<String, List<String>> mapping = 
            ConditionValues.parseValues(
                null, 
                newAtts.getValue(i),
                " ",
                null,
                true);
          // This counts keys, not values. "a b" gives 1 key with 2 values; "a g(b)" gives 2 keys.
          int multipleAttributes = mapping.size();
          // Only an explicit TRUE restricts the attribute to a single value; null does not.
          if(result != null && Boolean.TRUE.equals(result.getSingleValue())) {
            // Check if the attribute is allowed to have multiple values.
            // In such case we check if there are multiple values for the attribute or group.
            if(   multipleAttributes > 1
                  || (multipleAttributes == 1 
                      && mapping.values().iterator().next().size() > 1)) {
              reportProblem(
                  DitaValidationResources.formatMessage("dmv.prof.sbj.attr.mult.val.confl", attName), 
                  baseUrl, 
                  scanner, 
                  "DITA_SPECS", 
                  elementsStack, 
                  2, 
                  "dmv.prof.sbj.attr.mult.val.confl");
            }
          }
          
          Iterator<String> it = mapping.keySet().iterator();
          while (it.hasNext()) {
            String groupName = it.next();
            // Get the attribute value
            List<String> vals = mapping.get(groupName);
            // A null key holds the values outside any group. Non-null keys are group names checked
            // against that group's subject values.
            if(groupName != null && vals != null) {
              // Check group
              reportRejectedGroupValues(groupName, vals, values, attName, scanner, baseUrl, elementsStack);
            } else if(vals != null) {
              reportRejectedValues(vals, values, attName, scanner, baseUrl, elementsStack);
            }
          }
        } else {
          // A null list means the subject scheme does not constrain the attribute. An empty list
          // means no value is allowed, so any non-blank value is reported.
          if(   values != null 
             && values.isEmpty() ) {
            // All values are rejected. Report the problem.
            String attValue = newAtts.getValue(i);
            if(   attValue != null
               && attValue.trim().length() > 0) {
              reportProblem(
                  DitaValidationResources.formatMessage("dmv.prof.sbj.attr.val.rej.all", attName), 
                  baseUrl, 
                  scanner, 
                  "DITA_SPECS", 
                  elementsStack, 
                  2, 
                  "dmv.prof.sbj.attr.val.rej.all");
            }
          }
        }
      }
    }
    
    // Check conditional profiling.
    if(   validateAttributes
        ||validateValues) {
      pushAttributeConditions(
          validateAttributes, 
          validateValues, 
          newAtts, 
          scanner, 
          baseUrl, 
          elementsStack, 
          conditionMapping);
    }
  }
  
  /**
   * Report values that are rejected by the subject. 
   * @param used        The values used in the topic.
   * @param subjectVals The values defined in the subject scheme.
   * @param attrName    Attribute name.
   * @param scanner     Scanner.
   * @param baseUrl     Document URL.
   * @param elementsStack Element stack starting with map's root.
   */
  private void reportRejectedValues(
      List<String> used, 
      List<CIValue> subjectVals,
      String attrName, 
      InfosetScanner scanner, 
      URL baseUrl,
      Stack<String> elementsStack) {

    // This list holds the subject scheme's plain (non-group) values. A used
    // value is reported when it is absent from it.
    List<CIValue> plainValues = subjectVals
      .stream()
      .filter(elem -> {return !(elem instanceof CIGroupValue);})
      .collect(Collectors.toList());

    for(int i = 0, n = used.size(); i < n; i++) {
      // For each value check if matches one specified in the subject scheme
      String u = used.get(i);
      boolean found = false;
      for(int j =0; j < plainValues.size(); j++) {
        CIValue b = plainValues.get(j);
        if(u.equals(b.getValue())) {
          found = true;
          break;
        }
      }

      // The message lists all subject values, groups included, not only the plain ones.
      if(!found) {
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.sbj.attr.val.rej", 
                u, attrName, ConditionValues.formatValues(subjectVals)), 
            baseUrl, 
            scanner, 
            "DITA_SPECS", 
            elementsStack, 
            2, 
            "dmv.prof.sbj.attr.val.rej");
      }
    }
  }

  /**
   * Report values that are rejected by the subject. 
   * @param groupAttrName The group attribute name e.g. @platform.
   * @param used          The values used in the topic.
   * @param subjectVals   The values defined in the subject scheme.
   * @param attrName      Attribute name, e.g. @audience 
   * @param scanner       Scanner.
   * @param baseUrl       Document URL.
   * @param elementsStack Element stack starting with map's root.
   */
  private void reportRejectedGroupValues(
      String groupAttrName,
      List<String> used, 
      List<CIValue> subjectVals,
      String attrName, 
      InfosetScanner scanner, 
      URL baseUrl,
      Stack<String> elementsStack) {

    // Only group values whose group name equals the used group are compared. A value allowed in
    // another group is still reported here.
    List<CIValue> groupValues = subjectVals
      .stream()
      .filter(elem -> 
        elem instanceof CIGroupValue 
        && groupAttrName.equals(((CIGroupValue)elem).getGroupName())
      )
      .collect(Collectors.toList());

    for(int i = 0, n = used.size(); i < n; i++) {
      // For each value check if matches one specified in the subject scheme
      String u = used.get(i);
      boolean found = false;
      for(int j =0; j < groupValues.size(); j++) {
        CIValue b = groupValues.get(j);
        if(u.equals(b.getValue())) {
          found = true;
          break;
        }
      }

      if(!found) {
        // The value is shown as group(value) so it can be told apart from a plain value.
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.sbj.attr.val.rej", 
                groupAttrName + "(" + u + ")", attrName, ConditionValues.formatValues(subjectVals)), 
            baseUrl, 
            scanner, 
            "DITA_SPECS", 
            elementsStack, 
            2, 
            "dmv.prof.sbj.attr.val.rej");
      }
    }
  }

  /**
   * Collect conditional profiling attribute conditions for current scope.
   * 
   * @param validateAttributes    <code>true</code> to report any ambiguities.
   * @param validateValues        Test for values value validity using provided profilling attributes.
   * @param atts                  Current element attributes.
   * @param scanner               Scanner.
   * @param baseUrl               Document url.
   * @param elementsStack         DTD stack.
   * @param conditionMapping      Mapping for attributes and group with {@link ProfileConditionInfoPO}.
   */
  private void pushAttributeConditions(
      boolean validateAttributes,
      boolean validateValues,
      Attributes atts,
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack, 
      Map<String, ProfileConditionInfoPO> conditionMapping) {
      
    // Only default profiling attributes and the current root's domain attributes are collected.
    // Other attributes are ignored.
    Set<String> allProfilingAttributes = Condition2.withDefaultAttributes(activeDomains);
    Map<String, LinkedHashSet<String>> currentMap = null;
    int count = atts.getLength();
    for(int i = 0; i < count; i++) {
      String attName = atts.getQName(i);
      String attValue = atts.getValue(i);
      if (allProfilingAttributes.contains(attName)) {
        Map<String, List<String>> mapping = 
            collectConditions(
                validateAttributes, 
                validateValues, 
                attName, 
                attValue, 
                scanner, 
                baseUrl, 
                elementsStack, 
                conditionMapping);
        
        if(mapping != null) {
          // This stays null when no profiling attribute yields values. The null is still pushed to
          // keep one stack entry per call.
          if(currentMap == null) {
            currentMap = new LinkedHashMap<String, LinkedHashSet<String>>();
          }
          
          // Add all mappings to the condition stack
          Iterator<String> it = mapping.keySet().iterator();
          while (it.hasNext()) {
            String key = it.next();
            List<String> values = mapping.get(key);
            
            // Two attributes that produce the same key are merged. The set drops repeated values
            // and keeps first-seen order.
            if(currentMap.containsKey(key)) {
              // We already have a attribute(audience) or group(@platform)
              Set<String> existingValues = currentMap.get(key);
              existingValues.addAll(values);
            } else {
              currentMap.put(key, new LinkedHashSet<String>(values));
            }
          }
        }
      }
    }
    
    conditionStack.push(currentMap);
  }
  
  /**
   * <p>Get individual conditions for attribute and check semantics of conditions using 
   * provided profiling attribute is any.</p>
   * <p>This method will perform the following:</p>
   * <ul>
   *   <li>check if the conditions uses a profiling attribute that is not defined by the profiling attributes source</li>
   *   <li>check if profiling attribute semantics are suspicious (e.g. the same profiling attribute value is set multiple times,</li> 
   *       conditions that are reset from the profiling attributes defined by the subject scheme, conditions that set value 
   *       that are not set by the subject scheme</li>
   *   <li>set the condition on the conditions stack which will be valid for the elements contained by it and
   *       that are in the profiling attribute scope</li>
   * </ul>
   * 
   * @param attName               Attribute name.
   * @param attValue              Attribute value.
   * @param scanner               Scanner.
   * @param baseUrl               Document base URL.
   * @param elementsStack         DTD stack.
   * @param conditionMapping      Snap of cached {@link ProfileConditionInfoPO}.
   * 
   * @return                      Return the mapping.
   */
  private Map<String, List<String>> collectConditions(
      boolean validateAttributes,
      boolean validateValues,
      String attName,
      String attValue,
      InfosetScanner scanner,
      URL baseUrl,
      Stack<String> elementsStack,
      Map<String, ProfileConditionInfoPO> conditionMapping) {
    
    // A blank value leaves this null, so it adds nothing to the condition stack.
    LinkedHashMap<String, List<String>> mapping = null;
    // Check attribute definition.
    if(validateValues) {
      // Scenario: using a profiling attribute that is not defined
      ProfileConditionInfoPO info = 
        findConditionInfo(attName, conditionMapping);
      // The check also runs when profileSource is null, in which case no definition can be found.
      if(info == null) {
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.attr.prefs.undef", attName), 
            baseUrl, 
            scanner, 
            "CND_PREF", 
            elementsStack, 
            1, 
            "dmv.prof.attr.prefs.undef");
      }
    }
    // A blank value is only reported. It is neither parsed nor checked further.
    if(   attValue != null 
        && (   attValue.length() == 0 
            || attValue.trim().length() == 0)) {
      if(validateAttributes) {
        // Scenario: using an empty value for a conditional profiling attribute
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.attr.empty.value", attName), 
            baseUrl, 
            scanner, 
            "CND", 
            elementsStack, 
            1, 
            "dmv.prof.attr.empty.value");
      }
    } else {
      // The value is valid.
      ProfileConditionInfoPO info = 
        findConditionInfo(attName, conditionMapping);
      mapping = 
        ConditionValues.parseConditionValues(
            attName, 
            attValue, 
            info == null ? " " : info.getValuesSeparator(),
            null);
  
      if(mapping != null) {
        if(   validateValues
           && profileSource != null) {
          // Scenario: using a profiling attribute value that is not defined
          validateConditionValues(
              attName, 
              mapping,
              profileSource.getConditions(),
              scanner, 
              baseUrl, 
              elementsStack);
        }

        // This compares against the enclosing elements' conditions, so it must run before this
        // element's conditions are pushed.
        if(validateAttributes) {
          // Scenario: since conditions are cumulative in DITA/DITA Maps check if there are 
          // some conditions that are innefficient and will only result in visibility loss of the topic/topic element.
          reportInnefficientConditions(
              attName, 
              mapping, 
              scanner, 
              baseUrl, 
              elementsStack);
        }
      }
    }
    return mapping;
  }
  
  /**
   * Check the condition values against the profiling attribute definition.
   * 
   * @param attName               Attribute name. May be the name of a group (platform, product) or a profiling attribute.
   * @param values                Values used. 
   * @param profileConditions     Proffiling attributes definition.
   * @param scanner               Scanner.
   * @param baseUrl               Document.
   * @param elementsStack         DTD stack.
   */
  private void validateConditionValues(
      String attName, 
      LinkedHashMap<String, List<String>> values, 
      List<ProfileConditionInfoPO> profileConditions, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack) {

    ProfileConditionInfoPO bpc = 
      findInfoByName(attName, profileConditions);
    // Attributes without a definition are not checked here; collectConditions already reports them
    // as undefined.
    if(bpc != null) {
      // Check attribute values
      ProfileConditionValuePO[] availableVals = 
        bpc.getAllowedValues();
      boolean multipleValuesDefined = false;
      Iterator<String> it = values.keySet().iterator();
      while (it.hasNext()) {
        String groupOrAttrName = it.next();
        List<String> vals = values.get(groupOrAttrName);
        // The flag is set only by several values under one key. "a g(b)" does not set it; "a b"
        // does.
        if(vals.size() > 1) {
          multipleValuesDefined = true;
        }
        // The key equal to the attribute name holds its plain values. Every other key is a group.
        if(attName.equals(groupOrAttrName)) {
          checkPreferredValues(attName, vals, scanner, baseUrl, elementsStack, availableVals);
        } else {
          checkGroupValues(attName, groupOrAttrName, vals, scanner, baseUrl, elementsStack, availableVals);
        }
      }
      
      if(!bpc.isAllowsMultipleValues() && multipleValuesDefined) {
        // Scenario: you are filtering an attribute that does not have
        // multiple values but there are some elements being filtered which have
        // multiple values.
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.attr.val.prefs.confl", attName), 
            baseUrl, 
            scanner, 
            "CND_PREF", 
            elementsStack, 
            1, 
            "dmv.prof.attr.val.prefs.confl");
      }
    }
  }

  /**
   * Check if values used by the document match those defined as preferred by the subject scheme.
   *  
   * @param attName         Attribute name.
   * @param values          The values of the attribute.
   * @param scanner         Scanner.
   * @param baseUrl         Document location.
   * @param elementsStack   DTD stack.
   * @param availableValues Values defined as preferred in the subject scheme. 
   */
  private void checkPreferredValues(
      String attName, 
      List<String> values, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack, 
      ProfileConditionValuePO[] availableValues) {
    
    for(String value : values) {
      boolean found = false;
      for (int i = 0; i < availableValues.length; i++) {
        ProfileConditionValuePO value2 = availableValues[i];
        // Group entries are skipped, so a plain value matches only a plain allowed value.
        if(!(value2 instanceof ProfileConditionGroupPO)) {
          if(value.equals(value2.getValue())) {
            found = true;
            break;
          }
        }
      }
      
      if(!found) {
        // Scenario: You are filtering by a conditional profiling attribute not defined by its profiling attributes definition
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.attr.val.prefs.undef", value, attName), 
            baseUrl, 
            scanner, 
            "CND_PREF", 
            elementsStack, 
            1, 
            "dmv.prof.attr.val.prefs.undef");
      }
    }
  }

  /**
   * Check if the group defined at document defines values that are preferred.
   * 
   * @param attName         Profiling attribute name.
   * @param groupName       Group name.
   * @param values          Values for group.
   * @param scanner         Scanner.
   * @param baseUrl         Document's URL.
   * @param elementsStack   DTD stack.
   * @param availableValues Values defined as preferred in the subject scheme. 
   */
  private void checkGroupValues(
      String attName, 
      String groupName, 
      List<String> values, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack, 
      ProfileConditionValuePO[] availableValues) {
    
    for (String gvalue : values) {
      boolean found = false;
      for (int i = 0; i < availableValues.length; i++) {
        ProfileConditionValuePO value2 = availableValues[i];
        if(value2 instanceof ProfileConditionGroupPO) {
          ProfileConditionGroupPO group = (ProfileConditionGroupPO)value2;
          
          // Both the group attribute and the value must match. The same value under another group
          // is not accepted.
          if(Equaler.verifyEquals(group.getGroupAttribute(), groupName) 
              && Equaler.verifyEquals(group.getValue(), gvalue)) {
            found = true;
            break;
          }
        }
      }
      
      if(!found) {
        // Scenario: Group used by a topic contains values that are not specified by the profiling attributes source
        reportProblem(
            DitaValidationResources.formatMessage("dmv.prof.group.val.prefs.undef", groupName, gvalue, attName), 
            baseUrl, 
            scanner, 
            "CND_PREF", 
            elementsStack, 
            1, 
            "dmv.prof.group.val.prefs.undef");
      }
    }
  }
  
  /**
   * Report innefficient conditions where an attribute is used with the same value as in a parent element.
   * 
   * @param attName         Attribute name.
   * @param values          Condition values for attribute.
   * @param scanner         Scanner.
   * @param baseUrl         Document URL.
   * @param elementsStack   DTD stack.
   */
  private void reportInnefficientConditions(
      String attName, 
      Map<String, List<String>> values, 
      InfosetScanner scanner, 
      URL baseUrl, 
      Stack<String> elementsStack) {

    // The walk runs from the innermost enclosing element outward. The seen set makes each key
    // compare only against its nearest ancestor that defines it.
    Set<String> seen = new HashSet<>();
    for (int i = conditionStack.size() - 1; i >= 0; i--) {
      Map<String, LinkedHashSet<String>>  stackedValues = conditionStack.get(i);
      if(stackedValues != null) {
        Iterator<String> it = stackedValues.keySet().iterator();
        while (it.hasNext()) {
          String key = it.next();
          if(seen.contains(key)) {
            continue;
          }
          
          seen.add(key);
          List<String> vals = values.get(key);
          if(vals != null) {
            LinkedHashSet<String> start = stackedValues.get(key);
            for (int j = 0; j < vals.size(); j++) {
              String s = vals.get(j);
              // For example, a parent with audience="a b" and a child with audience="c" is
              // reported, since c is not among a and b.
              if(!start.contains(s)) {
                if(attName.equals(key)) {
                  // Scenario: Attribute value does not restrict the accepted values of a parent element and is not restricted by it.
                  reportProblem(
                      DitaValidationResources.formatMessage("dmv.prof.attr.innef.cond", s, attName, joinValues(start)), 
                      baseUrl, 
                      scanner, 
                      "CND", 
                      elementsStack, 
                      1, 
                      "dmv.prof.attr.innef.cond");
                } else {
                  // Scenario: Group value is not among the values of the same group in a parent element.
                  reportProblem(
                      DitaValidationResources.formatMessage("dmv.prof.attr.group.innef.cond", key, s, attName, joinValues(start)), 
                      baseUrl, 
                      scanner, 
                      "CND", 
                      elementsStack, 
                      1, 
                      "dmv.prof.attr.group.innef.cond");
                }
                // At most one problem is reported per key, at the first value not found in the
                // ancestor.
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Return a map with values for each group parsed from the values string representation.
   *
   * @param atts              Attributes.
   * @param conditionMapping  Condition <-> {@link ProfileConditionInfoPO} mapping.
   *
   * @return  Return a map with values for each group parsed from the values string representation, e.g.
   * <pre>
   * Input: platform="unix unix(barcelona) linux(sles osx)" product="iq2 gateway"
   * Result:
   * [// group
   *  platform=[
   *    // attribute name -> value for attribute
   *      platform=unix,
   *    // group name -> values,
   *      unix=barcelona,
   *      linux=sles
   *      osx
   *  ]
   *  product=[
   *    // attribute name -> value for attribute
   *      product=iq2,gateway
   *  ]
   * ] 
   * </pre>
   */
  private Map<String, Map<String, List<String>>> parseConditions(
      Attributes atts, 
      Map<String, ProfileConditionInfoPO> conditionMapping) {
    
    // Every attribute is parsed, not only profiling ones, in attribute order.
    Map<String, Map<String, List<String>>> values 
      = new LinkedHashMap<>();
    
    int max = atts.getLength();
    for (int i = 0; i < max; i++) {
      // Parse the values of every attribute
      String attName = atts.getQName(i);
      String attVal = atts.getValue(i);
      ProfileConditionInfoPO info = 
        findConditionInfo(attName, conditionMapping);
      Map<String, List<String>> tmpValues = 
        ConditionValues.parseConditionValues(
            attName, 
            attVal, 
            info == null ? " " : info.getValuesSeparator(),
            activeConditions);
      
      values.put(attName, tmpValues);
    }
    
    return values;
  }

  /**
   * <p>Return the profile condition info for an attribute (condition or group).</p>
   * <p>This method uses a cache ({@code conditionMapping}) to keep the already fetched values
   * from the {@link ProfileConditionsProvider}.</p>
   * 
   * @param name            Attribute (condition) or group name.
   * @param conditionMapping Cached {@link ProfileConditionInfoPO} mapping.
   * @return A {@link ProfileConditionInfoPO}, if found.
   */
  private ProfileConditionInfoPO findConditionInfo(
      String name, 
      Map<String, ProfileConditionInfoPO> conditionMapping) {
    
    ProfileConditionInfoPO  ret = null;
    // containsKey is used rather than a null check, so a definition that was not found (null) is
    // not looked up again.
    if(conditionMapping.containsKey(name)) {
      ret = conditionMapping.get(name);
    } else {
      // Try to get the profile condition info (assuming the attribute had not been defined).
      if(profileSource != null) {
        ret = findInfoByName(name, profileSource.getConditions());
        // Null is cached too, marking the name as undefined for this call.
        conditionMapping.put(name, ret);
      }
    }
    return ret;
  }
  
  /**
   * Find a profile description for a name in the given list.
   * 
   * @param name              The profile name.
   * @param profileConditions The profiling Attributes properties.
   * 
   * @return                  A profiling attribute definition with given name.
   */
  private static ProfileConditionInfoPO findInfoByName(
      String name,
      List<ProfileConditionInfoPO> profileConditions) {
    ProfileConditionInfoPO ret = null;
    // The first definition with the name wins.
    for (ProfileConditionInfoPO info : profileConditions) {
      if(name.equals(info.getAttributeName())) {
        ret = info;
        break;
      }
    }
    return ret;
  }
  
  /**
   * Report a problem.
   *
   * @param message         Message.
   * @param baseUrl         Document base URL.
   * @param scanner         DTD scanner.
   * @param category        Problem category.
   * @param elementsStack   DTD scanner stack.
   * @param level           Problem level.
   * @param key             Problem resource bundle key.
   */
  private void reportProblem(
      String message, 
      URL baseUrl, 
      InfosetScanner scanner, 
      String category, 
      Stack<String> elementsStack, 
      int level, 
      String key) {
    
    // Without a handler, problems are dropped, not queued as DITAVAL messages are.
    if(problemHandler != null) {
      DocumentPositionedInfo info = 
        ProblemFactory.createProblem(
            level, 
            message,
            null, 
            null, 
            null, 
            elementsStack, 
            scanner, 
            baseUrl.toString(), 
            category, 
            key);
      
      problemHandler.reportError(info);
    }
  }
  
  /**
   * Get values as string.
   * 
   * @param values                Values to be serialized.
   * @return                      A string representation of the given input values.
   */
  private static String joinValues(LinkedHashSet<String> values) {
    StringBuilder ret = new StringBuilder();
    int count = 0;
    int total = values.size();
    for (String val : values) {
      ret.append(val);
      // Values are space-separated with no trailing space: {a, b, c} gives "a b c".
      if(count < total - 1) {
        ret.append(" ");
      }
      count ++;
    }
    return ret.toString();
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter#popState()     
   */
  @Override
  public void popState() {
    // Popping an empty stack is ignored, so an extra popState is harmless.
    synchronized (levelStack) {
      if(!levelStack.isEmpty()) {
        levelStack.pop();
      }
    }
    
    // The condition stack is popped on its own, separately from the level stack.
    if(!conditionStack.isEmpty()) {
      conditionStack.pop();
    }
  }
  
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter#isExcluded()   
   */
  @Override
  public boolean isExcluded(){
    // With no open element, nothing is excluded.
    boolean ret = false;
    synchronized (levelStack) {
      if(!levelStack.isEmpty()) {
        ret = levelStack.peek().intValue() == 0;
      }
    }
    
    return ret;
  }

  /**
   * @param problemHandler the problemHandler to set
   */
  public void setProblemHandler(ReportSink problemHandler) {
    //When a different problem handler is set, add any messages that were generated when reading
    //the ditaval file.
    ReportSink lastProblemHandler = this.problemHandler;
    ReportSink currentProblemHandler = problemHandler;
    this.problemHandler = currentProblemHandler;
    
    // Messages are replayed to each newly set distinct handler but never cleared. Setting the same
    // handler twice reports them once.
    if(!messages.isEmpty()
        && currentProblemHandler != null
        && currentProblemHandler != lastProblemHandler) {
      for (int i = 0; i < messages.size(); i++) {
        DocumentPositionedInfo docInfo = messages.get(i);
        currentProblemHandler.reportError(docInfo);
      }
    }
  }
  
  /**
   * Set active conditions (attributes and domain attributes domain groups and conditions).
   * @param activeConditions      Active conditions.
   */
  public void setActiveConditions(Set<String> activeConditions) {
    this.activeConditions = activeConditions;
    // Once set, collectDomains no longer replaces the active conditions, even if null was passed.
    hasCustomConditions = true;
  }
  
  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // This prints "Filter: null" when the filter was not built from a file.
    return "Filter: " + (systemId != null ? URLUtil.extractFileName(systemId) : null);
  }
  
  /**
   * @return the systemId
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * The parsing context.
   */
  private static class ParseContext {
    /**
     * Map for a scope.
     */
    private LinkedHashMap<URL, List<Stack<Set<String>>>> stacksByUrl;
    
    /**
     * Enumeration values data.
     */
    private LinkedHashSet<EnumerationDefInfo> enumerationDefs;
    
    /**
     * Keys definition.
     */
    private LinkedHashMap<String, KeyInfo> keyDefs;
    
    /**
     * Cached editor location key.
     */
    private String editorLocationKey;
  }
  
}
