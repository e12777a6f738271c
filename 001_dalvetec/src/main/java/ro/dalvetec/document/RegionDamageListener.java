package ro.dalvetec.document;

/**
 * RegionDamageListener is notified when a region of the document was damaged.
 */
public interface RegionDamageListener {
	/**
	 * the notification method
	 * @param offset
	 * @param length
	 */
	public void regionWasDamaged( int offset, int length);
}
