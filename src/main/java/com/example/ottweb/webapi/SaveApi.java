package com.example.ottweb.webapi;

import com.example.ottweb.utils.SharedPreferencesUtil;

/**
 * description:存储相关接口
 */

public class SaveApi extends BaseApi {
    @Override
    protected String getJsName() {
        return "save";
    }

    public void saveString(String key,String value) {
        SharedPreferencesUtil.saveString(key,value);
    }

    public String getString(String key, String value) {
        return SharedPreferencesUtil.getString(key,"");
    }
}
