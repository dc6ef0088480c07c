// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.DisplayType;

import java.util.Vector;

/**
 * The head unit's display capabilities; a test sets them. All null by default, so no graphics.
 */
public class DisplayCapabilities {
    public DisplayType displayType;
    public Vector<TextField> textFields;
    public Boolean graphicSupported;
    public Vector<String> templatesAvailable;

    public DisplayType getDisplayType() {
        return displayType;
    }

    public Vector<TextField> getTextFields() {
        return textFields;
    }

    public Boolean getGraphicSupported() {
        return graphicSupported;
    }

    public Vector<String> getTemplatesAvailable() {
        return templatesAvailable;
    }
}
