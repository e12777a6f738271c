/*
 * Error-list exception for schema conversion that always carries a non-blank message, building one
 * from the cause when none is supplied.
 */
package ro.dalvetec.schemaconversion;

import com.thaiopensource.relaxng.output.OutputFailedException;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

public class SchemaConversionException extends ErrorListException {
    
    /**
     * The translator messages.
     */
    final protected static Translator messages = I18nSupport.getTranslator();

	public SchemaConversionException(List<DocumentPositionedInfo> errors, String message) {
		super(errors, message);
	}

	public SchemaConversionException(List<DocumentPositionedInfo> errors, Throwable cause) {
		super(errors, describeError(cause), cause);
	}

	/**
	 * When the cause's message is null or only whitespace, this picks a fallback. An
	 * OutputFailedException gets the localized "Cannot_convert_schema" text, and any other cause
	 * gets its class name, for example "java.lang.NullPointerException". Otherwise the cause's own
	 * message is kept.
	 */
	private static String describeError(Throwable cause) {
		String message = cause.getMessage();
		if (message == null || "".equals(message.trim())) {
			if (cause instanceof OutputFailedException) {
				message = messages.getString("Cannot_convert_schema");
			} else {
				message = cause.getClass().getName();
			}
		}
		return message;
	}
}
