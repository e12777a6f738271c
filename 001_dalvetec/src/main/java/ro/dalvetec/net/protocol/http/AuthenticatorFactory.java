package ro.dalvetec.net.protocol.http;

import java.net.Authenticator;

/**
 * Authenticator factory. From this authenticator the authentication information can be obtained.
 */
public final class AuthenticatorFactory {

    /**
     * Hidden constructor.
     */
    private AuthenticatorFactory() {

    }

    /**
     * Create (based on system configuration or not) authenticator.
     * @return the authenticator to be used to retrieve authentication information for target URLs, or null.
     */
    public static Authenticator createAuthenticator() {
         // When the Eclipse plugin property is "true", no authenticator is created.
         if (!"true".equals(System.getProperty("com.valtevik.is.eclipse.plugin"))) {
                try {
                  // The class is loaded by name. Any failure, including a missing class, makes
                  // this return null.
                  return (Authenticator)Class.forName("ro.dalvetec.net.protocol.http.DialogAuthenticator").newInstance();
                } catch (Throwable e) {
                    return null;
                }
            } else {
                return null;
            }
    }

}
