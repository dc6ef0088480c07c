// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * SetAppIcon: makes an uploaded file the app's icon.
 */
public class bc extends bm {
    public String fileName;

    public void a(String fileName) {
        this.fileName = fileName;
    }
}
