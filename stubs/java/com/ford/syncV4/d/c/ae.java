// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * A button press; for a soft button, the name is CUSTOM_BUTTON and the ID is the soft button's.
 */
public class ae {
    private final com.ford.syncV4.d.c.a.b name;
    private final Integer customID;

    public ae(com.ford.syncV4.d.c.a.b name, Integer customID) {
        this.name = name;
        this.customID = customID;
    }

    public com.ford.syncV4.d.c.a.b c() {
        return name;
    }

    public Integer d() {
        return customID;
    }
}
