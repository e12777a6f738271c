/*
 * Rewrite rule that resolves icon paths in oxy_buttonGroup arguments. A string value matches when
 * the nearest identifier before it is icon and its enclosing unit is an oxy_buttonGroup function.
 * transform replaces such a string with the URL resolved against baseUrl through UrlResolver.
 */
package ro.dalvetec.ecss.webapp.css.lexicalrewrite;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.webapp.UrlResolver;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

class IconUrlRule implements LexicalUnitChain.Rule {
	private URL baseUrl;
	private URL systemUrl;
	private DocumentTypeInformation docTypeInfo;

	public IconUrlRule(URL baseUrl, URL systemUrl, DocumentTypeInformation docTypeInfo) {
		this.baseUrl = baseUrl;
		this.systemUrl = systemUrl;
		this.docTypeInfo = docTypeInfo;
	}

	@Override
	public boolean matches(LexicalUnit lex, LexicalUnit prev) {
		if (lex.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
			LexicalUnit ident = findPrecedingIdent(lex);
			if (ident != null && "icon".equals(ident.getStringValue())) {
				if (prev != null && "oxy_buttonGroup".equals(prev.getFunctionName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public LexicalUnit transform(LexicalUnit lex) {
		LinkedLexicalUnit wlex = new LinkedLexicalUnit(lex);
		String value;
		try {
			value = resolveUrl(lex.getStringValue());
		} catch (MalformedURLException ex) {
			value = lex.getStringValue();
		}
		wlex.setStringValue(value);
		return wlex;
	}

	private static LexicalUnit findPrecedingIdent(LexicalUnit lex) {
		LexicalUnit cur = lex.getPreviousLexicalUnit();
		while (cur != null && cur.getLexicalUnitType() != LexicalUnit.SAC_IDENT) {
			cur = cur.getPreviousLexicalUnit();
		}
		return cur;
	}

	private String resolveUrl(String url) throws MalformedURLException {
		return UrlResolver.resolveUrl(new URL(baseUrl, url), null, docTypeInfo, systemUrl);
	}
}
