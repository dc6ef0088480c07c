// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ButtonName;

/**
 * A button press; for a soft button, the name is CUSTOM_BUTTON and the ID is the soft button's.
 */
public class OnButtonPress {
    private final ButtonName name;
    private final Integer customID;

    public OnButtonPress(ButtonName name, Integer customID) {
        this.name = name;
        this.customID = customID;
    }

    public ButtonName getButtonName() {
        return name;
    }

    public Integer getCustomButtonName() {
        return customID;
    }
}
