// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * Menu parameters of a command.
 */
public class aa {
    public String menuName;

    public void a(String menuName) {
        this.menuName = menuName;
    }
}
