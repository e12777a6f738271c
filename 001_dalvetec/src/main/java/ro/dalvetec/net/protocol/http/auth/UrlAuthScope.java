package ro.dalvetec.net.protocol.http.auth;

import java.net.URL;

import org.apache.http.auth.AuthScope;

/**
 * The UrlAuthScope is used in order to store the credentials for one URL or host.
 * 
 * Note: Creates an instance that is not set to a specific realm.
 */
public class UrlAuthScope extends AuthScope {
	
	/**
	 * Creates an instance for the given URL, with the host and port
	 * from the given URL.
	 * 
	 * Note: Creates an instance that is not set to a specific realm and is not
	 * set to a specific scheme.
	 * 
	 * @param url
	 *            a URL
	 */
	public UrlAuthScope(URL url){
                // Neither realm nor scheme is set.
                this(url, null);
	}
	
        /**
         * Creates an instance for the host and port of the given URL and the given scheme.
         * The default port of the URL is used when none is set.
         */
        public UrlAuthScope(URL url, String scheme) {
          // A URL without a port takes the protocol default, e.g. 80 for http and 443 for https,
          // so it matches entries stored with an explicit port.
          super(url.getHost(), (url.getPort() < 0) ? url.getDefaultPort() : url.getPort(), null, scheme);
        }
        
        /**
         * Creates a copy of the given scope without its realm.
         */
        public UrlAuthScope(AuthScope scope) {
          // Dropping the realm makes scopes from different realms on the same host, port and
          // scheme share one cache key.
          super(scope.getHost(), scope.getPort(), null, scope.getScheme());
        }
}
