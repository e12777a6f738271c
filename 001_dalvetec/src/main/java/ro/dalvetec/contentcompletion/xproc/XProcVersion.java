package ro.dalvetec.contentcompletion.xproc;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * An enum that represents the possible versions that can be specified in
 * the version attribute of the root element of the XProc documents.
 */

@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public enum XProcVersion {
    /**
     * XProc 1.0 version
     */
    XPROC_VERSION_1_0(10),

    /**
     * XProc 3.0 version
     */
    XPROC_VERSION_3_0(30),

    /**
     * XProc 3.1 version
     */
    XPROC_VERSION_3_1(31);

    /**
     * The id is the version number without the dot, times ten for whole versions: 1.0 is 10, 3.0
     * is 30 and 3.1 is 31.
     */
    private int id;

    /**
     * Creates a new XProcVersion enum instance.
     * @param id The internal id
     */
    XProcVersion(int id) {
        this.id = id;
    }

    /**
     * Gets the internal id.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the XProcVersion that corresponds to the given internal id.
     * @param id The internal id
     * @return The according XProcVersion enum
     */
    public static XProcVersion getXProcVersionForId(int id) {
        XProcVersion correspondingVersion = null;
        switch (id) {
            case 30:
                correspondingVersion = XPROC_VERSION_3_0;
                break;
            case 31:
                correspondingVersion = XPROC_VERSION_3_1;
                break;
            // Every id other than 30 or 31, including 10, maps to 1.0, so this lookup never
            // returns null.
            default:
                correspondingVersion = XPROC_VERSION_1_0;
                break;
        }
        return correspondingVersion;
    }
}
