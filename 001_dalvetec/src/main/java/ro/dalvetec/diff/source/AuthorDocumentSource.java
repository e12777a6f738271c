/*
 * Supplies an Author document to the diff as a DOM without parsing any text: each call to load
 * builds a new DOM wrapper around the stored document, and getName returns the label given at
 * construction.
 */
package ro.dalvetec.diff.source;

import java.io.IOException;

import org.w3c.dom.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.ecss.dom.wrappers.AuthorDocumentDomWrapper;
import ro.dalvetec.ecss.dom.wrappers.SerializationInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * Diff source that exposes an Author document as a DOM.
 */
public class AuthorDocumentSource implements DiffSource {
	private final AuthorDocument document;
	private String name;

	public AuthorDocumentSource(AuthorDocument document, String name) {
		this.document = document;
		this.name = name;
	}

	@Override
	public Document load(DiffInfo diffInfo, DiffTask diffTask) throws IOException, DiffException {
		// The first four serialization flags are false and the sixth argument is null; only the
		// attribute-order option follows the diff settings.
		return new AuthorDocumentDomWrapper(document, 
				new SerializationInfo(
						false, false, 
						false, false, 
						diffInfo.ignoreAttributesOrder,
						null,
						SerializationInfo.Usage.SERIALIZE));
	}

	@Override
	public String getName() {
		return name;
	}
}
