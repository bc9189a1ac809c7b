/*
 * Thin wrapper over the application-wide Otto bus, which rejects a null argument before it posts
 * an event or registers or unregisters a subscriber.
 */
package com.melvolor.pics.util;

import com.melvolor.pics.BLApplication;
import com.squareup.otto.Bus;

import lombok.NonNull;

public final class BusHelper {

    /**
     * Read from BLApplication.BUS once, when the helper is constructed.
     */
    private final Bus mBus = BLApplication.BUS;

    public void postEvent(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        mBus.post(object);
    }

    public void registerBus(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        mBus.register(object);
    }

    public void unregisterBus(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        mBus.unregister(object);
    }
}
