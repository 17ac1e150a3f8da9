/*
 * Callbacks for a remote download's progress byte counts and its completion state.
 */
package com.torrono.imusic.kalaok.download;

public interface OnRemoteDownloadProgressListener {   
	void onProgress(RemoteDownloadLoader load_agent, String remoteUrl, int downloadState, long downSize, long totalSize, Object assist);
	void onComplete(RemoteDownloadLoader load_agent, String remoteUrl, int downloadState, Object assist);
}
