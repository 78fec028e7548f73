package com.cysaza.qditorproluno.model;

/**
 * Upload and share state of one project, the attributes of its <upload_info> element. The codes
 * are the video ids of a finished (Ok) and a running (Last) upload, a thumb is the URL of the
 * video's thumbnail, a state is 0 none, 1 uploading, 2 done, and a path is the shared URL.
 */
public class UploadInfo {
	public String youkuCodeOk = "";
	public String youkuCodeLast = "";
	public int youkuState;
	public int youkuErrorCode;
	public String youkuThumb = "";

	public String tudouCodeOk = "";
	public String tudouCodeLast = "";
	public int tudouState;
	public int tudouErrorCode;
	public String tudouThumb = "";

	public String qqPath = "";
	public String sinaPath = "";
	public String renrenPath = "";
	public String tencentPath = "";
	public String weixinPath = "";

	public String youtubeCode = "";
	public int youtubeState;
	public int youtubeErrorCode;
	public String youtubeThumb = "";

	public String facebookPath = "";
	public String linkedinPath = "";
	public String twitterPath = "";
	public String gplusPath = "";
}
