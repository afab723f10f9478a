package com.cyverel.android.games.framework;

import android.util.Log;

import com.cyverel.android.games.framework.d.AssetsParseException;

final class LoadingThread extends Thread {

    final ResourceManager owner;
    String[] files;

    public LoadingThread(ResourceManager owner, String[] files) {
	super();
	this.owner = owner;
	this.files = files;
    }

    /**
     * Parses the files with the async loader, then removes this thread from
     * the loading threads list.
     */
    @Override
    public final void run() {
	try {
	    Thread.sleep(1);
	    owner.asyncLoader.parseLoading(files);
	    Log.w("LOADING THREAD", "END");
	    Thread.sleep(1);
	} catch (AssetsParseException e) {
	    Log.w("LOADING THREAD", "terminated with saxtermination exception");
	} catch (InterruptedException ie) {
	    Log.w("LOADING THREAD", "terminated with interrupt");
	}
	// Runs after a parse failure or an interrupt too, so isLoading stops counting this thread once
	// it ends.
	synchronized (owner.loadingThreads) {
	    owner.loadingThreads.remove(Thread.currentThread());
	}
    }

    /**
     * Stops the async loader's handler.
     */
    public final void cancel() {
	// asyncLoader is shared, so this cancels parsing for every loading thread, not just this one.
	owner.asyncLoader.getHandler().abort();
    }

}
