// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;
import com.ford.syncV4.proxy.rpc.enums.FileType;

/**
 * PutFile: uploads a file to the head unit.
 */
public class PutFile extends RPCRequest {
    public String syncFileName;
    public FileType fileType;
    public Boolean persistentFile;
    public Boolean systemFile;
    public byte[] bulkData;

    public void setSyncFileName(String syncFileName) {
        this.syncFileName = syncFileName;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setPersistentFile(Boolean persistentFile) {
        this.persistentFile = persistentFile;
    }

    public void setSystemFile(Boolean systemFile) {
        this.systemFile = systemFile;
    }

    public void setBulkData(byte[] bulkData) {
        this.bulkData = bulkData;
    }
}
