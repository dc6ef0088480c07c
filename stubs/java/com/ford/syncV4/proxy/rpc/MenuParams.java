// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

/**
 * Menu parameters of a command.
 */
public class MenuParams {
    public String menuName;

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
