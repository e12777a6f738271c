package ro.dalvetec.ecss.conditions;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.contentcompletion.xml.CIGroupValue;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.ecss.conditions.ConflictResolver.Choice;
import ro.dalvetec.ecss.conditions.applied.ProfileAppliedConditionSetStore;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.dita.CILevelValue;
import ro.dalvetec.ecss.dita.DitaContext;
import ro.dalvetec.ecss.dita.DitaValueLookup;
import ro.dalvetec.ecss.dita.DitaValueLookup.LookupResult;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.map.checker.conditions.MapConflictChecker;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefKeysManager;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilter;
import ro.dalvetec.exml.modules.graph.profiling.ditaval.DitavalUtils;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.find.pattern.PatternMatcher;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Facade class providing static utility methods for working with conditional
 * profiling attributes. Methods fall into several categories:
 *
 * <ul>
 *   <li><b>Condition lookup</b> &mdash; {@link #getProfileConditions} returns
 *       the profiling attribute definitions applicable to a given document
 *       type and context. {@link #getProfileConditionsForEditor} is a
 *       convenience wrapper that extracts the document type from an
 *       {@link ContentCompletionHandler}.</li>
 *   <li><b>Value resolution</b> &mdash; {@link #collectPossibleValues} merges
 *       static configuration values with DITA key-based values into a single
 *       list. {@link #getConflictingConditions} detects attribute values used
 *       in the document that are not covered by the current configuration.</li>
 *   <li><b>Condition set management</b> &mdash; {@link #findConditionSetByName},
 *       {@link #findConditionSetForUrl} and
 *       {@link #getConditionSetForDocument} locate
 *       {@link ProfileConditionsSetInfoPO} configurations. Support includes
 *       DITAVAL files when the context URL references one.</li>
 *   <li><b>Attribute styling</b> &mdash; {@link #resolveAttributeStyle},
 *       {@link #resolveDefaultAttributeStyle}, {@link #mergeAttributeStyle}
 *       and {@link #assignDefaultStyles} manage the visual styling of
 *       profiling attributes via {@link ConditionStyle} and
 *       {@link ProfilingAttributeStylePO}.</li>
 * </ul>
 */
public class ProfileConditions {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfileConditions.class.getName());

  /**
   * Compares the conditions set on an element alphabetically.
   */
  public static final Comparator<ConditionInfo> NAME_ORDER = new Comparator<ConditionInfo>() {
    @Override
    public int compare(ConditionInfo first, ConditionInfo second) {
      // The ordering is case-insensitive first, with a case-sensitive tie-break, so "a" and "A"
      // stay distinct but sort next to each other. Values are compared only when attribute names
      // are equal.
      int result = first.getAttributeName().compareToIgnoreCase(second.getAttributeName());
      if (result == 0) {
        result = first.getAttributeName().compareTo(second.getAttributeName());
      }
      if (result == 0) {
        result = first.getValue().compareToIgnoreCase(second.getValue());
        if (result == 0) {
          result = first.getValue().compareTo(second.getValue());
        }
      }
      return result;
    }
  };

  // Pattern matchers cached by document type pattern.
  private static final Cache<String, PatternMatcher> patternCache = CacheBuilder.newBuilder()
      .maximumSize(50)
      .build();

  /**
   * Get the list of profile conditions for the given document type.
   *
   * @param documentTypeName Name of the document type.
   * @param context Condition context (may be <code>null</code>).
   * @param keysManager Manages the DITA keys (if any). It is used to get
   * information about dynamic values (values provided using map keys).
   * @param newAttrsFound Output parameter. Collects the conditions whose
   * values were obtained from the DITA keys.
   * 
   * @return A list of all profile conditions for the given document type.
   */
  public static List<ProfileConditionInfoPO> getProfileConditions(
      String documentTypeName,
      ConditionContext context,
      KeysManagerBase keysManager,
      Set<ProfileConditionInfoPO> newAttrsFound) {
    
    Options options = Options.getInstance();
    PersistentObject[] profileConditions = 
        options.getObjectArrayProperty(
            "profiling.conditions.list", 
            ProfileConditionInfoPO.class);
    
    return buildConditionInfos(documentTypeName, profileConditions, context, keysManager, newAttrsFound);
  }
  
  /**
   * Gets condition nodes for the given node and fills the output list.
   *
   * @param conditionInfoList The list of known conditions.
   * @param node The node to get conditions (tag and attributes) from.
   * @param output Output parameter. Collects the condition result.
   */
  private static void collectNodeConditions(
      List<ProfileConditionInfoPO> conditionInfoList, AuthorNode node,
      Map<ProfileConditionInfoPO, ConditionConflicts> output) {
    // Only element attributes are inspected. Other node types are skipped, but their children are
    // still walked below.
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      // Get all the attributes of the node
      SmallAndFastHashtable.SmallIterator iterator = ((ElementNode) node).getAttributesIterator();
      Object[] nameAndValue;
      while (iterator.hasNext()) {
        nameAndValue = iterator.next();
        AttrValue attrValue = (AttrValue) nameAndValue[1];
        
        addConflicts(conditionInfoList, output, (String) nameAndValue[0], attrValue.getValue());
      }
    }
    
    // The walk is recursive, so very deep trees use one stack frame per level.
    if (node instanceof AuthorParentNode) {
      // Get condition from children as well
      List<AuthorNode> contentNodes = ((AuthorParentNode) node).getContentNodes();
      for (int i = 0; i < contentNodes.size(); i++) {
        AuthorNode authorNode = contentNodes.get(i);
        collectNodeConditions(conditionInfoList, authorNode, output);
      }
    }
  }
  
  /**
   * Check the given node conditions to see if there are conflicts
   * between the attributes (name and values) and the given list of conditions.
   * 
   * @param conditionInfoList The list of known conditions.
   * @param output The output list where the fault conditions will be added.
   * @param attName The attribute name.
   * @param attrValue The attribute value.
   */
  private static void addConflicts(List<ProfileConditionInfoPO> conditionInfoList,
      Map<ProfileConditionInfoPO, ConditionConflicts> output, String attName,
      String attrValue) {
    ProfileConditionInfoPO knownConditionInfo = findConditionByAttribute(conditionInfoList, attName);
    if (knownConditionInfo != null) {
      // Find conditions which are present in the document and not in the configuration.
      // Check if the values are in the condition list
      Map parsedValues = MapConflictChecker.parseValues(
          attName, attrValue, knownConditionInfo.getValuesSeparator(), null);
      Set<String> attributeKeys = parsedValues.keySet();
      
      // Unknown values are accumulated over all the parsed attributes
      Set<String> faultValues = null;
      Map<String, Set<String>> faultGroupValues = null;
      boolean found = false;
      Iterator<String> attributeIterator = attributeKeys.iterator();
      while (attributeIterator.hasNext()) {
        String attributeName = attributeIterator.next();
        List parsedAttributeValues = (List) parsedValues.get(attributeName);
        
        // Simple values come back under the attribute's own name. Any other key is a group
        // attribute parsed from a "group(values)" form, and its values are checked against that
        // group.
        if (attributeName.equals(attName)) {
          //Ok, we know that this is a simple attribute
          for (int i = 0; i < parsedAttributeValues.size(); i++) {
            String currentValue = (String) parsedAttributeValues.get(i);
            boolean isKnown = knownConditionInfo.containsValue(currentValue);
            if (!isKnown) {
              // The current value is unknown
              found = true;
              if (faultValues == null) {
                faultValues = new LinkedHashSet<>();
              }
              faultValues.add(currentValue);
            }
          }
        } else {
          // We have a group attribute. The group attribute name is the key
          // and the group values are in the parsedAttributeValues List.
          Set<String> unknownValue = new LinkedHashSet<>();
          for (int i = 0; i < parsedAttributeValues.size(); i++) {
            String currentValue = (String) parsedAttributeValues.get(i);
            boolean isKnown = knownConditionInfo.containsGroup(attributeName, currentValue);
            if (!isKnown) {
              // The current value is unknown
              unknownValue.add(currentValue);
            }
          }
          if (!unknownValue.isEmpty()) {
            if (faultGroupValues == null) {
              faultGroupValues = new LinkedHashMap<>();
            }
            found = true;
            faultGroupValues.put(attributeName, unknownValue);
          }
        }
        
        // This runs inside the loop after every key once anything was found, so the entry is
        // re-stored repeatedly with the sets gathered so far.
        if (found) {
          // A new condition which is not in the configuration
          // Check if we have this condition in the output
          ConditionConflicts conditionConflicts = output.get(knownConditionInfo);
          // Values found on a previous node for the same condition are kept and the new ones are
          // added to them.
          if (conditionConflicts == null) {
            conditionConflicts = new ConditionConflicts();
          }
          if (faultValues != null) {
            Set<String> mergedValues = new LinkedHashSet<>();
            if (conditionConflicts.getValues() != null) {
              mergedValues.addAll(conditionConflicts.getValues());
            }
            mergedValues.addAll(faultValues);
            conditionConflicts.setValues(mergedValues);
          }
          
          if (faultGroupValues != null) {
            Map<String, Set<String>> mergedGroups = new LinkedHashMap<>();
            if (conditionConflicts.getGroupValues() != null) {
              for (Map.Entry<String, Set<String>> entry : conditionConflicts.getGroupValues().entrySet()) {
                mergedGroups.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
              }
            }
            for (Map.Entry<String, Set<String>> entry : faultGroupValues.entrySet()) {
              Set<String> groupSet = mergedGroups.get(entry.getKey());
              if (groupSet == null) {
                groupSet = new LinkedHashSet<>();
                mergedGroups.put(entry.getKey(), groupSet);
              }
              groupSet.addAll(entry.getValue());
            }
            conditionConflicts.setGroupValues(mergedGroups);
          }
          
          output.put(knownConditionInfo, conditionConflicts);
        }
      }
    }
  }
  
  /**
   * Get the condition with the given name from the list.
   * 
   * @param conditionInfoList List of condition infos.
   * @param attName Attribute name.
   * @return The condition or <code>null</code> if not found.
   */
  private static ProfileConditionInfoPO findConditionByAttribute(
      List<ProfileConditionInfoPO> conditionInfoList,
      String attName) {
    
    // The last match wins when several conditions share an attribute name. buildConditionInfos
    // keeps only one per name, so normally there is at most one match.
    ProfileConditionInfoPO resultCondition = null;
    for (int i = 0; i < conditionInfoList.size(); i++) {
      ProfileConditionInfoPO conditionInfo = conditionInfoList.get(i);
      if (conditionInfo.getAttributeName().equals(attName)) {
        resultCondition = conditionInfo;
      }
    }
    
    return resultCondition;
  }
  
  /**
   * Add to the given list the allowed values for the current attribute name.
   * 
   * @param possibleValues Content completion option list. It may contain non 
   * attribute values (child elements).
   * @param possibleAttrValCtx Contains what possible values has the attribute.
   * @param keysManager Manages the DITA keys (if any). It is used to get
   * information about dynamic values (values provided using map keys).
   * @param documentTypeName The document type name.
   * 
   * @return A list of values to be displayed in the Content completion window.
   */
  public static List<CIValue> getPossibleValues(
      List<CIValue> possibleValues,
      final WhatPossibleValuesHasAttributeContext possibleAttrValCtx,
      KeysManagerBase keysManager,
      String documentTypeName) {
    boolean hasClassAttr = false;
    if (possibleAttrValCtx != null) {
      hasClassAttr = possibleAttrValCtx.getDefaultAttributeValue(possibleAttrValCtx.getParentElement(), "class") != null;
    }
    return collectPossibleValues(
        possibleValues, possibleAttrValCtx, keysManager, documentTypeName, hasClassAttr);
  }
  
  /**
   * Add to the given list the allowed values for the current attribute name.
   * 
   * @param possibleValues Content completion option list. It may contain non 
   * attribute values (child elements).
   * @param possibleAttrValCtx Contains what possible values has the attribute.
   * @param keysManager Manages the DITA keys (if any). It is used to get
   * information about dynamic values (values provided using map keys).
   * @param documentTypeName The document type name.
   * @param hasClassAttr <code>true</code> if the element has a @class attribute.
   * 
   * @return A list of values to be displayed in the Content completion window.
   */
  public static List<CIValue> collectPossibleValues(
      List<CIValue> possibleValues,
      final WhatPossibleValuesHasAttributeContext possibleAttrValCtx,
      KeysManagerBase keysManager,
      String documentTypeName,
      final boolean hasClassAttr) {

    if (possibleAttrValCtx != null) {
      String attrName = possibleAttrValCtx.getAttributeName();
      String currentElement = null;
      if (possibleAttrValCtx.getParentElement() != null) {
        currentElement = possibleAttrValCtx.getParentElement().getQName();
      }
      final String finalCurrentElement = currentElement;
      // Get the conditions for the given document type and context
      List<ProfileConditionInfoPO> conditionInfos =
          ProfileConditions.getProfileConditions(
              documentTypeName, 
              new ConditionContext() {
                @Override
                public String getElementName() {
                  return finalCurrentElement;
                }
                
                @Override
                public Set<String> getAttributeNames() {
                  return null;
                }
                
                @Override
                public URL getUrl() {
                  // A system ID that is not a valid URL gives a null URL. Key lookup then runs
                  // without a document URL.
                  try {
                    return new URL(possibleAttrValCtx.getSystemID());
                  } catch (MalformedURLException e) {
                    // ignore
                  }
                  return null;
                }
                
                @Override
                public boolean hasClassAttribute() {
                  return hasClassAttr;
                }
              }, 
              keysManager,
              null);
      
      if (conditionInfos != null) {
        int count = conditionInfos.size();
        for(int i = 0; i < count; i++) {
          ProfileConditionInfoPO profileConditionInfo = conditionInfos.get(i);
          if(profileConditionInfo.getAttributeName().equals(attrName)) {
            // We found the current attribute
            // Set the value list for the current attribute
            possibleValues = appendAllowedValues(possibleValues, possibleAttrValCtx,
                profileConditionInfo);
            break;
          }
        }
      }
    }
    
    return possibleValues;
  }
  
  /**
   * Append the allowed values (if any) from the given profile condition info.
   * 
   * @param possibleValues The possible values list where to append the new values.
   * @param possibleAttrValCtx The content completion context containing the 
   * prefix for the attribute value.
   * @param profileConditionInfo Contain the attribute values.
   * @return <code>possibleValues</code> list.
   */
  private static List<CIValue> appendAllowedValues(List<CIValue> possibleValues,
      WhatPossibleValuesHasAttributeContext possibleAttrValCtx,
      ProfileConditionInfoPO profileConditionInfo) {
    ProfileConditionValuePO[] allowedValues = profileConditionInfo.getAllowedValues();
    if (allowedValues != null) {
      // Update the possible values
      if (allowedValues.length > 0) {
        if (possibleValues == null) {
          possibleValues = new ArrayList<>();
        }
        
        String currentPrefixGroup = getCurrentGroupPrefix(
            possibleAttrValCtx, profileConditionInfo.getValuesSeparator());
        for (int i = 0; i < allowedValues.length; i++) {
          ProfileConditionValuePO prediction = allowedValues[i];
          CILevelValue val = null;
          // When the caret is inside a group, only that group's values are offered, as plain level
          // values. Outside a group, group values are offered as group values, and non-group
          // values only outside a group.
          if (prediction instanceof ProfileConditionGroupPO) {
            String predictionGroup = ((ProfileConditionGroupPO)prediction).getGroupAttribute();
            if (currentPrefixGroup != null) {
              // We have a current group
              if (predictionGroup.equals(currentPrefixGroup)) {
                // The current prediction is part of a group and it is this group so it's ok
                val = new CILevelValue(prediction.getValue(), prediction.getLevel());
              }
            } else {
              val = new CIGroupValue(prediction.getValue(), prediction.getLevel(), predictionGroup);
            }
          } else if(currentPrefixGroup == null){
            // No current group prefix and the current prediction does not belong to
            // any group so it's ok.
            val = new CILevelValue(prediction.getValue(), prediction.getLevel());
          }
          if (val != null) {
            // A list value lets completion insert several separated values into a single
            // attribute.
            if (profileConditionInfo.isAllowsMultipleValues()) {
              // If the profile conditions set allow multiple values defined in a simple
              // string separated with spaces ...
              val.setListValue();
            }
            // Add document annotation
            if (prediction.getDescription() != null) {
              val.setAnnotation(prediction.getDescription());
            }
            val.setPresentationName(prediction.getRenderName());
            possibleValues.add(val);
          }
        }
      }
    }
    return possibleValues;
  }
  
  /**
   * Get current group prefix. 
   * 
   * @param context Content completion context.  
   * @param groupValueSeparator Current attribute separator.
   * @return The current group prefix or <code>null</code>.
   */
  private static String getCurrentGroupPrefix(
      WhatPossibleValuesHasAttributeContext context,
      String groupValueSeparator) {
    String currentPrefix = context.getCurrentValuePrefix();
    String currentPrefixGroup = null;
    if (currentPrefix != null) {
      // Check if the prefix ends inside an open group.
      int indexOfEnd = currentPrefix.lastIndexOf(')');
      int indexOfBegin = currentPrefix.lastIndexOf('(');
      if(indexOfEnd < indexOfBegin) {
        // The last group open tag is the last one. So this is the current group prefix.
        currentPrefixGroup = currentPrefix.substring(0, indexOfBegin);
        int separatorIndex = currentPrefixGroup.lastIndexOf(groupValueSeparator);
        if (separatorIndex != -1) {
          // Extract the group attribute.
          currentPrefixGroup = currentPrefixGroup.substring(separatorIndex + 1);
        }
      }
    }
    return currentPrefixGroup;
  }
  
  /**
   * Find condition set with the given name.
   * 
   * @param conditionSetName Condition set name.
   * @return The condition set with the given name or <code>null</code> if 
   * not found.
   */
  public static ProfileConditionsSetInfoPO findConditionSetByName(
      String conditionSetName) {
    KeyrefKeysManager keysManager = DitaContext.getInstance();
    URL url = keysManager != null ? keysManager.getUrl() : null;
    return findConditionSetForUrl(conditionSetName, url);
  }
  
  /**
   * Find the condition set with the given name referenced from the given url.
   * 
   * @param conditionSetName The condition set name.
   * @param url The URL referencing the condition set. We need it because
   * the condition set can be a DITAVAL set.
   * @return The condition set info or <code>null</code>.
   */
  public static ProfileConditionsSetInfoPO findConditionSetForUrl(
      String conditionSetName, URL url) {
    ProfileConditionsSetInfoPO conditionSet = null;
    // For a DITAVAL URL the set is built from the file and the name is ignored. Otherwise the
    // configured sets are matched by exact name, and the first match wins.
    if (url != null && DitavalUtils.isDitavalUrl(url)) {
      // This is a DITAVAL
      conditionSet = createConditionSetFromDitaval(url);
    } else {
      Options options = Options.getInstance();
      PersistentObject[] conditionSets = options.getObjectArrayProperty(
          "profiling.conditions.set.list", ProfileConditionsSetInfoPO.class);
      for (PersistentObject condSet : conditionSets) {
        if (((ProfileConditionsSetInfoPO) condSet).getConditionSetName().equals(conditionSetName)) {
          conditionSet = (ProfileConditionsSetInfoPO) condSet;
          break;
        }
      }
    }
    
    return conditionSet;
  }
  
  /**
   * Get the profile conditions for the document from the given editor.
   * 
   * @param editor Editor.
   * @param context Condition context (may be <code>null</code>).
   * @param keysManager Manages the DITA keys (if any). It is used to get
   * information about dynamic values (values provided using map keys).
   * @param newAttributeNames Output parameter. Contains the new found attribute names.
   *  
   * @return The profile conditions for the document from the given editor. 
   */
  public static List<ProfileConditionInfoPO> getProfileConditionsForEditor(
      ContentCompletionHandler editor, 
      ConditionContext context, 
      KeysManagerBase keysManager, 
      Set<ProfileConditionInfoPO> newAttributeNames) {
    String documentType = getDocumentTypeName(editor);
    return getProfileConditions(
        documentType, context, keysManager, newAttributeNames);
  }
  
  /**
   * Get all condition sets that can be used for the documents of the given type.
   * 
   * @param documentType The document type.
   * @return The list with the condition sets or an empty list.
   */
  public static List<ProfileConditionsSetInfoPO> getConditionSetsForDocumentType(
      DocumentTypePO documentType) {
    List<ProfileConditionsSetInfoPO> result = new ArrayList<>();
    
    String documentTypeName = null;
    if (documentType != null) {
      documentTypeName = documentType.getName();
    }
    if (documentTypeName != null) {
      Options options = Options.getInstance();
      PersistentObject[] conditionSets = options
          .getObjectArrayProperty("profiling.conditions.set.list", ProfileConditionsSetInfoPO.class);
      for (PersistentObject conditionSet : conditionSets) {
        ProfileConditionsSetInfoPO cs = (ProfileConditionsSetInfoPO) conditionSet;
        if (matchesDocumentType(documentTypeName, cs.getDocumentTypePattern())) {
          result.add(cs);
        }
      }
    }
    
    return result;
  }
  
  /**
   * Get the document type name of the document from the given editor.
   * 
   * @param editor Editor.
   * @return Document type name or <code>null</code>.
   */
  public static String getDocumentTypeName(ContentCompletionHandler editor) {
    String documentTypeName = null;
    if (editor != null) {
      XmlEditorContext editorContext = editor.getEditorContext();
      if (editorContext != null) {
        DocumentTypePO documentType = editorContext.getDocumentType();
        if (documentType != null) {
          documentTypeName = documentType.getName(); 
        }
      }
    }
    return documentTypeName;
  }
  
  /**
   * Checks if the given document type name matches a given pattern. 
   * 
   * @param documentTypeName Document type name.
   * @param documentTypePattern Document type pattern.
   * @return <code>true</code> if the document type pattern matches the document type name.
   */
  public static boolean matchesDocumentType(String documentTypeName, String documentTypePattern) {
    boolean result = false;
    // A null or blank pattern matches every document type, including a null name. An exact
    // case-insensitive match skips building a matcher.
    if (documentTypePattern ==  null || documentTypePattern.trim().length() == 0 
        || documentTypePattern.equalsIgnoreCase(documentTypeName)) {
      result = true;
    } else if (documentTypeName != null) {
      // Compiled matchers are cached by pattern, up to 50 entries, so repeated lookups do not
      // recompile.
      PatternMatcher documentTypeMatcher = patternCache.getIfPresent(documentTypePattern);
      if (documentTypeMatcher == null) {
        documentTypeMatcher = new PatternMatcher(
            documentTypePattern, true, true);
        patternCache.put(documentTypePattern, documentTypeMatcher);
      }
      result = documentTypeMatcher.matches(documentTypeName);
    }
    
    return result;
  }
  
  /**
   * Build condition information list.
   * 
   * @param documentTypeName The document type name.
   * @param profileConditions The profile conditions.
   * @param context Condition context (may be <code>null</code>).
   * @param mapsManager Manages the DITA Maps (if any).
   * @param newAttrsFound Output parameter. Collects the new attributes found.
   * @return The information conditions list. Not <code>null</code>.
   */
  public static List<ProfileConditionInfoPO> buildConditionInfos(
      String documentTypeName,
      PersistentObject[] profileConditions,
      ConditionContext context, 
      KeysManagerBase mapsManager,
      Set<ProfileConditionInfoPO> newAttrsFound) {
    List<ProfileConditionInfoPO> conditionInfoList = new ArrayList<>();

    boolean mapsDataLoaded = false;
    Map docIdsToKeys = null;
    Set enumDefs = null;
    Map docIdsToKeySupplierContexts = null;
    // Configured conditions come first. Entries whose document type pattern does not match are
    // ignored, and only the first matching entry per attribute name is kept.
    if (profileConditions != null && profileConditions.length > 0) {
      Set<String> loadedAttrNames = new HashSet<>();
      for (int i = 0; i < profileConditions.length; i++) {
        ProfileConditionInfoPO info = (ProfileConditionInfoPO) profileConditions[i];
        
        if (matchesDocumentType(documentTypeName, info.getDocumentTypePattern())) {
          // Current condition info has the document type pattern that matches the
          // document type.
          if (!loadedAttrNames.contains(info.getAttributeName())) {
            // No duplicate condition names
            LookupResult lookupResult = null;
            boolean skipped = false;
            // Key-based values are looked up only when there is no context or the element carries
            // a class attribute.
            if (context == null || context.hasClassAttribute()) {
              // The key data for the URL is fetched at most once per call and shared by all
              // attributes, including the extra attributes handled below.
              if (!mapsDataLoaded) {
                URL url = context != null? context.getUrl(): null;
                
                docIdsToKeys = (mapsManager != null)? mapsManager.getKeys(url): null;
                enumDefs = (mapsManager != null)? mapsManager.getEnumerationDefs(url): null;
                docIdsToKeySupplierContexts = (mapsManager != null)? mapsManager.getURLKeyScopeContexts(url): null;

                mapsDataLoaded = true;
              }
              if (enumDefs != null && !enumDefs.isEmpty()) {
                // We have enumeration definitions so let's look up the values.
                List keyContexts = docIdsToKeySupplierContexts != null && context != null? 
                    (List) docIdsToKeySupplierContexts.get(context.getUrl()): null;
                lookupResult = DitaValueLookup.resolveValues(
                    enumDefs, docIdsToKeys, keyContexts, context != null? context.getElementName(): null, 
                        info.getAttributeName());
              }
            }
            List possibleValuesList = lookupResult != null? lookupResult.getValues(): null;
            // Key values replace the configured values on a clone. This leaves the shared
            // configured object unchanged.
            if (possibleValuesList != null && !possibleValuesList.isEmpty()) {
              // We have enumeration possible values. Let's create a new info based on it.
              info = info.clone();
              // We have a list of possible values
              List<ProfileConditionValuePO> possibleValues = new ArrayList<>();
              for (int elemIndex = 0; elemIndex < possibleValuesList.size(); elemIndex++) {
                CIValue v = (CIValue) possibleValuesList.get(elemIndex);
                
                ProfileConditionValuePO predictionForCIValue;
                if (v instanceof CIGroupValue) {
                  CIGroupValue groupValue = ((CIGroupValue)v);
                  predictionForCIValue = 
                      new ProfileConditionGroupPO(
                          groupValue.getGroupAttribute(), 
                          groupValue.getValue(), v.getAnnotation());
                } else {
                  predictionForCIValue = 
                      new ProfileConditionValuePO(
                          v.getValue(), v.getAnnotation());
                }
                // Level, and the presentation or render name, are copied only from level values.
                // Plain CIValues keep the defaults.
                if (v instanceof CILevelValue) {
                  CILevelValue cilevelValue = (CILevelValue) v;
                  predictionForCIValue.setLevel(cilevelValue.getLevel());
                  if (v instanceof CIGroupValue) {
                    predictionForCIValue.setRenderName(((CIGroupValue) v).getRenderName());
                  } else {
                    predictionForCIValue.setRenderName(cilevelValue.getPresentationName());
                  }
                }
                possibleValues.add(predictionForCIValue);
              }
              
              info.setAllowedValues(
                  possibleValues.toArray(new ProfileConditionValuePO[0]), false);
              if (lookupResult != null) {
                if (lookupResult.getRenderName() != null) {
                  info.setAttributeRenderName(lookupResult.getRenderName());
                }
                Boolean isSingleVal = lookupResult.isSingleValue();
                if (isSingleVal != null) {
                  info.setAllowsMultipleValues(!isSingleVal);
                }
              }
              if (newAttrsFound != null) {
                newAttrsFound.add(info);
              }
            } else if (possibleValuesList != null && possibleValuesList.isEmpty()) {
              // The lookup found no values for this attribute, so it is skipped.
              skipped = true;
            }
            if (!skipped) {
              conditionInfoList.add(info);
            }
            
            // The name is recorded even when the condition was skipped, so a later configured
            // entry with the same name cannot bring it back.
            loadedAttrNames.add(info.getAttributeName());
          }
        }
      }
    }
    
    // Context attributes that are not already conditions are added only when the keys supply
    // values for them. They are visited in sorted order, which gives a stable result order.
    if (context != null) {
      Set<String> parentOtherAttrVals = context.getAttributeNames();
      if (parentOtherAttrVals != null && !parentOtherAttrVals.isEmpty()) {
        // Attributes of the context that are not configured are added as new
        // conditions if the keys provide values for them.
        TreeSet<String> ordered = new TreeSet<>(parentOtherAttrVals);
        nextAttr: for (String otherAttrName: ordered) {
          for (int i = 0; i < conditionInfoList.size(); i++) {
            if (otherAttrName != null && otherAttrName.equals(conditionInfoList.get(i).getAttributeName())) {
              continue nextAttr;
            }
          }
          // This is a new attr
          if (!mapsDataLoaded) {
            docIdsToKeys = (mapsManager != null)? mapsManager.getKeys(context.getUrl()): null;
            enumDefs = (mapsManager != null)? mapsManager.getEnumerationDefs(context.getUrl()): null;
            docIdsToKeySupplierContexts = (mapsManager != null)? mapsManager.getURLKeyScopeContexts(context.getUrl()): null;
            mapsDataLoaded = true;
          }
          // Retrieve values
          LookupResult lookupResult = null;
          if (enumDefs != null && !enumDefs.isEmpty()) {
            List keySupp = docIdsToKeySupplierContexts != null? (List) docIdsToKeySupplierContexts.get(context.getUrl()): null;
            lookupResult = DitaValueLookup.resolveValues(
                enumDefs, docIdsToKeys, keySupp, context.getElementName(), otherAttrName);
          }
          
          List possibleValuesList = lookupResult != null? lookupResult.getValues(): null;
          if (lookupResult != null && possibleValuesList != null && !possibleValuesList.isEmpty()) {
            String renderName = lookupResult.getRenderName();
            if (renderName == null) {
              renderName = otherAttrName;
            }
            // A condition created from keys allows multiple values separated by a single space.
            ProfileConditionInfoPO info = new ProfileConditionInfoPO(otherAttrName, renderName, 
                true, null, " ", documentTypeName);
          
            // We have a list of possible values
            List<ProfileConditionValuePO> possibleValues = new ArrayList<>();
            for (int elemIndex = 0; elemIndex < possibleValuesList.size(); elemIndex++) {
              CIValue v = (CIValue) possibleValuesList.get(elemIndex);
              
              ProfileConditionValuePO predictionForCIValue;
              if (v instanceof CIGroupValue) {
                CIGroupValue groupValue = ((CIGroupValue)v);
                predictionForCIValue = 
                    new ProfileConditionGroupPO(
                        groupValue.getGroupAttribute(), 
                        groupValue.getValue(), v.getAnnotation());
              } else {
                predictionForCIValue = 
                    new ProfileConditionValuePO(
                        v.getValue(), v.getAnnotation());
              }
              if (v instanceof CILevelValue) {
                CILevelValue cilevelValue = (CILevelValue) v;
                predictionForCIValue.setLevel(cilevelValue.getLevel());
                if (v instanceof CIGroupValue) {
                  predictionForCIValue.setRenderName(((CIGroupValue) v).getRenderName());
                } else {
                  predictionForCIValue.setRenderName(cilevelValue.getPresentationName());
                }
              }
              possibleValues.add(predictionForCIValue);
            }
            
            info.setAllowedValues(
                possibleValues.toArray(new ProfileConditionValuePO[0]), false);
            if (newAttrsFound != null) {
              newAttrsFound.add(info);
            }
            
            conditionInfoList.add(info);
          }
        }
      }
    }

    return conditionInfoList;
  }
  
  /**
   * Gets conflict conditions, if we choose this option then modifications of the
   * result which adds extra values will directly change the configuration.
   * 
   * @param node The node to check for conflicts.
   * @param context The context.
   * @param editor Associated editor (may be <code>null</code>).
   * @param conflictResolver The conflict resolver.
   * @param askForNew <code>true</code> to ask for new attributes in document.
   *  
   * @return The conflicting conditions.
   */
  public static List<ProfileConditionInfoPO> getConflictingConditions(AuthorNode node,
      ConditionContext context, ContentCompletionHandler editor, ConflictResolver conflictResolver,
      boolean askForNew) {
    return getConflictingConditionsWithOptions(node, context, editor, conflictResolver, askForNew, false);
  }
  
  /**
   * Gets conflict conditions, if we choose this option then modifications of the
   * result which adds extra values will directly change the configuration.
   * 
   * @param node The node to check for conflicts.
   * @param context The context.
   * @param editor Associated editor (may be <code>null</code>).
   * @param conflictResolver The conflict resolver.
   * @param askForNew <code>true</code> to ask for new attributes in document.
   * @param askForScopeModify <code>true</code> to preserve the configuration
   * instead of canceling when the first question is canceled.
   *  
   * @return The conflicting conditions.
   */
  public static List<ProfileConditionInfoPO> getConflictingConditionsWithOptions(AuthorNode node,
      ConditionContext context, ContentCompletionHandler editor, ConflictResolver conflictResolver,
      boolean askForNew, boolean askForScopeModify) {
    KeysManagerBase manager = DitaContext.getInstance();
    
    return resolveConflicts(manager, node, context, editor, conflictResolver, askForNew, askForScopeModify);
  }
  
  /**
   * Gets conflict conditions, if we choose this option then modifications of the
   * result which adds extra values will directly change the configuration.
   * 
   * @param keysManager Manages the keys.
   * @param node The node to check for conflicts.
   * @param context The context.
   * @param editor Associated editor (may be <code>null</code>)
   * @param conflictResolver Resolve conflicts.
   * @param askForNew <code>true</code> to ask for new attributes in document.
   * @param askForScopeModify <code>true</code> to preserve the configuration
   * instead of canceling when the first question is canceled.
   *  
   * @return The conflicting conditions
   */
  public static List<ProfileConditionInfoPO> resolveConflicts(
      KeysManagerBase keysManager,
      AuthorNode node, ConditionContext context, ContentCompletionHandler editor,
      ConflictResolver conflictResolver, boolean askForNew, boolean askForScopeModify) {
    Options options = Options.getInstance();
    PersistentObject[] profileConditions = options.getObjectArrayProperty(
        "profiling.conditions.list", ProfileConditionInfoPO.class);
    Set<ProfileConditionInfoPO> resultNewAttrs = new HashSet<>();
    List<ProfileConditionInfoPO> conditionInfoList = getProfileConditionsForEditor(
        editor, context, keysManager, resultNewAttrs);
    if (!conditionInfoList.isEmpty()) {
      Map<ProfileConditionInfoPO, ConditionConflicts> output = new LinkedHashMap<>();
      collectNodeConditions(conditionInfoList, node, output);
      
      // Check if we should show conflicts
      if (askForNew && !output.isEmpty()) {
        // Ask if we should add this condition to the configuration 
        // (basically show the unknown conditions if any)
        StringBuilder message = new StringBuilder();
        Set<ProfileConditionInfoPO> conflictingAttributes = output.keySet();
        for (Iterator<ProfileConditionInfoPO> iterator = conflictingAttributes.iterator(); iterator.hasNext();) {
          ProfileConditionInfoPO knownConditionInfo = iterator.next();
          // Key-derived conditions are excluded here because changing the stored configuration
          // cannot change values that come from keys.
          if (resultNewAttrs.contains(knownConditionInfo)) {
            continue;
          }
          ConditionConflicts conflicts = output.get(knownConditionInfo);
          Set<String> values = conflicts.getValues();
          Map<String, Set<String>> groupValues = conflicts.getGroupValues();
          if (values != null || groupValues != null) {
            if (message.length() > 0) {
              message.append("\n\n");
            }
            String attributeName = knownConditionInfo.getAttributeRenderName();
            if (attributeName == null || attributeName.length() == 0) {
              attributeName = knownConditionInfo.getAttributeName();
            }
            message.append(
                "  " + attributeName + ":");
          }
          if (values != null) {
            for (Iterator<String> iterator2 = values.iterator(); iterator2.hasNext();) {
              String value = iterator2.next();
              message.append("\n\t" + value);
            }
          }
         
          if (groupValues != null) {
            Set<String> groupAttrs = groupValues.keySet();
            for (Iterator<String> iterator2 = groupAttrs.iterator(); iterator2.hasNext();) {
              String groupName = iterator2.next();
              message.append("\n\t" + groupName + ":");
              Set<String> values2 = groupValues.get(groupName);
              for (Iterator<String> iterator3 = values2.iterator(); iterator3.hasNext();) {
                String value = iterator3.next();
                message.append("\n\t\t" + value);
              }
            }
          }
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug("Conflict message: " + message);
        }
        
        if (message.toString().length() > 0) {
          // The user is asked about unknown values only when the option allows contributing
          // values. Otherwise the list is returned unchanged. With no resolver, values are added
          // without asking.
          Boolean allow = Options.getInstance().getBooleanProperty("allow.contributing.extra.attr.vals.found.in.doc");
          if (allow) {
            ConflictResolver.Choice choice =
                conflictResolver != null ?
                    conflictResolver.resolve(message.toString(), false) : Choice.ADD_VALUES;
            // With askForScopeModify, cancelling the first question keeps the configuration, and
            // the flow goes on to the key question instead of returning null.
            if (askForScopeModify && choice == Choice.CANCEL) {
              choice = Choice.PRESERVE_CONFIGURATION;
            }
            if (choice == Choice.CANCEL) {
              conditionInfoList = null;
            } else if (choice == Choice.ADD_VALUES) {
              // Change the list
              for (int i = 0; i < profileConditions.length; i++) {
                ProfileConditionInfoPO profileConditionInfoPO = (ProfileConditionInfoPO) profileConditions[i];
                ConditionConflicts conditionConflicts = output.get(profileConditionInfoPO);
                if (conditionConflicts != null) {
                  // Insertion order here is new values, then existing values, then values from the
                  // document, then group values. The set drops duplicates only if the value
                  // objects define equality.
                  Set<ProfileConditionValuePO> allValues = new LinkedHashSet<>();
                  Set<String> newValues = conditionConflicts.getNewValues();
                  if (newValues != null) {
                    for (Iterator<String> it = newValues.iterator(); it.hasNext();) {
                      String newValue = it.next();
                      allValues.add(new ProfileConditionValuePO(newValue, null));
                    }
                  }
                  
                  ProfileConditionValuePO[] allowedValues = profileConditionInfoPO.getAllowedValues();
                  if (allowedValues != null) {
                    for (int j = 0; j < allowedValues.length; j++) {
                      // Add the old values
                      allValues.add(allowedValues[j]);
                    }
                  }
                  
                  Set<String> values = conditionConflicts.getValues();
                  // Add the new values from document that are not yet in the configuration
                  if (values != null) {
                    for (Iterator<String> it = values.iterator(); it.hasNext();) {
                      String value = it.next();
                      allValues.add(new ProfileConditionValuePO(value, null));
                    }
                  }
                  
                  Map<String, Set<String>> groupValues = conditionConflicts.getGroupValues();
                  if (groupValues != null) {
                    // Add group values
                    Set<String> groupAttrNames = groupValues.keySet();
                    for (Iterator<String> it = groupAttrNames.iterator(); it.hasNext();) {
                      String groupAttrName = it.next();
                      Set<String> currentValues = groupValues.get(groupAttrName);
                      for (Iterator<String> it2 = currentValues.iterator(); it2.hasNext();) {
                        String groupAttrValue = it2.next();
                        ProfileConditionGroupPO gr = 
                            new ProfileConditionGroupPO(groupAttrName, groupAttrValue, null);
                        allValues.add(gr);
                      }
                    }
                  }
                  
                  profileConditionInfoPO.setAllowedValues(
                      allValues.toArray(new ProfileConditionValuePO[0]), false);
                  if (logger.isDebugEnabled()) {
                    logger.debug(
                        "Attribute name:  " + profileConditionInfoPO.getAttributeName() + " add values: " + allValues);
                  }
                }
              }
              // The updated values are persisted before the list is rebuilt, so the rebuild sees
              // them.
              options.setObjectArrayProperty("profiling.conditions.list", profileConditions);
              // Rebuild the conditions list
              conditionInfoList = getProfileConditionsForEditor(editor, context, keysManager, null);
            } else if (choice == Choice.EDIT_CONFIGURATION) {
              if (conflictResolver != null) {
                conflictResolver.editConfiguration(); 
              }
              // Rebuild the condition list.
              conditionInfoList = getProfileConditionsForEditor(editor, context, keysManager, null);
            } else if (choice == Choice.PRESERVE_CONFIGURATION) {
              // Nothing to do here.
            }
          }
        }
        
        // A null list means the user cancelled. In that case no second question is asked.
        if (conditionInfoList != null) {
          // Ask about the values of the conditions obtained from the keys.
          message.setLength(0);
          for (Iterator<ProfileConditionInfoPO> iterator = conflictingAttributes.iterator(); iterator.hasNext();) {
            ProfileConditionInfoPO knownConditionInfo = iterator.next();
            if (resultNewAttrs.contains(knownConditionInfo)) {
              ConditionConflicts conflicts = output.get(knownConditionInfo);
              Set<String> values = conflicts.getValues();
              if (values != null) {
                if (message.length() > 0) {
                  message.append("\n\n");
                }
                String attributeName = knownConditionInfo.getAttributeRenderName();
                if (attributeName == null || attributeName.length() == 0) {
                  attributeName = knownConditionInfo.getAttributeName();
                }
                message.append(
                    "  " + attributeName + ":");
                for (Iterator<String> iterator2 = values.iterator(); iterator2.hasNext();) {
                  String value = iterator2.next();
                  message.append("\n\t" + value);
                }
              }
            }
          }
          
          // Cancelling the key question also returns null, which tells the caller the operation
          // was abandoned.
          if (message.toString().length() > 0 && conflictResolver != null) {
            ConflictResolver.Choice choice = conflictResolver.resolve(message.toString(), true);
            if (choice == Choice.CANCEL) {
              conditionInfoList = null;
            } else if (choice == Choice.PRESERVE_CONFIGURATION) {
              // The preserve choice was selected. So do nothing.
            }
          }
        }
      }
    }
    return conditionInfoList;
  }
  
  /**
   * Get the name of the applied condition set for the given editor.
   *  
   * @param editor The editor. 
   * 
   * @return The name of the applied condition set for the given editor
   * or <code>null</code> if none is found.
   */
  public static String getCurrentConditionSetName(ContentCompletionHandler editor) {
    KeyrefKeysManager keysManager = DitaContext.getInstance();
    URL url = keysManager != null ? keysManager.getUrl() : null;
    return getConditionSetNameForEditor(editor, url);
  }
  
  /**
   * Get the name of the applied condition set for the document from the given 
   * editor.
   *  
   * @param editor The editor.
   * @param url The URL of the file.
   *  
   * @return The name of the applied condition set for the given editor
   * or <code>null</code> if none is found.
   */
  public static String getConditionSetNameForEditor(ContentCompletionHandler editor, URL url) {
    String documentType = getDocumentTypeName(editor);
    return findAppliedConditionSetName(documentType, url);
  }
  
  /**
   * Get the name of the applied condition set for the given document type.
   *  
   * @param documentType The document type name.
   * @return The name of the applied condition set for the given document type 
   * or <code>null</code> if none is found.
   */
  public static String getConditionSetNameForFile(String documentType) {
    KeyrefKeysManager keysManager = DitaContext.getInstance();
    URL url = keysManager != null ? keysManager.getUrl() : null;
    return findAppliedConditionSetName(documentType, url);
  }
  
  /**
   * Find the name of the applied condition set for the file with the given document type.
   * This also works for DITA documents referencing and using the DITAVAL File.
   *  
   * @param documentType The name of the document type.
   * @param url The URL of the file for which we want to check the applied condition set.
   * 
   * @return The name of the applied condition set for the given document type.
   */
  public static String findAppliedConditionSetName(String documentType, URL url) {
    String conditionSetName = null;
    // A DITAVAL URL takes precedence over the stored applied sets.
    if (DitavalUtils.isDitavalUrl(url)) {
      // We have a DITAVAL file
      conditionSetName = DitavalUtils.getConditionSetName(url);
    } else {
      PersistentObject[] objectArrayProperty = ProfileAppliedConditionSetStore.getInstance().getAppliedConditionSets();
      for (int i = 0; i < objectArrayProperty.length; i++) {
        ProfileAppliedConditionSetPO conditionSet = (ProfileAppliedConditionSetPO) objectArrayProperty[i];
        // The first applied set whose pattern matches is returned, so the order of the stored sets
        // decides between overlapping patterns.
        if (matchesDocumentType(documentType, conditionSet.getDocumentTypePattern())) {
          return conditionSet.getConditionSetName();
        }
      }
    }
    
    return conditionSetName;
  }
  
  /**
   * Creates a condition set from the given DITAVAL.
   * 
   * @param url The DITAVAL URL.
   *  
   * @return The new condition set or <code>null</code>.
   */
  public static ProfileConditionsSetInfoPO createConditionSetFromDitaval(URL url) {
    ProfileConditionsSetInfoPO result = null;
    // Returns null when no DITAVAL URLs can be resolved from the given URL.
    List<URL> urls = DitavalUtils.getDitavalUrls(url, true);
    if (urls != null) {
      DitavalFilter filter = new DitavalFilter();
      filter.setDitavals(urls.toArray(new URL[0]));
      
      URL outputUrl = filter.getOutputUrl();
      
      result = new ProfileConditionsSetInfoPO();
      // Sets built from DITAVAL files are bound to document types whose name matches the pattern
      // "*DITA*".
      result.setDocumentTypePattern("*DITA*");
      result.setConditionSetName(DitavalUtils.getConditionSetName(url));
      result.setDitavalFile(outputUrl != null ? outputUrl.toExternalForm() : null);
      result.setUseDITAVAL(true);
    }
    
    return result;
  }
  
  /**
   * Find the condition set that is applied on documents owned by the given 
   * editor.
   * 
   * @param editor Editor.
   * @param url The file URL. <code>null</code> if we don't know it for sure.
   * @return The found condition set or <code>null</code>.
   */
  public static ProfileConditionsSetInfoPO findConditionSetForEditor(
      ContentCompletionHandler editor, URL url) {
    ProfileConditionsSetInfoPO result = null;
    String appliedConditionSetName = getConditionSetNameForEditor(editor, url);
    if (appliedConditionSetName != null) {
      result = findConditionSetForUrl(appliedConditionSetName, url);
    }
    return result;
  }
  
  /**
   * Get the applied condition set definition for the given document type.
   * 
   * @param documentTypeName The document type name.
   * @return The condition set definition or <code>null</code> if not found.
   */
  public static ProfileConditionsSetInfoPO getConditionSetForDocument(String documentTypeName) {
    ProfileConditionsSetInfoPO result = null;
    String appliedConditionSetName = getConditionSetNameForFile(documentTypeName);
    if (appliedConditionSetName != null) {
      result = findConditionSetByName(appliedConditionSetName);
    }
    return result;
  }
  
  /**
   * Finds all the condition sets that defines the given condition info.
   * @param conditionInfoPO possible condition
   * @param conditionSets list of condition sets
   * @return The condition sets with the same document type pattern that
   * define the attribute of the condition.
   */
  private static List<ProfileConditionsSetInfoPO> findConditionSetsUsingAttribute(ProfileConditionInfoPO conditionInfoPO, 
      PersistentObject[] conditionSets) {
    List<ProfileConditionsSetInfoPO> result = new ArrayList<ProfileConditionsSetInfoPO>();
    if (conditionInfoPO.getDocumentTypePattern() != null) {
      for (PersistentObject obj : conditionSets) {
        ProfileConditionsSetInfoPO cs = (ProfileConditionsSetInfoPO) obj;
        // Sets match only when their pattern string is equal. Patterns that would match the same
        // types but are written differently are not considered.
        if (conditionInfoPO.getDocumentTypePattern().equals(cs.getDocumentTypePattern())) {
          if (cs.getConditions().get(conditionInfoPO.getAttributeName()) != null) {
            result.add(cs);
          }
        }
      }
    }
    return result;
  }

  /**
   * Find all names of the condition sets that defines the given condition info.
   * 
   * @param aCondition attribute name/document type combination.
   * @param conditionSets Defined condition sets.
   * @return The names of the condition sets that defines the given condition.
   */
  public static String getConditionSetNamesForAttribute(ProfileConditionInfoPO aCondition, 
      PersistentObject[] conditionSets) {
    StringBuilder sb = new StringBuilder();
    List<ProfileConditionsSetInfoPO> css = findConditionSetsUsingAttribute(aCondition, conditionSets);
    
    Iterator<ProfileConditionsSetInfoPO> it = css.iterator();
    while (it.hasNext()) {
      ProfileConditionsSetInfoPO cs = it.next();
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append("'").append(cs.getConditionSetName()).append("'");
    }
    
    return sb.toString();
  }
  
  /**
   * Find all names of the condition set that use the given value of the condition aCondition.
   * 
   * @param aCondition attribute name/document type combination.
   * @param conditionSets Defined condition sets.
   * @param valueToFetch Value for the given attribute.
   * @return The names of the condition sets that defines the given condition.
   */
  public static String getConditionSetNamesWithValue(ProfileConditionInfoPO aCondition, PersistentObject[] conditionSets, String valueToFetch) {
    StringBuilder sb = new StringBuilder();
    List<ProfileConditionsSetInfoPO> css = findConditionSetsUsingAttribute(aCondition, conditionSets);
    
    Iterator<ProfileConditionsSetInfoPO> it = css.iterator();
    while (it.hasNext()) {
      ProfileConditionsSetInfoPO cs = it.next();
      // The stored condition values are expected to be a String array for each attribute name.
      String[] currentValues = cs.getConditions().get(aCondition.getAttributeName());
      for (String val : currentValues) {
        if (valueToFetch.equals(val)) {
          if (sb.length() > 0) {
            sb.append(", ");
          }
          sb.append("'").append(cs.getConditionSetName()).append("'");
          break;
        }
      }
    }
    
    return sb.toString();
  }
  
  /**
   * Resolve attribute style using the profiling attribute style options.
   * 
   * @param attributeValue Given attribute value.
   * @param attributeName Attribute for element.
   * @param elementQName The group attribute of the value, <code>null</code> for a plain value.
   * @param documentType Document type for element.
   * 
   * @return The style if found or <code>null</code>.
   */
  public static ConditionStyle resolveAttributeStyle(
      String attributeValue, 
      String attributeName, 
      String elementQName, 
      String documentType) {
      
    ConditionStyle conditionStyle = null;
    ProfilingAttributeStylePO attrStyle = 
        AttributeStyleLookup.findStyle(attributeValue, attributeName, elementQName, documentType);
    if (attrStyle != null) {
      // Found something
      Color bgColor = null;
      Color fgColor = null;
      // A color value of 0 means no color, so a stored pure black with zero alpha is treated as
      // unset.
      if (attrStyle.getBackgroundColor() != 0) {
        bgColor = new Color(attrStyle.getBackgroundColor());
      }
      if (attrStyle.getForegroundColor() != 0) {
        fgColor = new Color(attrStyle.getForegroundColor());
      }
      String deco = attrStyle.getTextDecoration();
      // Decoration names must match these exact strings, the same strings assignDefaultStyles
      // writes.
      boolean underline = "Underline".equals(deco);
      boolean dbUnderline = "Double-underline".equals(deco);
      boolean overline = "Overline".equals(deco);
      conditionStyle = 
          new ConditionStyle(
              bgColor, fgColor, underline, dbUnderline, overline, attrStyle.isBold(), attrStyle.isItalic());
    }
    return conditionStyle;
  }
  
  /**
   * Resolve attribute style using the profiling attribute style options.
   * 
   * @param attributeValue Given attribute value.
   * @param attributeName Attribute for element.
   * @param documentType Document type for element.
   * 
   * @return The style if found or <code>null</code>.
   */
  public static ConditionStyle resolveDefaultAttributeStyle(
      String attributeValue, 
      String attributeName, 
      String documentType) {
    return resolveAttributeStyle(attributeValue, attributeName, null, documentType);
  }

  /**
   * Assigns a set of default styles to profiling attributes based on various criteria such as document type,
   * attribute name, and current theme settings. If an attribute does not already have a style, a style will
   * be generated according some rules.
   *
   * @param attributeList A {@link List} of {@link ProfilingAttributeStylePO} objects representing the attribute styles to be processed.
   * @return true if at least one attribute without style was found, false otherwise.
   */
  public static boolean assignDefaultStyles(
      List<ProfilingAttributeStylePO> attributeList) {
    boolean stylesFound = false;
    Map<String, Map<String, List<ProfilingAttributeStylePO>>> docTypeToAttrMap = new HashMap<>();
    // First add the attributes to the collection.
    for (Iterator<ProfilingAttributeStylePO> iter = attributeList.iterator(); iter.hasNext();) {
      ProfilingAttributeStylePO attr = iter.next();
      // A style counts as unset only when both colors are 0, there is no decoration and neither
      // bold nor italic is set. Only such entries get defaults, grouped by document type pattern
      // and then by attribute name in first-seen order.
      boolean nullDecoration = attr.getBackgroundColor() == 0 &&
          attr.getForegroundColor() == 0 &&
          attr.getTextDecoration() == null &&
          !attr.isBold() && !attr.isItalic();
      if (nullDecoration) {
        String docType = attr.getDocumentTypePattern();
        Map<String, List<ProfilingAttributeStylePO>> attrMap = docTypeToAttrMap.get(docType);
        if (attrMap == null) {
          attrMap = new LinkedHashMap<>();
          docTypeToAttrMap.put(docType, attrMap);
        }
        List<ProfilingAttributeStylePO> attrVals = attrMap.get(attr.getAttributeName());
        if (attrVals == null) {
          attrVals = new LinkedList<>();
          attrMap.put(attr.getAttributeName(), attrVals);
        }
        attrVals.add(attr);
      }
    }
    
    // Generate defaults.
    Set<String> docTypes = docTypeToAttrMap.keySet();
    boolean bgColorSupported = true;
    // Background colors are treated as unsupported on dark themes and on high contrast themes
    // other than the white one. Palettes are then walked from the end, for example index 0 takes
    // the last palette entry.
    if ((ThemeManager.getInstance().isHighContrastTheme() &&
        !ThemeManager.getInstance().isHighContrastWhiteTheme()) ||
        ThemeManager.getInstance().isDarkTheme()) {
      bgColorSupported = false;
    }
    for (Iterator<String> iter = docTypes.iterator(); iter.hasNext();) {
      String docType = iter.next();
      Map<String, List<ProfilingAttributeStylePO>> attrToVals = docTypeToAttrMap.get(docType);
      Set<String> attrNames = attrToVals.keySet();
      int attrCount = 0;
      // This is overwritten for every document type, so the result reflects only the last document
      // type visited in hash order, not all of them.
      stylesFound = !attrToVals.isEmpty();
      // At most four attribute names per document type get defaults. The first gets background
      // colors, the second foreground colors, the third decorations and the fourth font styles.
      // Any further attributes keep no style.
      for (Iterator<String> attrIter = attrNames.iterator(); attrIter.hasNext() && attrCount < 4;) {
        String attrName = attrIter.next();
        List<ProfilingAttributeStylePO> vals = attrToVals.get(attrName);
        for (int i = 0; i < vals.size(); i++) {
          ProfilingAttributeStylePO profilingAttributeStyle = vals.get(i);
          if (attrCount == 0) {
            // Assign background
            if (i >= ConditionStyle.BACKGROUND_PALETTE.length) {
              break;
            }
            // When there are more values than palette entries, the loop stops above, so the extra
            // values stay without a background. With a palette of 8, values 8 and up get none.
            int colorIndex = bgColorSupported ? i : 
              ConditionStyle.BACKGROUND_PALETTE.length - i - 1;
            String colorString =
                ConditionStyle.BACKGROUND_PALETTE[colorIndex];
            profilingAttributeStyle.setBackgroundColor(
                ConditionStyle
                  .paletteColor(colorString, false).getRGB());
          } else if (attrCount == 1) {
            // Assign the foreground
            if (i >= ConditionStyle.FOREGROUND_PALETTE.length) {
              break;
            } else {
              int colorIndex = bgColorSupported ? i : 
                ConditionStyle.FOREGROUND_PALETTE.length - i - 1;
              String colorString =
                  ConditionStyle.FOREGROUND_PALETTE[colorIndex];
              profilingAttributeStyle.setForegroundColor(
                  ConditionStyle
                    .paletteColor(colorString, true).getRGB());
            }
          } else if (attrCount == 2) {
            // Assign the decoration
            if(i == 0) {
              profilingAttributeStyle.setTextDecoration("Underline");
            } else if(i==1) {
              profilingAttributeStyle.setTextDecoration("Overline");
            } else if(i==2) {
              profilingAttributeStyle.setTextDecoration("Double-underline");
            } else {
              break;
            }
          } else if (attrCount == 3) {
            // Assign font styles
            if (i == 0) {
              profilingAttributeStyle.setBold(true);
            } else if (i == 1) {
              profilingAttributeStyle.setItalic(true);
            } else {
              break;
            }
          }
        }
        attrCount++;
      }
    }
    return stylesFound;
  }

  /**
   * Tries to merge the style derived from the given attribute's profiling attribute style
   * with any possible style found by a {@link ConditionsDocumentListener} for the given
   * element name.
   * <br/><br/>
   * If the element name is not given or no style is found for it, the listener is asked for a style by attribute name.
   * <br/><br/>
   * The style found by the listener and the attribute style are then merged.
   *
   * @param attributeName The attribute name.
   * @param elementQName The element QName (may be <code>null</code>).
   * @param documentType The document type.
   * @param attributeValue The attribute value.
   * @param conditionsDocumentListener The listener (may be <code>null</code>).
   * @return The merged style, or null if no style was found for the given parameters.
   */
  public static ConditionStyle mergeAttributeStyle(String attributeName, String elementQName, final String documentType,
                                                   String attributeValue,
                                                   ConditionsDocumentListener conditionsDocumentListener) {
    ConditionStyle attributeStyle = resolveAttributeStyle(attributeValue, attributeName, elementQName, documentType);
    ConditionStyle elementStyle = null;
    if (conditionsDocumentListener != null) {
      if (elementQName != null) {
        elementStyle = conditionsDocumentListener.getDitavalStyle(elementQName, documentType);
      }
      // The listener is asked by attribute name when there is no element name or when nothing is
      // found for the element. The listener's style is passed first to the merge.
      if (elementStyle == null) {
        elementStyle = conditionsDocumentListener.getDitavalStyle(attributeName, documentType);
      }
    }
    return StyleMerger.merge(elementStyle, attributeStyle);
  }
}
