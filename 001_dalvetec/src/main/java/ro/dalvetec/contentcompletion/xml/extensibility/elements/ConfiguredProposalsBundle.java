package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Implementation class for the {@link ProposalsBundle} interface.
 * 
 *
 */
class ConfiguredProposalsBundle implements ProposalsBundle {

	private static final Logger log = LoggerFactory.getLogger(ConfiguredProposalsBundle.class.getName());
	
    /**
     * The matching type.
     */
    private CCConfiguration.ProposalMode matchType;
    /**
     * Possible names.
     */
    private QName[] possibleNames;
    /**
     * Insert names.
     */
    private QName[] insertNames;
    /**
     * Names that should be rejected.
     */
    private QName[] rejectNames;
    /**
     * The content type that should be set if this
     * model controls the content completion against
     * the associated context element.
     */
    private int contentType;
    /**
     * A proxy map for mapping local stuff to namespaces
     * and namespaces to prefixes.
     */
    private ProxyNamespaceMapping namespaceMapping;
    /**
     * The associated model.
     */
    private CCConfiguration.ProposalKind model;
    /**
     * The default values of the names declared as insertable.
     */
    private Map<QName, String> defaults;
    private int priority;
	private boolean strict = false;
    
    /**
     * Creates a new instance.
     * 
     * @param model The relevant part of the model.
     * @param type The associated match type that specifies 
     *   how to interpret the other parameters.
     * @param possible List of possible names.
     * @param reject List of reject names.
     * @param insert List of insert names.
     * @param defaults An optional map of default values.
     * @param proxyMap A proxy map for the model.
     * @param priority The priority
     * @param contType The associated content type.
     * @param strict The strict flag.
     */
    public ConfiguredProposalsBundle(
    		CCConfiguration.ProposalKind model,
    		CCConfiguration.ProposalMode type,
    		String[] possible,
    		String[] reject,
    		String[] insert,
    		Map<QName, String> defaults,
    		ProxyNamespaceMapping proxyMap,
    		int priority,
    	  int contType,
    	  boolean strict){
      this.model = model;
      this.matchType = type;
      this.defaults = defaults;
      this.priority = priority;
      this.contentType = contType;
      
      // A null array stays null. For possible and insert names this means "match anything";
      // rejection and required checks treat it as no match.
      this.rejectNames = toQNames(reject, proxyMap);
      this.possibleNames = toQNames(possible, proxyMap);
      this.insertNames = toQNames(insert, proxyMap);
      this.namespaceMapping = proxyMap;
      this.strict = strict;
    }
    
    /**
     * Gets the priority of this bundle.
     * @return This bundle priority.
     */
    public int getPriority(){
    	return priority;
    }
    
    
    /**
	 * Returns the strict flag.
	 * @return {@code true} if this bundle is strict.
	 */
	public boolean isStrict() {
		return strict;
	}

	/**
     * Converts an array of Strings to an array of QNames
     * using the specified proxy map to resolve prefixes.
     * @param array The array of Strings (not necessary
     *   namespace aware or trimmed).
     * @param proxyMap A map for matching the namespace
     *   for each name in the array.
     * @return  An array of QNames that mirrors the array
     *   parameter semantically.
     */
    private static QName[] toQNames(String[] array, ProxyNamespaceMapping proxyMap){
      QName[] qnames = null;
      if(array != null){
        qnames = new QName[array.length];
        for(int i = 0; i < array.length; i++){
          final String ln = BasicXmlUtil.getLocalName(array[i]);
          // Each entry's prefix is resolved through proxyMap, so proxyMap must be non-null
          // whenever an array is given. For example, "x:para" becomes QName(namespace of "x",
          // "para").
          final String ns = proxyMap.getNamespaceForPrefix(BasicXmlUtil.getProxy(array[i]));
          qnames[i] = new QName(ns, ln);
        }
      }
      return qnames;
    }

    /**
     * Checks if the given name is a potential possible
     * match. This will return {@code true} if the match type is
     * {@code ALL}, if it is {@code INSERTED} and the name matches
     * the insert names, or if it is {@code CONFIGURED} and the name
     * matches the possible names, and returns {@code false} otherwise.
     * Note however that the method reject test might "upset" a successful possible
     * match.
     * 
     * @param namespace The namespace to use for testing.
     * @param localName The local name of the element to check.
     * @return {@code true} if the element is a possible match.
     */
    @Override
    public boolean isPossible(String namespace, String localName) {
      boolean match = false;
      // Any mode other than these three never matches. INSERTED and CONFIGURED match everything
      // when their array is null.
      switch(matchType){
        case ALL:
          match = true;
          break;
        case INSERTED:
          match = matchesAny(namespace, localName, insertNames);
          break;
        case CONFIGURED:
          match = matchesAny(namespace, localName, possibleNames);
          break;
      }
      return match;
    }

    /**
     * Checks if the element with the given name will result
     * in the filtering removing it from the list of possible
     * proposals.
     * @param namespace The namespace to use for testing.
     * @param localName The local name of the element to check.
     * @return true if the given element will be removed by
     *   the filtering, false otherwise.
     */
    @Override
    public boolean isRejected(final String namespace, final String localName) {
      boolean match = false;
      if(rejectNames != null){
        match = matchesAny(namespace, localName, rejectNames);
      }
      return match;
    }

