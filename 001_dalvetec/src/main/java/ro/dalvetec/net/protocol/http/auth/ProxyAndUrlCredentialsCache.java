/*
 * Holds proxy and URL credentials keyed by AuthScope in a static ConcurrentHashMap, so every
 * instance of this class reads and writes the same entries. Clearing through any one instance
 * empties them for all others.
 */
package ro.dalvetec.net.protocol.http.auth;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

/**
 * Builds a collection of credentials for proxy and URL entities.
 */
public class ProxyAndUrlCredentialsCache extends CredentialsCache {

	/** A builtin thread safe Hash map to store the data */			
	private static final ConcurrentHashMap<AuthScope, Credentials> 
			credentialsMap = new ConcurrentHashMap<AuthScope, Credentials>();

	@Override
	public void store(AuthScope key, Credentials value) {
		// Null keys are skipped because ConcurrentHashMap rejects them; a null value would still
		// make put throw NullPointerException.
		if (key != null) {			
			credentialsMap.put(key, value);
		}
	}

    @Override
    protected Credentials lookup(AuthScope key) {
    	Credentials result = null;
    	
    	// The check is needed here too, since ConcurrentHashMap.get throws on a null key.
    	if (key != null) {
    		result = credentialsMap.get(key);
    	} 
    	
    	return result;
    }

    @Override
    protected Set<AuthScope> allScopes() {
    	// Copies the keys into a new HashSet, a snapshot that later stores or clears do not
    	// change.
    	Set<AuthScope> result = new HashSet<AuthScope>();
    	
    	for (Enumeration<AuthScope> keys = credentialsMap.keys(); keys.hasMoreElements();) {
			result.add(keys.nextElement());
		}
    	
    	return result;
    }
	
	@Override
	protected void clearAll() {
		credentialsMap.clear();
	}
    
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("ProxyAndURLCredentialsCache");
		result.append(" [Cache = ");
		result.append(credentialsMap);
        result.append("]");
		
		return result.toString(); 
	}
}
