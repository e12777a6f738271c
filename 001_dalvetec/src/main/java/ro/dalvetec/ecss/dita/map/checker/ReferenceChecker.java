package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentFlags;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.DITAAccess;

/**
 * Check ID references.
 *
 */
public final class ReferenceChecker {

  /**
   * Private constructor to prevent instantiation.
   */
  private ReferenceChecker() {
    // Every method is static and the class holds no state, so any attempt to construct it fails,
    // reflection included.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Check ids.
   * 
   * @param scope The map url, used to detect references outside the map folder.
   * @param options The options of the link checker.
   * @param allReferences The map of all references. 
   *    Map structure: file URL -> list of all its references.
   * @param refScope The map file URL -> ID references.
   * @param refTypes Reference types.
   * @param resourceMap The map file URL -> processing role.
   * @param reporter The reporting interface for error handling,
   */
  public static void checkMapReferences(URL scope, CheckerOptions options, 
      Map<String, List<ReferenceNode>> allReferences, // map filename - list of all refs
      LinkedHashMap<String, Set<IdReference>> refScope, // map filename - IDs
      Map<String, ReferenceEntry> refTypes, 
      Map<String, String> resourceMap, ReportSink reporter) {
    // Editor location keys of the targets of references found to leave the map folder. The final
    // loop uses them to filter the collected notices.
    Set<String> seenAsExternalMap = new HashSet<String>(); 
    // Notices are collected rather than reported at once, because the filter at the end needs the
    // keys gathered over every file first.
    List<DocumentPositionedInfo> infoForExternalMaps = new ArrayList<DocumentPositionedInfo>();
    for (String nextFileName : allReferences.keySet()) {
      // May be null when the file has no ID scope. References are then validated only if a
      // topic-part scope is found below.
      Set<IdReference> currentRefScope = refScope.get(nextFileName);

      for (ReferenceNode nextRef : allReferences.get(nextFileName)) {

        if (options.isMapChecking()) {
          //Check if there are files that are referred but are external with respect to the map
          if (nextRef.isRemote() && scope != null) {
            URL url = nextRef.getUrl();
            if (url != null) {
              String relative = URLUtil.makeRelative(scope, url);
              // The target counts as outside the map folder when the relative path climbs up with
              // "../", or is still absolute and starts with the scope protocol, such as "file:".
              if (relative != null && (relative.startsWith("../") || relative.startsWith(scope.getProtocol() + ":"))) {
                //It is outside the map context
                infoForExternalMaps.add(nextRef.createInfo(false,
                    DitaValidationResources.formatMessage("dmv.external.references.map"), null, null, "DOT",
                    "dmv.external.references.map"));
                // Stored in the same editor location key form used for lookups elsewhere in this
                // class.
                seenAsExternalMap.add(URLUtil.getEditorLocationKey(url, false));
              }
            }
          }
        }
        
        // If there is anything to validate.
        if (nextRef.getRefType() == 0 || nextRef.getRefType() == 4) {
          // Not a validatable reference.
        } else {
          // Default to the ID scope of the file that holds the reference.
          Set<IdReference> targetScope = currentRefScope;
          if (nextRef.getTopicPart() != null && !nextRef.getTopicPart().isEmpty()) {
            // Use the scope of the topic part, if there is one.
            String indirectPath = nextFileName;
            // The topic part is appended to the file name with no separator. A scope stored under
            // that combined key replaces the file scope; when the key is absent, the file scope is
            // kept.
            indirectPath += nextRef.getTopicPart();
            if (refScope.containsKey(indirectPath)) {
              targetScope = refScope.get(indirectPath);
            }
          }
          // With no scope at all, the reference is skipped silently, type check included.
          if (targetScope != null) {
            // We have a scope.
            checkReferenceType(options, refTypes, resourceMap, nextRef); 
            // A blank or whitespace-only raw value means there is no source ID. Only a conref then
            // gives an error, and not when its class value is null or contains " topic/topic ".
            if (nextRef.getRawValue() == null || "".equals(nextRef.getRawValue().trim())) {
              if (nextRef.isConref()) {
                // And there is no source information! This is an error.
                String classValue = nextRef.getClassValue();
                if (classValue != null && !classValue.contains(" topic/topic ")) {
                  reporter.reportError(nextRef.createInfo(true,
                      DitaValidationResources.formatMessage("dmv.id.miss.conref"), null, null,
                      "CONREF", "dmv.id.miss.conref"));
                }
              }
            } else {
              // Have some source information.
              IdReference source = resolveTarget(refTypes, targetScope, nextRef, reporter, false); 
              // The conref value is resolved only when it is non-empty. Both ends must resolve
              // before their order is compared.
              if (nextRef.isConref() && nextRef.getConrefValue() != null && nextRef.getConrefValue().length() > 0) {
                IdReference conref = resolveTarget(refTypes, targetScope, nextRef, reporter, true);
                if (source != null && conref != null) {
                  // Both IDs must share a parent sequence, and the source must come strictly
                  // before the conref target. For example, sequences 3 then 5 under one parent
                  // pass, while 5 then 3, or 3 and 3, give an order error. Different parents give
                  // a siblings error.
                  if (source.getParentSequence() == conref.getParentSequence()) {
                    if (source.getSequence() >= conref.getSequence()) {
                      reporter.reportError(nextRef.createInfo(true,
                          DitaValidationResources.formatMessage("dmv.conref.proper.order"), null, null,
                          "CONREF", "dmv.conref.proper.order"));
                    }
                  } else {
                    reporter.reportError(nextRef.createInfo(true,
                        DitaValidationResources.formatMessage("dmv.conref.siblings"), null, null,
                        "CONREF", "dmv.conref.siblings"));
                  }
                }
              }
            }
          }
        }
      }
    }
    //Filter out duplicates to check if file are also available in other maps 
    if (!infoForExternalMaps.isEmpty()) {
      for (int i = 0; i < infoForExternalMaps.size(); i++) {
        DocumentPositionedInfo dpi = infoForExternalMaps.get(i);
        if (!seenAsExternalMap.contains(dpi.getSystemID())) {
          reporter.reportError(dpi);
        }
      }
    }
  }
  
  /**
   * Resolve a target.
   * 
   * @param refTypes Reference types.
   * @param ids List of all ids.
   * @param source Where the reference comes from.
   * @param reporter The reporting interface for error handling,
   * @param fromConref Check conref part of it.
   * @return The matching ID or <code>null</code>.
   */
  private static IdReference resolveTarget(Map<String, ReferenceEntry> refTypes,
      Set<IdReference> ids, 
      ReferenceNode source,
      ReportSink reporter, 
      boolean fromConref) {
    IdReference result = null;
    try {
      // A LinkCheckException from here on becomes a single IDREF error, and null is returned.
      IdReference target = buildTarget(source, refTypes, fromConref);
      // Try advanced way.
      boolean isInErrorPath = false;
      boolean valid = false;
      // The first matching ID wins and ends the loop. A conflicting non-match only sets
      // isInErrorPath, which is never reset, so one conflict anywhere before the match or the end
      // selects the keyref message below.
      for (Iterator<IdReference> j = ids.iterator(); j.hasNext();) {
        IdReference refId = j.next();
        IdReference.CompareResult compare = refId.compareWith(target, source.isKeyrefPath(), fromConref);
        if (compare.matches) {
          valid = true;
          // A match on an external ID is an error and a match on a local one is a warning. Both
          // return null, so the caller skips the conref order check.
          if (refId.isExternal()) {
            // The reference is valid, but it points to a filtered ID. Report it as an error.
            String context = source.isConref() ? 
                "CONREF"
            : "IDREF"; 
            reporter.reportError(source.createInfo(true,
                DitaValidationResources.formatMessage("dmv.ref.filtered", target.getRawValue()), null, null,
                context, "dmv.ref.filtered"));
            return null;
          } else if (refId.isLocal()) {
            // The reference is valid, but it points to a filtered ID. Report it as a warning.
            String context = source.isConref() ? 
                "CONREF"
                : "IDREF";
            reporter.reportError(source.createInfo(false,
                DitaValidationResources.formatMessage("dmv.ref.filtered.conref", target.getRawValue()), null, null,
                context, "dmv.ref.filtered.conref"));
            return null;
          }
          result = refId;
          if (source.isConref()) {
            // Conref to specialization.
            DocumentPositionedInfo dpi  = null;
            if (source.isSpecialization()) {
              // A specialized source accepts inheritance types 1 or 2, any other source accepts 2
              // or 0. Other values give one error, but the match is still returned.
              int inheritance = DITAAccess.getInheritanceType(source.getClassValue(), refId.getLocation());
              if (inheritance != 1 && inheritance != 2) {
                dpi = source.createInfo(true,
                    DitaValidationResources.formatMessage("dmv.invalid.class.specialization", source.getClassValue(), refId.getLocation()),
                    null, null, "CONREF", "dmv.invalid.class.specialization");
              }
            } else {
              int inheritance = DITAAccess.getInheritanceType(source.getClassValue(), refId.getLocation());
              if (inheritance != 2 && inheritance != 0) {
                dpi = source.createInfo(true,
                    DitaValidationResources.formatMessage("dmv.invalid.class.generalization", source.getClassValue(), refId.getLocation()),
                    null, null, "CONREF", "dmv.invalid.class.generalization");
              }
            }
            if (dpi != null) {
              reporter.reportError(dpi);
            }
          }
          break;
        } else if (compare.conflicts) {
          isInErrorPath = compare.conflicts;
        }
      }
      if (!valid) {
        String context = source.isConref() ? 
            "CONREF"
            : "IDREF";
        DocumentPositionedInfo info = null;
        // A raw value without '/' gets the plain ID message. A value with '/' gets the path
        // message, or the keyref element-ID variant when the source is a keyref path and a
        // conflict was seen. Targets that are not map roots, keyref paths or element IDs get the
        // topic ID message.
        if (target.isMapRoot() || (source.isKeyrefPath() || target.getElementId() != null)) {
          if (target.getRawValue() != null && !target.getRawValue().contains("/")) {
            // Plain ID
            info = source.createInfo(true,
                DitaValidationResources.formatMessage("dmv.invalid.ref.id", target.getRawValue()), null, null, context,
                "dmv.invalid.ref.id");
          } else {
            String keyPath = source.isKeyrefPath() && isInErrorPath ? "dmv.invalid.ref.id.path.keyref.elemid"
                : "dmv.invalid.ref.id.path";
            info = source.createInfo(true,
                DitaValidationResources.formatMessage(keyPath, target.getRawValue()), 
                null, null, context, "dmv.invalid.ref.id.path");
            // The help link is attached only while DocumentFlags.autoIndent is set.
            if(DocumentFlags.autoIndent) {
              info.setAdditionalInfo(DitaValidationResources.getLinkUrl(keyPath));
            }
          }
        } else {
          info = source.createInfo(true,
              DitaValidationResources.formatMessage("dmv.invalid.ref.topic.id", target.getRawValue()), null, null,
              context, "dmv.invalid.ref.topic.id");
        }
        reporter.reportError(info);
      }
    } catch (LinkCheckException e) {
      reporter.reportError(source.createInfo(true, 
          e.getMessage(), null, e, "IDREF", e.getErrorKey()));
    }
    return result;
  }

  /**
   * Check type of reference.
   * 
   * @param options The options of the link checker.
   * @param refTypes Types of the references.
   * @param resourceMap The map file URL -> processing role.
   * @param link The reference.
   */
  private static void checkReferenceType(CheckerOptions options, Map<String, ReferenceEntry> refTypes, Map<String, String> resourceMap, ReferenceNode link) {
    String filename = URLUtil.getEditorLocationKey(link.getUrl(), false);
    String filenameWithFrag = URLUtil.getEditorLocationKey(link.getResolvedUrl(), false);
    // With no entry for the target file, nothing is reported.
    ReferenceEntry re = refTypes.get(filename);
    String errorGroup = null;
    String errorMsg = null;
    String referencedURL = "";
    // Problems start as warnings. Only the resource-only and type mismatch cases raise them to
    // errors.
    boolean isWarning = true; 
    if (re != null) {
      if (link.getRefType() == 2) {
        if (re.getRefId() != null) {
          // Class values are matched as space-delimited tokens, so the surrounding spaces keep "
          // map/map " from matching part of a longer token.
          if (!re.getRefId().contains(" map/map ")) {
            errorGroup = "dmv.ref.topic.as.map";
          }
        } else if (!"dita".equals(re.getRefTarget())) {
          errorGroup = "dmv.ref.res.as.map";
        }
      } else if (link.getRefType() == 1) {
        String classValue = link.getClassValue();
        if (classValue != null) {
          if (classValue.contains(" map/topicref ")) {
            if (re.getRefId() != null && re.getRefId().contains(" map/map ")) {
              if (!link.isConref() && !link.isSpecialization()) {
                errorGroup = "dmv.ref.map.no.proper.format";
              }
            } else {
              if (re.getRefId() == null && !"dita".equals(re.getRefTarget())) {
                errorGroup = "dmv.ref.res.as.dita";
              }
            }
          } else if (classValue.contains(" topic/xref ") || classValue.contains(" topic/link ")) {
            // A link into a resource-only file is an error only when the resolved URL gives a
            // different key than the plain URL. referencedURL is filled only here, so every other
            // message gets an empty argument.
            if (!link.isConref() && !link.isSpecialization() && resourceMap != null && "resource-only".equals(resourceMap.get(filename))) {
              if (!Equaler.verifyEquals(filename, filenameWithFrag)) {
                isWarning = false;
                errorGroup = "dmv.ref.to.resource.only";
                referencedURL = URLUtil.extractFileName(filename);
              }
            }
          }
        }
      }
      if (errorGroup != null) {
        errorMsg = DitaValidationResources.formatMessage(errorGroup, referencedURL);
      }

      // The type check overwrites any earlier message, so at most one problem is reported per
      // reference. Example: with class "- topic/topic concept/concept ", type "concept" passes,
      // "topic" is present but not last and gives the specific mismatch, and "task" gives the
      // plain mismatch.
      if (link.getTypeName() != null && !link.isTypeUnchecked()) {
        // A type was specified, compare it with the type in map.
        if (re.getRefId() != null) {
          if (!re.getRefId().contains("/" + link.getTypeName())) {
            errorGroup = "dmv.ref.type.class.mismatch";
            errorMsg = DitaValidationResources.formatMessage(
                "dmv.ref.type.class.mismatch",
                link.isInherited() ? "inherited " : "",
                    link.getTypeName(),
                    re.getRefId());
            isWarning = false;
          } else if (!re.getRefId().endsWith("/" + link.getTypeName() + " ")) {
            // The type is present in the class value, but not as its last token.
            errorGroup = "dmv.ref.type.class.mismatch.specific";
            errorMsg = DitaValidationResources.formatMessage(
                "dmv.ref.type.class.mismatch.specific",
                link.isInherited() ? "inherited " : "",
                    link.getTypeName(),
                    re.getRefId());
            isWarning = false;
          } 
        }
      }
    }
    
    if (errorMsg != null) {
      DocumentPositionedInfo info = link.createInfo(!isWarning, errorMsg, null, null, "REF", errorGroup);
      // Reported through the options reporter, not the sink passed to checkMapReferences.
      options.getReporter().reportError(info);
    }
  }

  /**
   * Build a DITA reference.
   * 
   * @param source A reference node.
   * @param refTypes Reference types.
   * @param fromConref Build from conref part.
   * @return The built reference.
   * @throws LinkCheckException If something is wrong.
   */
  public static IdReference buildTarget(ReferenceNode source, 
      Map<String, ReferenceEntry> refTypes, boolean fromConref) throws LinkCheckException {
    String tid = fromConref ? source.getConrefValue() : source.getRawValue();
    boolean mapRoot = false;
    URL srcUrl = source.getUrl();
    if (srcUrl != null) {
      ReferenceEntry referenceEntry = refTypes.get(URLUtil.getEditorLocationKey(srcUrl, false));
      if (referenceEntry != null) {
        // A target file whose class contains " map/map " marks the reference as pointing at a map
        // root.
        if (referenceEntry.getRefId() != null && referenceEntry.getRefId().contains(" map/map ")) {
          mapRoot = true;
        }
        //Updated reference with the first found id
        if (source.isKeyrefPath()) {
          // For keyref paths, every "FIRST_TOPIC_ID" in the value is replaced by the entry's ref
          // scope. For example, "FIRST_TOPIC_ID/p1" with scope "intro" becomes "intro/p1". Without
          // a URL or an entry, the value is kept as is.
          if (tid != null && tid.startsWith("FIRST_TOPIC_ID") && referenceEntry.getRefScope() != null) {  
            tid = tid.replace("FIRST_TOPIC_ID", referenceEntry.getRefScope());
          }
        }
      }
    }
    return new IdReference(tid, mapRoot);
  }
}
