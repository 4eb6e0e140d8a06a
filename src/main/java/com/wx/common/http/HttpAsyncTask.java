/*
 * Runs one Request off the main thread through Android's AsyncTask and hands the outcome to an
 * HttpCallBack. doInBackground calls Request.execute and keeps any thrown exception in a field.
 * onPostExecute, which AsyncTask runs on the main thread afterwards, reads that field to choose
 * between onComplete and onError.
 */
package com.wx.common.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class HttpAsyncTask extends AsyncTask<Void,Void,Response> {
    private HttpURLConnection connection;
    private HttpCallBack callBack;
    private Request request;
    private Exception exception;
    public HttpAsyncTask(Request request, HttpURLConnection connection, HttpCallBack callBack) {
        this.request = request;
        this.connection = connection;
        this.callBack = callBack;
    }

    /**
     * Returns null both when there is no request and when execution throws; the failure is kept in
     * the field exception for onPostExecute.
     */
    @Override
    protected Response doInBackground(Void... params) {
        try {
            if (request!=null){
                return request.execute();
            }
        } catch (Exception e) {
            // Closes the connection handed in at construction so a failed request does not leave
            // it open.
            if (connection!=null){
                connection.disconnect();
            }
            e.printStackTrace();
            this.exception = e;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (response == null){
            if (callBack !=null){
                // A null response with no stored exception (no request, or execute returned null)
                // still reaches onError, with a generic exception.
                if (exception !=null){
                    callBack.onError(exception);
                }else {
                    callBack.onError(new Exception("UnKnown Exception"));
                }

            }
        }else {
            if (callBack !=null){
                callBack.onComplete(response);
            }
        }
    }
}