    /**
     * Checks if the element is marked as required. In this case a default
     * value can be gathered with {@link ProposalsBundle#getDefaultValue(String, String)}.
     * @param namespace The namespace of the element being tested.
     * @param localName The local name of the element being specified.
     * @return true if the given element is marked as required and
     *   false otherwise.
     */
    @Override
    public boolean isRequired(String namespace, String localName) {	
      boolean match = false;
      if(insertNames != null){
        match = matchesAny(namespace, localName, insertNames);
      }
      return match;
    }

    /**
     * Gets the default value for the given element, looked up
     * among the insert names.
     * 
     * @param namespace The namespace of the element being tested.
     * @param elementName The local name of the element being tested.
     * @return A default value for the given element if there is one
     *   or null if not.
     */
    @Override
    public String getDefaultValue(final String namespace, final String elementName) {
      String value = null;
      if(defaults != null && ! defaults.isEmpty() && insertNames != null){
        // Defaults are keyed by the matching insert entry, not by the tested name. Under pattern
        // "a*", the default is read for QName(ns, "a*").
        final QName qn = findMatch(namespace, elementName, insertNames);
        if(qn != null){
          value = defaults.get(qn);
        }
      }
      return value;
    }

    /**
     * Checks if the given name matches any of the patterns
     * in the given array. The object matches any if one
     * of the following happen:
     * <ul>
     *   <li>The array is null</li>
     *   <li>The name is contained within the array, or one of
     *   its patterns matches the name</li>
     * </ul>
     * 
     * @param namespace The namespace to match against.
     * @param nameToTest The local name of the element to search for.
     * @param array The array of possible names that participate in 
     *   matching.
     * @return true if one of the two statements expressed above returns
     *   true, false otherwise.
     */
    private static boolean matchesAny(String namespace, String nameToTest, QName[] array){
      boolean found = false;
      
      if(namespace == null){
        namespace = "";
      }
      
      // A null array accepts every name.
      if(array == null){
        found = true;
      } else{
        final QName qn = findMatch(namespace, nameToTest, array);
        if(qn != null){
          found = true;
        }
      }
      
      return found;
    }
    
    /**
     * Finds a match in the given array for the given namespace
     * and its local name.
     * 
     * @param namespace The namespace to use.
     * @param localName The local name to use.
     * 
     * @param array The array of QNames in which we try to look
     *   for a matching value among them.
     * @return Either null (no match) or an array item that matches
     *   the given name (contained in one of its patterns 
     *   or directly equal to the given name) and namespace.
     */
    private static QName findMatch(String namespace, String localName, final QName[] array){
      QName found = null;
      // QName stores a null namespace as "", so null is mapped to "" for the comparison.
      if(namespace == null){
        namespace = "";
      }
      // Entries are checked in order, and the first one whose namespace and name both match is
      // returned.
      for(QName qn : array){
        final String value = qn.getLocalPart();
        if(Equaler.verifyEquals(namespace, qn.getNamespaceURI())){
          boolean match = false;
          if(value != null && 
             value.indexOf('*') != -1){
            // Each "*" becomes a lazy any-run and the rest is used as a regular expression. For
            // example, "sect*" becomes "sect(.*?)", which matches "sect" and "section".
            final String pattern = value.replace("*", "(.*?)");
            try{
              // An invalid pattern is logged and counts as no match, so later entries are still
              // tried.
              match = localName.matches(pattern);
            } catch(PatternSyntaxException pse){
              //  Log the error and treat the test as false...
              log.error(pse.getMessage(), pse);
            }
          } else{
            match = Equaler.verifyEquals(localName, value);
          }
          
          if(match){
            found = qn;
            break;
          }
        }
      }
      
      return found;
    }
    
    /**
     * Gets the elements that are to be inserted by default.
     * @return An array of elements; may be {@code null}.
     */
    @Override
    public QName[] getInsertElements() {
      if (log.isDebugEnabled()) {
    	  log.debug("Insert elements " + insertNames);
      }
      return insertNames;
    }

    /**
     * Gets the elements that are considered to be unnecessary.
     * @return An array of elements; may be {@code null}.
     */
    public QName[] getRejectElements() {
      return rejectNames;
    }
    

    /**
     * Gets the elements that are considered to be specifically
     * configured as possible.
     * @return An array of elements; may be {@code null}.
     */
    public QName[] getPossibleElements(){
      return possibleNames;
    }

    @Override
    public String toString(){
      final StringBuilder str = new StringBuilder();
      str.append("<").append(model);
      str.append(" insert = ").append(Arrays.toString(insertNames));
      str.append(" possible = ").append(Arrays.toString(possibleNames));
      str.append(" reject = ").append(Arrays.toString(rejectNames));
      str.append("/>");
      return str.toString();
    }

    /**
     * Gets the proxy namespace mapping that was used during
     * this model association with a path.
     * @return The namespaceMapping.
     */
    public ProxyNamespaceMapping getNamespaceMapping() {
      return namespaceMapping;
    }

    /**
     * The matching type. This is used in order
     * to determine the degree of filtering applied
     * by the current bundle to the context
     * that it is associated to.
     */
    public CCConfiguration.ProposalMode getType() {
      return matchType;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.contentcompletion.xml.extensibility.elements.ProposalsBundle#getContentType()
     */
    @Override
    public int getContentType() {
      return contentType;
    }

}
