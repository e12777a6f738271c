package ro.dalvetec.ecss.dita.reference;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoUtil;

public interface KeyInfoProvider {

	/**
	 * Get the key info.
	 * 
	 * @return Key info.
	 */
	KeyInfo getKeyInfo();
	
	/**
	 * @return <code>true</code> if key info is valid.
	 */
	default boolean isKeyInfoValid() {
		// Valid means present and a media key; any other key info counts as invalid.
		return getKeyInfo() != null && KeyInfoUtil.isMedia(getKeyInfo());
	}
}
