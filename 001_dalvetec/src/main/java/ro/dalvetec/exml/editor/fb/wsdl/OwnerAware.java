package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.fb.ComponentsCollectorWrapper;

/**
 * A item which is aware of the content of parent component
 */
public interface OwnerAware {

	/**
	 * Set component owner.
	 */
	public void setOwner(ComponentsCollectorWrapper owner);

}
