/*
 * Signals an operation that the user cancelled. The no-argument form carries a translated message
 * and no questions. The list form carries no message, and turns each AskRecord into an
 * AskDescriptor: its option map becomes two parallel lists, one of option names and one of option
 * labels. getAsks hands back that converted list.
 */
package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.extensions.AskDescriptor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CancelledException extends Exception {
	
    /**
     * Shared by every instance to resolve the translated message for the no-argument constructor.
     */
    protected static final Translator messages = I18nSupport.getTranslator();
    
    /**
     * All questions associated with operations.
     */
    private List<AskDescriptor> asks;

    /**
     * Constructor
     */
    public CancelledException(){
    	super(messages.getString("Operation_canceled_by_user"));
    }
    
    /**
     * Constructor
     * @param asks The questions of the transformation.
     */
    public CancelledException(List<AskRecord> asks){
        // The records are converted once, here, and the exception's message stays null because no
        // message reaches the superclass.
        this.asks = getAskDescriptors(asks);
    }

    /**
     * Construct a list of AskDescriptor objects, which contain only serializable/XML encodable 
     * properties.
     * 
     * @param asks Particular transformation's questions.
     */
    private List<AskDescriptor> getAskDescriptors(List<AskRecord> asks) {
        List<AskDescriptor> askRecords = new ArrayList<AskDescriptor>();
        for (Iterator<AskRecord> iter = asks.iterator(); iter.hasNext();) {
            AskRecord record = iter.next();
            Map<String, String> options = record.getOptions();
            List<String> optionNames = new ArrayList<String>();
            List<String> optionLabels = new ArrayList<String>();
            // Keys and values are appended in the same pass, so index i of optionNames always
            // pairs with index i of optionLabels. For example, an entry a->"A" visited first gives
            // names [a] and labels ["A"]. The overall order is whatever order the map iterates in.
            for (Iterator<Map.Entry<String, String>> iter2 = options.entrySet().iterator(); iter2.hasNext();) {
                Map.Entry<String, String> entry = iter2.next();                
                optionNames.add(entry.getKey());
                optionLabels.add(entry.getValue());
            }
            AskDescriptor aski = new AskDescriptor(record.getType(), record.getMessage(), optionNames, optionLabels, record.getDefaultValue());
            askRecords.add(aski); 
        }        
        return askRecords;
        
    }
    
    /**
     * Return the asks of particular transformation.
     * @return the asks
     */
    public List<AskDescriptor> getAsks() {
        // Null when the no-argument constructor was used.
        return this.asks;
    }    
    
}
