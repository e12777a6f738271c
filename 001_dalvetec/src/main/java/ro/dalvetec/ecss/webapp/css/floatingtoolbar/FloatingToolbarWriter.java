/*
 * Turns each style rule carrying an -oxy-floating-toolbar declaration into a JSON object appended
 * to out. writeRule resets per-rule state and calls the inherited visitRule. When visitDeclaration
 * is reached for the toolbar property, it rewrites the property's lexical units with
 * LexicalUnitRewriter and builds a FloatingToolbarLexicalUnit tree in units. writeUnit,
 * writeComplex and writeAttr build that tree recursively, sharing pendingKey to pair an identifier
 * with the value after it. writeRule then emits media, selector, description and important.
 */
package ro.dalvetec.ecss.webapp.css.floatingtoolbar;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;

import ro.dalvetec.ecss.css.LengthRange;
import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.webapp.css.DeclarationHandler;
import ro.dalvetec.ecss.webapp.css.StylesheetPair;
import ro.dalvetec.ecss.webapp.css.lexicalrewrite.LexicalUnitRewriter;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

public class FloatingToolbarWriter extends DeclarationHandler {
	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * Top-level description units of the current rule; null means no toolbar declaration was
	 * handled, and writeRule then writes nothing.
	 */
	private List<FloatingToolbarLexicalUnit> units = null;
	private boolean important = false;
	private final Writer out;
	/**
	 * Scratch writer reused for unit types without their own case; cleared before each use.
	 */
	private final StringWriter buffer = new StringWriter();
	/**
	 * Identifier awaiting its value; set by an unpaired identifier and cleared once the next value
	 * is stored under it.
	 */
	private String pendingKey = null;
	private DocumentTypeInformation docTypeInfo;
	private EditorVariablesResolver variablesResolver;
	private URL baseUrl;

	/**
	 * Constructor
	 * @param out Writer to write to
	 * @param variablesResolver Editor variables resolver
	 */
	public FloatingToolbarWriter(Writer out, DocumentTypeInformation docTypeInfo, EditorVariablesResolver variablesResolver, URL baseUrl) {
		this.out = out;
		this.docTypeInfo = docTypeInfo;
		this.variablesResolver = variablesResolver;
		this.baseUrl = baseUrl;
	}

