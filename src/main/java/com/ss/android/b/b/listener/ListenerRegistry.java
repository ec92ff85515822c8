/*
 * Contract for adding and removing ModelListener instances from a holder.
 */
package com.ss.android.b.b.listener;

import com.ss.android.b.b.model.ModelListener;

public interface ListenerRegistry {

    void addListener(ModelListener listener);

    void removeListener(ModelListener listener);

}
