package ro.dalvetec.net.protocol.http.auth;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * A cookie store provider which uses a single cookie store for all domains.
 */
public class SimpleCookieStoreProvider implements CookieStoreProvider {

	private final BasicCookieStore cookieStore = new BasicCookieStore();
	
	@Override
	public BasicCookieStore getCookieStore(String domain) {
		return cookieStore;
	}

	/**
	 * Does nothing, so cookies remain in the shared store for every domain.
	 */
	@Override
	public void clearCookies(String domain) { }
}
