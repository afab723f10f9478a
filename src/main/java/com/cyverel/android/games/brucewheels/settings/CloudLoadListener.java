/*
 * Reacts to a cloud result requested by SaveDataStore. When result.e() is present, its bytes are
 * decoded and merged into store.gameData, and then any pending store.cloudLoadCallback runs once.
 * Otherwise result.f() is handled instead: two byte arrays are decoded, one GameData is chosen or
 * merged from them, and its UTF-8 JSON is sent back through c.a with this listener attached again.
 */
package com.cyverel.android.games.brucewheels.settings;

import android.util.Log;

import com.google.android.gms.a.c;
import com.google.android.gms.a.h;
import com.google.android.gms.a.i;
import com.google.android.gms.a.j;
import com.google.android.gms.common.api.r;

import java.io.UnsupportedEncodingException;

class CloudLoadListener implements r<j>{
	
	SaveDataStore store;
	
	CloudLoadListener(SaveDataStore store){
		this.store = store;
	}
	
	@Override
	public void onResult(j result) {
	
		
        h conflictResult = result.f();
        i loadedResult = result.e();
        
        // e() is checked first, so when both values are present only processStateLoaded runs.
        if (loadedResult != null) {
            processStateLoaded(loadedResult);
        } else if (conflictResult != null) {
            processStateConflict(conflictResult);
        }
		
	}
	
    /**
     * Chooses the data to send back. If both sides decode, it uses dataUnionWith(local, server);
     * if only one decodes, it uses that one; if neither decodes, it uses store.gameData. Example:
     * local undecodable and server fine means the first check sets startData to the server data
     * and the second check is skipped.
     */
    private void processStateConflict(final h result) {
        // resolve conflict by combining the two states
        if (result.a() == 0) {
            final byte[] serverData = result.d();
            final byte[] localData = result.c();
            
            GameData decodedServerData ;
            GameData decodedLocalData ;
            GameData startData = store.getStartData();
            
            decodedLocalData = store.decodeGameDataBytes(localData);
            decodedServerData = store.decodeGameDataBytes(serverData);
            
            if(decodedLocalData == null){
            	Log.e(TAG, "Resolving conflict local game was not decodable");
            	startData = decodedServerData == null ? 
            			startData : decodedServerData;  
            }
            
            if(decodedServerData == null){
            	Log.e(TAG, "Resolving conflict server game game was not decodable");
            	startData = decodedLocalData == null ? 
            			startData : decodedLocalData;  
            }
            
            // This check comes after the two one-sided checks, which both leave the start data in
            // place when neither side decodes, so it overrides that result with the in-memory
            // save.
            if(decodedLocalData == null && decodedServerData == null){
            	Log.e(TAG, "Using device save, all data unreadable");
            	startData = store.gameData;
            }
            
            if(decodedLocalData != null && decodedServerData != null)
            	startData = store.dataUnionWith(decodedLocalData, decodedServerData);
            	

            byte[] resolvedData;
			try {
				resolvedData = store.gson.a(startData).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Resolving conflict the the solution was undecodable");
				e.printStackTrace();
				return;
			}
            // result.a() was just checked to be 0. This listener is passed to a() on the returned
            // value, the same way cloudLoad registers it.
            c.a(store.game.getApiClient(),
                    result.a(), result.b(),
                       resolvedData).a(this);
        }
    }
    
    private static final String TAG = "SaveDataStore";
	
    /**
     * The in-memory save is used as the local side of the merge, so store.gameData must already be
     * loaded. When a() is not 0 or decoding fails, gameData is left untouched.
     */
    private void processStateLoaded(final i result) {
        if (result.a() == 0) {
        	final GameData decodedData = store.decodeGameDataBytes(result.c()) ;
            if(decodedData != null){
            	store.gameData = store.dataUnionWith(store.gameData, decodedData);
            	Log.i(TAG, "GameData loaded from cloud!");
            } else {
	            Log.e(TAG, "GameData sync Error loadedResult Keystate: " +
	            		result.a());
            }
        } else {
            Log.e(TAG, "GameData sync Error loadedResult Keystate: " +
            		result.a());
        }
        
        // if there is a callback to execute we run it
        // on its own thread and clear it
        if (store.cloudLoadCallback != null ){
        	// The callback runs whether or not the merge succeeded. Clearing it afterwards keeps a
        	// later result from running it a second time.
        	new Thread(store.cloudLoadCallback).start();
        	store.cloudLoadCallback = null;
        }
        
    }
}
