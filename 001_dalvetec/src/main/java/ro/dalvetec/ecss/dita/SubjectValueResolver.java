package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyMapWrapper;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.SubjectDefInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Class used to build a list of values for a enumerable DITA subject scheme map.
 */
public final class SubjectValueResolver {
	
	/**
	 * Private constructor.
	 */
	private SubjectValueResolver() {
	}
	
	/**
	 * Builds the values for the definition that match the parameters.
	 * 
	 * @param keyScopeProvider The key scope provider.
	 * @param currentElemLocalName The current element local name.
	 * @param attributeName The attribute name.
	 * @param url The resource for which the key scope was computed.
	 * @return A SubjectValueResult that provides the enumeration type and values.
	 */
	public static SubjectValueResult buildValues(
			KeyScopeProvider keyScopeProvider,
			String currentElemLocalName, 
			String attributeName,
			URL url) {
		// Null unless the provider is present and reports a non-empty set of enumeration
		// definitions for this URL; a null provider never throws here.
		SubjectValueResult result = null;
		LinkedHashMap<String, KeyInfo> keys = 
				keyScopeProvider != null ? keyScopeProvider.getKeys(url) : null;
		Set<EnumerationDefInfo> enumerations = 
				keyScopeProvider != null ? keyScopeProvider.getEnumerationDefs(url) : null;
		List<Stack<Set<String>>> keyScopeContexts = null;
		LinkedHashMap<URL, List<Stack<Set<String>>>> allKeyScopeContexts = 
				keyScopeProvider != null ? keyScopeProvider.getURLKeyScopeContexts(url) : null;
		if (allKeyScopeContexts != null) {
			// Only the contexts recorded for this same URL are used; other entries of the map are
			// ignored.
			keyScopeContexts = allKeyScopeContexts.get(url);
		}
		if (enumerations != null && !enumerations.isEmpty()) {
			result = collectValues(
					enumerations, keys, keyScopeContexts, currentElemLocalName, attributeName);
		}
		return result;
	}

