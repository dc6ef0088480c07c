// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.b;

import com.ford.syncV4.d.c.*;

/**
 * The head unit's responses and notifications, one callback each.
 */
public interface a {
    void a();

    void a(String info, Exception e, com.ford.syncV4.d.c.a.t reason);

    void a(String info, Exception e);

    void a(ah x);

    void a(ag x);

    void a(w x);

    void a(af x);

    void a(ae x);

    void a(at x);

    void a(aw x);

    void a(k x);

    void a(ba x);

    void a(bj x);

    void a(bp x);

    void a(am x);

    void a(ao x);

    void a(u x);

    void a(h x);

    void a(p x);

    void a(ai x);

    void a(an x);

    void a(bt x);

    void a(ab x);

    void a(az x);

    void a(bx x);

    void a(ac x);

    void a(ad x);

    void a(aj x);

    void a(ak x);

    void a(al x);

    void a(ap x);

    void a(aq x);

    void a(ar x);

    void a(ax x);

    void a(b x);

    void a(bb x);

    void a(bd x);

    void a(bf x);

    void a(bg x);

    void a(bh x);

    void a(bk x);

    void a(bo x);

    void a(bq x);

    void a(by x);

    void a(bz x);

    void a(c x);

    void a(e x);

    void a(l x);

    void a(m x);

    void a(n x);

    void a(o x);

    void a(r x);

    void a(t x);

    void a(z x);
}
