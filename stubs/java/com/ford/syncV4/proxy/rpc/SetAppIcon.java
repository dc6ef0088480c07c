// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * SetAppIcon: makes an uploaded file the app's icon.
 */
public class SetAppIcon extends RPCRequest {
    public String syncFileName;

    public void setSyncFileName(String syncFileName) {
        this.syncFileName = syncFileName;
    }
}
