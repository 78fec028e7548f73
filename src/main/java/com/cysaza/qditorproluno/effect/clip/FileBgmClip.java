/*
 * Plays an audio file as a timeline clip, optionally as a looping background track, by wrapping an
 * AudioPlayer. loadAudio opens the file, reads its length and derives duration from the playStart
 * to playEnd window; start reopens the player at 0 and plays, stop stops and closes it, and
 * fillBuffer reads frames for a timeline time and applies volume and fades to them in place.
 * start, stop and clear open, play, stop or close the player while holding its lock. A background
 * clip whose caption is "None" yields -1 from the position and buffer methods. Serialization adds
 * a "filebgmclip" element after the ones FileClip writes.
 */
package com.cysaza.qditorproluno.effect.clip;

import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.other.mmaudio;
import com.cysaza.qditorproluno.effect.process.AudioPlayer;
import com.cysaza.qditorproluno.effect.process.CMediaGrabber;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class FileBgmClip extends FileClip
{
    private final String logTag = "CFileBgmClip";
    public AudioPlayer player;
    /**
     * Full source length, taken from the player in loadAudio; background playback wraps timeline
     * times modulo this value.
     */
    public long audioLength;
    public boolean exactSeek;
    public boolean background;
    
    public FileBgmClip() {
        super(0L, 0L, 61);
        this.exactSeek = false;
        this.background = false;
        this.player = new AudioPlayer();
        // Raises the transition from EffectClip's 300 to 1000.
        this.transitionTime = 1000L;
        this.exactSeek = false;
    }
    
    public FileBgmClip(final long startTime, final long duration, final String sourcePath) {
        super(startTime, duration, 61);
        this.exactSeek = false;
        this.background = false;
        this.player = new AudioPlayer();
        this.transitionTime = 1000L;
        this.sourcePath = sourcePath;
        this.exactSeek = false;
    }
    
    public FileBgmClip(final long startTime, final long duration, final String sourcePath, final boolean exactSeek) {
        super(startTime, duration, 61);
        this.exactSeek = false;
        this.background = false;
        this.player = new AudioPlayer();
        this.transitionTime = 1000L;
        this.sourcePath = sourcePath;
        this.exactSeek = exactSeek;
        // With exactSeek false the file is first probed through CMediaGrabber; when the probe
        // leaves 1 in array[0] and 0 in array[2], the clip is marked not playable and loadAudio
        // will then set duration to -1.
        if (!exactSeek) {
            final int[] array = new int[3];
            CMediaGrabber.nativeGetAudioInfo(sourcePath, array);
            if (array.length > 0 && array[0] == 1 && array[2] == 0) {
                this.playable = false;
            }
        }
    }
    
    public void setBackground(final boolean background) {
        this.background = background;
    }
    
    @Override
    public long mapPosition(long position, final boolean fillThumbnail) {
        long result;
        // A "None" background clip returns -1 without touching the player; otherwise the player's
        // seek result is returned truncated to int.
        if (this.background && this.captionBox[0].equals("None")) {
            result = -1L;
        }
        else {
            if (this.background && this.active) {
                // Wraps into the source while a background clip plays: with audioLength 10000,
                // position 23000 seeks to 3000.
                position %= this.audioLength;
            }
            final int seekResult = (int)this.player.seek(position);
            // With fillThumbnail the frame lands in this clip's thumbnail cache; otherwise it is
            // read with no cache given.
            if (fillThumbnail) {
                this.player.readFrame(position, this.thumbnail, null, true);
            }
            else {
                this.player.readFrame(position, null, null, true);
            }
            result = seekResult;
        }
        return result;
    }
    
    @Override
    public long fillBuffer(final FrameCache frameCache, final long time, final int size, final boolean flag) {
        long result;
        // Returns the player's readFrame result, where 0 means frames were read and processed, or
        // -1 when the clip is inactive, its file is missing, the player is not open or it is a
        // "None" background.
        if (this.active && this.fileExists && this.player.isOpened() && (!this.background || !this.captionBox[0].equals("None"))) {
            // The timeline time is wrapped first and startTime subtracted after: for a background
            // clip with audioLength 10000, startTime 0 and playStart 500, time 23000 gives offset
            // 3000 and source time 3500.
            final long offset = (this.background && this.active && this.audioLength != 0L ? time % this.audioLength : time) - this.startTime;
            final long sourceTime = this.playStart + offset;
            result = this.player.readFrame(sourceTime, frameCache, Integer.valueOf(size), flag);
            if (result == 0L) {
                // Volume and fades run only on a 0 result and write back into the same encodedData
                // array, with frameCache.lastAccessTime cast to int as the int argument after the
                // two arrays.
                mmaudio.applyVolume(this.player.audioFormat, frameCache.encodedData, frameCache.encodedData, (int)frameCache.lastAccessTime, (long)this.volume);
                if (this.fadeIn) {
                    // Fades use the unwrapped time since the clip start and the full duration, not
                    // the looped offset.
                    mmaudio.applyFadeIn(this.player.audioFormat, frameCache.encodedData, frameCache.encodedData, (int)frameCache.lastAccessTime, this.duration, time - this.startTime);
                }
                if (this.fadeOut) {
                    mmaudio.applyFadeOut(this.player.audioFormat, frameCache.encodedData, frameCache.encodedData, (int)frameCache.lastAccessTime, this.duration, time - this.startTime);
                }
            }
        }
        else {
            result = -1L;
        }
        return result;
    }
    
    @Override
    public void copyFrom(final EffectClip effectClip) {
        // After FileClip's copy, only another FileBgmClip passes player settings and the
        // background flag; custom settings and source follow only when the other player is
        // customized, otherwise this player keeps its own.
        super.copyFrom(effectClip);
        if (effectClip instanceof FileBgmClip) {
            final FileBgmClip other = (FileBgmClip)effectClip;
            this.player.settings = other.player.settings;
            this.player.customized = other.player.customized;
            this.background = other.background;
            if (other.player.customized) {
                this.player.customSettings = other.player.customSettings;
                this.player.customSource = other.player.customSource;
            }
        }
    }
    
    @Override
    public void transferXml(final XmlSerializer xmlSerializer, final XmlPullParser xmlPullParser, final boolean write) throws IOException {
        // Runs FileClip's read or write first, so "filebgmclip" must follow "fileclip"; the read
        // skips other elements until it finds it and leaves the parser on its end tag.
        super.transferXml(xmlSerializer, xmlPullParser, write);
        if (write) {
            xmlSerializer.startTag(null, "filebgmclip");
            xmlSerializer.attribute(null, "isbackground", String.valueOf(this.background));
            xmlSerializer.endTag(null, "filebgmclip");
        }
        else {
            try {
                while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (xmlPullParser.getName().equals("filebgmclip")) {
                        xmlPullParser.require(XmlPullParser.START_TAG, null, "filebgmclip");
                        final String attributeValue = xmlPullParser.getAttributeValue(null, "isbackground");
                        if (attributeValue != null) {
                            this.background = Boolean.parseBoolean(attributeValue);
                        }
                        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                                RenderUtil.skipElement(xmlPullParser);
                            }
                        }
                        xmlPullParser.require(XmlPullParser.END_TAG, null, "filebgmclip");
                        return;
                    }
                    RenderUtil.skipElement(xmlPullParser);
                }
            }
            catch (Exception ex) {
                // malformed entries are ignored
            }
        }
    }
    
    @Override
    public long getLoopedPosition(final long time) {
        // Wraps time for an active background clip only when audioLength is non-zero, then seeks
        // through mapPosition without filling the thumbnail.
        return this.background && this.captionBox[0].equals("None") ? -1L : this.mapPosition(this.background && this.active && this.audioLength != 0L ? (time % this.audioLength) : time, false);
    }
    
    @Override
    public void loadThumbnail() {
        // Thumbnail loading here means opening the audio with openAndLoad true.
        this.loadAudio(true);
    }
    
    /**
     * openAndLoad decides whether the thumbnailEnabled path opens the file and whether the clip
     * ends up marked loaded; with false, loaded stays false and a later call repeats the work.
     */
    public void loadAudio(final boolean openAndLoad) {
        if (!this.playable) {
            this.duration = -1L;
        }
        else if (!this.isLoaded()) {
            this.fileExists = new File(this.sourcePath).exists();
            if (this.fileExists) {
                if (this.thumbnailEnabled) {
                    try {
                        // Returns without marking loaded when open reports 0 or less.
                        if (openAndLoad && this.player.open(this.sourcePath, this.exactSeek) <= 0) {
                            return;
                        }
                        this.maxTime = this.player.getDuration();
                        // A playEnd of 0 means up to the end of the file: playStart 2000 and
                        // maxTime 30000 give playEnd 30000 and duration 28000.
                        if (this.playEnd == 0L) {
                            this.playEnd = this.maxTime;
                        }
                        this.duration = this.playEnd - this.playStart;
                        this.audioLength = this.maxTime;
                    }
                    catch (Exception ex) {
                        // Any failure while opening or measuring sets duration to -1 and leaves
                        // loaded false.
                        this.duration = -1L;
                        Logger.logWarning("Exception", "error", ex);
                        return;
                    }
                }
                else {
                    try {
                        if (this.player.open(this.sourcePath, this.exactSeek) <= 0) {
                            return;
                        }
                        this.maxTime = this.player.getDuration();
                        if (this.playEnd == 0L) {
                            this.playEnd = this.maxTime;
                        }
                        this.duration = this.playEnd - this.playStart;
                        this.audioLength = this.maxTime;
                    }
                    catch (Exception ex2) {
                        this.duration = -1L;
                        Logger.logWarning("Exception", "error", ex2);
                        return;
                    }
                }
            }
            else if (this.captionBox[0] == null || !this.captionBox[0].equals("None")) {
                this.captionBox[0] = "Error";
                RenderUtil.tag = new StringBuilder(String.valueOf(RenderUtil.tag)).append(this.sourcePath).append("\n").toString();
            }
            if (openAndLoad) {
                // Resolves to EffectClip.loadThumbnail, as FileClip does not override it; type 61
                // is outside its bitmap range, so this only sets loaded.
                super.loadThumbnail();
            }
        }
    }
    
    @Override
    public void releaseThumbnail() {
        // Clearing the caption also drops a "None" marker, so a released background clip no longer
        // takes the "None" path.
        this.captionBox[0] = "";
        super.releaseThumbnail();
    }
    
    @Override
    public void onRotationChanged(final int angle) {
    }
    
    @Override
    public void clear() {
        super.clear();
        // Closing runs under the player's lock, the same lock start and stop take around their
        // player calls.
        synchronized (this.player) {
            this.player.close();
            this.player = null;
        }
    }
    
    @Override
    public long getOutputOffset(final long time, final int size) {
        return 0L;
    }
    
    @Override
    public long start() {
        // Returns 0 on every path; the clip becomes active only when the player both opened at
        // position 0 and started playing.
        long result = 0L;
        if (this.playable && this.sourcePath != null && this.fileExists) {
            synchronized (this.player) {
                if (this.player.openAt(this.sourcePath, 0L, this.exactSeek) < 0) {
                    return result;
                }
                if (this.player.play() < 0) {
                    return result;
                }
            }
            result = super.start();
        }
        return result;
    }
    
    @Override
    public void stop() {
        // Only an active clip touches the player, so a second call does nothing.
        if (this.active) {
            synchronized (this.player) {
                this.player.stop();
                this.player.close();
            }
            super.stop();
        }
    }
    
    public void release() {
        // stop must come first, because clear closes the player and sets it to null, which stop
        // would then dereference.
        this.stop();
        this.clear();
    }
    
    public boolean isBackground() {
        return this.background;
    }
    
    public void reload() {
        // Closing does not reset loaded, so loadAudio reopens the file only if the clip was
        // released or never loaded.
        if (this.player != null) {
            this.player.close();
        }
        this.loadAudio(true);
    }
    
    @Override
    public void seekToStart() {
        // Seeks to playStart, the start of the clip's window in the source, without filling the
        // thumbnail; a "None" background clip does nothing.
        this.mapPosition(this.playStart, false);
    }
}
