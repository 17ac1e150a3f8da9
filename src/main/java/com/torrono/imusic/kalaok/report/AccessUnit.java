/*
 * One recorded access, filled in by AccessRecorder and read back when it serializes.
 */
package com.torrono.imusic.kalaok.report;

public class AccessUnit {
    public String m_order_type;
    public String m_source;
    public String m_func;
    public String m_access_datetime;
    public Long m_duration;
}
