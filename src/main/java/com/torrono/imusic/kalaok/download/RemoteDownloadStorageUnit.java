/*
 * Plain holder for one tbl_down_file row: a segment id, its remote and local URLs, its byte range
 * and its done value.
 */
package com.torrono.imusic.kalaok.download;

public class RemoteDownloadStorageUnit {
	public long m_id;
	public String m_remote_url;
	public String m_local_url;
	public long m_range_from;
	public long m_range_to;
	public long m_done;

	public RemoteDownloadStorageUnit() {
	}

	public RemoteDownloadStorageUnit(long id, String remote_url,
			String local_url, long from, long to, long done) {
		m_id = id;
		m_remote_url = remote_url;
		m_local_url = local_url;
		m_range_from = from;
		m_range_to = to;
		m_done = done;
	}
}
