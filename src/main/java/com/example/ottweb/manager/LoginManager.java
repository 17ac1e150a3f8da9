/*
 * Single shared holder of the login flag and the current user's info, created lazily under a class
 * lock.
 */
package com.example.ottweb.manager;

import com.example.ottweb.entity.UserInfo;

public class LoginManager {
    
    private static LoginManager sInstance;
    
    private UserInfo mUserInfo;
    
    private boolean mIsLogin;
    
    private LoginManager() {
    }
    
    public static synchronized  LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        
        return sInstance;
    }
    
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
    
    public boolean isLogin() {
        return mIsLogin;
    }
    
    public void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }
    
    /**
     * Returns the user's id only when logged in and user info is present; otherwise it falls back
     * to the fixed id "111".
     */
    public String getUserId() {
        return mIsLogin && mUserInfo != null ? mUserInfo.getUserId() : "111";
    }
    
    
}
