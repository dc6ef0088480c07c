// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import com.ford.syncV4.d.c.a.q;

/**
 * A soft button; a press arrives as an ae with its ID.
 */
public class bl {
    public Integer id;
    public q type;
    public String text;
    public com.ford.syncV4.d.c.a.v systemAction;
    public y image;
    public Boolean highlighted;

    public void a(Integer id) {
        this.id = id;
    }

    public void a(q type) {
        this.type = type;
    }

    public void a(String text) {
        this.text = text;
    }

    public void a(com.ford.syncV4.d.c.a.v systemAction) {
        this.systemAction = systemAction;
    }

    public void a(y image) {
        this.image = image;
    }

    public void a(Boolean highlighted) {
        this.highlighted = highlighted;
    }
}
