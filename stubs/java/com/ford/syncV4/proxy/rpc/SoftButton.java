// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.SoftButtonType;
import com.ford.syncV4.proxy.rpc.enums.SystemAction;

/**
 * A soft button; a press arrives as an OnButtonPress with its ID.
 */
public class SoftButton {
    public Integer softButtonID;
    public SoftButtonType type;
    public String text;
    public SystemAction systemAction;
    public Image image;
    public Boolean isHighlighted;

    public void setSoftButtonID(Integer softButtonID) {
        this.softButtonID = softButtonID;
    }

    public void setType(SoftButtonType type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSystemAction(SystemAction systemAction) {
        this.systemAction = systemAction;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setIsHighlighted(Boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }
}
