/*
 * Answers schema queries for content completion on one syntax document. It delegates to the
 * SchemaManager exposed by an XmlContentCompletionProcessor, which is created once from the
 * document type provider. Each create...Context method builds a new XmlContextProvider from the
 * caret offset, the document, the current system ID and the current schema manager. The query
 * methods then take such a context. Every query fetches the schema manager again and returns null,
 * or false for the boolean queries, when there is none.
 */
package ro.dalvetec.exml.workspace.textpage.impl;

import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.NameValue;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 *
 * Schema manager.
 */
public class TextXMLSchemaManager extends WSTextXMLSchemaManager implements SchemaManagerProvider {

	/**
	 * Document.
	 */
	private final SyntaxDocumentBase document;
	/**
	 * Completion provider.
	 */
	private final XmlContentCompletionProcessor schemaProvider;

	/**
	 * Asked for the system ID each time a context is created, so the ID in effect at that moment
	 * is used.
	 */
	private SystemIdProvider systemIdProvider;

	/**
	 * Constructor.
	 * 
	 * @param document             The document
	 * @param documentTypeProvider Document type provider.
	 * @param systemIdProvider     Provider of the document system ID.
	 */
	public TextXMLSchemaManager(SyntaxDocumentBase document, DocumentTypeProvider documentTypeProvider,
			SystemIdProvider systemIdProvider) {
		this.document = document;
		this.systemIdProvider = systemIdProvider;
		// The processor is created once and reused by every query and context method of this
		// instance.
		schemaProvider = new XmlContentCompletionProcessor(documentTypeProvider);
	}

	/**
	 * @see WSTextXMLSchemaManager#createWhatAttributesCanGoHereContext(int)
	 */
	@Override
	public WhatAttributesCanGoHereContext createWhatAttributesCanGoHereContext(int caretOffset) {
		// Pairs the caret offset with the document, the current system ID and the current schema
		// manager, then asks the new provider for the attributes context.
		return new XmlContextProvider(caretOffset, document, systemIdProvider.getSystemId(),
				schemaProvider.getCompletionProvider()).createAttributesCanGoHereContext();
	}

	/**
	 * @see WSTextXMLSchemaManager#createWhatElementsCanGoHereContext(int)
	 */
	@Override
	public WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(int caretOffset) throws BadLocationException {
		// Of the three context methods, only this one declares BadLocationException. It passes
		// null as the argument of createElementsCanGoHereContext.
		return new XmlContextProvider(caretOffset, document, systemIdProvider.getSystemId(),
				schemaProvider.getCompletionProvider()).createElementsCanGoHereContext(null);
	}

	/**
	 * @see WSTextXMLSchemaManager#createWhatPossibleValuesHasAttributeContext(int)
	 */
	@Override
	public WhatPossibleValuesHasAttributeContext createWhatPossibleValuesHasAttributeContext(int caretOffset) {
		// Built the same way as the other contexts. The possible-values context additionally
		// receives the ID values held by the completion processor.
		XmlContextProvider contextProvider = new XmlContextProvider(caretOffset, document, systemIdProvider.getSystemId(),
				schemaProvider.getCompletionProvider());
		return contextProvider.createPossibleValuesHasAttributeContext(schemaProvider.getIdValues());
	}

	/**
	 * @see WSTextXMLSchemaManager#getAttributeDescription(WhatPossibleValuesHasAttributeContext)
	 */
	@Override
	public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
		CIAttribute toReturn = null;
		// Every query below follows this pattern. It fetches the schema manager anew and, when
		// there is none, returns the default instead of failing. A null result can therefore also
		// mean that no schema manager is available.
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.getAttributeDescription(context);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#getChildrenElements(WhatElementsCanGoHereContext)
	 */
	@Override
	public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext contex) {
		List<CIElement> toReturn = null;
		// Returns null when no schema manager is available, so callers must check for null rather
		// than expect an empty list.
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.getChildrenElements(contex);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#getElementDescription(Context)
	 */
	@Override
	public CIElement getElementDescription(Context context) {
		CIElement toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.getElementDescription(context);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#getEntities()
	 */
	@Override
	public List<NameValue> getEntities() {
		List<NameValue> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		// Same null-when-no-manager rule as the other list queries.
		if (manager != null) {
			toReturn = manager.getEntities();
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#getGlobalElements()
	 */
	@Override
	public List<CIElement> getGlobalElements() {
		List<CIElement> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.getGlobalElements();
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#getGrammarURLs()
	 */
	@Override
	public URL[] getGrammarURLs() {
		URL[] toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		// Returns null, not an empty array, when no schema manager is available.
		if (manager != null) {
			toReturn = manager.getGrammarURLs();
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#hasLoadingErrors()
	 */
	@Override
	public boolean hasLoadingErrors() {
		boolean toReturn = false;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			// Any non-null value from getLoadingErrors counts as errors present, even an empty
			// one.
			toReturn = manager.getLoadingErrors() != null;
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#isElementDescriptionSupported()
	 */
	@Override
	public boolean isElementDescriptionSupported() {
		boolean toReturn = false;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			// Reports false when no schema manager is available.
			toReturn = manager.isElementDescriptionSupported();
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#isLearnSchema()
	 */
	@Override
	public boolean isLearnSchema() {
		boolean toReturn = false;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			// Reports false when no schema manager is available.
			toReturn = manager.isLearnSchema();
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#whatAttributesCanGoHere(WhatAttributesCanGoHereContext)
	 */
	@Override
	public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
		List<CIAttribute> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.whatAttributesCanGoHere(context);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#whatElementsCanGoHere(WhatElementsCanGoHereContext)
	 */
	@Override
	public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
		List<CIElement> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.whatElementsCanGoHere(context);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext)
	 */
	@Override
	public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
		List<CIValue> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.whatPossibleValuesHasAttribute(context);
		}
		return toReturn;
	}

	/**
	 * @see WSTextXMLSchemaManager#whatPossibleValuesHasElement(WhatElementsCanGoHereContext)
	 */
	@Override
	public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
		List<CIValue> toReturn = null;
		SchemaManager manager = schemaProvider.getCompletionProvider();
		if (manager != null) {
			toReturn = manager.whatPossibleValuesHasElement(context);
		}
		return toReturn;
	}

	/**
	 * @see SchemaManagerProvider#getSchemaManager()
	 */
	@Override
	public SchemaManager getSchemaManager() {
		// Returns the manager as obtained, which can be null, without the guard the query methods
		// use.
		return schemaProvider.getCompletionProvider();
	}
}
