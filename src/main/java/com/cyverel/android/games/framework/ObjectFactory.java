package com.cyverel.android.games.framework;

/**
 * Creates objects of type T.
 */
public interface ObjectFactory<T> {
    /**
     * Called by Pool when no free object is left. It may return null, and obtain then keeps null
     * out of the used list.
     */
    public T createObject();
}
