/*
 * Draws one timeline clip as an image view and handles its touches and repositioning. The kind,
 * mode and clip fields decide which pair of tile drawables updateDrawables loads. drawContent then
 * renders either a transition icon for sub clips, or stretched tiles with edge holders when
 * selected plus a thumbnail or a text label. Touches go to a GestureDetector built with a
 * TimelineGestureListener, and a ClipViewHandler redraws the view on message 1. placeAt works on
 * the shared TimelineView.instance tracks to renumber clip layers, then re-adds the view to the
 * timeline and selects it.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysaza.qditorproluno.ArrayResources;
import com.cysaza.qditorproluno.ColorResources;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;

public class ClipView extends ImageView {
    public static int MODE_NORMAL = 0;
    public static int MODE_SELECTED = 1;

    /**
     * KIND_AUDIO and KIND_IMAGE both equal 2, so both get the image tiles in updateDrawables; the
     * switches also handle raw kinds 3 and 4, which have no constant here.
     */
    public static int KIND_MAIN = 0;
    public static int KIND_SUB = 1;
    public static int KIND_AUDIO = 2;
    public static int KIND_IMAGE = 2;
    /**
     * Static bitmap that ClipDragShadow paints, shared by all clip views; null means nothing is
     * drawn from it.
     */
    static Bitmap dragBitmap = null;
    /**
     * 1 while a long-press drag of a clip runs, 2 once it has ended.
     */
    static int dragState = 2;
    /**
     * Chooses the drawing path: KIND_SUB draws a transition icon, 0 a thumbnail or label, and 2 to
     * 4 text.
     */
    int kind;
    Bitmap spareBitmap = null;
    ClipListener listener;
    public EffectClip clip;
    private int mode;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private Drawable holderDrawable = null;
    private Bitmap thumbnail;
    private String label;
    /**
     * Set true only by setClip for a type 61 clip whose isBackground() is true; setKind and init
     * clear it, so setKind must come before setClip.
     */
    private boolean isBgMusic = false;
    public Handler handler;
    private GestureDetector gestureDetector;

    public ClipView(Context context, ClipListener listener) {
        super(context);
        init();
        this.listener = listener;
    }

    /**
     * Draws the holder drawable as a narrow handle inside each end, over the middle three fifths
     * of the height; height 100 gives holderWidth 60/5 = 12, so the handles sit at x 0..12 and
     * width-12..width, y 20..80.
     */
    private void drawHolders(Canvas canvas){
        int width = getWidth();
        int height = getHeight();

        int holderWidth = (height*3/5)/5;
        holderDrawable.setBounds(0, height/5, holderWidth, height*4/5);
        holderDrawable.draw(canvas);

        holderDrawable.setBounds(width - holderWidth, height/5, width, height*4/5);
        holderDrawable.draw(canvas);
    }

    /**
     * Stretches the selected or unselected drawable over the whole width, and draws nothing when
     * either is null, as for type 31 clips.
     */
    private void drawTiles(Canvas canvas, int width, int height){

        if (selectedDrawable==null || unselectedDrawable==null) {
            return;
        }

        canvas.save();
        Rect r = new Rect(0, 0, 0, height);

        // Long clips are drawn in 1000px tiles, each overlapping its neighbours by 30px
        if (width > 2000){
            r.left = 0;
            r.right = 1000;

            canvas.save();
            canvas.clipRect(r);
            r.right += 30;
            Drawable d = mode==MODE_SELECTED ? selectedDrawable : unselectedDrawable;
            d.setBounds(r);
            d.draw(canvas);
            canvas.restore();

            int i;
            // Middle tiles are drawn while at least 1000px remain before the final tile; width
            // 3500 gives tiles 0..1000, 1000..2000, then remainder 2000..2500 and last 2500..3500.
            // Each tile is clipped to its slot but its bounds are widened 30px on inner sides, so
            // only the drawable's interior shows at the joins.
            for (i=1000; i<width-1000-1000; i+=1000){
                canvas.save();
                r.left = i;
                r.right = i+1000;
                canvas.clipRect(r);

                r.left -= 30;
                r.right += 30;
                d = mode==MODE_SELECTED ? selectedDrawable : unselectedDrawable;
                d.setBounds(r);
                d.draw(canvas);
                canvas.restore();
            }

            // The remainder tile runs from where the loop stopped to width-1000 and can be
            // narrower than 1000px; width 2001 gives 1000..1001.
            canvas.save();
            r.left = i;
            r.right = width-1000;
            canvas.clipRect(r);

            r.left -= 30;
            r.right += 30;
            d = mode==MODE_SELECTED ? selectedDrawable : unselectedDrawable;
            d.setBounds(r);
            d.draw(canvas);
            canvas.restore();

            // The last tile keeps its real right edge, so only its left edge is widened.
            canvas.save();
            r.left = width-1000;
            r.right = width;
            canvas.clipRect(r);

            r.left -= 30;
            d = mode==MODE_SELECTED ? selectedDrawable : unselectedDrawable;
            d.setBounds(r);
            d.draw(canvas);
            canvas.restore();
        }else{
            r.left = 0;
            r.right = width;
            Drawable d = mode==MODE_SELECTED ? selectedDrawable : unselectedDrawable;
            d.setBounds(r);
            d.draw(canvas);
        }
        canvas.restore();
    }

    void drawContent(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();

        // Nothing is drawn until the view has been laid out with a non-zero size.
        if (width == 0 || height == 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // Sub clips draw only the transition icon, and only when the clip has a non-zero duration;
        // no tiles, holders or text appear for them.
        if (kind == KIND_SUB) {
            if (clip != null && clip.duration != 0) {
                Drawable transEffect = getResources().getDrawable(DrawableRes.transeffect);
                if (transEffect != null) {
                    // The icon box is a square half the width wide, offset a quarter of the width
                    // and a quarter of the height; 200x100 gives a 100px square at (50,25) with a
                    // 6px inset (200>>5).
                    int offsetX = width >> 2;
                    int offsetY = height >> 2;
                    int holderWidth = width >> 1;
                    int padding = width >> 5;
                    // When selected, a blue rounded square with a 6px corner radius is drawn
                    // behind the icon.
                    if (mode == MODE_SELECTED) {
                        paint.setColor(getResources().getColor(ColorResources.blue));
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setStrokeWidth(2);
                        paint.setAntiAlias(true);

                        canvas.drawRoundRect(new RectF(offsetX, offsetY, offsetX + holderWidth, offsetY + holderWidth), 6, 6, paint);
                    }

                    transEffect.setBounds(offsetX + padding, offsetY + padding, offsetX + holderWidth - padding, offsetY + holderWidth - padding);
                    transEffect.draw(canvas);
                }
            }
        } else
        {
            this.drawTiles(canvas, width, height);

            // Shown for background-music clips whose file name matches none of the names below.
            String bgSound = "None";

            if (isBgMusic && clip != null) {
                // Compares the first caption entry, a file name, case-insensitively and picks the
                // matching index of the localized array, which must hold at least 13 entries in
                // this order.
                String[] bgSounds = getResources().getStringArray(ArrayResources.bgmusic_array_without_none);
                String file = clip.captionBox[0];
                if (file.equalsIgnoreCase("Love.mp3"))      { bgSound = bgSounds[0]; } else
                 if (file.equalsIgnoreCase("Dream.mp3"))     { bgSound = bgSounds[1]; } else
                  if (file.equalsIgnoreCase("Happiness.mp3")) { bgSound = bgSounds[2]; } else
                   if (file.equalsIgnoreCase("Childhood.mp3")) { bgSound = bgSounds[3]; } else
                    if (file.equalsIgnoreCase("Nostalgia.mp3")) { bgSound = bgSounds[4]; } else
                     if (file.equalsIgnoreCase("Rock.mp3"))      { bgSound = bgSounds[5]; } else
                      if (file.equalsIgnoreCase("Story.mp3"))     { bgSound = bgSounds[6]; } else
                       if (file.equalsIgnoreCase("Sad.mp3"))       { bgSound = bgSounds[7]; } else
                        if (file.equalsIgnoreCase("Travel.mp3"))    { bgSound = bgSounds[8]; } else
                         if (file.equalsIgnoreCase("Party.mp3"))     { bgSound = bgSounds[9]; } else
                          if (file.equalsIgnoreCase("Youth.mp3"))     { bgSound = bgSounds[10]; } else
                           if (file.equalsIgnoreCase("Vivid.mp3"))     { bgSound = bgSounds[11]; } else
                            if (file.equalsIgnoreCase("Joyful.mp3"))    { bgSound = bgSounds[12]; }
            }

            // Resize holders appear only on selected clips that are not background music.
            if (mode == MODE_SELECTED && !isBgMusic) {
                this.drawHolders(canvas);
            }

            Paint txt_paint = new Paint();

            // Text height is a fifth of the view height.
            txt_paint.setTextSize(getHeight()/5f);
            txt_paint.setColor(Color.BLACK);

            // Kind 0 shows the thumbnail, falling back to the label; kinds 2 to 4 always show
            // text; other kinds draw no foreground.
            switch(kind){
                case 0:

                    if (thumbnail != null) {
                            if (!thumbnail.isRecycled()) {
                                // The thumbnail is scaled into a square 7/8 of the height, inset
                                // height/6 from the left and height/16+1 from the top; height 80
                                // gives a 70px square at (13,6).
                                int kWidth = height*7/8;
                                int offsetX = height/6;
                                int offsetY = height/16+1;

                                Paint mPaint = new Paint();
                                Rect src = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
                                Rect dst = new Rect(offsetX, offsetY, offsetX+kWidth, offsetY+kWidth);

                                mPaint.setFilterBitmap(true);
                                canvas.drawBitmap(thumbnail, src, dst, mPaint);
                            }
                    }
                    else if (label != null) {
                        RenderUtil.drawAlignedText(canvas, new Rect(10, 0, width-10, height), label, (byte)0, txt_paint);
                    }

                    break;
                case 2:
                case 3:
                case 4:
                    Rect dstRect = new Rect( 10, 0, width - 10, height );
                    // Background music shows the mapped name; other clips show label, which init
                    // sets to an empty string.
                    if (isBgMusic) {
                        RenderUtil.drawAlignedText(canvas, dstRect, bgSound, (byte)0, txt_paint);
                    } else {
                        RenderUtil.drawAlignedText(canvas, dstRect, label, (byte)0, txt_paint);
                    }
                    break;
            }
        }
    }

    /**
     * Picks the tile resource pair from kind, keeping the video tiles for kinds not listed,
     * including KIND_SUB; kind 4 picks background-music or audio tiles depending on isBgMusic.
     */
    private void updateDrawables() {
        int selectedId = DrawableRes.timeline_video_selected;
        int unselectedId = DrawableRes.timeline_video_unselected;

        switch (kind) {
            case 0:
                selectedId = DrawableRes.timeline_video_selected;
                unselectedId = DrawableRes.timeline_video_unselected;
                break;
            case 4:
                if (isBgMusic) {
                    selectedId = DrawableRes.timeline_bgmusic_selected;
                    unselectedId = DrawableRes.timeline_bgmusic_unselected;
                } else {
                    selectedId = DrawableRes.timeline_audio_selected;
                    unselectedId = DrawableRes.timeline_audio_unselected;
                }
                break;
            case 3:
                selectedId = DrawableRes.timeline_text_selected;
                unselectedId = DrawableRes.timeline_text_unselected;
                break;
            case 2:
                selectedId = DrawableRes.timeline_image_selected;
                unselectedId = DrawableRes.timeline_image_unselected;
                break;
        }

        // Clips of type 31 are drawn without tiles
        if (clip != null && clip.type == 31) {
            selectedDrawable = null;
            unselectedDrawable = null;
        } else {
            selectedDrawable = getResources().getDrawable(selectedId);
            unselectedDrawable = getResources().getDrawable(unselectedId);
            invalidate();
        }
    }

    /**
     * Resets kind, mode, clip, label and drawables to defaults and builds the holder drawable,
     * gesture detector and handler; calling it again drops the current clip.
     */
    public void init() {
        kind = KIND_MAIN;
        mode = MODE_NORMAL;
        selectedDrawable = null;
        unselectedDrawable = null;
        thumbnail = null;
        label = "";
        clip = null;
        isBgMusic = false;

        holderDrawable = getResources().getDrawable(DrawableRes.btn_holder);
        gestureDetector = new GestureDetector(this.getContext(), new TimelineGestureListener(this));

        handler = new ClipViewHandler(this);
    }

    /**
     * Clears isBgMusic before reloading drawables, so a background-music clip set earlier loses
     * its tiles.
     */
    public void setKind(int kind) {
        this.kind = kind;
        this.isBgMusic = false;
        this.updateDrawables();
    }

    public int getKind() {
        return kind;
    }

    /**
     * Reloads drawables, which also invalidates unless the clip is type 61.
     */
    public void setMode(int mode) {
        this.mode = mode;

        updateDrawables();
    }

    public int getMode() {
        return mode;
    }

    /**
     * A null bitmap only clears the thumbnail, without a redraw. Otherwise a square copy with side
     * defaultScaleX-5 is extracted, rotated by the FileClip's rotateAngle for clip types 11 and
     * 12, and the given bitmap is then passed to BitmapUtils.recycle, so callers must treat it as
     * consumed.
     */
    public void setThumbnail(Bitmap bitmap) {
        BitmapUtils.recycle(thumbnail);
        thumbnail = null;
        if (bitmap!= null) {
            int rotateAngle = 0;
            if (clip != null && (clip.type == 11 || clip.type == 12)) {
                rotateAngle = ((FileClip) clip).rotateAngle;
            }
            if (rotateAngle == 0) {
                thumbnail = ThumbnailUtils.extractThumbnail(bitmap, (int)AppConfig.defaultScaleX-5, (int)AppConfig.defaultScaleX-5);
            } else {
                Bitmap temp = ThumbnailUtils.extractThumbnail(bitmap, (int)AppConfig.defaultScaleX-5, (int)AppConfig.defaultScaleX-5);
                // If extraction yields null, thumbnail stays null and kind 0 falls back to drawing
                // the label.
                if (temp != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotateAngle);
                    thumbnail = BitmapUtils.copyWithMatrix(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, false);
                }
            }
            BitmapUtils.recycle(bitmap);

            invalidate();
        }
    }

    /**
     * Requires a non-null clip; type 61 clips are cast to FileBgmClip, and a background one turns
     * isBgMusic on.
     */
    public void setClip(EffectClip clip) {
        this.clip = clip;

        if (this.clip.type == 61 && ((FileBgmClip)this.clip).isBackground()) {
            isBgMusic = true;
        }

        updateDrawables();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.drawContent(canvas);
    }

    /**
     * All touches go to the gesture detector, whose return value decides whether the rest of the
     * gesture is delivered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * On a selected clip with justCancel, it finds the first clip on a higher layer whose span
     * strictly contains startTime and re-places that clip with justCancel false. Otherwise it
     * renumbers layers so this clip becomes layer 0, re-adds its view and shows it selected.
     */
    public void placeAt(int startTime, boolean justCancel) {
        if (this.getMode() == MODE_SELECTED && justCancel) {
            boolean found = false;

            // Type 61 clips search track 4 only, over layers from clip.layer+1 up to that track's
            // clip count minus one.
            if (clip.type == 61) {
                for (int layerID = clip.layer + 1; layerID < TimelineView.instance.tracks[4].clips.size(); layerID++) {
                    for (int i = 0; i < TimelineView.instance.tracks[4].clips.size(); i++) {
                        EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[4].clips.get(i);
                        if (tempClip.layer == layerID &&
                                tempClip.startTime < startTime && startTime < tempClip.startTime + tempClip.duration) {
                            tempClip.view.placeAt(startTime, false);
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }
                }
            } else if (clip.type > 40 && clip.type < 60) {
                // Clips of types 41..59 share one layer order across tracks 2 and 3
                for (int layerID = clip.layer + 1; layerID < TimelineView.instance.tracks[2].clips.size() + TimelineView.instance.tracks[3].clips.size(); layerID++) {
                    // For each layer, track 2 is searched before track 3, and the first hit ends
                    // both loops.
                    for (int i = 0; i < TimelineView.instance.tracks[2].clips.size(); i++) {
                        EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[2].clips.get(i);
                        if (tempClip.layer == layerID &&
                                tempClip.startTime < startTime && startTime < tempClip.startTime + tempClip.duration) {
                            tempClip.view.placeAt(startTime, false);
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    for (int i = 0; i < TimelineView.instance.tracks[3].clips.size(); i++) {
                        EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[3].clips.get(i);
                        if (tempClip.layer == layerID &&
                                tempClip.startTime < startTime && startTime < tempClip.startTime + tempClip.duration) {
                            tempClip.view.placeAt(startTime, false);
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }
                }
            }

        } else {
            // Renumbering happens only when this clip is not already at layer 0. For example, with
            // four clips at layers 0..3 and this one at 2: 0 becomes 3, 3 becomes 2, 1 stays, and
            // this clip becomes 0.
            if (clip.type == 61) {
                for (int i = 0; i < TimelineView.instance.tracks[4].clips.size(); i++) {
                    EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[4].clips.get(i);
                    if (tempClip != clip && clip.layer != 0) {
                        if (tempClip.layer == 0) {
                            tempClip.layer = TimelineView.instance.tracks[4].clips.size()-1;
                        } else if (tempClip.layer > clip.layer) {
                            tempClip.layer--;
                        }
                    }
                }
            } else if (clip.type > 40 && clip.type < 60) {
                for (int i = 0; i < TimelineView.instance.tracks[2].clips.size(); i++) {
                    EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[2].clips.get(i);
                    if (tempClip != clip && clip.layer != 0) {
                        if (tempClip.layer == 0) {
                            // The top layer number counts the clips on both tracks 2 and 3.
                            tempClip.layer = TimelineView.instance.tracks[2].clips.size() + TimelineView.instance.tracks[3].clips.size()-1;
                        } else if (tempClip.layer > clip.layer) {
                            tempClip.layer--;
                        }
                    }
                }
                for (int i = 0; i < TimelineView.instance.tracks[3].clips.size(); i++) {
                    EffectClip tempClip = (EffectClip)TimelineView.instance.tracks[3].clips.get(i);
                    if (tempClip != clip && clip.layer != 0) {
                        if (tempClip.layer == 0) {
                            tempClip.layer = TimelineView.instance.tracks[2].clips.size() + TimelineView.instance.tracks[3].clips.size()-1;
                        } else if (tempClip.layer > clip.layer) {
                            tempClip.layer--;
                        }
                    }
                }
            }

            clip.layer = 0;

            // Playback stops before the view is removed from any parent and added back as the
            // timeline's last child, which is drawn above earlier children.
            TimelineView.instance.stopPlayback();
            if (clip.view.getParent() != null) {
                ((ViewGroup) clip.view.getParent()).removeView(clip.view);
            }
            TimelineView.instance.addView(clip.view);

            // Sub clips put the first caption entry before the seconds text.
            if (kind == KIND_SUB) {
                // The duration in ms is truncated to tenths of a second: 2567 gives 2.5.
                float rounded_seconds = (int)(clip.duration / 1000.0f * 10.0f) / 10.0f;
                String text = clip.captionBox[0] + String.valueOf(rounded_seconds) +
                        getResources().getString(ResourceIds.sz_second);
                EditActivity.instance.setPendingPath(text);
            } else {
                float rounded_seconds = (int)(clip.duration / 1000.0f * 10.0f) / 10.0f;
                String text = String.valueOf(rounded_seconds) +
                        getResources().getString(ResourceIds.sz_second);
                EditActivity.instance.setPendingPath(text);
            }

            clip.view.setMode(MODE_SELECTED);
            clip.view.invalidate();

            EditActivity.instance.playerScreen.refresh(true);
        }
    }
}
