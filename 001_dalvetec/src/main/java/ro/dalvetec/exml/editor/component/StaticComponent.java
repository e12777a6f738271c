/*
 * Represents a component fixed by name, namespace and type rather than found in a document. It
 * matches at any offset but reports itself unidentified and has no position. ComponentFinder's
 * ranking by position therefore skips it.
 */
package ro.dalvetec.exml.editor.component;

import java.util.Set;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;

public class StaticComponent implements ComponentMatcher {
	
	private String name;
	private String namespace;
	private String type;

	@Override
	public boolean matches(Context context, SyntaxDocumentBase document, int offset, String systemId, ScanMode searchMode) {
		return true;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Override
	public String getName5() {
		return name;
	}

	@Override
	public int[] getLocalDefPath() {
		return null;
	}

	@Override
	public String getSystemId() {
		return null;
	}

	/**
	 * The type defaults to an empty string.
	 */
	public StaticComponent(String name, String namespace) {
		this(name, namespace, "");
	}
	
	public StaticComponent(String name, String namespace, String type) {
		this.name = name;
		this.namespace = namespace;
		this.type = type;
	}

	/**
	 * Ignored names are not stored: the setter discards its argument and the getter returns null.
	 */
	public Set<String> getIgnoredNames() {
		return null;
	}
	
	public void setIgnoredNames(Set<String> ignoredNames) {}

	@Override
	public int getScope() {
		return Component2.SCOPE_GLOBAL;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public boolean isIdentified() {
		return false;
	}

	@Override
	public DocumentPositionedInfo getPositionInfo() {
		return null;
	}

	@Override
	public boolean isExtended() {
		return false;
	}

	/**
	 * Options are ignored.
	 */
	@Override
	public void setOptions(Options2 options) {
		
	}
}
