/*
 * Collects a GET url and parameters into BaseBuild's fields. buile returns the shared PHttpHelper
 * instance but passes neither the url nor the parameters to it.
 */
package com.jalralio.sdk.net;

import java.util.Map;

public class GetBuild extends BaseBuild {

    @Override
    public void addParams(String key, String value) {
        // A repeated key replaces the earlier value, as with any HashMap put.
        paramsMap.put(key,value);
    }

    @Override
    public void addParamsAll(Map<String, String> map) {
        paramsMap.putAll(map);
    }

    public GetBuild url(String url) {
        this.url = url;
        return this;
    }

    public PHttpHelper buile(){
        return PHttpHelper.getInstance();
    }
}
