/*
 * Copies a SAC lexical-unit chain into LinkedLexicalUnit nodes, passing each unit through the
 * rules first. Siblings share the same enclosing unit as prev, and sub-values get the copied
 * parent as prev.
 */
package ro.dalvetec.ecss.webapp.css.lexicalrewrite;

import java.util.List;

import org.w3c.css.sac.LexicalUnit;

class LexicalUnitChain {
	private final List<Rule> rules;

	/**
	 * A rewriting rule.
	 */
	interface Rule {
		boolean matches(LexicalUnit lex, LexicalUnit prev);
		LexicalUnit transform(LexicalUnit lex);
	}

	LexicalUnitChain(List<Rule> rules) {
		this.rules = rules;
	}

	public LinkedLexicalUnit apply(LexicalUnit lex) {
		return buildChain(lex, null);
	}

	/**
	 * Recurses once per sibling, so stack depth grows with chain length; links between copies are
	 * set after the recursive call returns.
	 */
	private LinkedLexicalUnit buildChain(LexicalUnit lex, LexicalUnit prev) {
		LinkedLexicalUnit wlex = new LinkedLexicalUnit(applyRules(lex, prev));
		LexicalUnit nextLex = wlex.getNextLexicalUnit();
		if (nextLex != null) {
			LinkedLexicalUnit nextWlex = buildChain(nextLex, prev);
			wlex.setNextUnit(nextWlex);
			nextWlex.setPreviousUnit(wlex);
		}
		LexicalUnit subLex = wlex.getSubValues();
		if (subLex != null) {
			wlex.setSubValues(buildChain(subLex, wlex));
		}
		return wlex;
	}

	/**
	 * Transform a unit.
	 * @param lex Lexical unit to transform
	 * @param prev Enclosing lexical unit, or null at top level
	 */
	private LexicalUnit applyRules(LexicalUnit lex, LexicalUnit prev) {
		LexicalUnit current = lex;
		// Rules run in list order, each seeing the previous rule's result; all matching rules
		// apply.
		for (Rule rule : rules) {
			if (rule.matches(current, prev)) {
				current = rule.transform(current);
			}
		}
		return current;
	}
}
