/*
 * Holds six public string fields naming a device, user, region, platform, store code and session.
 * The no-argument constructor leaves them all null; the other sets all six in parameter order.
 */
package com.torrono.imusic.kalaok.report;

public class ReportHeader {
    public String m_dev_id;
    public String m_user_id;
    public String m_region;
    public String m_platform;
    public String m_store_code;
    public String m_session_id;
    public ReportHeader() {
    }
    public ReportHeader(String dev_id, String user_id, String region, String platform, String store_code, String session_id) {
        this.m_dev_id = dev_id;
        this.m_user_id = user_id;
        this.m_region = region;
        this.m_platform = platform;
        this.m_store_code = store_code;
        this.m_session_id = session_id;
    }
}
