/*
 * Uploads a local video file in slices on its own thread and reports the resulting video id. run
 * performs five steps in order, each using state left by the one before. createUploadToken gets
 * uploadToken and uploadServerUri, createFile registers the file size, and requestNewSlice gets
 * the first slice task. uploadSlices then streams the file, calling checkUpload after each slice,
 * and commitUpload returns videoId. A failing step reports a numeric code to the UploadListener
 * and stops run; only full success calls onComplete.
 */
package com.cysaza.qditorproluno.weibo;

import android.os.Bundle;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.weibo.core.HttpClient;
import com.cysaza.qditorproluno.weibo.core.ApiException;
import com.cysaza.qditorproluno.weibo.core.FileUtils;
import com.cysaza.qditorproluno.weibo.core.RequestParams;
import com.cysaza.qditorproluno.weibo.core.UploadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

class VideoUploadThread extends Thread {
    /**
     * handler supplies filePath, fileName, fileExt, videoTitle, clientId, accessToken and
     * uploadBaseUrl, and receives the file length in its timestamp field.
     */
    final YoukuApi handler;
    private UploadListener listener;
    private File file = null;
    /**
     * uploadToken identifies this upload in every later request; uploadServerUri is the host that
     * all slice requests go to.
     */
    private String uploadToken = "";
    private String uploadServerUri = "";
    private String uploadServerIp = "";
    private String sliceTaskId = "";
    private long m_slice_offset = 0;
    private int m_slice_length = 0;
    private long m_upload_transfer = 0;
    private long m_upload_status = 0;
    /**
     * Set by checkUpload. Once true, the upload loop stops early and uploadSlice skips parsing its
     * reply.
     */
    private boolean m_finished = false;
    private String videoId = "";
    private int default_slice_size_kb = 4096;
    /**
     * 4096 KB is 4,194,304 bytes, matching the slice_length sent in createFile, so each buffer
     * read is one slice.
     */
    private int bufferSize = this.default_slice_size_kb * 1024;

