/*
 * Declares a chainable setup contract: every member except b() takes one value, such as an app
 * name, an app-info object, a listener, a permission handler or download settings, and returns a
 * b_2, so calls can be strung together on one receiver.
 */
package com.ss.android.b.b;

import com.bytedance.sdk.openadsdk.core.g.yo.jc;
import com.ss.android.b.b.listener.bw;
import com.ss.android.b.b.listener.g;
import com.ss.android.b.b.listener.iz;
import com.ss.android.b.b.listener.k;
import com.ss.android.b.b.listener.v;
import com.ss.android.b.b.listener.vt;
import com.ss.android.b.b.model.b;
import com.ss.android.socialbase.appdownloader.qp.l;
import com.ss.android.socialbase.appdownloader.qp.qp;
import com.ss.android.socialbase.downloader.downloader.am;

public interface b_2 {
    b_2 b(String appName);

    b_2 g(jc.nr appInfo);

    b_2 a(k component);

    b_2 d(g component);

    b_2 h(iz component);

    b_2 c(jc.iz eventListener);

    b_2 i(v component);

    b_2 e(b appInfo);

    b_2 b(vt permissionHandler);

    b_2 k(bw component);

    b_2 f(qp notificationListener);

    b_2 j(l installListener);

    b_2 l(am downloadSettings);

    /**
     * Unlike every other member it returns void, so no setter can be chained after it.
     */
    void b();
}
