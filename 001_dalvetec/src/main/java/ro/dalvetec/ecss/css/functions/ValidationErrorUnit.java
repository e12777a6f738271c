package ro.dalvetec.ecss.css.functions;

import java.util.Map;

import ro.dalvetec.ecss.extensions.api.link.Severity;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Error value set by the css functions during the validation process.
 */
public class ValidationErrorUnit extends CustomLexicalUnit {
	
	/**
	 * The severity of the error.
	 */
    private final Severity severity;
	
	/**
	 * Constructor.
	 * 
	 * @param message The error message.
	 * @param severity Severity of this error.
	 */
	public ValidationErrorUnit(final String message, Severity severity) {
		// Type 170 is the code GetSomeTextFunction checks to detect an error passed as its
		// argument.
		super((short) 170, message);
		this.severity = severity;
	}
	
	/**
	 * @return Severity of this error.
	 */
	public Severity getSeverity () {
		return severity;
	}

	/**
	 * Puts the highlight color and the error text into the given map.
	 * 
	 * @param highlightObject The map that receives the highlight data.
	 */
	public void addHighlightTo(Map<String, Object> highlightObject){
		// The error color is the default. Only WARNING switches to the warning color, so any other
		// severity is shown as an error.
		Color color = Color.decodeColor(Options.getInstance().getStringProperty("validation.error.highlight.color.v7.2"));
		if (getSeverity () == Severity.WARNING){
			color = Color.decodeColor(Options.getInstance().getStringProperty("validation.warning.highlight.color.v7.2"));
		}
		highlightObject.put("color", color);
		highlightObject.put("text", getStringValue());
	}
}
