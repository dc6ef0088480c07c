// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d;

/**
 * The listener the proxy hands the head unit's responses and notifications to.
 */
public interface a_2 extends com.ford.syncV4.d.b.a {
}
