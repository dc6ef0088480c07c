// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * An image, named by the file uploaded for it.
 */
public class y {
    public String value;
    public com.ford.syncV4.d.c.a.i type;

    public void a(String value) {
        this.value = value;
    }

    public void a(com.ford.syncV4.d.c.a.i type) {
        this.type = type;
    }
}
