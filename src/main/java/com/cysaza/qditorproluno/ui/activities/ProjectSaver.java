/*
 * Writes the current project to an XML .efs file in the project directory once the project-name
 * dialog completes, with a JPEG thumbnail saved beside it. The root qditor element holds
 * project_info (name, export path, date, duration, thumbnail size and path), then upload_info from
 * the activity's uploadInfo, then the project settings and the timeline written by other
 * components. If the player is on the settings timeline, it is switched to the data timeline for
 * the save and switched back afterwards, on success or failure. When the dialog's flag is true,
 * the activity finishes whether or not the save worked.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.util.Xml;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.tracking.AnalyticsTracker;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameDialog;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameListener;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

class ProjectSaver implements ProjectNameListener {
    final EditActivity activity;

    ProjectSaver(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(ProjectNameDialog dlg, boolean b, String name) {
        // A project saved for the first time gets a name from the current time in milliseconds, so
        // a save at t ms creates t.efs; later saves reuse that name and overwrite the same file.
        if (activity.projectFileName == null)
            activity.projectFileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".efs";
        final String efsFileName = activity.projectFileName;
        // projectDir is joined with no separator added, so it has to end with one for the file to
        // land inside the directory.
        final String filename = StorageUtil.projectDir + efsFileName;
        String jpgFileName;
        String strThumbFile;
        boolean bResetDuration = false;
        FileOutputStream fos = null;
        // The event is sent before anything is written, so failed saves are counted too.
        AnalyticsTracker.getInstance().sendEvent("cg_project", "act_proj_save", "act_proj_save", 1L);
        try {
            // switch to the data manager while saving, restored afterwards
            if (QditorApplication.cPlayer.timeline == QditorApplication.settingsManager) {
                // The flag records the switch so both the success path and the catch put the
                // settings timeline back.
                bResetDuration = true;
                QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
            }
            // Opening the stream this way replaces any earlier content of the file.
            fos = new FileOutputStream(filename);
            XmlSerializer serializer = Xml.newSerializer();
            final String saveDate = RenderUtil.formatDate(Calendar.getInstance().getTimeInMillis());
            try {
                int nWidth, nHeight;
                serializer.setOutput(fos, "UTF-8");
                // The XML declaration is written with no encoding argument and standalone true;
                // indentation is turned on before the first tag.
                serializer.startDocument(null, Boolean.valueOf(true));
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "qditor");
                serializer.startTag(null, "project_info");
                serializer.attribute(null, "version", "1.0");
                serializer.attribute(null, "exportfile", activity.exportFile);
                serializer.attribute(null, "name", name);
                serializer.attribute(null, "modify_date", saveDate);
                serializer.attribute(null, "duration", String.valueOf(QditorApplication.cPlayer.getDuration()));
                serializer.attribute(null, "platform", "android");
                // The thumbnail comes from the player's current frame. Its width and height (the
                // frame's height and sampleSize fields) are read before clear() releases it.
                FrameCache cache = QditorApplication.cPlayer.createThumbnail();
                jpgFileName = filename + ".jpg";
                BitmapUtils.saveJpeg(cache.bitmap, jpgFileName);
                nWidth = cache.height;
                nHeight = cache.sampleSize;
                serializer.attribute(null, "thumb_width", String.valueOf(nWidth));
                serializer.attribute(null, "thumb_height", String.valueOf(nHeight));
                // thumb_path stores only the file name, efsFileName plus .jpg, relative to the
                // project file, while the JPEG itself went to the full path.
                strThumbFile = efsFileName + ".jpg";
                serializer.attribute(null, "thumb_path", strThumbFile);
                serializer.endTag(null, "project_info");
                cache.clear();

                // upload info
                serializer.startTag(null, "upload_info");
                // Numeric states and error codes are turned into attribute strings by
                // concatenating them with an empty string.
                serializer.attribute(null, "youku_code_ok", activity.uploadInfo.youkuCodeOk);
                serializer.attribute(null, "youku_code_last", activity.uploadInfo.youkuCodeLast);
                serializer.attribute(null, "youku_state", "" + activity.uploadInfo.youkuState);
                serializer.attribute(null, "youku_errorcode", "" + activity.uploadInfo.youkuErrorCode);
                serializer.attribute(null, "youku_thumb", activity.uploadInfo.youkuThumb);

                serializer.attribute(null, "tudou_code_ok", activity.uploadInfo.tudouCodeOk);
                serializer.attribute(null, "tudou_code_last", activity.uploadInfo.tudouCodeLast);
                serializer.attribute(null, "tudou_state", "" + activity.uploadInfo.tudouState);
                serializer.attribute(null, "tudou_errorcode", "" + activity.uploadInfo.tudouErrorCode);
                serializer.attribute(null, "tudou_thumb", activity.uploadInfo.tudouThumb);

                serializer.attribute(null, "qq_path", activity.uploadInfo.qqPath);
                serializer.attribute(null, "sina_path", activity.uploadInfo.sinaPath);
                serializer.attribute(null, "renren_path", activity.uploadInfo.renrenPath);
                serializer.attribute(null, "tencent_path", activity.uploadInfo.tencentPath);
                serializer.attribute(null, "weixin_path", activity.uploadInfo.weixinPath);

                serializer.attribute(null, "youtube_code", activity.uploadInfo.youtubeCode);
                serializer.attribute(null, "youtube_state", "" + activity.uploadInfo.youtubeState);
                serializer.attribute(null, "youtube_errorcode", "" + activity.uploadInfo.youtubeErrorCode);
                serializer.attribute(null, "youtube_thumb", activity.uploadInfo.youtubeThumb);

                serializer.attribute(null, "facebook_path", activity.uploadInfo.facebookPath);
                serializer.attribute(null, "linkedin_path", activity.uploadInfo.linkedinPath);
                serializer.attribute(null, "twitter_path", activity.uploadInfo.twitterPath);
                serializer.attribute(null, "gplus_path", activity.uploadInfo.gplusPath);

                serializer.endTag(null, "upload_info");

                // Project settings and then the timeline become further children of qditor, after
                // upload_info.
                RenderUtil.project.syncProjectSetting(activity, serializer, null, true);
                QditorApplication.dataManager.serializeTimeline(serializer, null, true);
                // The logo-changed flag is cleared once the settings are in the document.
                RenderUtil.project.logoChanged = false;
                serializer.endTag(null, "qditor");
                serializer.endDocument();
                serializer.flush();
                // Closing here and nulling fos keeps the finally block from closing the stream a
                // second time.
                fos.close();
                fos = null;
            } catch (Exception e) {
                throw e;
            }

            // Reached only when the inner XML write completed.
            QditorData.dataReady = false;

            // The activity takes the new name only after a complete write, so a failed save keeps
            // the old name.
            activity.projectName = name;

            // finish runs before the timeline is switched back, so that switch still happens while
            // the activity is finishing.
            if (b) {
                activity.finish();
            }

            if (bResetDuration) {
                QditorApplication.cPlayer.startPlayback(QditorApplication.settingsManager);
            }
        } catch (Exception e) {
            // On any failure the timeline is restored and the activity finished if requested, but
            // dataReady and projectName stay unchanged.
            if (bResetDuration) {
                QditorApplication.cPlayer.startPlayback(QditorApplication.settingsManager);
            }
            if (b) {
                activity.finish();
            }
            Logger.logError("Exception", "error", e);
        } finally {
            // The stream is still open here only when writing stopped before the inner close; a
            // close error is logged, not rethrown.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                    Logger.logError("Exception", "error", e2);
                }
            }
        }
    }
}
