package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import ro.dalvetec.fsv.sharepoint.api.oauth.token.IdToken;

/**
 * The signed-in user read from the id token of a sign-in: the name from the token's payload, and
 * no user from a token with no payload or a payload that is no JSON.
 */
public class IdTokenParserTest {

  private static String part(String json) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void readsTheUserFromThePayload() {
    String token = part("{\"alg\":\"RS256\"}") + "."
        + part("{\"name\":\"Ana Pop\",\"oid\":\"42\",\"exp\":1700000000,\"tid\":\"t?>\"}") + ".sig";
    assertEquals("Ana Pop", IdTokenParser.parseUser(new IdToken(token)).get().getName());

    assertFalse(IdTokenParser.parseUser(new IdToken("nopayload")).isPresent());
    assertFalse(IdTokenParser.parseUser(new IdToken("h." + part("not json") + ".s")).isPresent());
    assertFalse(IdTokenParser.parseUser(null).isPresent());
  }
}