	/**
	 * Collects the values from the enumeration definitions matching the current context.
	 * 
	 * @param enumerations The enumeration defintions.
	 * @param keys The keys.
	 * @param keyScopeContexts The key scope contexts.
	 * @param currentElemLocalName The current element local name.
	 * @param attributeName The attribute name.
	 * @return A SubjectValueResult object .
	 */
	public static SubjectValueResult collectValues(
			Set<EnumerationDefInfo> enumerations,
			LinkedHashMap<String, KeyInfo> keys,
			List<Stack<Set<String>>> keyScopeContexts,
			String currentElemLocalName,
			String attributeName) {
		
		SubjectValueResult result = null;
		
		if (keys != null) {
			boolean contains = enumerations.contains(
					new EnumerationDefInfo(attributeName, currentElemLocalName));
			boolean containsEnum = enumerations.contains(
					new EnumerationDefInfo(attributeName, null));
			// The definitions are scanned only when one built from this attribute and element, or
			// from the attribute alone, is in the set, or when key scope contexts exist; otherwise
			// null is returned.
			if (contains || containsEnum || (keyScopeContexts != null && !keyScopeContexts.isEmpty())) {
				for (Iterator<EnumerationDefInfo> iterator = enumerations.iterator(); iterator.hasNext();) {
					EnumerationDefInfo enumerationDefInfo = iterator.next();
					SubjectValueResult newResult = buildForDefinition(
							keys, 
							keyScopeContexts, 
							currentElemLocalName, 
							attributeName,
							enumerationDefInfo);
					// A later match replaces an earlier one, so among attribute-only definitions
					// the last one in iteration order wins, while the first match that names an
					// element ends the scan.
					if (newResult != null) {
						result = newResult;
						if (enumerationDefInfo.getElementName() != null) {
							// The attribute name and element name from the enum def matches the current context.
							// We have found the correct set of values.
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds the values for a given enumeration def info.
	 * 
	 * @param keys The keys.
	 * @param keyScopeContexts The key scope contexts.
	 * @param currentElemLocalName The current element local name.
	 * @param attributeName The attribute name.
	 * @param enumerationDefInfo The enum definition info.
	 * @return A SubjectValueResult object, <code>null</code> if values for this enum def
	 * cannot be created.
	 */
	private static SubjectValueResult buildForDefinition(
			LinkedHashMap<String, KeyInfo> keys,
			List<Stack<Set<String>>> keyScopeContexts, 
			String currentElemLocalName,
			String attributeName, 
			EnumerationDefInfo enumerationDefInfo) {
		SubjectValueResult newResult = null;
		// A definition without an element name applies to the attribute on any element.
		boolean matches = Equaler.verifyEquals(enumerationDefInfo.getAttributeName(), attributeName)
				&& (enumerationDefInfo.getElementName() == null || Equaler.verifyEquals(enumerationDefInfo.getElementName(), currentElemLocalName));
		if (matches) {
			Stack<Set<String>> keyScopes = enumerationDefInfo.getKeyScopes();
			// Key scopes filter only when both the context and the definition have them; a
			// definition without scopes matches in any context.
			if (keyScopeContexts != null && !keyScopeContexts.isEmpty() && keyScopes != null && !keyScopes.isEmpty()) {
				boolean foundKeyScopeMatch = false;
				for (Iterator<Stack<Set<String>>> iterator = keyScopeContexts.iterator(); iterator.hasNext();) {
					Stack<Set<String>> keyScopeContext = iterator.next();
					// An empty context stack accepts any scoped definition.
					if (keyScopeContext.isEmpty() || isKeyScopeMatch(keyScopes, keyScopeContext)) {
						foundKeyScopeMatch = true;
						break;
					}
				}
				if (!foundKeyScopeMatch) {
					matches = false;
				}
			}
		}
		if (matches) {
			// The attribute name and element name from the enum def matches the current context
			// Look at the referenced subjects of the enumeration definition.
			LinkedHashSet<String> referencedKeys = enumerationDefInfo.getReferencedKeys();
			if (referencedKeys != null && !referencedKeys.isEmpty()) {
				newResult = addSubjectValues(
						keys, 
						newResult, 
						enumerationDefInfo,
						referencedKeys, 
						enumerationDefInfo.getKeyScopes());
			} else {
				// A matching definition with no referenced keys still yields a non-null, empty
				// result whose title and single-value flag stay null.
				newResult = new SubjectValueResult();
				newResult.values = new ArrayList<>(0);
			}
		}
		return newResult;
	}

	/**
	 * Checks the nested key scopes for equality.
	 * 
	 * @param keyScope1 The first key scope to compare.
	 * @param keyScope2 The second key scope to compare.
	 * @return <code>true</code> if the key scopes are equal.
	 */
	private static boolean isKeyScopeMatch(Stack<Set<String>> keyScope1, Stack<Set<String>> keyScope2) {
		// Not symmetric: the first stack must be a prefix of the second, level by level from the
		// bottom. For example, [{a},{b}] matches [{a},{b},{c}] but not [{a}]; an empty first stack
		// matches anything.
		boolean isMatch = false;
		int keyScopeSize = keyScope1.size();
		if (keyScopeSize <= keyScope2.size()) {
			isMatch = true;
			for (int i = 0; i < keyScopeSize; i++) {
				Set<String> stringSet1 = keyScope1.get(i);
				Set<String> stringSet2 = keyScope2.get(i);
				if (!stringSet2.equals(stringSet1)) {
					isMatch = false;
					break;
				}
			}
		}
		return isMatch;
	}

	private static SubjectValueResult addSubjectValues(
			LinkedHashMap<String, KeyInfo> keys,
			SubjectValueResult newResult,
			EnumerationDefInfo enumerationDefInfo,
			LinkedHashSet<String> referencedKeys,
			Stack<Set<String>> keyScopes) {
		
		for (Iterator<String> refKeyIter = referencedKeys.iterator(); refKeyIter.hasNext();) {
			String refKey = refKeyIter.next();
			if (keyScopes != null && !keyScopes.isEmpty()) {
				// Key names are resolved through the definition's key scopes before lookup.
				refKey = KeyInfoResolver.resolveScopedKey(new KeyMapWrapper(keys), keyScopes, refKey);
			}
			KeyInfo keyInfo = keys.get(refKey);
			// Keys that are missing or are not subject definitions are skipped; if none resolve,
			// the result stays null.
			if (keyInfo instanceof SubjectDefInfo) {
				SubjectDefInfo subjectKeyValDefInfo = (SubjectDefInfo) keyInfo;
				Stack<SubjectDefInfo> subjects = new Stack<>();
				subjects.push(subjectKeyValDefInfo);
				if (newResult == null) {
					newResult = new SubjectValueResult();
					newResult.values = new ArrayList<CIValue>();
					// The single-value flag is taken from the definition once, when the result is
					// first created.
					newResult.singleValue = Boolean.valueOf(enumerationDefInfo.isSingleValue());
				}
				if (subjectKeyValDefInfo.getNavTitle() != null 
						&& subjectKeyValDefInfo.getNavTitle().length() > 0) {
					if (newResult.navTitle == null) {
						newResult.navTitle = subjectKeyValDefInfo.getNavTitle();
					} else {
						// Titles of all referenced roots are joined, e.g. "Colors" and "Sizes"
						// give "Colors / Sizes".
						newResult.navTitle += " / " + subjectKeyValDefInfo.getNavTitle();
					}
				}
				// Each referenced root gets its own visited set, so a subject reachable from two
				// roots is listed under each.
				addSubjectTree(newResult.values, 
						subjects, 
						new HashSet<SubjectDefInfo>(), 
						newResult.singleValue != null ? newResult.singleValue.booleanValue() : false);
			}
		}
		return newResult;
	}

	/**
	 * Add to the result list all the values corresponding to the subjects starting from given
	 * level. If the result values should not be single values, they are made to be list values. 
	 * 
	 * @param values All the enumeration values.
	 * @param subjects The actual subjects stack, that leads to the currently added subject.
	 * @param subjectValues The values that are already added. (used to avoid cycles)
	 * @param isSingleVal True if the values in the result are single values, false otherwise.
	 */
	private static void addSubjectTree(
			List<CIValue> values, 
			Stack<SubjectDefInfo> subjects, 
			Set<SubjectDefInfo> subjectValues, 
			boolean isSingleVal) {
		SubjectDefInfo parent = subjects.peek();
		// Index 0 of the stack is the referenced root, so the path runs root first, e.g. ["os",
		// "linux"]; the root itself never becomes a value.
		if (subjects.size() == 1 ) {
			// first level, no value description available for enum
		} else {
			String[] subjectPath = new String[subjects.size()];
			for (int i = 0; i < subjectPath.length; i++) {
				subjectPath[i] = subjects.get(i).getKeyName();
			}
			CILevelValue levelValue = ScenarioException.createLevelValue(parent, subjectPath, null);
			if (!isSingleVal) {
				levelValue.setListValue();
			}
			values.add(levelValue);
		}
		List<?> children = parent.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				SubjectDefInfo subjectKeyValDefInfo = (SubjectDefInfo) children.get(i);
				// Check for cycles
				if (!subjectValues.contains(subjectKeyValDefInfo)) {
					// A subject reached through two parents under the same root is added once,
					// under the first parent visited.
					subjectValues.add(subjectKeyValDefInfo);
					subjects.push(subjectKeyValDefInfo);
					addSubjectTree(values, subjects, subjectValues, isSingleVal);
					// Restores the path before the next sibling is visited.
					subjects.pop();
				}
			}
		}
	}
	
	/**
	 * Stores the navigation title and the content assist values for an attribute that is restricted only
	 * to the described values.
	 */
	public static class SubjectValueResult {
		/**
		 * The navigation title.
		 */
		private String navTitle;
		/**
		 * The list of values.
		 */
		private List<CIValue> values;
		/**
		 * True if a single value is expected
		 */
		private Boolean singleValue;
		
		/**
		 * @return the navigation title
		 */
		public String getNavTitle() {
			return navTitle;
		}
		/**
		 * @return the list of values
		 */
		public List<CIValue> getValues() {
			return values;
		}

		/**
		 * @return whether a single value is expected
		 */
		public Boolean getSingleValue() {
			return singleValue;
		}
		
		@Override
		public String toString() {
			return "Vals " + values;
		}
	}
}
