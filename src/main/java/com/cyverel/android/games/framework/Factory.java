package com.cyverel.android.games.framework;

/**
 * Raw object factory, for pools that hand out objects of any type.
 */
@SuppressWarnings("rawtypes")
public interface Factory extends ObjectFactory {
}
