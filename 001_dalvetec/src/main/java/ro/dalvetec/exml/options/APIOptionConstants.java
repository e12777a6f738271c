package ro.dalvetec.exml.options;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Different option constants.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PROTECTED,
    methods = SkipLevel.PUBLIC
)
public interface APIOptionConstants {
    
    // Constants for DITA console output behavior
    /**
     * Always show the console output window
     */
    int ALWAYS_SHOW_CONSOLE = 0;
    
    /**
     * Show the console output window when DITA OT build fails
     */
    int SHOW_CONSOLE_WHEN_BUILD_FAILS = 1;
    
    // Track changes state related constants

    /**
     * Preserve track changes state stored in the document.
     */
    int TRACK_CHANGES_INITIAL_STATE_STORED = 0;
    /**
     * Always have the Track Changes feature enabled (on).
     */
    int TRACK_CHANGES_INITIAL_STATE_ALWAYS_ON = 1;
    /**
     * Always have the Track Changes feature disabled (off).
     */
    int TRACK_CHANGES_INITIAL_STATE_ALWAYS_OFF = 2;
    
    // Track changes review mode constants
    
    /**
     * View all changes from Changes view.
     */
    int TRACK_CHANGES_VIEW_ALL = 0;
    /**
     * View only final state changes inside Changes view.
     */
    int TRACK_CHANGES_VIEW_FINAL = 1;
    
    
    /**
     * Always ask user about performing operation.
     */
    public static final int ALWAYS_ASK = 2;
    
    /**
     * Never perform operation.
     */
    public static final int ALWAYS_NO = 1;
    
    /**
     * Always perform operation.
     */
    public static final int ALWAYS_YES = 0;
}