	/**
	 * Write rule
	 * @param rule Rule to write
	 */
	public void writeRule(StylesheetPair rule) {
		reset();
		StyleRule sheet = rule.getSheet();
		super.visitRule(sheet);
		if (units != null) {
			try {
				out.append("{");
				// Example: min 600px and no max gives "screen and (min-width: 600px)".
				LengthRange range = sheet.getRange();
				if (range != null) {
					String minText = range.getMinText();
					String maxText = range.getMaxText();
					StringBuilder media = new StringBuilder();
					media.append("screen");
					if (minText != null) {
						media.append(" and (min-width: ").append(minText).append(")");
					}
					if (maxText != null) {
						media.append(" and (max-width: ").append(maxText).append(")");
					}
					out.append("\"media\":").append(mapper.writeValueAsString(media.toString())).append(",");
				}
				StringWriter sw = new StringWriter();
				rule.getContext().write(sw);
				out.append("\"selector\":").append(mapper.writeValueAsString(sw.toString())).append(",");
				out.append("\"description\":").append(mapper.writeValueAsString(units));
				if (important) {
					out.append(",\"important\":true");
				}
				// Every object ends with a comma, so successive rules form a comma-separated run
				// in out.
				out.append("},");
			} catch (IOException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	/**
	 * Does nothing; writeRule writes the selector from the pair's context instead.
	 */
	@Override
	public void visitSelector(Selector selector) {
	}

	@Override
	public void visitDeclaration(PropertyDeclaration decl) {
		String name = decl.getProperty();
		if ("-oxy-floating-toolbar".equals(name)) {
			try {
				List<LexicalUnit> values = toUnitList(name, decl.getValue());
				// The stylesheet's own URL becomes the rewriter's base URL and baseUrl its
				// document URL; a malformed system ID is an IOException and ends in
				// AssertionError.
				URL ownerUrl = new URL(decl.getRule().getCssSystemID());
				LexicalUnitRewriter rew = new LexicalUnitRewriter(ownerUrl, baseUrl, docTypeInfo, variablesResolver);
				units = new ArrayList<>(values.size());
				for (LexicalUnit lex : values) {
					lex = rew.rewrite(lex);
					writeUnit(lex, new HashMap<String, FloatingToolbarLexicalUnit>(), units);
				}
				important = decl.isImportant();
			} catch (IOException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	/**
	 * Stores the converted unit under pendingKey in posArgMap when a key is pending, else appends
	 * it to posArgList. Example: action, 'bold', show, true gives {action:"bold", show:"true"};
	 * commas add nothing.
	 */
	private void writeUnit(LexicalUnit lex,
			Map<String, FloatingToolbarLexicalUnit> posArgMap,
			List<FloatingToolbarLexicalUnit> posArgList) throws IOException {
		String value = null;

		switch (lex.getLexicalUnitType()) {
		case LexicalUnit.SAC_OPERATOR_COMMA:
			break;
		case LexicalUnit.SAC_INTEGER:
			value = Integer.toString(lex.getIntegerValue());
			break;

		// An identifier with no key pending becomes the key; one that follows a key is that key's
		// value.
		case LexicalUnit.SAC_IDENT:
			if (pendingKey == null) {
				pendingKey = lex.getStringValue();
			} else {
				value = lex.getStringValue();
			}
			break;

		case LexicalUnit.SAC_STRING_VALUE:
			value = lex.getStringValue();
			break;

		case LexicalUnit.SAC_ATTR:
			writeAttr(lex, posArgMap, posArgList);
			break;

		case LexicalUnit.SAC_FUNCTION:
			writeComplex(lex, posArgMap, posArgList);
			break;

		default:
			buffer.getBuffer().setLength(0);
			serializeUnit(buffer, lex);
			value = buffer.toString();
		}

		if (value != null) {
			FloatingToolbarLexicalUnit cv = new FloatingToolbarLexicalUnit(value);
			if (pendingKey != null) {
				posArgMap.put(pendingKey, cv);
				pendingKey = null;
			} else {
				posArgList.add(cv);
			}
		}
	}

	/**
	 * Adds the function node to its parent before walking parameters, consuming pendingKey first
	 * so the key belongs to this node and not to its first argument; parameters then fill the
	 * node's own args and posArgs.
	 */
	private void writeComplex(LexicalUnit lex,
			Map<String, FloatingToolbarLexicalUnit> posArgMap,
			List<FloatingToolbarLexicalUnit> posArgList) throws IOException {
		Map<String, FloatingToolbarLexicalUnit> args = new HashMap<>();
		List<FloatingToolbarLexicalUnit> posArgs = new ArrayList<>();
		FloatingToolbarComplexLexicalUnit cv = new FloatingToolbarComplexLexicalUnit(lex.getFunctionName(), args, posArgs);
		if (pendingKey != null) {
			posArgMap.put(pendingKey, cv);
			pendingKey = null;
		} else {
			posArgList.add(cv);
		}
		for (LexicalUnit param = lex.getParameters(); param != null; param = param.getNextLexicalUnit()) {
			writeUnit(param, args, posArgs);
		}
	}

	/**
	 * attr(name) becomes an "attr" node with no keyed args and the attribute name as its one
	 * positional argument.
	 */
	private void writeAttr(LexicalUnit lex,
			Map<String, FloatingToolbarLexicalUnit> posArgMap,
			List<FloatingToolbarLexicalUnit> posArgList) {
		FloatingToolbarComplexLexicalUnit cv = new FloatingToolbarComplexLexicalUnit(
				"attr",
				new HashMap<String, FloatingToolbarLexicalUnit>(),
				Collections.<FloatingToolbarLexicalUnit>singletonList(new FloatingToolbarLexicalUnit(lex.getStringValue())));
		if (pendingKey != null) {
			posArgMap.put(pendingKey, cv);
			pendingKey = null;
		} else {
			posArgList.add(cv);
		}
	}

	private void reset() {
		pendingKey = null;
		units = null;
	}
}
