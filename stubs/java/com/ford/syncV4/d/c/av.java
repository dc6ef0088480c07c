// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import com.ford.syncV4.d.c.a.f;

/**
 * PutFile: uploads a file to the head unit.
 */
public class av extends bm {
    public String fileName;
    public f fileType;
    public Boolean persistent;
    public Boolean systemFile;
    public byte[] data;

    public void a(String fileName) {
        this.fileName = fileName;
    }

    public void a(f fileType) {
        this.fileType = fileType;
    }

    public void a(Boolean persistent) {
        this.persistent = persistent;
    }

    public void b(Boolean systemFile) {
        this.systemFile = systemFile;
    }

    public void a(byte[] data) {
        this.data = data;
    }
}
