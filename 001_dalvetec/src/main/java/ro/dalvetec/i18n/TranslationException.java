/*
 * Checked exception that carries only a message describing a translation failure.
 */
package ro.dalvetec.i18n;

/**
 * Translation exception
 */
public class TranslationException extends Exception{
	
	public TranslationException(String msg){
		super(msg);
	}

}
