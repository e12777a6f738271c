package ro.dalvetec.ecss.webapp.css.lexicalrewrite;

import java.net.URL;
import java.util.Arrays;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * Builds a rewritten copy of a property value. Icon URLs inside oxy_buttonGroup are resolved, and
 * editor variables in string values are expanded.
 */
public class LexicalUnitRewriter {
	private URL baseUrl;
	private URL documentUrl;
	private DocumentTypeInformation docTypeInfo;
	private EditorVariablesResolver variablesResolver;

	/**
	 * Constructor
	 * @param baseUrl Base URL
	 * @param documentUrl Document URL
	 * @param docTypeInfo Document type information
	 * @param variablesResolver Editor variables resolver
	 */
	public LexicalUnitRewriter(URL baseUrl,
	                           URL documentUrl,
	                           DocumentTypeInformation docTypeInfo,
	                           EditorVariablesResolver variablesResolver) {
		this.baseUrl = baseUrl;
		this.documentUrl = documentUrl;
		this.docTypeInfo = docTypeInfo;
		this.variablesResolver = variablesResolver;
	}

	/**
	 * Rewrite references to icons and resolve editor variables in string values
	 * @param lex Lexical unit to rewrite
	 */
	public LexicalUnit rewrite(LexicalUnit lex) {
		// The icon rule runs before the variable rule, so an icon string is resolved to a URL
		// first and the variable pass sees the resolved text. documentUrl must not be null.
		LexicalUnitChain chain = new LexicalUnitChain(Arrays.asList(
			new IconUrlRule(baseUrl, documentUrl, docTypeInfo),
			new VariableRule(variablesResolver, documentUrl.toExternalForm())
		));
		return chain.apply(lex);
	}
}
