/*
 * Maps a parser message key to an extra hint sentence to append to the message. Only one key
 * yields text; every other key, null included, gets an empty string.
 */
package ro.dalvetec.document;

public final class EntityMessages implements ExternalEntityMessages {

    public static String getHint(String messKey) {
        String hint = "";
        
        if ("SystemParamEntitiesNotAllowedInOtherEntities".equals(messKey)) {
            hint = " To allow external parameter entity references, go to Options->Preferences->XML->XML Parser and select the \"Enable system parameter entity expansion in other entity definitions\" option.";
        }
        return hint;
    }

  
    private EntityMessages() { }

}
