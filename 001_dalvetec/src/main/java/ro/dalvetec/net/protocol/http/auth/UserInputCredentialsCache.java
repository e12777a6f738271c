package ro.dalvetec.net.protocol.http.auth;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;

/**
 * A collection of temporary credentials stored in a Hash Map. This is meant to keep
 * all the unsaved user input values during the appplication lifetime.
 */
public class UserInputCredentialsCache extends CredentialsCache {

	/** A builtin thread safe Hash map to store the data */			
	private static final ConcurrentHashMap<AuthScope, Credentials> 
			credentialsMap = new ConcurrentHashMap<AuthScope, Credentials>();
	
	/**
	 * @see ro.dalvetec.net.protocol.http.auth.CredentialsCache#store(AuthScope, Credentials)
	 */
	@Override
	public void store(AuthScope key, Credentials value) {
		if (key != null) {
			// The map is static, so every instance reads and writes the same entries. Null keys
			// are ignored; a null value makes ConcurrentHashMap throw NullPointerException.
			credentialsMap.put(key, value);
		}
	}
	
	/**
	 * @see ro.dalvetec.net.protocol.http.auth.CredentialsCache#lookup(AuthScope)
	 */
        @Override
	protected Credentials lookup(AuthScope scope) {
		Credentials result = null;
		
		if (scope != null) {
			result = credentialsMap.get(scope);
		}
		
		return result;
	}

	@Override
	protected Set<AuthScope> allScopes() {
		// A copy, so later changes to the map do not appear in the returned set.
		Set<AuthScope> result = new HashSet<AuthScope>();
		
		for (Enumeration<AuthScope> keys = credentialsMap.keys(); keys.hasMoreElements();) {
			result.add(keys.nextElement());
		}
		
		return result;
	}
	
	@Override
	protected void clearAll() {
		// Clears the static map, so all instances lose their entries.
		credentialsMap.clear();
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("UserInputCredentialsCache");
		result.append(" [Cache = ");
		result.append(credentialsMap);
        result.append("]");
		
		return result.toString(); 
	}
}
