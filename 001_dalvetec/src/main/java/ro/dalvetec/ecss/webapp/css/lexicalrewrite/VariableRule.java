/*
 * Rewrite rule that expands editor variables in every string value, resolving them against
 * baseSystemId through the EditorVariablesResolver; other unit types never match.
 */
package ro.dalvetec.ecss.webapp.css.lexicalrewrite;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

class VariableRule implements LexicalUnitChain.Rule {
	private EditorVariablesResolver variablesResolver;
	private String baseSystemId;

	public VariableRule(EditorVariablesResolver variablesResolver, String baseSystemId) {
		this.variablesResolver = variablesResolver;
		this.baseSystemId = baseSystemId;
	}

	@Override
	public boolean matches(LexicalUnit lex, LexicalUnit prev) {
		return lex.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE;
	}

	@Override
	public LexicalUnit transform(LexicalUnit lex) {
		// The copy keeps all other fields of lex; only the string value changes.
		LinkedLexicalUnit wlex = new LinkedLexicalUnit(lex);
		wlex.setStringValue(variablesResolver.resolveEditorVariables(lex.getStringValue(), baseSystemId));
		return wlex;
	}
}
