package com.dranotix.presencesdk.login;

import android.content.Context;

import com.dranotix.presencesdk.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps the latest member data in the app's private files, one file per backend. */
class TmxLoginSdkDataStore<T extends Serializable> {

    private static final String TAG = "TmxLoginSdkDataStore";
    private final Context mContext;

    TmxLoginSdkDataStore(Context context) {
        mContext = context;
    }

    /** Replaces the file's content with the object; false when it could not be written. */
    boolean storeLatestDataToLocalFile(T data, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + fileName, e);
            return false;
        }
    }
}
