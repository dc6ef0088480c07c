// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * The head unit's display capabilities; a test sets them. All null by default, so no graphics.
 */
public class ay {
    public com.ford.syncV4.d.c.a.d displayType;
    public Vector<bv> fields;
    public Boolean graphicSupported;
    public Vector<String> templates;

    public com.ford.syncV4.d.c.a.d a() {
        return displayType;
    }

    public Vector<bv> b() {
        return fields;
    }

    public Boolean c() {
        return graphicSupported;
    }

    public Vector<String> d() {
        return templates;
    }
}
