/*
 * Checked exception pairing its message with a system id, which getSystemId returns as given.
 */
package ro.dalvetec.diff.factory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class CannotHandleException extends Exception {
   /**
    * Assigned only in the constructor; null is accepted.
    */
   private String systemId;

	public CannotHandleException(String message, String systemId) {
		super(message);
      this.systemId = systemId;
	}

	public String getSystemId() {
		return systemId;
	}
}
