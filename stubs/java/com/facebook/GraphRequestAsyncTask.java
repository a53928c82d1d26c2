/*
 * Stand-in for the Facebook Android SDK, an outside sign-in and graph service that this offline
 * build cannot use. Written from this app's calls: sign-in is one local identity whose token the
 * stub server knows (system property ufa.stub.facebookToken, default stub-facebook-token), and
 * graph requests answer success.
 */
package com.facebook;

import android.os.AsyncTask;

public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse> {

    private final GraphRequest request;

    public GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return request.execute();
    }

    @Override
    protected void onPostExecute(GraphResponse response) {
        if (request.getCallback() != null) {
            request.getCallback().onCompleted(response);
        }
    }
}
