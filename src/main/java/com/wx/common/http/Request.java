/*
 * Builds and sends a single HTTP request over HttpURLConnection and turns the reply into a
 * Response. A Builder collects the URL, method, URL-encoded parameters, headers, a text body,
 * charset, timeouts and connection flags, and the constructor copies them over default headers.
 * execute sends POST with the parameters as a form body plus any text body, and any other method
 * with the parameters in the query string. The opened connection is kept in a field that response
 * reads and then disconnects. executeAsync runs execute on an HttpAsyncTask and reports to the
 * callback set by newRequest.
 */
package com.wx.common.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Request implements HeaderKey,HeaderValue{
    private String url = "";
    private List<String> params = null;
    // Flat list of alternating header names and values
    private List<String> headers = new ArrayList<>();
    private HttpMethod method;
    private String jsonString = "";
    private HttpURLConnection connection = null;
    private HttpCallBack mCallBack;
    private String encodeMethod;
    private int connectTimeOut;
    private int readTimeOut;
    private boolean isDoInput;
    private boolean isDoOutPut;
    private boolean isUseCaches;
    /**
     * The four default headers apply only when the builder has no headers; any builder header
     * replaces the whole default list, not just entries with matching names.
     */
    public Request(Builder builder){
        headers.add("Content-type");headers.add("application/x-www-form-urlencoded;charset=utf-8");
        headers.add("connection");headers.add("close");
        headers.add("Accept-Charset");headers.add("utf-8");
        headers.add("contentType");headers.add("utf-8");
        this.url = builder.url;
        // The builder's lists are taken by reference, so a Request built earlier still sees
        // parameters added later to the same Builder.
        this.params = builder.params;
        this.jsonString = builder.jsonString;
        this.method = builder.method;
        this.encodeMethod = builder.encodeMethod;
        this.connectTimeOut = builder.connectTimeOut;
        this.readTimeOut = builder.readTimeOut;
        this.isDoInput = builder.isDoInput;
        this.isDoOutPut = builder.isDoOut;
        this.isUseCaches = builder.isUseCaches;
        if (builder.headers !=null && builder.headers.size() >0){
            this.headers = builder.headers;
        }
    }
    /**
     * Each Request keeps its own callback, so a later newRequest does not replace an earlier one.
     */
    public static Request newRequest(Builder builder, HttpCallBack callBack){
        Request request = new Request(builder);
        request.mCallBack = callBack;
        return request;
    }
    /**
     * Returns at once; the result arrives on mCallBack, which stays null unless the Request came
     * from newRequest.
     */
    public void executeAsync(){
        HttpAsyncTask task = new HttpAsyncTask(this,connection, mCallBack);
        task.execute();
    }
    public Response execute() throws Exception {
        // Only POST takes the post path; every other method goes through get, with its string form
        // as the request method.
        if (method == HttpMethod.POST){
            post();
        }else{
            get();
        }
        if (connection !=null){
            return response(connection);
        }
        return null;
    }

    private void get() throws Exception {

        connection = (HttpURLConnection) new URL(getUrl(url)).openConnection();
        connection.setRequestMethod(String.valueOf(method));
        connection.setConnectTimeout(connectTimeOut);
        connection.setReadTimeout(readTimeOut);
        connection.setDoInput(isDoInput);
        // A GET writes no body, and doOutput would turn it into a POST.
        connection.setDoOutput(false);
        connection.setUseCaches(isUseCaches);
        connectionHeaders();
        connection.connect();
    }

    private void post() throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(String.valueOf(method));
            connection.setConnectTimeout(connectTimeOut);
        connection.setReadTimeout(readTimeOut);
        connection.setDoInput(isDoInput);
        connection.setDoOutput(isDoOutPut);
        connection.setUseCaches(isUseCaches);

        connectionHeaders();
        // The body is written only after connect, on the same output stream; with both parameters
        // and a jsonString set, the form text is followed directly by the JSON text in one body.
        connection.connect();
        postBody();
    }

    private void postBody() throws Exception {
        postForm();
        postString();
    }

    private void postForm() throws Exception {
        if (params != null && params.size() > 0){
            StringBuilder sb = new StringBuilder();
            // params holds key, value pairs from Builder.params, which always adds two entries, so
            // i + 1 stays in range; a null value is appended as the text null.
            for (int i = 0;i<params.size();i+=2){
                sb.append(params.get(i)).append("=").append(params.get(i + 1)).append("&");
            }
            // Drops the trailing ampersand; the list is non-empty here, so sb always ends with
            // one.
            sb.deleteCharAt(sb.length()-1);
            if (connection !=null){
                // Bytes use encodeMethod; an unknown charset name throws
                // UnsupportedEncodingException out of execute.
                connection.getOutputStream().write(sb.toString().getBytes(encodeMethod));
            }
        }
    }

    private void postString() throws IOException {
        if (connection!=null && jsonString!=null && !jsonString.isEmpty()){
            connection.getOutputStream().write(jsonString.getBytes(encodeMethod));
        }
    }


    /**
     * Header names sit at even indexes and their values at the next odd index; setRequestProperty
     * replaces the value of a name already set rather than adding a second one.
     */
    private void connectionHeaders() {
        if (connection!=null && headers!=null && headers.size()>0){
            for (int i = 0;i<headers.size();i+=2){
                connection.setRequestProperty(headers.get(i),headers.get(i + 1));
            }
        }
    }

    /**
     * For url u and params a=1, b=2 this builds u?a=1&b=2& and cuts the final &; with no params it
     * builds u? and cuts the ?, returning u unchanged.
     */
    private String getUrl(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        if (params != null && params.size() >0){
            for (int i = 0;i<params.size();i+=2){
                sb.append(params.get(i)).append("=").append(params.get(i+1)).append("&");
            }
        }
        sb.deleteCharAt(sb.length() -1);
        return sb.toString();
    }


    /**
     * getInputStream throws an IOException for error status codes, so such replies reach the
     * caller as an exception rather than a Response; disconnect runs either way.
     */
    private Response response(HttpURLConnection connection) throws IOException {
        try {
            return new Response.Builder()
                    .code(connection.getResponseCode())
                    .contentLenth(connection.getContentLength())
                    .body(getResponseBody(connection.getInputStream()))
                    .contentType(connection.getContentType())
                    .method(connection.getRequestMethod())
                    .message(connection.getResponseMessage())
                    .build();
        } finally {
            connection.disconnect();
        }
    }

    private String getResponseBody(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset, not encodeMethod.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            // readLine strips line endings, so a multi-line body comes back joined with no
            // separators.
            while ((line = br.readLine()) !=null){
                sb.append(line);
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }

    /**
     * Setters return this for chaining; fields left unset keep the defaults below, so a Builder
     * given only a url makes a POST with utf-8 encoding and 15000 ms timeouts.
     */
    public static class Builder{
        private String url;
        private List<String> params = new ArrayList<>();
        private List<String> headers = new ArrayList<>();
        private String jsonString = null;
        private HttpMethod method = HttpMethod.POST;
        private String encodeMethod="utf-8";
        private int connectTimeOut=15000;
        private int readTimeOut=15000;
        private boolean isDoInput =true;
        private boolean isDoOut=true;
        private boolean isUseCaches=false;


        public Builder() {
        }

        public Builder url(String url){
            // If url is never called, the field stays null.
            if (url == null || url.isEmpty()){
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder params(String key, String value) {
            try {
                // Keys and values are encoded with the charset set at this moment, so encodeMethod
                // must be called before params to affect them.
                params.add(URLEncoder.encode(key,encodeMethod));
                String paramValue = value;
                // Null or empty values are stored as given, without encoding.
                if (!TextUtils.isEmpty(value)){
                    paramValue = URLEncoder.encode(paramValue,encodeMethod);
                }

                params.add(paramValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return this;
        }

        public Builder headers(String key, String value) {
            // Added as a pair so names and values keep their even and odd positions.
            headers.add(key);
            headers.add(value);
            return this;
        }

        public Builder jsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        public Builder encodeMethod(String encodeMethod) {
            this.encodeMethod = encodeMethod;
            return this;
        }

        public Builder connectTimeOut(int timeOut) {
            connectTimeOut = timeOut;
            return this;
        }

        public Builder readTimeOut(int timeOut) {
            readTimeOut = timeOut;
            return this;
        }

        public Builder isDoInput(boolean isDoInput) {
            this.isDoInput = isDoInput;
            return this;
        }

        /**
         * The value lands in Request.isDoOutPut, which only post uses; get always disables output.
         */
        public Builder isDoOut(boolean isDoOutPut) {
            this.isDoOut = isDoOutPut;
            return this;
        }

        public Builder isUseCaches(boolean isUseCaches) {
            this.isUseCaches = isUseCaches;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
