package ro.dalvetec.quickfix;

import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * This interface defines a quick fix.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface IQuickFix {

    /**
     * Get the quick fix name.
     * 
     * @return The quick fix name. 
     */
    String getName();
    
    
    /**
     * Get the quick fix description.
     * 
     * @return The quick fix description.
     */
    String getDescription();

    /**
     * Returns the operations to execute.
     * 
     * @return The operations to execute to fix this quick fix.
     */
    List<SystemIDXMLOperationPair> getOperations();

    /**
     * Get quick fix type.
     * 
     * @return Quick fix type.
     */
    QuickFixType getQuickFixType();
    
    /**
     * Optionally return a final problem description that is used instead of the 
     * original problem when the quick fix is executed.
     * 
     * @return The replace problem description. If null, the original problem description is used.
     */
    String getFixedProblemDescription();
    
    /**
     * Get the fix id.
     *
     * @return The identifier.
     */
    public String getFixId();


}
