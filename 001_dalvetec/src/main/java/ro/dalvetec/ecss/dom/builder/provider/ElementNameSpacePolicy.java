/*
 * Decides space mode and mixed content from three lists of expressions, compiled once in the
 * constructor into XPathExpression arrays. Each query matches the element against the relevant
 * array through AuthorReferenceUtil.matchesAny and answers unknown when nothing matches. A null
 * list leaves its array null.
 */
package ro.dalvetec.ecss.dom.builder.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.serialize.XPathExpression;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.SpaceMode;

public class ElementNameSpacePolicy implements SpacePolicy {
	private static final Logger logger =
			LoggerFactory.getLogger(ElementNameSpacePolicy.class.getName());
	
	private static final boolean debugEnabled = logger.isDebugEnabled();

	/**
	 * Each array stays null unless the constructor receives a non-null list for it.
	 */
	private XPathExpression[] preserveElements = null;
	private XPathExpression[] defaultSpaceElements = null;
	private XPathExpression[] mixedContentElements = null;

	public ElementNameSpacePolicy(String[] pres, String[] defs, String[] mixes) {
		super();
		initElements(pres);
		if(defs != null) {
			defaultSpaceElements = new XPathExpression[defs.length];
			for (int i = 0; i < defaultSpaceElements.length; i++) {
				defaultSpaceElements[i] = new XPathExpression(defs[i]);
			}
		}
		if(mixes != null) {
			mixedContentElements = new XPathExpression[mixes.length];
			for (int i = 0; i < mixedContentElements.length; i++) {
				mixedContentElements[i] = new XPathExpression(mixes[i]);
			}
		}
	}

	private void initElements(String[] pres) {
		if(pres != null) {
			preserveElements = new XPathExpression[pres.length];
			for (int i = 0; i < preserveElements.length; i++) {
				preserveElements[i] = new XPathExpression(pres[i]);
			}
		}
	}

	@Override
	public ContentType getContentType(AuthorElement elemRefs) {
		ContentType contentType = ContentType.CONTENT_TYPE_UNKNOWN;
		if(AuthorReferenceUtil.matchesAny(elemRefs, mixedContentElements, true)) {
			contentType = ContentType.CONTENT_TYPE_MIXED;
		}
		return contentType;
	}

	@Override
	public SpaceMode getSpaceMode(AuthorElement elemRefs) {
		SpaceMode preserveSpace = SpaceMode.SPACE_UNKNOWN;
		if(AuthorReferenceUtil.matchesAny(elemRefs, preserveElements, true)) {
			preserveSpace = SpaceMode.SPACE_PRESERVE;
		}
		
		// Checked after the preserve list, so an element that matches both lists gets default
		// spacing.
		if(AuthorReferenceUtil.matchesAny(elemRefs, defaultSpaceElements, true)) {
			preserveSpace = SpaceMode.SPACE_DEFAULT;
		}
		
		if(debugEnabled) {
			logger.debug("PreserveSpace: " + preserveSpace);
		}
		
		return preserveSpace;
	}

	@Override
	public String toString() {
		return "Options provider";
	}
}
