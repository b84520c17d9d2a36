package com.melsadex.join.homed.mobile.pingyao;

import java.io.Serializable;

/**
 * One offline download: the program it saves, the address it downloads from and the file it
 * writes. state 2 means the file is complete; status -1 means the play URL is still to be fetched.
 */
public class DownloadTask implements Serializable {
	/** video id (type 2) or event id */
	public long id;
	public String programId;
	public int type;
	public String playUrl;
	public String filePath;
	/** the program's detail as JSON (VideoDetail or EventDetail) */
	public String content;
	public int state;
	public int status;
}