    public VideoUploadThread(YoukuApi youkuApi, UploadListener listener) {
        this.handler = youkuApi;
        this.listener = listener;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.file = new File(this.handler.filePath);
        // handler.timestamp holds the file length in bytes. A missing file has length 0, and the
        // next step then fails with code 101.
        this.handler.timestamp = this.file.length();
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step1");
        // Each step has already reported its own error code before returning false, so run only
        // logs and stops.
        if (!createUploadToken(this.file)) {
            Logger.logError(YoukuApi.TAG, "YoukuUploadThread create_message err");
            return;
        }
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step2");
        if (!createFile()) {
            Logger.logError(YoukuApi.TAG, "YoukuUploadThread create_file err");
            return;
        }
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step3");
        if (!requestNewSlice()) {
            Logger.logError(YoukuApi.TAG, "YoukuUploadThread new_slice err");
            return;
        }
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step4");
        if (!uploadSlices()) {
            Logger.logError(YoukuApi.TAG, "YoukuUploadThread upload_slice err");
            return;
        }
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step5");
        if (!commitUpload()) {
            Logger.logError(YoukuApi.TAG, "YoukuUploadThread commit err");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("video_id", this.videoId);
        // onComplete fires only after all five steps have succeeded.
        this.listener.onComplete(bundle);
        Logger.logWarning(YoukuApi.TAG, "YoukuUploadThread run step6, m_video_id=" + this.videoId);
    }

    private boolean createUploadToken(File file) {
        // A length of zero or less makes the step fail before any hashing or request.
        if (this.handler.timestamp <= 0) {
            this.listener.onError(101);
            Logger.logError(YoukuApi.TAG, "ERR_BAD_FILE error");
            return false;
        }
        try {
            // Computes the MD5 of the whole file here, which reads it once before the upload loop
            // reads it again.
            String md5_str = FileUtils.md5String(file);
            String file_size = "" + this.handler.timestamp;
            String url = this.handler.uploadBaseUrl + "/create.json";
            RequestParams params = new RequestParams();
            params.put("client_id", this.handler.clientId);
            params.put("access_token", this.handler.accessToken.getToken());
            params.put("title", this.handler.videoTitle);
            params.put("tags", "video");
            params.put("file_md5", md5_str);
            params.put("file_name", this.handler.fileName);
            params.put("file_size", file_size);
            StringBuilder response = new StringBuilder("");
            // The create call expects HTTP 201. Its JSON must carry upload_token and
            // upload_server_uri, or the step fails with 210.
            if (sendJsonRequest(url, "GET", params, 201, response)) {
                String responseValue = response.toString();
                try {
                    JSONObject jsonObj = new JSONObject(responseValue);
                    this.uploadToken = jsonObj.getString("upload_token");
                    this.uploadServerUri = jsonObj.getString("upload_server_uri");
                    return true;
                } catch (Exception e) {
                    this.listener.onError(210);
                    return false;
                }
            }
            return false;
        } catch (IOException ie) {
            this.listener.onError(102);
            Logger.logError(YoukuApi.TAG, "getFileMD5String error");
            return false;
        }
    }

    private boolean createFile() {
        String url = "http://" + this.uploadServerUri + "/gupload/create_file";
        RequestParams params = new RequestParams();
        params.put("upload_token", this.uploadToken);
        params.put("file_size", this.handler.timestamp);
        params.put("ext", this.handler.fileExt);
        // slice_length is given in KB, the same 4096 that sizes the read buffer.
        params.put("slice_length", this.default_slice_size_kb);
        StringBuilder response = new StringBuilder("");
        if (sendJsonRequest(url, "POST", params, 201, response)) {
            return true;
        }
        return false;
    }

    private boolean requestNewSlice() {
        String url = "http://" + this.uploadServerUri + "/gupload/new_slice";
        RequestParams params = new RequestParams();
        params.put("upload_token", this.uploadToken);
        StringBuilder response = new StringBuilder("");
        // The first slice_task_id comes from this reply; each accepted slice's reply then supplies
        // the next one.
        if (sendJsonRequest(url, "GET", params, 201, response)) {
            String responseValue = response.toString();
            try {
                JSONObject jsonObj = new JSONObject(responseValue);
                this.sliceTaskId = jsonObj.getString("slice_task_id");
                this.m_slice_offset = Long.parseLong(jsonObj.getString("offset"));
                this.m_slice_length = Integer.parseInt(jsonObj.getString("length"));
                return true;
            } catch (Exception e) {
                this.listener.onError(210);
                return false;
            }
        }
        return false;
    }

    private boolean uploadSlices() {
        boolean isOK = false;
        BufferedInputStream bis = null;
        try {
            try {
                bis = new BufferedInputStream(new FileInputStream(this.file));
                try {
                    byte[] buffer = new byte[this.bufferSize];
                    long totalRead = 0;
                    while (true) {
                        // A read can return fewer bytes than bufferSize. For example, a
                        // 10,000,000-byte file may read as 4,194,304, 4,194,304, then 1,611,392.
                        // The count actually read is what gets hashed and sent.
                        int read = bis.read(buffer);
                        // Reaching end of file counts as success even if the server never reported
                        // finished, and commit follows.
                        if (read == -1) {
                            Logger.logWarning(YoukuApi.TAG, "upload_slice bis.read=-1");
                            isOK = true;
                            break;
                        }
                        Logger.logWarning(YoukuApi.TAG, "upload_slice read buffer len=" + read + ", offset=" + totalRead);
                        // The order matters: the slice is sent, then the check refreshes
                        // m_finished and uploadServerIp before the next read.
                        if (!uploadSlice(buffer, read, totalRead)) {
                            break;
                        }
                        if (!checkUpload()) {
                            break;
                        }
                        if (this.m_finished) {
                            Logger.logWarning(YoukuApi.TAG, "upload_slice check_upload is ok, m_finished is true");
                            isOK = true;
                            break;
                        }
                        // totalRead becomes the byte offset of the next slice, and it advances
                        // only after a slice and its check succeed.
                        totalRead += read;
                    }
                    // The stream is closed on every exit: here after the loop, and in each catch
                    // below.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            this.listener.onError(110);
                        }
                    }
                } catch (IOException e2) {
                    this.listener.onError(110);
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e3) {
                            this.listener.onError(110);
                        }
                    }
                }
            } catch (IOException e4) {
                this.listener.onError(110);
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e5) {
                        this.listener.onError(110);
                    }
                }
            }
            // If an IOException occurs, the method returns false with code 110 already reported.
            return isOK;
        } catch (Throwable th) {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e6) {
                    this.listener.onError(110);
                }
            }
            // Any other throwable is rethrown after the stream is closed, so run ends without any
            // listener callback.
            throw th;
        }
    }

    private boolean checkUpload() {
        String url = "http://" + this.uploadServerUri + "/gupload/check";
        RequestParams params = new RequestParams();
        params.put("upload_token", this.uploadToken);
        StringBuilder response = new StringBuilder("");
        // The check call expects HTTP 200, while create, create_file and new_slice expect 201.
        if (sendJsonRequest(url, "GET", params, 200, response)) {
            String responseValue = response.toString();
            Logger.logWarning(YoukuApi.TAG, "check_upload sendRequest=" + responseValue);
            try {
                JSONObject jsonObj = new JSONObject(responseValue);
                this.m_upload_status = jsonObj.optLong("status");
                this.m_finished = jsonObj.optBoolean("finished");
                // The upload_server_ip from the latest check is the one sent with commit.
                this.uploadServerIp = jsonObj.optString("upload_server_ip");
                jsonObj.optLong("transferred_percent");
                jsonObj.optLong("transferred");
                return true;
            } catch (Exception e) {
                this.listener.onError(210);
                return false;
            }
        }
        return false;
    }

    private boolean uploadSlice(byte[] dataBuffer, int byte_read, long upload_transfer) {
        // The hash covers only the first byte_read bytes, so leftover bytes from a longer earlier
        // read are excluded.
        String hash_str = FileUtils.md5OfBytes(dataBuffer, byte_read);
        String url = "http://" + this.uploadServerUri + "/gupload/upload_slice";
        RequestParams params = new RequestParams();
        params.put("upload_token", this.uploadToken);
        params.put("slice_task_id", this.sliceTaskId);
        params.put("offset", upload_transfer);
        params.put("length", byte_read);
        params.put("hash", hash_str);
        StringBuilder response = new StringBuilder("");
        if (sendRawRequest(url, params, dataBuffer, byte_read, response)) {
            // m_finished still holds the previous check's value; if it is already true, the reply
            // is not parsed.
            if (this.m_finished) {
                return true;
            }
            String responseValue = response.toString();
            Logger.logWarning(YoukuApi.TAG, "send_slice sendRequest=" + responseValue);
            try {
                JSONObject jsonObj = new JSONObject(responseValue);
                // Each accepted slice returns the slice_task_id that the following upload must
                // send.
                this.sliceTaskId = jsonObj.getString("slice_task_id");
                this.m_slice_offset = Long.parseLong(jsonObj.getString("offset"));
                this.m_slice_length = Integer.parseInt(jsonObj.getString("length"));
                return true;
            } catch (Exception e) {
                this.listener.onError(210);
                return false;
            }
        }
        return false;
    }

    private boolean sendRawRequest(String strUrl, RequestParams params, byte[] dataBuffer, int data_length, StringBuilder response) {
        try {
            StringBuilder tempResult = new StringBuilder("");
            if (HttpClient.postBytes(strUrl, params, dataBuffer, data_length, tempResult)) {
                String tempStr = tempResult.toString();
                // A successful POST still fails if the reply's error field is non-empty. A reply
                // that is not JSON throws and is reported as 200.
                String strError = new JSONObject(tempStr).optString("error");
                if (strError != null && !"".equals(strError)) {
                    this.listener.onError(parseErrorCode(strError));
                    return false;
                }
                response.append(tempStr);
                return true;
            }
            this.listener.onError(200);
            return false;
        } catch (Exception ex) {
            this.listener.onError(200);
            return false;
        }
    }

    /**
     * match is the HTTP status the caller treats as success, passed through to HttpClient.request.
     */
    private boolean sendJsonRequest(String url, String method, RequestParams params, int match, StringBuilder response) {
        try {
            String tempStr = HttpClient.request(url, method, params, match);
            try {
                String strError = new JSONObject(tempStr).optString("error");
                if (strError == null || strError.equals("")) {
                    response.append(tempStr);
                    return true;
                }
                // The error field's own text is parsed as JSON by parseErrorCode.
                this.listener.onError(parseErrorCode(strError));
                return false;
            } catch (Exception e) {
                this.listener.onError(210);
                return false;
            }
        } catch (ApiException ex) {
            // The exception message is read as the server's JSON body. If it cannot be parsed, the
            // code reported is 900.
            String strUpload = ex.getMessage();
            try {
                JSONObject tempJson = new JSONObject(strUpload);
                String strError2 = tempJson.optString("error");
                this.listener.onError(parseErrorCode(strError2));
                return false;
            } catch (Exception e2) {
                this.listener.onError(900);
                return false;
            }
        }
    }

    private boolean commitUpload() {
        // Commit goes to uploadBaseUrl, not the slice host, and relies on uploadServerIp set by
        // the last checkUpload.
        String url = this.handler.uploadBaseUrl + "/commit.json";
        RequestParams params = new RequestParams();
        params.put("access_token", this.handler.accessToken.getToken());
        params.put("client_id", this.handler.clientId);
        params.put("upload_token", this.uploadToken);
        params.put("upload_server_ip", this.uploadServerIp);
        StringBuilder response = new StringBuilder("");
        if (sendJsonRequest(url, "POST", params, 200, response)) {
            String responseValue = response.toString();
            try {
                JSONObject jsonObj = new JSONObject(responseValue);
                this.videoId = jsonObj.getString("video_id");
                return true;
            } catch (Exception e) {
                this.listener.onError(210);
                return false;
            }
        }
        return false;
    }

    /**
     * Maps a service error object to a listener code: for example {"code":"1006"} gives 501,
     * 120010101 gives 300, and 120010111 gives 301. Any other code, a missing code or unparsable
     * text stays 900.
     */
    private int parseErrorCode(String strError) {
        int code = 900;
        try {
            JSONObject errorObj = new JSONObject(strError);
            String strcode = errorObj.optString("code");
            // optString returns "" rather than null for an absent code, so parseInt throws and the
            // catch keeps 900.
            if (strcode != null) {
                switch (Integer.parseInt(strcode)) {
                    case 120010101:
                        code = 300;
                        break;
                    case 120010111:
                        code = 301;
                        break;
                    case 1004:
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1008:
                        code = 501;
                        break;
                }
            }
        } catch (Exception e) {
        }
        return code;
    }
}
