/*
 * Function-like node in the floating-toolbar JSON tree: the inherited value is the function name,
 * args holds keyed arguments and posArgs positional ones.
 */
package ro.dalvetec.ecss.webapp.css.floatingtoolbar;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
@SuppressWarnings("unused")
class FloatingToolbarComplexLexicalUnit extends FloatingToolbarLexicalUnit {
	public final Map<String, FloatingToolbarLexicalUnit> args;
	public final List<FloatingToolbarLexicalUnit> posArgs;

	public FloatingToolbarComplexLexicalUnit(String value, Map<String, FloatingToolbarLexicalUnit> args,
			List<FloatingToolbarLexicalUnit> posArgs) {
		super(value);
		this.args = args;
		this.posArgs = posArgs;
	}

	@JsonValue(false)
	@Override
	public String getValue() {
		return super.getValue();
	}
}
