package ro.dalvetec.net.protocol.http.client;

import ro.dalvetec.net.protocol.http.auth.CookieStoreProvider;

/**
 * Gives the cookie store of each HTTP session, by session id.
 */
public interface CookieStoreManager extends CookieStoreProvider {
}
