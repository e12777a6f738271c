package ro.dalvetec.net.protocol.http.auth;

import java.security.Principal;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;

/**
 * An utility class for formatting credentials, showing also the domain
 * of NT-LM credentials.  
 */
public final class CredentialsFormatter {
  
  private CredentialsFormatter() {
    // Throws even when the constructor is reached through reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Utility for standardized formatting of {@link Credentials} classes.
   * 
   * @param cred The input credentials.
   * 
   * @return The formatted output.
   */
  public static String format(final Credentials cred) {
    StringBuilder result = new StringBuilder();
    
    if (cred != null) {
      result.append(cred.getClass().getSimpleName());
      result.append("[");
      
      // Only NTCredentials show a domain; other types print just user and password.
      if (cred instanceof NTCredentials) {
        NTCredentials ntCred = (NTCredentials) cred;
        result.append("domain='");
        result.append(ntCred.getDomain());
        result.append("', ");
      }
      
      result.append("user='");
      Principal userPrinc = cred.getUserPrincipal();
      if (userPrinc != null) {
        result.append(userPrinc.getName());
      } else {
        result.append("null");
      }
      
      result.append("', pass='");
      // The password is masked, and a null password prints as "null".
      result.append(cred.getPassword() != null ? "***" : "null");
      result.append("']");
    } else {
      // A null input yields the text "null" rather than an exception.
      result.append("null");
    }
    
    return result.toString();
  }
}
