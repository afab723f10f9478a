package com.cyverel.android.games.framework;

import java.util.ArrayList;
import java.util.List;

/***
 * <p>
 * An object pool implements an array of pre-allocated objects.
 * <p>
 * This Pool implementation also allows for an object factory.<br>
 * Allocations may still occur when no free object is available.
 * 
 * 
 */

public final class Pool<T> {

    /** Factory that always returns null, used when no factory is given. */
    ObjectFactory<Object> nullFactory = new NullObjectFactory(this);

    /** Factory */
    private ObjectFactory<T> objectFactory;

    /** List of free (available to operate) objects. */
    private final List<T> freeObjects;

    /** List of objects in use. */
    private final List<T> usedObjects;

    /** Pool max size. */
    private final int maxSize;

    /**
     * Creates a new pool of maxSize elements, using the given object factory
     * to construct those.
     * 
     * @param factory
     *            The object factory.
     * @param maxSize
     *            The maximum size of the pool.
     */
    public Pool(ObjectFactory<T> factory, final int maxSize) {
        // Both lists get maxSize capacity, so holding up to maxSize objects never grows them.
        this.objectFactory = factory;
        this.maxSize = maxSize;
        this.freeObjects = new ArrayList<T>(maxSize);
        this.usedObjects = new ArrayList<T>(maxSize);
    }

    /**
     * Creates a new pool of maxSize elements without an object factory.
     * 
     * WARNING: the caller must manually add objects to the pool using the
     * addNew(T) method, since objects of type T can't be created without an
     * object factory; obtain() returns null when no free object is left.
     * 
     * @param maxSize
     *            The maximum size of the pool.
     */
    public Pool(final int maxSize) {
        // This unchecked cast holds only because the null factory never returns an object, so
        // nothing of a wrong type reaches the lists.
        this.objectFactory = (ObjectFactory<T>) nullFactory;
        this.maxSize = maxSize;
        this.freeObjects = new ArrayList<T>(maxSize);
        this.usedObjects = new ArrayList<T>(maxSize);
    }

    public final void setFactory(ObjectFactory<T> factory) {
        this.objectFactory = factory;
    }

    public final int getMaxSize() {
        return this.maxSize;
    }

    public final List<T> getUsedObjects() {
        return this.usedObjects;
    }

    /**
     * Returns a new list with used objects first, then free ones. Changing it leaves the pool
     * unchanged.
     */
    public final List<T> getAllObjects() {
        final ArrayList<T> all = new ArrayList<T>(usedObjects);
        all.addAll(freeObjects);
        return all;
    }

    public final int size() {
        return this.usedObjects.size() + this.freeObjects.size();
    }

    /**
     * Allocates a new element, takes it from pool (if available) else creates
     * a new one.
     * 
     * @return A new Object instance.
     */
    public final T obtain() {
        final T object;
        // With no free object the factory is asked. A null result is returned without being
        // recorded as used.
        if (this.freeObjects.size() == 0) {
            object = this.objectFactory.createObject();
        } else {
            // Taking the last element means the removal shifts no other elements.
            object = this.freeObjects
                    .remove(this.freeObjects.size() - 1);
        }
        if (object != null) {
            this.usedObjects.add(object);
        }

        return object;
    }

    /**
     * Allocates a new element, takes it from pool or returns NULL.
     * 
     * @return A new Object instance.
     */
    public final T obtainOrNull() {
        final T object;
        // Never calls the factory, so this method never creates objects.
        if (this.freeObjects.size() == 0) {
            object = null;
        } else {
            object = this.freeObjects
                    .remove(this.freeObjects.size() - 1);
            this.usedObjects.add(object);
        }

        return object;
    }

    public final boolean isAvailable() {
        return this.freeObjects.size() > 0;
    }

    public final int getFreeCount() {
        return this.freeObjects.size();
    }

    /**
     * Allocates a new element randomly, takes it from pool or returns NULL.
     * 
     * @return A new Object instance or null.
     */
    public final T obtainRandom() {
        final T object;
        if (this.freeObjects.size() == 0) {
            object = null;
        } else {
            // Removing at a random index shifts the later elements, so this costs more than
            // obtain.
            final int index = ResourceManager.random.nextInt(this.freeObjects.size());
            object = this.freeObjects.remove(index);
            this.usedObjects.add(object);
        }
        return object;
    }

    /**
     * Frees an element (returns it to pool).
     * 
     * @param object
     *            Element to free
     */
    public final void free(final T object) {
        // Once maxSize objects are free, the object is neither added to the free list nor removed
        // from the used list.
        if (this.freeObjects.size() < this.maxSize) {
            this.freeObjects.add(object);
            this.usedObjects.remove(object);
        }
    }

    /**
     * Moves all elements from the list of used objects to the list of free
     * objects, therefore rendering them available to other operations.
     */
    public final void reclaimAll() {
        // Removes from the front each time, so the free list receives objects in their used order.
        // Each removal shifts the rest of the used list.
        int size = this.usedObjects.size();
        while (size > 0) {
            this.freeObjects.add(this.usedObjects.remove(0));
            size = this.usedObjects.size();
        }
    }

    /**
     * Adds a new element if the maximum pool size has NOT been reached.
     * 
     * @param object
     *            The new object.
     */
    public final void addNew(T object) {
        // The limit counts used objects too. Example: maxSize 10 with 4 used and 6 free rejects
        // any further add.
        if (this.freeObjects.size() + this.usedObjects.size() >= this.maxSize) {
            throw new RuntimeException("Pool size exceeded.");
        }
        this.freeObjects.add(object);
    }

    /**
     * Adds an array of T objects if the maximum pool size has NOT been
     * reached.
     * 
     * @param array
     *            T objects array.
     */
    public final void freeAll(T[] array) {
        // The whole array is checked up front, so either every element is added or none is.
        if (freeObjects.size() + usedObjects.size() + array.length > maxSize) {
            throw new RuntimeException("Pool size exceeded.");
        }
        for (T object : array) {
            freeObjects.add(object);
        }
    }

    /**
     * Adds new elements to the pool until reaching the maximum size.
     */
    public final void fill() {
        // Example: maxSize 8 with 3 objects known adds 5. A null from the factory is added as
        // well.
        final int size = this.maxSize - this.freeObjects.size() - this.usedObjects.size();
        for (int i = 0; i < size; i++) {
            this.addNew(this.objectFactory.createObject());
        }
    }

}
