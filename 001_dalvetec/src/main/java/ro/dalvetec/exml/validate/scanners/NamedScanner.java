package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.exml.validate.ErrorScanner;

/**
 * Interface for naming a scanner and giving it the file(s) being scanned.
 */
public interface NamedScanner extends ErrorScanner {
	/**
	 * @return The name of the scanner.
	 */
	public String getName();

	/**
	 * Inform the scanner of the file(s) that will be processed.
	 * 
	 * @param systemID The location of the file(s).
	 */
	public void setSource(String systemID);
}
