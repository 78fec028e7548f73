/*
 * Static helpers for a video editor's rendering layer. They measure and draw styled text on an
 * Android Canvas, copy and release timeline clips by their numeric type code, and load bitmap
 * files whose leading bytes are XORed with a counting-down key. They also find a working hardware
 * video encoder and cache its settings in SharedPreferences, and report device, app and network
 * information. All state lives in public static fields, so init(Context) must run before
 * copyEffect or getEffectBitmap read project and defaultThumbnail. The encoder path runs
 * loadEncodeSettings, then initEncodeSettings, then detectColorFormat, and each step writes the
 * shared encode fields. Text drawing runs drawTextLayout, then measureTextRect for placement and
 * drawAlignedText for the shadow, stroke and fill passes, with pickShadowOffset and
 * pickSampleCount sizing the shadow and stroke.
 */
package com.cysaza.qditorproluno.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.EffectClipHeader;
import com.cysaza.qditorproluno.data.LogoManager;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.core.model.BmpFileHeader;
import com.cysaza.qditorproluno.core.model.BmpInfoHeader;
import com.cysaza.qditorproluno.effect.clip.BlankClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FadeOutEffect;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.effect.clip.ImageFilterClip;
import com.cysaza.qditorproluno.effect.clip.ImageFrameClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.effect.clip.RotateEffect;
import com.cysaza.qditorproluno.effect.clip.TextActionClip;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextRun;
import com.cysaza.qditorproluno.effect.clip.TextTitleClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RenderUtil {
    public static String tag;
    public static Bitmap defaultThumbnail = null;
    public static int tempScale;
    /**
     * Width of the design canvas. The sp-based text sizes are multiplied by it and divided by
     * AppConfig.maxImageSize, and drawTextLayout paints its background band across this full
     * width.
     */
    public static int designWidth = 400;
    public static int designHeight = 300;
    public static boolean initialized = false;
    public static LogoManager project = null;
    /**
     * Shared typeface lookup that every measuring and drawing method uses to turn a font name into
     * a Typeface.
     */
    public static TypefaceCache fontManager = new TypefaceCache();
    public static int lastSize;
    /**
     * Encoder colour format chosen by detectColorFormat or loaded from preferences. It stays -1
     * until one of those runs.
     */
    public static int encodeColorFormat = -1;
    public static int encodeColorExt = 65538;
    /**
     * Name of the encoder that passed the configure-and-start test. Empty means detection has not
     * found one, and loadEncodeSettings then runs detection again.
     */
    public static String encodeCodecName = "";
    /**
     * Time of the last allowClick call in milliseconds since the epoch. It starts at 0, so the
     * first call always passes.
     */
    public static long lastClickTime = 0L;

    /**
     * Aspect code 2 maps to mode 16. Every other value, including 0 and negatives, maps to mode 1.
     */
    public static byte selectMode(byte aspect) {
        return (byte) (aspect == 2 ? 16 : 1);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Maps a size to a stroke width in steps: below 20 gives 2, 20 to 32 gives 4, 33 to 47 gives
     * 6, and 48 or more gives 8. The callers pass half the font size, so a 40 px font (half 20)
     * gets a stroke of 4.
     */
    public static int pickSampleCount(int i) {
        int count = 2;

        if (i >= 14) {
            if (i >= 20) {
                if (i < 33) {
                    count = 4;
                } else if (i < 48) {
                    count = 6;
                } else if (i >= 48) {
                    count = 8;
                }
            }
        }

        return count;
    }

    /**
     * Keeps the RGB channels of c and replaces only its alpha with l cast to int. For example,
     * withAlpha(0xFF112233, 128) gives 0x80112233.
     */
    public static int withAlpha(int c, long l) {
        return Color.argb((int) l, Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * Draws at full opacity (alpha 255) through the six-argument overload.
     */
    public static int drawAlignedText(Canvas canvas, Rect bounds, String text, byte align, Paint paint) {
        return RenderUtil.drawAlignedText(canvas, bounds, text, align, paint, 255);
    }

    /**
     * Draws one or more lines inside bounds and returns the total height used, or 0 for null or
     * empty text. Align 0 anchors each line at the left edge, 2 at the right edge, and any other
     * value centres it. The paint passed in is changed in place: anti-aliasing, alpha and text
     * alignment stay set after the call.
     */
    public static int drawAlignedText(Canvas canvas, Rect bounds, String text, byte align, Paint paint, int alpha) {
        int y;
        Paint.Align textAlign;
        int x;
        int ascent;
        int lineHeight;
        String[] lines;
        int i;
        // A null paint is replaced with a default Paint, so callers may omit styling.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        // Alpha is set before the empty-text check, so even a call that draws nothing leaves the
        // paint's alpha changed.
        paint.setAlpha(alpha);
        if ((text == null) || (text.equals(""))) {
            return 0;
        }
        // The two-character sequence "/:" is turned into '&', and the literal two-character
        // sequence "/n" (slash then n, not a newline) splits lines.
        text = text.replace("/:", "&");
        lines = text.split("/n");
        switch (align) {
            case 0:
                x = bounds.left;
                textAlign = Paint.Align.LEFT;
                break;
            case 2:
                x = bounds.right;
                textAlign = Paint.Align.RIGHT;
                break;
            default:
                x = bounds.left + (bounds.width() >> 1);
                textAlign = Paint.Align.CENTER;
                break;
        }
        // Ascent is negative in Paint metrics, so it is negated and rounded up. Each line's height
        // is ascent plus descent, both rounded up.
        ascent = (int) Math.ceil(-paint.ascent());
        lineHeight = ascent + (int) Math.ceil(paint.descent());
        // Centres the block of lines vertically and puts the first baseline one ascent below the
        // block top. Example: top 0, height 100, ascent 15, descent 5 gives a line height of 20.
        // Two lines take 40, so the first baseline is at 15 + (100 - 40) / 2 = 45 and the second
        // at 65.
        y = bounds.top + ascent + ((bounds.height() - (lines.length * lineHeight)) >> 1);
        paint.setTextAlign(textAlign);
        for (i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y, paint);
            y += lineHeight;
        }
        // Returns the height of the text block, not of bounds. This can be larger than bounds when
        // there are more lines than fit.
        return lineHeight * lines.length;
    }

    /**
     * Turns a dotted or spaced day string into a YYYYMMDD-style integer with month and day
     * zero-padded. For example, "7.3.5" becomes 70305. It returns 0 for fewer than three parts or
     * any part that is not a number. Extra parts after the third are ignored.
     */
    public static int parseDateToInt(String s) {
        int year;
        int month;
        int day;
        String[] temp;
        int ret = 0;
        // Dots become spaces, so dotted and space-separated input split the same way. Runs of
        // separators produce empty parts, and those fail parseInt.
        String str
                = s.replace(".", " ");
        temp = str.split(" ");
        if (temp.length >= 3) {
            try {
                year = Integer.parseInt(temp[0]);
                month = Integer.parseInt(temp[1]);
                day = Integer.parseInt(temp[2]);
                // Month and day pad to two digits, but a value of three or more digits is printed
                // in full. If the joined string overflows int, parseInt throws and the result
                // stays 0.
                ret = Integer.parseInt(String.format("%d%02d%02d",
                        year, month, day));
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Picks a preset size next to size from AppConfig.fontSizes, searching forward when growing
     * and backward when shrinking. With presets 12, 16, 20 and size 16, a factor of 1.2 returns 20
     * and a factor of 0.8 returns 12. Past either end it stops at the last or first entry.
     */
    public static long nearestPreset(float factor, long size) {
        // With no presets configured, 20 is returned whatever the factor.
        if (AppConfig.fontSizes.length < 1)
            return 20;
        // A factor of exactly 1.0 takes the shrinking branch.
        if (factor > 1.0f) // select bigger
        {
            for (int i = 0; i < AppConfig.fontSizes.length; i++)
                if (AppConfig.fontSizes[i] > size)
                    return AppConfig.fontSizes[i];
            return AppConfig.fontSizes[AppConfig.fontSizes.length - 1];
        } else {
            // Scans from the end for the first entry strictly smaller than size. If none is
            // smaller, it returns the first entry.
            for (int i = AppConfig.fontSizes.length - 1; i >= 0; i--)
                if (AppConfig.fontSizes[i] < size)
                    return AppConfig.fontSizes[i];
            return AppConfig.fontSizes[0];
        }
    }

    /**
     * Returns the tight bounding box of the glyph outlines of s, drawn centred at origin (0,0) on
     * the baseline. Left is therefore about minus half the width, and top is negative above the
     * baseline. Only width and height are used by the callers here. The canvas argument is not
     * read.
     */
    public static Rect measureTextRect(Canvas canvas, String s, String str1,
                                       boolean flag, boolean flag1, boolean flag2, long l,
                                       boolean flag3) {
        RectF rectf;
        Path p;
        Paint p1;
        // When flag3 is set, l is read as sp. It is converted to device pixels, truncated to int,
        // then scaled by designWidth / AppConfig.maxImageSize with integer division. For example,
        // 20 sp at density 2 gives 40 px, which becomes 20 when maxImageSize is 800.
        if (flag3) {
            l = (long) (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, l, QditorData.appContext
                    .getResources().getDisplayMetrics())
                    * designWidth
                    / AppConfig.maxImageSize;
        }
        rectf = new RectF();
        p1 = new Paint();
        p1.setTypeface(fontManager.getTypeface(str1));
        p1.setFakeBoldText(flag);
        p1.setUnderlineText(flag2);
        if (flag1) {
            p1.setTextSkewX(-0.25f);
        }
        p1.setTextSize((float) l);
        p1.setTextAlign(Paint.Align.CENTER);
        p = new Path();
        // Null or empty text measures as an l-by-l square at the origin, so callers still get a
        // non-empty box.
        if (s == null || s.length() == 0) {
            return new Rect(0, 0, (int) l, (int) l);
        } else {
            // Uses the outline path rather than font metrics, so the box fits the inked glyphs
            // exactly and ignores line spacing.
            p1.getTextPath(s, 0, s.length(), 0, 0, p);
            p.computeBounds(rectf, true);
            return new Rect((int) rectf.left, (int) rectf.top,
                    (int) rectf.right, (int) rectf.bottom);
        }
    }

    /**
     * Computes where measured text would sit relative to pointf from the alignment bits in flags.
     * Horizontal bits: 4 puts the left edge at x, 1 centres on x, 8 puts the right edge at x.
     * Vertical bits: 0x10 puts the top at y, 2 centres on y, 0x20 puts the bottom at y. Example: x
     * = 100, width 40, bit 1 gives left 80 and right 120.
     */
    public static Rect computeAlignedRect(String text, String fontName, boolean bold,
                               boolean italic, boolean underline, long flags, long fontSize,
                               Point pointf, int textColor, int strokeColor, int aa, int bg,
                               long l, long l1, boolean flag1) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(bold);
        if (italic)
            paint.setTextSkewX(-0.25F);
        paint.setUnderlineText(underline);
        Rect rect = new Rect();
        // The size is measured through measureTextRect, so when flag1 is set fontSize is treated
        // as sp and scaled the same way as when drawing.
        Rect rect2 = measureTextRect(null, text, fontName, bold, italic,
                underline, fontSize, flag1);
        paint.setTextSize(flag1 ? (long) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                QditorData.appContext.getResources().getDisplayMetrics()))
                * designWidth / AppConfig.maxImageSize : fontSize);
        // The checks run in a fixed order, so if several bits on one axis are set the last one
        // wins. If no bit is set for an axis, that edge stays at 0.
        if ((flags & 4L) != 0L)
            rect.left = pointf.x;
        if ((flags & 1L) != 0L)
            rect.left = pointf.x - (rect2.width() >> 1);
        if ((flags & 8L) != 0L)
            rect.left = pointf.x - rect2.width();
        if ((flags & 0x10L) != 0L)
            rect.top = pointf.y;
        if ((flags & 2L) != 0L)
            rect.top = pointf.y - (rect2.height() >> 1);
        if ((flags & 0x20L) != 0L)
            rect.top = pointf.y - rect2.height();
        // Right and bottom come from the measured size, so the result always has the measured
        // width and height.
        rect.right = rect.left + rect2.width();
        rect.bottom = rect.top + rect2.height();
        return rect;
    }

    /**
     * Copies with copyFilter true, so the thumbnail bitmap is dropped whenever showThumbnail is
     * false.
     */
    public static EffectClip copyEffect(EffectClip clip, boolean force, boolean showThumbnail) {
        return copyEffect(clip, force, showThumbnail, true);
    }

    /**
     * Creates a new clip of the subclass matching original.type, then copies fields from original
     * with copyFrom. Returns null for a null original. Each type except 11, 61 and unknown codes
     * first gets a default duration from a project setting times 1000. Those settings come from
     * project, so init must have run before any of those types are copied.
     */
    public static EffectClip copyEffect(EffectClip original, boolean force, boolean showThumbnail,
                              boolean copyFilter) {
        EffectClip dest = null;
        if (original == null)
            dest = null;
        else {
            // The type codes here must match the subclasses cast in releaseEffect. An unknown code
            // falls back to a plain EffectClip.
            switch (original.type) {
                case 51:
                    dest = new TextBaseClip();
                    // The setting value is multiplied by 1000 and truncated to long. For example,
                    // a setting of 2.5 gives 2500.
                    dest.duration = (long) (project.settings.scaleY * 1000.0F);
                    break;
                case 52:
                    dest = new TextTitleClip();
                    dest.duration = (long) (project.settings.scaleY * 1000.0F);
                    break;
                case 54:
                    dest = new TextBalloonClip();
                    dest.duration = (long) (project.settings.scaleY * 1000.0F);
                    break;
                case 55:
                    dest = new TextActionClip();
                    dest.duration = (long) (project.settings.scaleY * 1000.0F);
                    break;
                case 42:
                    dest = new ImageFrameClip();
                    dest.duration = (long) (project.settings.translateX * 1000.0F);
                    break;
                case 41:
                    dest = new BlankClip();
                    dest.duration = (long) (project.settings.translateX * 1000.0F);
                    break;
                case 45:
                    dest = new ImageFilterClip();
                    dest.duration = (long) (project.settings.translateX * 1000.0F);
                    break;
                case 12:
                    dest = new PhotoClip();
                    dest.duration = (long) (project.settings.scaleX * 1000.0F);
                    break;
                case 43:
                    dest = new ImageAniClip();
                    dest.duration = (long) (project.settings.translateX * 1000.0F);
                    break;
                case 21:
                    dest = new TitleOpeningClip();
                    dest.duration = (long) (project.settings.rotation * 1000.0F);
                    break;
                case 22:
                    dest = new TitleEndingClip();
                    dest.duration = (long) (project.settings.rotation * 1000.0F);
                    break;
                case 53:
                    dest = new FadeOutEffect();
                    dest.duration = (long) (project.settings.scaleY * 1000.0F);
                    break;
                // Movie and background-music copies get no default duration here and rely on
                // copyFrom alone.
                case 11:
                    dest = new FileMovieClip();
                    break;
                case 61:
                    dest = new FileBgmClip();
                    break;
                case 31:
                	dest = new RotateEffect();
                	dest.duration = (long) (project.settings.translateY * 1000.0F);
                	break;	
                default:
                    dest = new EffectClip();
                    break;
            }

            // Fields are copied after the default duration is set, so anything copyFrom assigns
            // takes precedence.
            dest.copyFrom(original);
            // Clears only the copy's reference to the bitmap, and only when thumbnails are hidden
            // and copyFilter is set. dest.thumbnail itself must already be non-null at this point.
            if (!showThumbnail && copyFilter)
                if (dest.thumbnail.bitmap != null)
                    dest.thumbnail.bitmap = null;

            // The copy points to the original's successor. If the original has none, it points to
            // the original itself.
            if (original.next != null)
                // origin points to a next clip, now dest does.
                dest.next = original.next;
            else
                dest.next = original;
            // Set after copyFrom so the caller's choice overrides whatever was copied.
            dest.thumbnailEnabled = showThumbnail;
            if (force)
                dest.loadThumbnail();
        }

        return dest;
    }

    /**
     * Formats a millisecond timestamp as year-month-day with zero-padded month and day. It uses
     * the deprecated Date getters, which read the default time zone, so the same instant can give
     * different days on differently configured devices.
     */
    public static String formatDate(long l) {
        Date date = new Date();
        date.setTime(l);
        return String.valueOf(date.getYear() + 1900) + '-'
                + String.format("%02d", (int) (date.getMonth() + 1)) + '-'
                + String.format("%02d", (int) date.getDate());
    }

    // metrics receives: ascent, descent, 0, advance width, line height
    public static void measureChar(byte mode, char ch, char nextCh, String fontName, int fontSize,
                                   boolean bold, boolean italic, boolean underline, float[] metrics,
                                   Path path, boolean scaled) {
        // When scaled, the size is converted from sp to pixels and scaled to the design width, the
        // same way as in measureTextRect. The truncation to int happens before the multiply.
        if (scaled) {
            fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, QditorData.appContext
                    .getResources().getDisplayMetrics())
                    * designWidth / AppConfig.maxImageSize;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(fontManager.getTypeface(fontName));
        paint.setFakeBoldText(bold);
        paint.setUnderlineText(underline);
        if (italic)
            paint.setTextSkewX(-0.25f);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        char[] chars = {ch};
        float[] widths = new float[1];
        paint.getTextWidths(chars, 0, 1, widths);
        // The outline is appended to path with the glyph centred on x = 0 and its baseline on y =
        // 0, because the alignment is CENTER.
        if (path != null)
            paint.getTextPath(chars, 0, 1, 0.0f, 0.0f, path);
        metrics[0] = -paint.ascent();
        metrics[1] = paint.descent();
        metrics[2] = 0.0f;
        metrics[3] = widths[0];
        float ascent = -paint.ascent();
        // The line height slot is ascent plus descent with no added leading, so it equals
        // metrics[0] + metrics[1].
        metrics[4] = paint.descent() + ascent;
    }

    /**
     * Creates the shared project and the 150 by 100 music thumbnail that getEffectBitmap returns
     * for background-music clips. Until this runs, both fields are null.
     */
    public static void init(Context context) {
        project = new LogoManager(context);
        defaultThumbnail = ThumbnailUtils.extractThumbnail(
                BitmapUtils.decodeResource(context.getResources(), DrawableRes.music), 150, 100);
    }

    /**
     * Fills rectf with color at alpha l. The paint's alpha overrides the alpha channel of color.
     */
    public static void fillRect(Canvas canvas, RectF rectf, int color, long l) {
        // -1 means no fill. Because opaque white is also -1 as an int, opaque white can never be
        // drawn here.
        if (color == -1)
            return;
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha((int) l);
        canvas.drawRect(rectf, paint);
    }

    /**
     * Draws one character of tr at pointf in three passes: an offset shadow in bgColor, an outline
     * in strokeColor, then the fill in textColor, all at alpha l. Passing -1 for bgColor or
     * strokeColor skips that pass. When b is set, the size is treated as sp and scaled to the
     * design width.
     */
    public static void drawTextEffect(Canvas canvas, TextRun tr, PointF pointf, int textColor,
                           int strokeColor, int bgColor, long l, boolean b) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Example: with b unset and a font size of 40, the shadow offset is pickShadowOffset(20) =
        // 2 and the stroke width is pickSampleCount(20) = 4.
        int size = tr.fontSize;
        if (b)
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, QditorData.appContext
                    .getResources().getDisplayMetrics())
                    * designWidth / AppConfig.maxImageSize;

        // set the brush properties
        paint.setTypeface(fontManager.getTypeface(tr.fontFamily));
        if (tr.italic)
            paint.setTextSkewX(-0.25f);
        paint.setTextSize(size);
        paint.setFakeBoldText(tr.bold);
        paint.setUnderlineText(tr.underline);

        String s = String.valueOf(tr.ch);
        int suggestedShadowPaddingVertical = 0;
        int suggestedStrokePaddingVertical = 0;

        // draw shadow
        canvas.translate(pointf.x, pointf.y);

        // The shadow is the fill glyph moved right and down by the same offset, and the
        // translation is undone straight after.
        if (bgColor != -1) {
            suggestedShadowPaddingVertical = RenderUtil
                    .pickShadowOffset(size >> 1);
            Paint shadowBrush = new Paint(paint);
            shadowBrush.setColor(bgColor);
            shadowBrush.setAlpha((int) l);
            canvas.translate(suggestedShadowPaddingVertical,
                    suggestedShadowPaddingVertical);
            canvas.drawText(s, 0, 0, shadowBrush);
            canvas.translate(-suggestedShadowPaddingVertical,
                    -suggestedShadowPaddingVertical);
        }

        // draw stroke
        if (strokeColor != -1) {
            // The stroke width comes from the same size table as drawTextLayout, so single
            // characters and whole strings get matching outlines.
            suggestedStrokePaddingVertical = RenderUtil.pickSampleCount(size >> 1);
            Paint strokeBrush = new Paint(paint);
            strokeBrush.setColor(strokeColor);
            strokeBrush.setAlpha((int) l);
            strokeBrush.setStyle(Paint.Style.STROKE);
            strokeBrush.setUnderlineText(false);
            strokeBrush.setStrokeWidth(suggestedStrokePaddingVertical);
            canvas.drawText(s, 0, 0, strokeBrush);
            // Underline is turned off for the thick outline so it does not draw a wide bar. It is
            // then redrawn with a stroke one hundredth as wide, giving a thin outline around the
            // underline only.
            if (tr.underline) {
                strokeBrush.setUnderlineText(tr.underline);
                strokeBrush.setStrokeWidth(suggestedStrokePaddingVertical / 100.0f);
                canvas.drawText(s, 0, 0, strokeBrush);
            }
        }

        // draw text
        paint.setColor(textColor);
        paint.setAlpha((int) l);
        canvas.drawText(s, 0, 0, paint);
        // The canvas is restored by reversing the translation, not with save/restore, so the two
        // translate calls must stay paired.
        canvas.translate(-pointf.x, -pointf.y);
    }

    /**
     * Lays out text around point with the flags bits used by computeAlignedRect, then draws an
     * optional full-width background band, a shadow, an outline and the fill, each centred in the
     * computed rectangle. When f is non-zero, the text is first cut to fit width f. Colour -1
     * skips the background, shadow or stroke. l3 is the band alpha and l4 the text alpha.
     */
    public static void drawTextLayout(Canvas canvas, String text, String fontName, boolean bold,
                               boolean italic, boolean underline, long flags, long fontSize,
                               Point point, float f, int textColor, int strokeColor, int bgColor,
                               int l2, long l3, long l4, boolean b) {
        Paint paint = new Paint();
        // With b set, fontSize is converted from sp to pixels for the paint, and then scaled again
        // to the design width further down.
        if (b) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, QditorData.appContext
                    .getResources().getDisplayMetrics());
            fontSize = size;
        } // if
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(bold);
        Typeface typeface = fontManager.getTypeface(fontName);
        paint.setTypeface(typeface);
        if (italic)
            paint.setTextSkewX(-0.25f);
        paint.setUnderlineText(underline);
        Rect textRect = new Rect();
        // The integer scaling step mirrors measureTextRect's flag3 path. Measuring below therefore
        // passes false, so the size is not scaled twice.
        if (b)
            fontSize = (designWidth * fontSize) / AppConfig.maxImageSize;
        String shown;
        // Ellipsizing measures with a TextPaint styled like paint, using the already scaled size.
        if (f != 0) {
            TextPaint tp = new TextPaint();
            tp.setTextSize(fontSize);
            tp.setFakeBoldText(bold);
            tp.setTypeface(typeface);
            if (italic)
                tp.setTextSkewX(-0.25f);
            tp.setUnderlineText(underline);
            shown = TextUtils.ellipsize(text, tp, f, TextUtils.TruncateAt.END).toString();
            // Three trailing dots are not kept: they are replaced by the one original character at
            // their position. For example, "abcd..." becomes "abcd" plus text.charAt(4). A single
            // ellipsis character is simply removed.
            if (shown.endsWith("...")) {
                int cut = shown.length() - 3;
                shown = shown.substring(0, cut) + text.charAt(cut);
            } else if (shown.endsWith("\u2026"))
                shown = shown.substring(0, shown.length() - 1);
        } else {
            shown = text;
        } // if
        // The size used for placement is measured from the shortened string, so the alignment bits
        // line up with what is actually drawn.
        Rect measured = measureTextRect(canvas, shown, fontName, bold, italic,
                underline, fontSize, false);
        paint.setTextSize(fontSize);
        // The same override order applies as in computeAlignedRect: on one axis the last set bit
        // wins, and an axis with no bit starts at 0.
        if ((flags & 4L) != 0)
            textRect.left = point.x;
        if ((flags & 1L) != 0)
            textRect.left = point.x - (measured.width() >> 1);
        if ((flags & 8L) != 0)
            textRect.left = point.x - measured.width();
        if ((flags & 0x10L) != 0)
            textRect.top = point.y;
        if ((flags & 2L) != 0)
            textRect.top = point.y - (measured.height() >> 1);
        if ((flags & 0x20L) != 0)
            textRect.top = point.y - measured.height();
        textRect.right = textRect.left + measured.width();
        textRect.bottom = textRect.top + measured.height();
        // draw background.
        if (l2 != -1) {
            Paint brush = new Paint(paint);
            brush.setColor(l2);
            brush.setAlpha((int) l3);
            // The band spans the whole design width and extends 7 px above and below the text
            // rectangle.
            Rect backRect = new Rect(0, textRect.top - 7, designWidth,
                    textRect.bottom + 7);
            canvas.drawRect(backRect, brush);
        }
        int distance = 0;
        // The shadow is drawn through drawAlignedText with centre alignment after offsetting the
        // rectangle. The rectangle is moved back afterwards so the later passes are not shifted.
        if (bgColor != -1) {
            distance = (int) pickShadowOffset((int) (fontSize >> 1));
            Paint shadowBrush = new Paint(paint);
            shadowBrush.setColor(bgColor);
            shadowBrush.setAlpha((int) l4);
            textRect.offset(distance, distance);
            drawAlignedText(canvas, textRect, shown, (byte) 1, shadowBrush,
                    (int) l4);
            textRect.offset(-distance, -distance);
        }
        // Example: a scaled font size of 40 gives a stroke width of pickSampleCount(20) = 4 and a
        // shadow offset of pickShadowOffset(20) = 2.
        if (strokeColor != -1) {
            distance = pickSampleCount((int) (fontSize >> 1));
            Paint strokeBrush = new Paint(paint);
            strokeBrush.setColor(strokeColor);
            strokeBrush.setAlpha((int) l4);
            strokeBrush.setStyle(Paint.Style.STROKE);
            strokeBrush.setUnderlineText(false);
            strokeBrush.setStrokeWidth(distance);
            drawAlignedText(canvas, textRect, shown, (byte) 1, strokeBrush,
                    (int) l4);
            // As in drawTextEffect, the underline gets its own thin stroke pass so the thick
            // outline does not widen it.
            if (underline) {
                strokeBrush.setUnderlineText(underline);
                strokeBrush.setStrokeWidth(distance / 100.0f);
                drawAlignedText(canvas, textRect, shown, (byte) 1, strokeBrush,
                        (int) l4);
            }
        }
        paint.setColor(textColor);
        paint.setAlpha((int) l4);
        // The fill is drawn last so it sits on top of the shadow and the outline.
        drawAlignedText(canvas, textRect, shown, (byte) 1, paint, (int) l4);
    }

    /**
     * Same as the full overload with f = 0, which turns off ellipsizing.
     */
    public static void drawTextLayout(Canvas canvas, String text, String fontName, boolean bold,
                               boolean italic, boolean underline, long flags, long fontSize,
                               Point point, int textColor,
                               int strokeColor, int bgColor, int l2, long l3, long l4,
                               boolean b) {
        drawTextLayout(canvas, text, fontName, bold,
                italic, underline, flags, fontSize,
                point, 0, textColor,
                strokeColor, bgColor, l2, l3, l4,
                b);
    }

    /**
     * Detaches and cleans up a clip before it is discarded. clip must be non-null, because
     * clip.view is read unconditionally.
     */
    public static void releaseEffect(EffectClip clip) {

        // If the clip is the currently selected effect, playback is stopped and the tracks
        // refreshed before the reference is cleared. The player calls are skipped when no player
        // exists or it is not ready.
        if (QditorData.defaultEffect == clip) {
            if (QditorApplication.cPlayer != null
                    && QditorApplication.cPlayer.isReady()) {
                QditorApplication.cPlayer.stop();
                QditorApplication.settingsManager.updateTracks(true);
                QditorApplication.cPlayer.stopAll();
            }
            QditorData.defaultEffect = null;
        }

        // The clip's view is removed from the timeline only when both the view and the timeline
        // instance exist.
        if (clip.view != null && TimelineView.instance != null) {
            TimelineView.instance.removeView(clip.view);
        } // if
        // The cast for each code assumes the clip's class matches its type, as copyEffect creates
        // it. Codes not listed here get no type-specific cleanup.
        switch (clip.type) {
            case 51:
                TextBaseClip tbase = (TextBaseClip) clip;
                tbase.reset();
                break;
            case 54:
                TextBalloonClip balloon = (TextBalloonClip) clip;
                balloon.initDefaults();
                break;
            case 55:
                TextActionClip ac = (TextActionClip) clip;
                ac.initDefaults();
                break;
            case 52:
                TextTitleClip ttitle = (TextTitleClip) clip;
                ttitle.resetDefaults();
                break;

            case 42:
                ImageFrameClip frame = (ImageFrameClip) clip;
                frame.clear2();
                break;
            case 45:
                ImageFilterClip filter = (ImageFilterClip) clip;
                filter.recycle();
                break;
            case 43:
                ImageAniClip ran = (ImageAniClip) clip;
                ran.recycle();
                break;

            case 12:
                PhotoClip pic = (PhotoClip) clip;
                pic.recycle();
                break;

            case 41:
                BlankClip blank = (BlankClip) clip;
                blank.recycle();
                break;

            case 21:
                TitleOpeningClip openClip = (TitleOpeningClip) clip;
                openClip.recycle();
                break;

            case 22:
                TitleEndingClip endClip = (TitleEndingClip) clip;
                endClip.recycle();
                break;

            case 11:
                FileMovieClip fileClip = (FileMovieClip) clip;
                fileClip.dispose();
                break;

            case 53:
            	FadeOutEffect fadeClip = (FadeOutEffect) clip;
            	fadeClip.recycle();
            	break;
            
            case 61:
                FileBgmClip bgmClip = (FileBgmClip) clip;
                bgmClip.release();
                break;
            case 31:
            	RotateEffect rotateClip = (RotateEffect) clip;
            	rotateClip.recycle();
            	break;
            


        }
    } // releaseEffect

    /**
     * Skips the element the parser is on, including everything nested inside it, and leaves the
     * parser on that element's matching END_TAG. It throws IllegalStateException unless called on
     * a START_TAG.
     */
    public static void skipElement(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        // The depth counter tracks nesting. For <a><b/></a> the events run START a (1), START b
        // (2), END b (1), END a (0), then the loop stops. Text and other events do not change the
        // depth.
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // XORs the first len bytes with a key that starts at 0xFF and counts down.
    public static void xorBytes(byte[] buf, int len) {
        // The key begins at -1, which is 0xFF as a byte. Byte i is XORed with 0xFF minus i, taken
        // modulo 256.
        int b = -1;
        for (int i = 0; i < len; i++) {
            buf[i] ^= b;
            b--;
            // Casting to byte wraps the key after 256 steps: one below -128 becomes 127, so the
            // pattern repeats every 256 bytes. XOR is its own inverse, so running this twice on
            // the same buffer restores it.
            b = (byte) b;
        } // for
    }

    /**
     * Walks the encoders that list AppConfig.videoMimeTypes[0] and, for each one, picks a colour
     * format from its capabilities. It then test-configures and starts it on a 640 by 480 stream
     * and stops at the first encoder that succeeds. Results go into colorFormat[0] (format) and
     * colorFormat[1] (extension), and encodeCodecName is set as a side effect. Callers must pass
     * an array of at least two entries.
     */
    private static void detectColorFormat(Integer[] colorFormat) {
        int foundColor = -1;
        int foundExtension = 65538;

        // Codecs are checked in MediaCodecList order, so the first encoder that passes wins even
        // if a later one would also work.
        for (int n = 0; n < MediaCodecList.getCodecCount(); ++n) {
            MediaCodecInfo minfo = MediaCodecList.getCodecInfoAt(n);
            if (!minfo.isEncoder())
                continue;
            String[] types = minfo.getSupportedTypes();
            boolean match = false;
            for (int k = 0; k < types.length; k++) {
                // Only the first configured MIME type is matched when choosing which encoders to
                // try.
                if (types[k].equals(AppConfig.videoMimeTypes[0])) {
                    match = true;
                    break;
                }
            }
            if (match) {
                ArrayList<Integer> colors = new ArrayList<Integer>();
                MediaCodecInfo.CodecCapabilities cap;
                try {
                    // An encoder that rejects the type query is skipped without changing the
                    // result.
                    cap = minfo.getCapabilitiesForType("video/avc");
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (int i = 0; i < cap.colorFormats.length; i++)
                    colors.add(cap.colorFormats[i]);
                // The formats are checked in a fixed preference order. If none of the three is
                // listed, the first candidate is used anyway and left for the configure test to
                // accept or reject.
                if (colors.contains(2130706688))
                    foundColor = 2130706688;
                else if (colors.contains(21))
                    foundColor = 21;
                else if (colors.contains(19))
                    foundColor = 19;
                else
                    foundColor = 2130706688;
                String name = minfo.getName();
                MediaCodec codec;
                MediaFormat format;
                // If the codec cannot be created by name, the loop moves to the next encoder.
                try {
                    codec = MediaCodec.createByCodecName(name);
                    format = MediaFormat.createVideoFormat(
                            MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
                    format.setInteger(MediaFormat.KEY_WIDTH, 640);
                    format.setInteger(MediaFormat.KEY_HEIGHT, 480);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, 700000);
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, foundColor);
                    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                } catch (Exception e) {
                    continue;
                }
                // A configure or start failure resets the format to -1 before trying the next
                // encoder. If every encoder fails this way, the result is -1.
                try {
                    codec.configure(format, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();
                    if (codec == null)
                        continue;
                } catch (Exception e) {
                    foundColor = -1;
                    continue;
                }
                // The test codec is stopped and released before any result is recorded, so no
                // encoder is left running.
                try {
                    codec.stop();
                    codec.release();
                    // The codec name is written to the shared field only for an encoder that
                    // passed configure and start.
                    encodeCodecName = name;
                    // The extension value depends on whether one more colour format is listed, and
                    // it is set differently for one named device model.
                    if (colors.contains(2141391873))
                        foundExtension = 65539;
                    if (android.os.Build.MODEL.equalsIgnoreCase("GT-N5110"))
                        foundExtension = 65537;
                    break;
                } catch (Exception e) {
                    // try the next encoder
                }
            }
        }

        Logger.logError("Util", "getDeviceColorFormat, colorFormat="
                + foundColor);
        // If no encoder matched at all, the result is -1 with the default extension value.
        colorFormat[0] = foundColor;
        colorFormat[1] = foundExtension;
    }

    /**
     * Decodes the file into bitmap[0] and always returns true. bitmap[0] is null when the file
     * cannot be decoded.
     */
    public static boolean decodeBitmapFile(String fname, Bitmap[] bitmap) {
        Bitmap thebm = BitmapFactory.decodeFile(fname);
        bitmap[0] = thebm;
        return true;
    }

    /**
     * Reads the whole file, XORs only its first 128 bytes with the counting-down key, and decodes
     * the buffer at the given scale into pthbitmap[0]. Returns false on any exception, such as a
     * missing file. The stream is closed in every case.
     */
    public static boolean loadEncryptedBitmap(String fname, Bitmap[] pthbitmap,
                                              int scale) {
        FileInputStream fis = null;
        byte[] data = null;
        long fsize = 0;
        File file = new File(fname);
        try {
            fis = new FileInputStream(fname);
            fsize = file.length();
            // The buffer is sized from the file length cast to int, so the file must fit in an
            // int-sized array.
            data = new byte[(int) fsize];
            fis.read(data);
            // Only the leading 128 bytes are un-XORed, so the file must be at least that long or
            // the index runs past the array and the method returns false.
            xorBytes2(data, 128);
            pthbitmap[0] = BitmapUtils.decodeBytes(data, (int) fsize, scale);
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e2) {
            }
        }
        return true;
    }

    /**
     * Reads a header of EffectClipHeader.getHeaderSize() bytes, un-XORs and parses it, then
     * un-XORs only the bitmap headers at the start of the remaining bytes and decodes them at
     * scale 1. When name is non-null, it receives a display name. Returns false on any exception.
     */
    public static boolean loadEncryptedBitmapWithName(String fname, String[] name,
                                                      Bitmap[] pthbitmap) {
        FileInputStream fis = null;
        byte[] data = null;
        long fsize = 0;
        EffectClipHeader header = new EffectClipHeader();
        File file = new File(fname);
        try {
            fis = new FileInputStream(fname);
            // The key is applied only to the bytes actually read, so a short file un-XORs just
            // what it has.
            data = new byte[EffectClipHeader.getHeaderSize()];
            int read = fis.read(data);
            xorBytes2(data, read);
            header.parse(data);
            if (name != null) {
                // Files under the app's storage directory take their name from the header. Any
                // other file uses its file name up to the first dot.
                if (fname.indexOf(StorageUtil.qditorDir) == 0) {
                    name[0] = String.valueOf(header.name, 0, header.nameLength);
                } else {
                    String name2 = file.getName();
                    // A file name with no dot makes indexOf return -1, substring throws, and the
                    // method returns false.
                    name[0] = name2.substring(0, name2.indexOf("."));
                } // else
            } // if

            // The body length is the file length minus the header. The key starts again at 0xFF
            // for the body, so it runs independently of the header's key.
            fsize = file.length() - EffectClipHeader.getHeaderSize();
            data = new byte[(int) fsize];
            fis.read(data);
            // Only the BMP file and info headers are un-XORed. The pixel data after them is used
            // as stored.
            xorBytes2(data, BmpFileHeader.headerSize()
                    + BmpInfoHeader.headerSize());
            pthbitmap[0] = BitmapUtils.decodeBytes(data, (int) fsize, 1);
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e2) {
            }
        }
        return true;
    }

    /**
     * Maps a size to a shadow offset in pixels: below 20 gives 1, 20 to 47 gives 2, and 48 or more
     * gives 3. The callers pass half the font size, so a 40 px font gets an offset of 2.
     */
    public static int pickShadowOffset(int fontSize) {
        int suggestedShadowPaddingVertical = 1;
        if (fontSize >= 14)
            if (fontSize >= 20) {
                if (fontSize < 30) {
                    suggestedShadowPaddingVertical = 2;
                } else if (fontSize < 48) {
                    suggestedShadowPaddingVertical = 2;
                } else if (fontSize >= 48) {
                    suggestedShadowPaddingVertical = 3;
                }
            }
        return suggestedShadowPaddingVertical;
    }

    /**
     * Builds a multi-line text report with CRLF line breaks. It contains build identifiers, the
     * package name, the version name and code, the screen size in pixels, the display density and
     * the OS release. If the package lookup fails, the version lines are left out.
     */
    public static String getDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String info = "Brand: " + Build.BRAND + "  Device: " + Build.DEVICE
                + "  Model: " + Build.MODEL + "\r\n";
        info = info + "Serial: " + Build.SERIAL + "  Board: " + Build.BOARD
                + "  Host: " + Build.HOST + "\r\n";
        info = info + "Manufacturer: " + Build.MANUFACTURER + "  Product: "
                + Build.PRODUCT + "\r\n\r\n";
        info = info + "----1. package: " + packageName + "\r\n";
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            info = info + "----2. versionname: " + versionName + "\r\n";
            info = info + "----3. versioncode: " + versionCode + "\r\n";
        } catch (Exception e) {
        }
        // Any context serves: the window service gives the display.
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        info = info + "Screensize:" + point.x + "," + point.y + "\r\n";
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        info = info + "scale:" + density + "\r\n";
        return info + "Android OS:" + Build.VERSION.RELEASE + "\r\n";
    }

    /**
     * 0x15 is API level 21.
     */
    public static boolean isLollipopOrLater() {
        return (getSdkVersion() >= 0x15);
    }

    /**
     * Loads a file with the XOR treatment on its first 128 bytes, at scale 1.
     */
    public static boolean loadBitmapFile(String fname, Bitmap[] pthbitmap) {
        return loadEncryptedBitmap(fname, pthbitmap, 1);
    }

    /**
     * Returns the installed version name, or "1.0" if the package is not found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "1.0";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Computes a non-negative hash of str. Each character is added to the running hash times a
     * multiplier, and the multiplier is itself multiplied by 378551 after every character. For
     * example, "a" gives 97 and the empty string gives 0. A null str throws.
     */
    public static int hashString(String str)
    {
        int len = str.length();
        int hash = 0;
        int n1 = 63689;
        int n2 = 378551;

        for (int i = 0; i < len; i++) {
            // Both products overflow and wrap in int arithmetic. The result stays deterministic
            // for the same input.
            hash = hash * n1 + str.charAt(i);
            n1 *= n2;
        }
        // Masking clears the sign bit, so the result is always between 0 and Integer.MAX_VALUE.
        return (0x7FFFFFFF & hash);
    }

    /**
     * Returns the image to show for a clip, or null if the clip is null or has no thumbnail
     * bitmap.
     */
    public static Bitmap getEffectBitmap(EffectClip clip) {
        Bitmap bm = null;
        // Background-music clips always show the shared default thumbnail, which is null until
        // init has run.
        if (clip instanceof FileBgmClip) {
            bm = defaultThumbnail;
        } // if
        else if (clip != null && clip.thumbnail != null
                && clip.thumbnail.bitmap != null) {
            bm = clip.thumbnail.bitmap;
        } // else if

        return bm;
    } // getEffectBitmap

    /**
     * Debounces taps: returns true only if more than 400 ms have passed since the previous call.
     */
    public static boolean allowClick() {
        long dtime = System.currentTimeMillis();
        boolean result = dtime > lastClickTime + 400;
        // The time is recorded even when the tap is rejected, so rapid taps keep extending the
        // wait. Taps at 1000, 1300, 1600 and 2100 ms return true, false, false, true.
        lastClickTime = dtime;
        return result;
    } // allowClick

    /**
     * Applies the same counting-down XOR as xorBytes: byte i is XORed with 0xFF minus i, modulo
     * 256. For example, two zero bytes become 0xFF and 0xFE.
     */
    public static void xorBytes2(byte[] buf, int len) {
        int b = -1;
        for (int i = 0; i < len; i++) {
            buf[i] ^= b;
            b--;
            b = (byte) b;
        } // for
    }

    /**
     * Runs encoder detection and copies both results into the shared fields. Detection also sets
     * encodeCodecName when it finds a working encoder.
     */
    public static void initEncodeSettings() {
        Integer[] colorFmt = new Integer[2];
        detectColorFormat(colorFmt);

        encodeColorFormat = colorFmt[0];
        encodeColorExt = colorFmt[1];
    }

    /**
     * Returns true when the active network is connected or still connecting, and false for a null
     * context or no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected.
            return (networkinfo == null) ? false
                    : (networkinfo.getState() == NetworkInfo.State.CONNECTED || networkinfo
                    .getState() == NetworkInfo.State.CONNECTING);
        } // if
        return false;
    } // isNetworkConnected

    /**
     * Loads the cached encoder name, colour format and extension from preferences. Only when the
     * stored name is empty does it run detection and save the results, so the costly codec test
     * normally runs once per install.
     */
    public static void loadEncodeSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "ENCODE_CODEC_PREF", 0);
        encodeCodecName = sp.getString("ENCODE_CODEC_NAME", "");
        encodeColorFormat = sp.getInt("ENCODE_COLOR_FORMAT", 0);
        encodeColorExt = sp.getInt("ENCODE_COLOR_EXT", 0);
        // If detection finds no encoder, the empty name is saved again, so detection runs again on
        // the next call.
        if (encodeCodecName.equals("")) {
            initEncodeSettings();
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("ENCODE_COLOR_FORMAT", encodeColorFormat);
            edit.putInt("ENCODE_COLOR_EXT", encodeColorExt);
            edit.putString("ENCODE_CODEC_NAME", encodeCodecName);
            edit.commit();
        } // if
    }
}
