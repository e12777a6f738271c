package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Base64Decoder;
import ro.dalvetec.fsv.sharepoint.api.oauth.token.IdToken;

/**
 * Parse the idToken and retrieve the user details from its payload.
 */
public final class IdTokenParser {
	
	private final static Logger logger = LoggerFactory.getLogger(IdTokenParser.class.getName());

	private static final ObjectMapper objectMapper = new ObjectMapper();
	
	
	private IdTokenParser() {
	  // empty constructor
	}
	
	/**
	 * Parse the user details from an id token
	 * 
	 * @param idToken The token to read details from
	 * @return The user information or an empty optional in case of an exception
	 */
	public static Optional<User> parseUser(IdToken idToken) {
    // Any step yielding null ends the chain with an empty result: a null token, a null value, no
    // payload part, or JSON that cannot be read.
    return Optional.ofNullable(idToken)
        .map(IdToken::getValue)
        .map(IdTokenParser::extractPayload)
        .map(Base64Decoder::decodeBuffer)
        .map(bytes -> readUser(bytes));
	}
	
	
	/**
	 * Read the user details from the json payload of the given token.
	 * 
	 * @param bytes The bytes to read details from
	 * @return The user information or null in case of an exception
	 */
  private static User readUser(byte[] bytes) {
    try {
      return objectMapper.readValue(bytes, User.class);
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Could not extract user info.", e);
      }
      return null;
    }
  }

  /**
   * Extract the payload, the second dot separated part of the token.
   * 
   * @param value The token value
   * @return The payload or null if the token has no such part
   */
  private static String extractPayload(String value) {
    // For example, "h.p.s" gives "p", while "abc" or "abc." splits into one part and gives null.
    String[] parts = value.split("\\.");
    return parts.length > 1 ? parts[1] : null;
  }

}
