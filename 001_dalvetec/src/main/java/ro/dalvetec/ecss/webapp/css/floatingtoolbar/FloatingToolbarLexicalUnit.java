/*
 * Leaf value in the floating-toolbar description tree; the @JsonValue getter makes Jackson
 * serialize it as its bare string, e.g. "bold" rather than an object.
 */
package ro.dalvetec.ecss.webapp.css.floatingtoolbar;

import com.fasterxml.jackson.annotation.JsonValue;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
@SuppressWarnings("unused")
class FloatingToolbarLexicalUnit {
	private final String value;

	public FloatingToolbarLexicalUnit(String value) {
		this.value = value;
	}

	@JsonValue
	public String getValue() {
		return value;
	}
}
