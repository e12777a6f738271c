package ro.dalvetec.basic.xml.encoding;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Interface used by the encoding detector to choose an encoding from a set of encodings.
 */
@SkipObfuscate(
	    classes = SkipLevel.NOT_SPECIFIED,
	    fields = SkipLevel.NOT_SPECIFIED,
	    methods = SkipLevel.PUBLIC
	)
public interface EncodingChooser {
    /**
     * Called by the encoding detector to set the list of encodings needed
     * to be shown to the user.
     *
     * @param encodings the encodings to show
     */
    public void setEncodings(String[] encodings);

    /**
     * @return the selected encoding or <code>null</code> if the user did
     * not choose an encodin.
     */
    public String getSelectedEncoding();
    
    /**
     * This method is called by the detector to show an error message to the user.
     * @param title the title
     * @param message The error message.
     */
    public void showErrorMessage(String title, String message);
}
