/*
 * Holds the fields of an authentication reply as plain strings, each read and written through its
 * own getter and setter pair. toString prints every field, including the token, on one bracketed
 * line.
 */
package com.example.ottweb.entity.response;

public class AuthenticationResponse {
    /**
     * RESULT is the only field with a non-null default, so a response whose result was never set
     * reads as "-1" rather than null.
     */
    private String RESULT = "-1";
    private String MESSAGE = null;
    private String TIMESTAMP = null;
    private String STBID = null;
    private String EPGURL = null;
    private String AREA = null;
    private String CLIENTID = null;
    private String SPID = null;
    private String SN = null;
    private String PRODUCTLIST = null;
    private String ACCOUNT = null;
    private String EXPIRETIME = null;
    /**
     * EXPIRETIME and USERTOKEN are kept as raw strings; this class never parses or checks the
     * expiry.
     */
    private String USERTOKEN = null;
    /**
     * The getters and setters below pass values straight through with no validation, so setters
     * take null and empty strings alike.
     */
    public String getRESULT() {
        return RESULT;
    }
    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
    public String getMESSAGE() {
        return MESSAGE;
    }
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }
    public String getTIMESTAMP() {
        return TIMESTAMP;
    }
    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }
    public String getSTBID() {
        return STBID;
    }
    public void setSTBID(String STBID) {
        this.STBID = STBID;
    }
    public String getEPGURL() {
        return EPGURL;
    }
    public void setEPGURL(String EPGURL) {
        this.EPGURL = EPGURL;
    }
    
    
    public String getAREA() {
        return AREA;
    }
    
    
    public void setAREA(String AREA) {
        this.AREA = AREA;
    }
    
    
    public String getCLIENTID() {
        return CLIENTID;
    }
    
    
    public void setCLIENTID(String CLIENTID) {
        this.CLIENTID = CLIENTID;
    }
    
    
    public String getSPID() {
        return SPID;
    }
    
    
    public void setSPID(String SPID) {
        this.SPID = SPID;
    }
    
    
    public String getSN() {
        return SN;
    }
    
    
    public void setSN(String SN) {
        this.SN = SN;
    }
    
    
    public String getPRODUCTLIST() {
        return PRODUCTLIST;
    }
    
    
    public void setPRODUCTLIST(String PRODUCTLIST) {
        this.PRODUCTLIST = PRODUCTLIST;
    }
    
    
    public String getACCOUNT() {
        return ACCOUNT;
    }
    
    
    public void setACCOUNT(String ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }
    
    
    public String getEXPIRETIME() {
        return EXPIRETIME;
    }
    
    
    public void setEXPIRETIME(String EXPIRETIME) {
        this.EXPIRETIME = EXPIRETIME;
    }
    
    
    public String getUSERTOKEN() {
        return USERTOKEN;
    }
    
    
    public void setUSERTOKEN(String USERTOKEN) {
        this.USERTOKEN = USERTOKEN;
    }
    
    @Override
    public String toString() {
        // String concatenation prints null fields as the text "null", so an unset MESSAGE shows as
        // MESSAGE=null.
        return "AuthenticationResponse [RESULT=" + RESULT + ", MESSAGE=" + MESSAGE + ", TIMESTAMP=" + TIMESTAMP
                + ", STBID=" + STBID + ", EPGURL=" + EPGURL + ", AREA=" + AREA + ", CLIENTID=" + CLIENTID + ", SPID="
                + SPID + ", SN=" + SN + ", PRODUCTLIST=" + PRODUCTLIST + ", ACCOUNT=" + ACCOUNT + ", EXPIRETIME="
                + EXPIRETIME + ", USERTOKEN=" + USERTOKEN + "]";
    }
    
    
}
