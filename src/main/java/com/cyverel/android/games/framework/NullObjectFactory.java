/*
 * Always creates null; Pool uses it when built without a factory.
 */
package com.cyverel.android.games.framework;

final class NullObjectFactory implements ObjectFactory<Object> {

    final Pool pool;

    NullObjectFactory(Pool pool) {
	this.pool = pool;
    }

    @Override
    public final Object createObject() {
	return null;
    }

}
