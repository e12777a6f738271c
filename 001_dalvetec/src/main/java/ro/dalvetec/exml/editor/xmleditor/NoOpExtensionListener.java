/*
 * Implements ExtensionListener with empty method bodies, so code that needs a listener can pass
 * one that ignores author extension, CSS and document type change notifications.
 */
package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * A no operation listener.
 */
public class NoOpExtensionListener implements ExtensionListener {

	@Override
	public void authorExtensionChanged(AuthorExtensionPO currentExtension,
			ExtensionsBundle extensionsBundle, DocumentTypePO currentDocumentType,
			long timestamp) {
		
	}

	/**
	 * The descriptors, timestamp and top flag are discarded, and no state is kept between calls.
	 */
	@Override
	public void cssChanged(CSSDescriptorPO[] csss, long timestamp, boolean top) {
		
	}

	@Override
	public void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle extensionsBundle, long timestamp) {
		
	}

}
