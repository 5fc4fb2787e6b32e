package com.jalnoren.aiolos.model;

/**
 * The parent module: the app's time in the front. Every event value recorded while it is in the
 * front is its parameter, and a parent parameter as well.
 */
public class ModuleInfo extends Module {

    @Override
    public boolean matches(String eventId) {
        return isFront();
    }

    @Override
    public boolean isParentParam(String eventId) {
        return true;
    }
}
