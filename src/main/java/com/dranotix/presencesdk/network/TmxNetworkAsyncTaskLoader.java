package com.dranotix.presencesdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Enqueues a network request and blocks the background thread until mHandler receives any message
 * or 30 s pass. It returns whatever mData holds at that moment.
 */
public class TmxNetworkAsyncTaskLoader<E> extends AsyncTaskLoader<E> {

    E mData;
    CountDownLatch mLatch;
    TmxNetworkRequest mRequest;
    TmxNetworkRequestQueue mRequestQueue;

    public TmxNetworkAsyncTaskLoader(Context context, TmxNetworkRequest request, E data) {
        super(context);

        mData = data;
        mRequest = request;

        mRequestQueue = TmxNetworkRequestQueue.getInstance(getContext());
        // A count of one means the first message releases the wait. A latch cannot be reset, so
        // each load makes a new one.
        mLatch = new CountDownLatch(1);
    }

    private void releaseResources(E data) {
        // For a simple List, there is nothing to do.  For something like a Cursor, we
        // would close it in this method.  All resources associated with the Loader
        // should be released here.
    }


    @Override
    protected void onStartLoading() {
        // if we already own the data, then deliver it right away
        if (mData instanceof List) {
            // A non-empty list already held is delivered at once, before any reload.
            if (!((List) mData).isEmpty()){
                deliverResult(mData);
            }
        }

        // Reloads when content changed, or when data is null or an empty list.
        if (takeContentChanged() || mData == null || ((List) mData).isEmpty()) {
            // when the observer detects a change or mData is null or empty, start a load
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // ensure loader has been stopped
        onStopLoading();

        // At this point we can release the mResources
        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(E data){
        if (isReset()) {
            return;
        }

        // if we have a new mData, save a reference to it
        E oldData = mData;
        mData = data;
        // Only a started loader passes data on. A stopped one just keeps it.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // release the old mData now that it's no longer being used
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    @Override
    public E loadInBackground() {
        mLatch = new CountDownLatch(1);
        mRequestQueue.addNewRequest(mRequest);
        try {
            // On timeout or interrupt, mData is returned without any error signal.
            mLatch.await(30000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return mData;
    }

    @Override
    public void onCanceled(E data) {
        super.onCanceled(data);

        // release mResources if necessary
        releaseResources(data);
    }

    /**
     * Every message counts the latch down, whatever its what value.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                default:
                    mLatch.countDown();
                    break;
            }
        }
    };
}
