/*
 * Lays out and edits a five-row clip timeline as an AbsoluteLayout of ClipView children, one per
 * clip in the five Track objects it shares with QditorApplication.dataManager. A drop goes through
 * OnMediaDragDrop, which copies the dropped effect into the right track through a type-specific
 * insert helper and pushes a history entry. A touch edit runs startDrag, then onDrag (which only
 * clamps the proposed clipRect), then finishDrag, which writes the new times and pushes an entry.
 * processPendingCommands peeks entries from QditorData.effectManager, dispatches them by kind to
 * the apply handlers and pops them. init must run first, because it sets the static instance, the
 * handler and the track aliases; getClipRect turns clip times into pixels using AppConfig sizes
 * that onDraw derives from the view height.
 */
package com.cysaza.qditorproluno.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.BaseTitleOpeningClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.manager.ClipListEntry;
import com.cysaza.qditorproluno.manager.ClipPair;
import com.cysaza.qditorproluno.manager.HistoryEntry;
import com.cysaza.qditorproluno.manager.MultiClipEntry;
import com.cysaza.qditorproluno.manager.ThreeClipEntry;
import com.cysaza.qditorproluno.manager.TwoClipEntry;
import com.cysaza.qditorproluno.player.Timeline;
import com.cysaza.qditorproluno.player.Track;
import com.cysaza.qditorproluno.tracking.AnalyticsTracker;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.dialogs.TrialMessageDialog;
import com.cysaza.qditorproluno.ui.util.TimeUtils;

public class TimelineView extends AbsoluteLayout
{
  /**
   * Captured once when the class is loaded, not per instance, and never updated in this class.
   */
  public static long startTime = System.currentTimeMillis();
  /**
   * Set by init and cleared by release. getClipRect, handleMoveCommand, applyReplaceCommand and
   * relayoutOverlays go through this static rather than this, so they act on whichever
   * TimelineView ran init last.
   */
  public static TimelineView instance;
  /**
   * Never assigned in this class, only cleared by release. It must be non-null before a drop or an
   * audio-track move drag, because OnMediaDragDrop and updateAudioClipBounds both read getScrollX
   * from it.
   */
  public static TimelineScrollView scrollView;
  public static int trackCount = 4;
  /**
   * Timeline length, written only through setDuration. updateDuration keeps it at least 370000 and
   * 200000 past the longest track.
   */
  public long duration;
  /**
   * A TimelineHandler built in init. This class posts message 1 to it from setCurrentPosition and
   * message 2, with the clip as obj, from refreshClipView and addClipView.
   */
  public Handler handler;
  public EffectClip lastSelectedEffect;
  /**
   * The clip being dragged, just inserted, or about to be removed. finishDrag and
   * removeSelectedEffect act on it, and removeSelectedEffect sets it back to null.
   */
  public EffectClip selectedEffect;
  /**
   * Distance from the touch point to the grabbed edge. It is measured to the left edge for a move
   * or a left resize, and from the right edge back to the touch for a right resize (see
   * startDrag).
   */
  public Point dragOffset = new Point();
  /**
   * Proposed rect of the dragged clip. The onDrag helpers replace it with a clamped copy, and
   * finishDrag commits it only when it differs from getClipRect.
   */
  public Rect clipRect = new Rect();
  /**
   * Track 0 holds types 11, 12, 21 and 22, track 1 holds type 31, track 2 holds the 40s, track 3
   * holds the 50s and track 4 holds type 61. init fills each slot with the same Track object that
   * dataManager holds, so changes made through either side are seen by both.
   */
  public Track[] tracks = new Track[5];
  /**
   * Guard that stops processPendingCommands from running again while it is already draining the
   * queue.
   */
  public boolean processing = false;
  private Context context;
  /**
   * 0 means idle, 1 a move, 2 a left-edge resize and 3 a right-edge resize, as chosen in
   * startDrag.
   */
  public long dragState;
  /**
   * -1 when idle, otherwise the view kind / 2 + 1. That gives 1 for kinds 0 and 1 (row 0), 2 for
   * kinds 2 and 3 (row 1) and 3 for kind 4 (row 2); dragMode - 1 is the row passed to getClipRect.
   */
  public long dragMode;
  /**
   * Timeline time last set by a seek, an insert, a removal or the end of a drag.
   */
  public long position;

  /**
   * Both constructors call init, so QditorApplication.dataManager and its five tracks must already
   * exist when the view is inflated.
   */
  public TimelineView(Context context)
  {
    super(context);
    this.context = context;
    this.init();
  }

  public TimelineView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.init();
  }

  /**
   * Reads dataManager's track directly; after init this is the same Track object as
   * this.tracks[trackIndex]. An empty track gives 0.
   */
  private int countEffects(int trackIndex, int type)
  {
    Track track = QditorApplication.dataManager.tracks[trackIndex];
    int count = 0;
    for (int index = 0; index < track.clips.size(); ++index) {
      if (((EffectClip) track.clips.get(index)).type == type) {
        ++count;
      }
    }
    return count;
  }

  /**
   * Copies source (with true as the second copyEffect argument) and hands the copy to
   * dataManager.deleteMovieClip together with replaced, which that call may fill. If the call
   * returns false, the copy is released and null is returned. If it returns true, a toast built
   * from the source caption is shown and the clip gets a selected kind-1 view. The duration is
   * recomputed in both cases.
   */
  private EffectClip addTransitionEffect(EffectClip source,
      long start, EffectClip[] replaced)
  {
    EffectClip clip = RenderUtil.copyEffect(source, true, false);
    clip.startTime = start;
    // A zero duration means the project default is used. settings.translateY is multiplied by 1000
    // and truncated, so 1.5 gives 1500.
    if (clip.duration == 0L) {
      clip.duration = (long) (RenderUtil.project.settings.translateY * 1000.0F);
    }

    clip.view = new ClipView(this.context, EditActivity.instance);
    if (!QditorApplication.dataManager.deleteMovieClip(clip, replaced)) {
      RenderUtil.releaseEffect(clip);
      this.updateDuration();
      clip = null;
    } else {
      this.updateDuration();
      String text = String.format(this.context.getResources()
          .getString(ResourceIds.apply_new_trans_effect), new Object[]
          { source.captionBox[0] });
      Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
      // Kind 1 maps to row 1 / 2 = 0, so the clip is drawn on the same row as the main-track
      // media.
      this.refreshClipView(1, clip);
    }
    return clip;
  }

  /**
   * Places clip.view at getClipRect for row kind / 2 (kinds 0 and 1 give row 0, kinds 2 and 3 give
   * row 1, kind 4 gives row 2). It marks this view as the only selected one and fills it with a
   * thumbnail (kind 0 media) or the caption label. It then posts message 2, carrying the clip, to
   * this view's handler. It does not add the view to a track or to the layout itself.
   */
  private void refreshClipView(int kind, EffectClip clip)
  {
    Rect rect = this.getClipRect(clip, kind / 2);
    if (clip.view == null) {
      // The rect above is computed before the view exists; getClipRect reads only the clip and the
      // tracks, so the order is harmless.
      clip.view = new ClipView(this.context, EditActivity.instance);
    }

    // deselect the selected clip of every track
    for (int trackIndex = 0; trackIndex < 5; ++trackIndex) {
      int index = 0;
      while (index < this.tracks[trackIndex].clips.size()) {
        EffectClip other = (EffectClip) this.tracks[trackIndex].clips
            .get(index);
        if (other.view.getMode() != ClipView.MODE_SELECTED) {
          ++index;
          continue;
        }
        other.view.setMode(ClipView.MODE_NORMAL);
        Message message = other.view.handler.obtainMessage();
        message.what = 1;
        other.view.handler.sendMessage(message);
        break;
      }
    }

    clip.view
        .setLayoutParams(new AbsoluteLayoutParams(rect.width(), rect
            .height(), rect.left, rect.top));
    clip.view.setKind(kind);
    clip.view.setMode(ClipView.MODE_SELECTED);
    clip.view.setClip(clip);
    // Thumbnails are used only for kind 0. Type 11 gets a blank thumbnail from the movie clip,
    // type 12 a scaled copy of its image, and every other type a text label.
    if (kind == 0) {
      switch (clip.type) {
      case 11:
        Bitmap thumbnail = ((FileMovieClip) clip).createBlankThumbnail();
        clip.view.setThumbnail(thumbnail);
        break;
      case 12:
        Bitmap source = BitmapUtils.loadScaled(clip.sourcePath, 150, 0);
        // If the image cannot be loaded, the view gets a null thumbnail and no copy is attempted.
        if (source == null) {
          clip.view.setThumbnail((Bitmap) null);
          break;
        }

        Bitmap copy;
        try {
          // The scaled image is copied into a mutable RGB_565 bitmap. An OutOfMemoryError or any
          // other exception only logs the error and leaves copy null, so the fallback below runs.
          copy = source.copy(Bitmap.Config.RGB_565, true);
        } catch (OutOfMemoryError error) {
          Log.e("Timeline", "Bitmap copy", error);
          copy = null;
        } catch (Exception exception) {
          Log.e("Timeline", "Bitmap copy exception", exception);
          copy = null;
        }
        // Fallback: the source is drawn with bitmap filtering onto a blank bitmap of the same
        // size. If the blank bitmap cannot be made either, the view receives null.
        if (copy == null) {
          copy = BitmapUtils.createBlank(source.getWidth(),
              source.getHeight());
          if (copy != null) {
            Canvas canvas = new Canvas(copy);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, 0.0F, 0.0F, paint);
          }
        }
        // The scaled source is recycled on every path that reaches here; only the copy, or null,
        // stays with the view.
        BitmapUtils.recycle(source);
        clip.view.setThumbnail(copy);
        break;
      default:
        clip.view.setLabel(clip.captionBox[0]);
        break;
      }
    } else {
      clip.view.setLabel(clip.captionBox[0]);
    }
    Message message = this.handler.obtainMessage();
    message.what = 2;
    message.obj = clip;
    this.handler.sendMessage(message);
  }

  /**
   * Move and resize clamping for rows 0 and 1 (dragMode 1). A move does not follow the finger
   * freely: it snaps the clip's left edge to the nearer edge of the main-track clip under the
   * point, or stays put if there is none. If several main-track rects contain the point, the last
   * one in the track wins.
   */
  private void updateMoveDrag(Point point)
  {
    Rect rect = new Rect(this.clipRect);
    if (this.dragState == 1L) {
      EffectClip target = null;
      for (int index = 0; index < this.tracks[0].clips.size(); ++index) {
        EffectClip candidate = (EffectClip) this.tracks[0].clips
            .get(index);
        if (this.getClipRect(candidate, 0L).contains(point.x, point.y)) {
          target = candidate;
        }
      }
      if (target != null) {
        Rect targetRect = this.getClipRect(target, 0L);
        // The target's middle decides the side. With a target spanning 100..300 (middle 200), x =
        // 150 snaps to its left edge 100 and x = 250 snaps to its right edge 300.
        if (point.x < targetRect.left + targetRect.width() / 2) {
          // right moves by the same delta as left, so the width is kept. For example, with a rect
          // of 400..500 and a target left of 100, right becomes 500 + (100 - 400) = 200 and left
          // becomes 100.
          rect.right += targetRect.left - rect.left;
          rect.left = targetRect.left;
        } else {
          rect.right += targetRect.right - rect.left;
          rect.left = targetRect.right;
        }
      }
    } else if (this.dragState == 2L) {
      // The left edge cannot come closer to the right edge than the minimum clip width plus the
      // transition time in pixels.
      rect.left = Math.min(point.x - this.dragOffset.x,
          (int) (rect.right - AppConfig.defaultRadiusX
              - TimeUtils.timeToPixel((int) this.selectedEffect.transitionTime)));
      // For a type 11 clip the left edge may not reach further left than the current left minus
      // playStart in pixels. With a current left of 200 and playStart worth 50 px, left stops at
      // 150. Other types cap the width at maxTime in pixels.
      if (this.selectedEffect.type == 11) {
        FileMovieClip movie = (FileMovieClip) this.selectedEffect;
        Rect current = this.getClipRect(this.selectedEffect, 0L);
        if (rect.left < current.left
            - TimeUtils.timeToPixel((int) movie.playStart)) {
          rect.left = current.left
              - TimeUtils.timeToPixel((int) movie.playStart);
        }
      } else if (TimeUtils.timeToPixel((int) this.selectedEffect.maxTime) < rect
          .width()) {
        rect.left = rect.right - TimeUtils.timeToPixel((int) this.selectedEffect.maxTime);
      }
    } else if (this.dragState == 3L) {
      // The right edge keeps at least the minimum width plus the transition in pixels to the right
      // of left. For type 11 it is also held at or before current.left plus the pixels of maxTime
      // - playStart.
      rect.right = (int) Math.max(point.x + this.dragOffset.x,
          rect.left
              + AppConfig.defaultRadiusX
              + TimeUtils.timeToPixel((int) this.selectedEffect.transitionTime));
      if (this.selectedEffect.type == 11) {
        FileMovieClip movie = (FileMovieClip) this.selectedEffect;
        Rect current = this.getClipRect(this.selectedEffect, 0L);
        if (rect.right > current.left
            + TimeUtils.timeToPixel((int) (movie.maxTime - movie.playStart))) {
          rect.right = current.left
              + TimeUtils.timeToPixel((int) (movie.maxTime - movie.playStart));
        }
      } else if (TimeUtils.timeToPixel((int) this.selectedEffect.maxTime) < rect
          .width()) {
        rect.right = rect.left + TimeUtils.timeToPixel((int) this.selectedEffect.maxTime);
      }
    }
    // clipRect is replaced by the new Rect, never mutated in place, so a Rect obtained earlier
    // from getClipRect is never changed.
    if (rect != this.clipRect) {
      this.clipRect = rect;
    }
  }

  /**
   * Handles entry kind 1, a TwoClipEntry. The live clip is looked up from secondClip; if there is
   * none, the entry is popped and false is returned, so processPendingCommands moves on. With a
   * firstClip, types 21 and 22 take its contents in place, while type 31 is removed and firstClip
   * is inserted at the same track-1 index. Without a firstClip, the live clip is removed. Any
   * other owner type still returns true.
   */
  private boolean handleMoveCommand(HistoryEntry entry)
  {
    boolean result = false;
    TwoClipEntry twoClipEntry = (TwoClipEntry) entry;
    EffectClip previous = twoClipEntry.firstClip;
    EffectClip current = twoClipEntry.secondClip;
    EffectClip owner = this.findOwnerEffect(current);
    if (owner == null) {
      QditorData.effectManager.pop();
      return result;
    }
    if (previous != null) {
      if (owner.type == 21 || owner.type == 22) {
        // Both entry copies are released after their data has gone into the live clip, and the
        // label is refreshed from the copied caption.
        owner.copyFrom(previous);
        RenderUtil.releaseEffect(previous);
        RenderUtil.releaseEffect(current);
        owner.view.setLabel(owner.captionBox[0]);
        Message message = owner.view.handler.obtainMessage();
        message.what = 1;
        owner.view.handler.sendMessage(message);
      } else if (owner.type == 31) {
        // position of the transition on the transition track
        int index;
        // The empty-bodied loop only finds the owner's index on track 1. If the owner is not
        // there, index ends equal to the track size.
        for (index = 0; index < instance.tracks[1].clips.size()
            && (EffectClip) instance.tracks[1].clips.get(index) != owner; ++index) {
        }
        QditorApplication.dataManager.removeTransitionClip(owner, false, true);
        RenderUtil.releaseEffect(owner);
        RenderUtil.releaseEffect(current);
        if (previous.view == null) {
          previous.view = new ClipView(this.context, EditActivity.instance);
        }
        previous.view.setKind(1);
        previous.view.setClip(previous);
        this.addView(previous.view);
        // previous gets a fresh kind-1 view if it has none and is added to the layout before
        // dataManager inserts it at the old index.
        QditorApplication.dataManager.insertTransitionClip(previous, index, true);
      }
    } else {
      if (owner == null) {
        QditorData.effectManager.pop();
        return result;
      }
      // setSelectedEffect runs removeSelectedEffect, so this deletes the live clip from its track;
      // the entry's copy is then released.
      instance.setSelectedEffect(owner, true);
      RenderUtil.releaseEffect(current);
    }
    return true;
  }

  /**
   * Drop helper for types 11 and 12. It copies source (false as the second copyEffect argument)
   * and gives it a default duration from settings.scaleX. dataManager.insertClip places it at the
   * given start and may return a transition clip, which gets its own kind-1 view added to this
   * layout here. The new clip itself is shown through refreshClipView as kind 0.
   */
  private EffectClip insertEffectAt(EffectClip source, long start)
  {
    EffectClip clip = RenderUtil.copyEffect(source, false, false);
    clip.startTime = start;
    if (clip.duration == 0L) {
      // settings.scaleX is multiplied by 1000 and truncated, so 2.0 gives 2000.
      clip.duration = (long) (RenderUtil.project.settings.scaleX * 1000.0F);
    }
    clip.view = new ClipView(this.context, EditActivity.instance);
    EffectClip transition = QditorApplication.dataManager.insertClip(clip,
        true, true);
    // A non-null return is a transition clip that insertClip made alongside the new clip; null
    // means none was made.
    if (transition != null) {
      Rect rect = this.getClipRect(transition, 0L);
      transition.view = new ClipView(this.context, EditActivity.instance);
      transition.view.setLayoutParams(new AbsoluteLayoutParams(rect.width(), rect
          .height(), rect.left, rect.top));
      transition.view.setKind(1);
      transition.view.setClip(transition);
      this.addView(transition.view);
    }
    this.updateDuration();
    this.refreshClipView(0, clip);
    return clip;
  }

  /**
   * Drop helper for types 21 and 22. Type 21 is placed at time 0 and replaces an existing type 21
   * at the head of track 0. Any other type is appended at the end of dataManager's track 0 and
   * replaces an existing type 22 at its tail. A replaced clip is copied into replaced[0], its
   * duration is carried over to the new clip, and the original is removed and released.
   */
  private EffectClip insertReplacingEffect(EffectClip source,
      long start, EffectClip[] replaced)
  {
    EffectClip clip = RenderUtil.copyEffect(source, true, false);
    EffectClip existing;
    if (source.type == 21) {
      clip.startTime = 0L;
      if (clip.duration == 0L) {
        clip.duration = (long) (RenderUtil.project.settings.rotation * 1000.0F);
      }

      if (this.tracks[0].clips.size() > 0) {
        existing = (EffectClip) this.tracks[0].clips.get(0);
        if (existing.type == 21) {
          // The copy in replaced[0] lets OnMediaDragDrop compare the old and new durations and
          // record the old state in history.
          replaced[0] = RenderUtil.copyEffect(existing, false, false);
          // The new clip inherits the old duration even when its own was set from the default, so
          // a 3000 head clip is replaced by a 3000 clip.
          clip.duration = existing.duration;
          this.tracks[0].removeClip(existing);
          RenderUtil.releaseEffect(existing);
        }
      }
    } else {
      // Read before the new clip is added, so this is the end of the current track; with clips of
      // 2000 and 3000 the new clip starts at 5000.
      clip.startTime = QditorApplication.dataManager.tracks[0].getDuration();
      if (clip.duration == 0L) {
        clip.duration = (long) (RenderUtil.project.settings.rotation * 1000.0F);
      }

      if (this.tracks[0].clips.size() > 0) {
        existing = (EffectClip) this.tracks[0].clips
            .get(this.tracks[0].clips.size() - 1);
        if (existing.type == 22) {
          replaced[0] = RenderUtil.copyEffect(existing, false, false);
          clip.duration = existing.duration;
          this.tracks[0].removeClip(existing);
          RenderUtil.releaseEffect(existing);
        }
      }
    }
    this.tracks[0].addClip(clip);
    // dataManager.relayout runs after addClip so the track is laid out with the new clip already
    // in it.
    QditorApplication.dataManager.relayout();
    this.updateDuration();
    if (clip != null) {
      this.refreshClipView(0, clip);
    }
    return clip;
  }

  /**
   * These are the rules for overlay and text clips. A move keeps the width and cannot start left
   * of time 0. Resizing keeps at least the minimum clip width and at most maxTime in pixels.
   */
  private void updateClipBounds(Point point)
  {
    Rect rect = new Rect(this.clipRect);
    if (this.dragState == 1L) {
      // Example: with point.x = 150 and dragOffset.x = 30, left = 120, unless that is below the
      // timeToPixel(0) bound.
      rect.left = Math.max(point.x - this.dragOffset.x,
          -TimeUtils.timeToPixel(0));
      rect.right = rect.left + this.clipRect.width();
    } else if (this.dragState == 2L) {
      // Example: with right = 500 and a minimum width of 60, left can be at most 440. If maxTime
      // is worth 200 px and left would be 250 (width 250), left is pulled to 300.
      rect.left = Math.min(point.x - this.dragOffset.x,
          (int) (rect.right - AppConfig.defaultRadiusX));
      if (TimeUtils.timeToPixel((int) this.selectedEffect.maxTime) < rect
          .width()) {
        rect.left = rect.right - TimeUtils.timeToPixel((int) this.selectedEffect.maxTime);
      }
    } else if (this.dragState == 3L) {
      // Example: with left = 100 and a minimum width of 60, right is at least 160. If that makes
      // the width exceed maxTime in pixels, right is pulled to left plus those pixels.
      rect.right = (int) Math.max(point.x + this.dragOffset.x, rect.left
          + AppConfig.defaultRadiusX);
      if (TimeUtils.timeToPixel((int) this.selectedEffect.maxTime) < rect
          .width()) {
        rect.right = rect.left + TimeUtils.timeToPixel((int) this.selectedEffect.maxTime);
      }
    }
    if (rect != this.clipRect) {
      this.clipRect = rect;
    }
  }

  /**
   * Handles entry kind 2 by putting secondClip back into the track its type selects. Type 11 or 12
   * goes back at firstIndex, together with an optional transition at secondIndex. Type 31 gets
   * back the duration of firstClip, and type 61 goes to track 4. Types above 40 and below 50 go to
   * track 2, and every other type to track 3. It always returns true.
   */
  private boolean applyCommand(HistoryEntry entry)
  {
    TwoClipEntry twoClipEntry = (TwoClipEntry) entry;
    EffectClip previous = twoClipEntry.firstClip;
    EffectClip clip = twoClipEntry.secondClip;
    switch (clip.type) {
    case 11:
    case 12:
      // For types 11 and 12 the entry is a ThreeClipEntry, which also carries the transition and
      // both indices.
      ThreeClipEntry threeClipEntry = (ThreeClipEntry) entry;
      EffectClip transition = threeClipEntry.getClip();
      int clipIndex = threeClipEntry.firstIndex;
      int transitionIndex = threeClipEntry.secondIndex;
      QditorApplication.dataManager.insertMovieClipAt(clip, clipIndex, false);
      this.refreshClipView(0, clip);
      if (transition != null) {
        // The transition is moved later by its own duration before it is reinserted; a start of
        // 5000 with a duration of 1000 becomes 6000. If insertTransitionClip refuses it, it is
        // released instead of shown.
        transition.startTime += transition.duration;
        if (!QditorApplication.dataManager.insertTransitionClip(transition, transitionIndex, true)) {
          RenderUtil.releaseEffect(transition);
        } else {
          this.refreshClipView(1, transition);
        }
      }
      QditorApplication.cPlayer.requestSeekRefresh();
      this.updateDuration();
      this.relayoutOverlays();
      break;
    case 21:
    case 22:
      this.tracks[0].addClip(clip);
      this.refreshClipView(0, clip);
      QditorApplication.dataManager.relayout();
      break;
    case 31:
      // If no live clip on track 1 matches, nothing changes and neither copy is released, but the
      // entry still counts as done.
      EffectClip owner = this.findOwnerEffect(clip);
      for (int index = 0; index < QditorApplication.dataManager.tracks[1].clips
          .size(); ++index) {
        EffectClip candidate = (EffectClip) QditorApplication.dataManager.tracks[1].clips
            .get(index);
        if (candidate == owner) {
          // Only the duration is restored on the live transition, followed by a dataManager
          // relayout and a fresh timeline length.
          candidate.duration = previous.duration;
          QditorApplication.dataManager.relayout();
          RenderUtil.releaseEffect(clip);
          RenderUtil.releaseEffect(previous);
          this.updateDuration();
          this.relayoutOverlays();
          break;
        }
      }
      break;
    case 61:
      clip.loadThumbnail();
      this.tracks[4].addClip(clip);
      this.refreshClipView(4, clip);
      break;
    default:
      // The range test excludes 40 and 50, so type 50 and any unlisted type fall through to track
      // 3.
      if (clip.type > 40 && clip.type < 50) {
        this.tracks[2].addClip(clip);
        this.refreshClipView(2, clip);
        break;
      }
      this.tracks[3].addClip(clip);
      this.refreshClipView(3, clip);
      break;
    }
    return true;
  }

  /**
   * Drop helper for overlay types 41 to 45. The copy gets a default duration from
   * settings.translateX, is added through dataManager.addImageClip and is shown as kind 2, which
   * is row 1.
   */
  private EffectClip insertOverlayEffect(EffectClip source, long start)
  {
    EffectClip clip = RenderUtil.copyEffect(source, true, false);
    clip.startTime = start;
    if (clip.duration == 0L) {
      clip.duration = (long) (RenderUtil.project.settings.translateX * 1000.0F);
    }
    QditorApplication.dataManager.addImageClip(clip);
    this.updateDuration();
    this.refreshClipView(2, clip);
    return clip;
  }

  /**
   * These are the rules for the audio track. Resizing respects the minimum clip width plus the
   * transition time. Type 61 clips are limited by playStart on the left and by maxTime - playStart
   * on the right.
   */
  private void updateAudioClipBounds(Point point)
  {
    Rect rect = new Rect(this.clipRect);
    if (this.dragState == 1L) {
      // A move here is bounded below by the negative of timeToPixel applied to the current
      // horizontal scroll, not by time 0 as on the other rows.
      rect.left = Math.max(point.x - this.dragOffset.x,
          -TimeUtils.timeToPixel(scrollView.getScrollX()));

      rect.right = rect.left + this.clipRect.width();
    } else {
      Rect current;
      if (this.dragState == 2L) {
        // Example: with right = 600, a minimum width of 60 and a transition worth 10 px, left can
        // be at most 530.
        rect.left = (int) Math.min(point.x - this.dragOffset.x,
            rect.right - AppConfig.defaultRadiusX - TimeUtils.timeToPixel(
                (int) this.selectedEffect.transitionTime));
        // Type 61 clips also stop left at current.left minus playStart in pixels. With a current
        // left of 300 and playStart worth 40 px, the limit is 260.
        if (this.selectedEffect.type == 61) {
          FileBgmClip audio = (FileBgmClip) this.selectedEffect;
          current = this.getClipRect(this.selectedEffect, 0L);
          if (rect.left < current.left
              - TimeUtils.timeToPixel((int) audio.playStart)) {
            rect.left = current.left
                - TimeUtils.timeToPixel((int) audio.playStart);
          }
        }
      } else if (this.dragState == 3L) {
        rect.right = (int) Math.max(point.x + this.dragOffset.x, rect.left
            + AppConfig.defaultRadiusX + TimeUtils.timeToPixel(
            (int) this.selectedEffect.transitionTime));

        // The right edge of a type 61 clip is held at or before current.left plus the pixels of
        // maxTime - playStart.
        if (this.selectedEffect.type == 61) {
          FileClip file = (FileClip) this.selectedEffect;
          current = this.getClipRect(this.selectedEffect, 0L);
          if (rect.right > current.left
              + TimeUtils.timeToPixel((int) (file.maxTime - file.playStart))) {
            rect.right = current.left
                + TimeUtils.timeToPixel((int) (file.maxTime - file.playStart));
          }
        }
      }
    }
    if (rect != this.clipRect) {
      this.clipRect = rect;
    }
  }

  /**
   * Counts the existing clips of the dropped type on its track: types 42, 43 and 45 on track 2,
   * and types 53 and 55 on track 3. Two or more show a TrialMessageDialog and give false, so a
   * third clip of such a type is refused. Every other type leaves count at 0 and is allowed.
   * OnMediaDragDrop calls this only while AppConfig.isSaving is set.
   */
  private boolean showTrialWarning(EffectClip clip)
  {
    boolean allowed = false;
    int messageId = 0;
    int count = 0;
    switch (clip.type) {
    case 42:
      messageId = ResourceIds.msg_trial_effect_biankuang;
      count = this.countEffects(2, 42);
      break;
    case 43:
      messageId = ResourceIds.msg_trial_effect_donghua;
      count = this.countEffects(2, 43);
      break;
    case 53:
      messageId = ResourceIds.msg_trial_effect_biaojian;
      count = this.countEffects(3, 53);
      break;
    case 55:
      messageId = ResourceIds.msg_trial_effect_tuhua;
      count = this.countEffects(3, 55);
      break;
    case 45:
      messageId = ResourceIds.msg_trial_effect_filter;
      count = this.countEffects(2, 45);
    }
    if (count >= 2) {
      TrialMessageDialog dialog = new TrialMessageDialog(this.context,
          messageId);
      dialog.show();
    } else {
      allowed = true;
    }
    return allowed;
  }

  /**
   * Handles entry kind 3, a ClipListEntry, by putting each listed clip back into its track by
   * type. A null clip pops the entry and returns false, with the clips before it already added.
   * Types 21 and 22 go through addClip, and the other types are appended to the clip list
   * directly. After the loop all views are deselected and relaid, and the entry's list is cleared
   * and set to null.
   */
  private boolean applyInsertBatch(HistoryEntry entry)
  {
    boolean result = false;
    ClipListEntry listEntry = (ClipListEntry) entry;

    for (int index = 0; index < listEntry.clips.size(); ++index) {
      EffectClip clip = (EffectClip) listEntry.clips.get(index);
      if (clip == null) {
        QditorData.effectManager.pop();
        return result;
      }

      switch (clip.type) {
      case 11:
        ((FileMovieClip) clip).loadThumbnail();
        // refreshClipView comes before the add, so its deselect pass does not see this clip in the
        // track yet.
        this.refreshClipView(0, clip);
        this.tracks[0].clips.add(clip);
        break;
      case 12:
        this.refreshClipView(0, clip);
        this.tracks[0].clips.add(clip);
        break;
      case 21:
      case 22:
        this.refreshClipView(0, clip);
        this.tracks[0].addClip(clip);
        break;
      case 31:
        this.refreshClipView(1, clip);
        this.tracks[1].clips.add(clip);
        break;
      case 41:
      case 42:
      case 43:
      case 45:
        this.refreshClipView(2, clip);
        this.tracks[2].clips.add(clip);
        break;
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
        this.refreshClipView(3, clip);
        this.tracks[3].clips.add(clip);
        break;
      case 61:
        // A type 61 clip that is not the background is shown and appended like the others. A
        // background clip is not added; its data goes into the background clip already on track 4.
        if (!((FileBgmClip) clip).isBackground()) {
          ((FileBgmClip) clip).loadThumbnail();
          this.refreshClipView(4, clip);
          this.tracks[4].clips.add(clip);
        } else {
          // Each non-background clip resets background to null, so the loop ends with the first
          // background clip or with null. With null, nothing is done with this clip.
          FileBgmClip background = null;
          for (int bgmIndex = 0; bgmIndex < this.tracks[4].clips.size(); ++bgmIndex) {
            background = (FileBgmClip) this.tracks[4].clips.get(
                bgmIndex);
            if (background.isBackground()) {
              break;
            }

            background = null;
          }

          if (background != null) {
            FileBgmClip replacement = (FileBgmClip) clip;
            background.copyFrom(replacement);
            background.thumbnailEnabled = false;
            // The caption "None" marks a background with no file: fileExists is cleared instead of
            // reloading.
            if (background.captionBox[0].equals("None")) {
              background.fileExists = false;
            } else {
              background.reload();
            }

            // duration is reassigned after copyFrom and reload, so the replacement's duration is
            // the one kept.
            background.duration = replacement.duration;
            RenderUtil.releaseEffect(replacement);
            background.view.setLabel(background.captionBox[0]);
            int layer = 1;

            // the background track stays on layer 0, the others are numbered from the end
            for (int order = this.tracks[4].clips.size() - 1; order
                >= 0; --order) {
              EffectClip other = (EffectClip) this.tracks[4].clips
                  .get(order);
              if (!((FileBgmClip) other).isBackground()) {
                other.layer = layer;
                ++layer;
              }
            }

            background.layer = 0;
          }
        }
        break;
      default:
        break;
      }
    }

    // stopPlayback clears the selected mode on every clip view; relayoutAll then repositions every
    // clip and updateDuration recomputes the length.
    this.stopPlayback();
    this.relayoutAll();
    this.updateDuration();
    QditorApplication.dataManager.relayout();
    // The list is cleared and dropped, so this entry's clips cannot be applied a second time.
    listEntry.clips.clear();
    listEntry.clips = null;
    result = true;
    return result;
  }

  /**
   * Drop helper for types 51 to 55. The copy gets a default duration from settings.scaleY, is
   * added through dataManager.addTextClip and is shown as kind 3, which is row 1.
   */
  private EffectClip insertTrackEffect(EffectClip source, long start)
  {
    EffectClip clip = RenderUtil.copyEffect(source, true, false);
    clip.startTime = start;
    if (clip.duration == 0L) {
      clip.duration = (long) (RenderUtil.project.settings.scaleY * 1000.0F);
    }
    QditorApplication.dataManager.addTextClip(clip);
    this.updateDuration();
    this.refreshClipView(3, clip);
    return clip;
  }

  /**
   * Handles entry kinds 4, 5 and 6 by writing firstClip back over the live clip found from
   * secondClip; if none is found, the entry is popped and false is returned. For types 11 and 12,
   * kind 5 swaps the live clip for firstClip and re-adds its transition, and the other kinds copy
   * in place. For types 41 to 45, kind 4 puts firstClip itself on track 2. Type 61 reloads its
   * file when the caption changed. Every successful path refreshes the label, thumbnail and
   * layout.
   */
  private boolean applyReplaceCommand(HistoryEntry entry)
  {
    TwoClipEntry twoClipEntry = (TwoClipEntry) entry;
    EffectClip previous = twoClipEntry.firstClip;
    EffectClip current = twoClipEntry.secondClip;
    EffectClip owner = this.findOwnerEffect(current);
    boolean result;
    if (owner == null) {
      QditorData.effectManager.pop();
      result = false;
    } else {
      switch (previous.type) {
      case 11:
      case 12:
        if (twoClipEntry.kind == 5) {
          ((FileClip) owner).transitionIndex = -1;
          instance.setSelectedEffect(owner, false);
          // firstClip goes back into the main track through insertClip, with false for both flags.
          QditorApplication.dataManager.insertClip(previous, false, false);
          this.refreshClipView(0, previous);
          EffectClip transition = twoClipEntry.getClip();
          if (transition != null) {
            // The transition is moved to after its own span plus 1; a start of 4000 with a
            // duration of 500 becomes 4501. It is handed to deleteMovieClip with no replaced array
            // and is released if that returns false.
            transition.startTime = transition.startTime + transition.duration + 1L;
            if (!QditorApplication.dataManager.deleteMovieClip(transition, null)) {
              RenderUtil.releaseEffect(transition);
            } else {
              this.refreshClipView(1, transition);
            }
          }
          this.updateDuration();
          QditorApplication.cPlayer.requestSeekRefresh();
          this.relayoutOverlays();
          owner = previous;
          break;
        }
        switch (previous.type) {
        case 11:
          // The live clip's transitionIndex is saved across copyFrom and restored, so it keeps its
          // own link into track 1.
          int movieTransition = ((FileMovieClip) owner).transitionIndex;
          owner.copyFrom(previous);
          ((FileMovieClip) owner).transitionIndex = movieTransition;
          break;
        case 12:
          int photoTransition = ((PhotoClip) owner).transitionIndex;
          owner.copyFrom(previous);
          ((PhotoClip) owner).transitionIndex = photoTransition;
          break;
        default:
          break;
        }
        break;
      case 21:
      case 22:
      case 31:
        // Kind 6 relays the overlay rows as well; all three types then fall through to a plain
        // copyFrom.
        if (twoClipEntry.kind == 6) {
          this.relayoutOverlays();
        }
        // falls through
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
        owner.copyFrom(previous);
        break;
      case 41:
      case 42:
      case 43:
      case 45:
        if (twoClipEntry.kind == 4) {
          // firstClip takes over the live clip's view and its place on track 2. owner.view is
          // cleared before the release so the view stays with firstClip.
          previous.view = owner.view;
          previous.view.setClip(previous);
          QditorApplication.dataManager.tracks[2].removeClip(owner);
          QditorApplication.dataManager.tracks[2].addClip(previous);
          owner.view = null;
          RenderUtil.releaseEffect(owner);
          owner = previous;
          break;
        }
        owner.copyFrom(previous);
        break;
      case 61:
        // Same caption means the same audio file, so a plain copy is enough; otherwise the file
        // state is rebuilt.
        if (previous.captionBox[0].equals(current.captionBox[0])) {
          owner.copyFrom(previous);
          break;
        }
        FileBgmClip audio = (FileBgmClip) owner;
        owner.copyFrom(previous);
        // The entry's duration is saved before reload and written back after it, so the recorded
        // length wins.
        long newDuration = previous.duration;
        audio.thumbnailEnabled = false;
        if (audio.captionBox[0].equals("None")) {
          audio.fileExists = false;
        } else {
          audio.reload();
        }

        audio.duration = newDuration;
        break;
      default:
        break;
      }

      // owner may now be firstClip (kind 5 or kind 4 paths), so the label and thumbnail come from
      // whichever clip is live.
      owner.view.setLabel(owner.captionBox[0]);
      switch (owner.type) {
      case 11:
        owner.view.setThumbnail(((FileMovieClip) owner)
            .getThumbnail());
        break;
      case 12:
        // Type 12 gets a fresh bitmap copy from its sourcePath; type 11 takes the movie's current
        // thumbnail.
        owner.view.setThumbnail(BitmapUtils.loadCopy(owner.sourcePath));
        break;
      default:
        break;
      }

      Message message = owner.view.handler.obtainMessage();
      message.what = 1;
      owner.view.handler.sendMessage(message);
      QditorApplication.dataManager.relayout();
      instance.relayoutAll();
      result = true;
    }
    return result;
  }

  /**
   * Drop helper for audio type 61. The copy (false as the second copyEffect argument) gets a
   * default duration from settings.scaleX, is added through dataManager.addAudioClip and is shown
   * as kind 4, which is row 2.
   */
  private EffectClip insertEffectTrack4(EffectClip source, long start)
  {
    EffectClip clip = RenderUtil.copyEffect(source, false, false);
    clip.startTime = start;
    if (clip.duration == 0L) {
      clip.duration = (long) (RenderUtil.project.settings.scaleX * 1000.0F);
    }
    QditorApplication.dataManager.addAudioClip(clip);
    this.updateDuration();
    this.refreshClipView(4, clip);
    return clip;
  }

  /**
   * Handles entry kind 7, a MultiClipEntry like the ones moveEffectsAfter builds. A head step
   * chosen by trackIndex comes first: 1 restores or removes a live clip, 2 re-adds secondClip to
   * track 0, and 6 copies firstClip into the live clip. Then each pair writes its first copy over
   * the live overlay, text or audio clip. A null pair pops the entry and returns false, with the
   * earlier pairs already applied.
   */
  private boolean applyCompoundCommand(HistoryEntry entry)
  {
    boolean result = false;
    MultiClipEntry multiEntry = (MultiClipEntry) entry;
    EffectClip previous = multiEntry.firstClip;
    EffectClip current = multiEntry.secondClip;
    EffectClip owner = null;
    boolean relayout;
    switch (multiEntry.trackIndex) {
    case 1:
      owner = this.findOwnerEffect(current);
      // With a firstClip, the live clip takes its data and both copies are released. relayout
      // false only skips relayoutOverlays; relayoutAll still runs at the end.
      if (previous != null) {
        owner.copyFrom(previous);
        RenderUtil.releaseEffect(previous);
        RenderUtil.releaseEffect(current);
        owner.view.setLabel(owner.captionBox[0]);
        relayout = false;
        break;
      }
      if (owner == null) {
        QditorData.effectManager.pop();
        return result;
      }
      // Without a firstClip, the live clip is removed through setSelectedEffect and the entry's
      // copy is released.
      instance.setSelectedEffect(owner, true);
      RenderUtil.releaseEffect(current);
      relayout = true;
      break;
    case 2:
      this.tracks[0].addClip(current);
      this.refreshClipView(0, current);
      owner = current;
      relayout = true;
      break;
    case 6:
      owner = this.findOwnerEffect(current);
      owner.copyFrom(previous);
      // falls through
    default:
      relayout = true;
      break;
    }

    int size = multiEntry.pairs.size();
    int index = 0;
    while (true) {
      if (index >= size) {
        // The redraw message goes to the last clip that was assigned to owner, which after any
        // pairs is the last pair's clip; each null check guards a missing view or handler.
        if (owner != null && owner.view != null && owner.view.handler != null) {
          Message message = owner.view.handler.obtainMessage();
          message.what = 1;
          owner.view.handler.sendMessage(message);
        }
        QditorApplication.dataManager.relayout();
        if (relayout) {
          this.relayoutOverlays();
        }
        this.relayoutAll();
        result = true;
        break;
      }

      ClipPair pair = (ClipPair) multiEntry.pairs.get(index);
      if (pair == null) {
        QditorData.effectManager.pop();
        break;
      }

      EffectClip pairPrevious = pair.first;
      EffectClip pairCurrent = pair.second;
      // Each pair is matched to its live clip by isSameClip. Types 41 to 55 get a plain copy, and
      // type 61 follows the same caption check as applyReplaceCommand.
      owner = this.findOwnerEffect(pairCurrent);
      switch (owner.type) {
      case 41:
      case 42:
      case 43:
      case 45:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
        owner.copyFrom(pairPrevious);
        break;
      case 61:
        if (pairPrevious.captionBox[0].equals(pairCurrent.captionBox[0])) {
          owner.copyFrom(pairPrevious);
          break;
        }
        FileBgmClip audio = (FileBgmClip) owner;
        owner.copyFrom(pairPrevious);
        long newDuration = pairPrevious.duration;
        audio.thumbnailEnabled = false;
        if (audio.captionBox[0].equals("None")) {
          audio.fileExists = false;
        } else {
          audio.reload();
        }

        audio.duration = newDuration;
        break;
      default:
        break;
      }
      ++index;
    }
    return result;
  }

  private void setDuration(long duration)
  {
    this.duration = duration;
  }

  /**
   * Stores the position, posts message 1 to this view's handler and returns 0.
   */
  public int setCurrentPosition(long newPosition, int mode)
  {
    this.position = newPosition;
    Message message = this.handler.obtainMessage();
    message.what = 1;
    this.handler.sendMessage(message);
    return 0;
  }

  /**
   * Handles a drop. A null clip gives 0. A trial refusal while saving stops a ready player and
   * gives 0. A limit hit shows a toast and gives -1. Otherwise the clip is inserted and 1 is
   * returned. Limits: the summed durations on track 0 (for types 11 and 12) or track 4 (for type
   * 61) may not exceed 1200000, and types 42, 43, 45 and 53, 54, 55 are refused once their track
   * holds more than 30 clips. After inserting, the player seeks to the new clip, layers shift and
   * a history entry is pushed.
   */
  public int OnMediaDragDrop(EffectClip clip,
      int eventType, int x, int y)
  {
    Logger.logWarning("OnMediaDragDrop", "OnMediaDragDrop");
    int result;
    if (clip == null) {
      result = 0;
    } else if (AppConfig.isSaving && !this.showTrialWarning(clip)) {
      if (QditorApplication.cPlayer.isReady()) {
        QditorApplication.cPlayer.stop();
      }
      result = 0;
    } else {
      if (clip.type == 11 || clip.type == 12) {
        int total = 0;

        // Only the clips already on the track are summed, as an int. With three clips of 500000
        // the total of 1500000 refuses the drop, while a total of 1199999 still allows one.
        for (int index = 0; index < this.tracks[0].clips.size(); ++index) {
          total = (int) (total + ((EffectClip) this.tracks[0].clips
              .get(index)).duration);
        }
        if (total > 1200000) {
          Toast
              .makeText(this.context, ResourceIds.msg_movie_timover, 1).show();
          return -1;
        }
      }

      // The checks use size <= 30, so a track with 30 clips still accepts one more, and a track
      // with 31 refuses.
      if (clip.type != 43 && clip.type != 42 && clip
          .type != 45 || this.tracks[2].clips.size() <= 30) {
        if (clip.type != 55 && clip.type != 54 && clip
            .type != 53 || this.tracks[3].clips.size() <= 30) {
          if (clip.type == 61) {
            int total = 0;

            for (int index = 0; index < this.tracks[4].clips.size(); ++index) {
              total = (int) (total + ((EffectClip) this.tracks[4].clips
                  .get(index)).duration);
            }

            if (total > 1200000) {
              Toast.makeText(this.context, ResourceIds.msg_aoudio_timover, Toast.LENGTH_LONG)
                  .show();
              return -1;
            }
          }

          Point point = new Point(x, y);
          // Overlay, text and audio drops start at the time of the left edge of the visible area;
          // media and transition drops start at the time of the drop x.
          long scrollTime = TimeUtils.pixelToTime(scrollView.getScrollX());
          // Except under action style 4, the player is stopped before the edit and started again
          // after it.
          if (QditorData.defaultActionStyle != 4) {
            QditorApplication.cPlayer.stop();
          }
          EffectClip[] replaced = new EffectClip[1];
          EffectClip inserted;
          switch (clip.type) {
          case 11:
          case 12:
            inserted = this.insertEffectAt(clip, TimeUtils.pixelToTime(point.x) + 0L);
            this.relayoutOverlays();
            // Seconds are cut down to one decimal for the message: 2345 gives 23.45, then 23, then
            // 2.3.
            float clipSeconds = (float) ((int) ((float) inserted.duration / 1000.0F * 10.0F)) / 10.0F;
            if (QditorData.defaultActionStyle != 4) {
              String text = clipSeconds + this.context.getResources()
                  .getString(ResourceIds.sz_second);

              EditActivity.instance.setPendingPath(text);
            }
            break;
          case 21:
          case 22:
            inserted = this.insertReplacingEffect(clip, scrollTime, replaced);
            // Overlays are relaid when there was no replaced clip or its duration differs, because
            // the main track length then changed.
            if (inserted != null
                && (replaced[0] == null || replaced[0].duration != inserted.duration)) {
              this.relayoutOverlays();
            }
            break;
          case 31:
            inserted = this.addTransitionEffect(clip, TimeUtils.pixelToTime(point.x) + 0L, replaced);
            if (inserted != null) {
              if (replaced[0] == null || replaced[0].duration != inserted.duration) {
                this.relayoutOverlays();
              }

              float transitionSeconds = (float) ((int) ((float) inserted.duration / 1000.0F * 10.0F)) / 10.0F;
              String text = inserted.captionBox[0] + transitionSeconds + this.context
                  .getResources().getString(ResourceIds.sz_second);

              EditActivity.instance.setPendingPath(text);
            }
            break;
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
            AnalyticsTracker.getInstance().trackUse(clip.type);
            inserted = this.insertOverlayEffect(clip, scrollTime);
            break;
          case 51:
          case 52:
          case 53:
          case 54:
          case 55:
            AnalyticsTracker.getInstance().trackUse(clip.type);
            inserted = this.insertTrackEffect(clip, scrollTime);
            break;
          case 61:
            inserted = this.insertEffectTrack4(clip, scrollTime);
            break;
          default:
            inserted = null;
            break;
          }

          if (QditorData.defaultActionStyle != 4) {
            QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
          }
          if (inserted != null) {
            // Style 4 loads the thumbnail directly instead of asking the player for a seek
            // refresh.
            if (inserted.type == 61 || inserted.type == 11 || inserted.type == 12) {
              if (QditorData.defaultActionStyle != 4) {
                QditorApplication.cPlayer.requestSeekRefresh();
              } else {
                inserted.loadThumbnail();
              }
            }

            // An audio insert raises the layer of every track-4 clip, the new one included; types
            // 41 to 59 raise every clip on tracks 2 and 3. Layers 0 and 1 become 1 and 2.
            if (inserted.type == 61) {
              for (int index = 0; index < this.tracks[4].clips.size(); ++index) {
                ++((EffectClip) this.tracks[4].clips
                    .get(index)).layer;
              }
            } else if (inserted.type > 40 && inserted.type < 60) {
              for (int index = 0; index < this.tracks[2].clips.size(); ++index) {
                ++((EffectClip) this.tracks[2].clips
                    .get(index)).layer;
              }

              for (int index = 0; index < this.tracks[3].clips.size(); ++index) {
                ++((EffectClip) this.tracks[3].clips
                    .get(index)).layer;
              }
            }

            RenderUtil.project.logoChanged = true;
            long insertedStart = inserted.startTime;
            // Style 4 scrolls the timeline to the new start instead of seeking and rendering
            // there.
            if (QditorData.defaultActionStyle == 4) {
              scrollView.scrollTo(TimeUtils.timeToPixel((int) insertedStart), 0);
            } else {
              QditorApplication.cPlayer.seekAndRender((int) insertedStart, true);
            }
            this.position = insertedStart;
            this.selectedEffect = inserted;
            // Type 21 is recorded through moveEffectsAfter, which shifts the clips on tracks 2 to
            // 4 by the duration change; with no replaced clip and a 3000 clip they all move 3000
            // later. Other types push one pair, with replaced[0] (possibly null) as the old state.
            if (inserted.type == 21) {
              this.moveEffectsAfter(replaced[0],
                  RenderUtil.copyEffect(this.selectedEffect, false, false), 1);
            } else {
              this.updateEffectTimeline(replaced[0],
                  RenderUtil.copyEffect(this.selectedEffect, false, false), 1);
            }
          } else {
            // Nothing was inserted (unknown type or a refused transition): the player re-renders
            // at the stored position and 1 is still returned.
            QditorApplication.cPlayer.seekAndRender((int) this.position, false);
          }
          result = 1;
        } else {
          Toast
              .makeText(this.context, ResourceIds.msg_texteffect_countover, 1)
              .show();
          result = -1;
        }
      } else {
        Toast
            .makeText(this.context, ResourceIds.msg_imgeeffect_countover, 1)
            .show();
        result = -1;
      }
    }
    return result;
  }

  /**
   * Converts a clip's times into its rect on the given row. A null clip gives an empty rect. On
   * row 0, a type 11 or 12 clip found on track 0 shows only the part not covered by transitions:
   * its own transition trims the start and duration, and the next clip's transition trims the end.
   * A type 31 clip is defaultRadiusY wide, or zero wide at zero duration. Other row-0 clips are at
   * least defaultRadiusX wide.
   */
  public Rect getClipRect(EffectClip clip, long row)
  {
    Rect rect;
    if (clip == null) {
      rect = new Rect(0, 0, 0, 0);
    } else {
      if (row == 0L && instance.tracks[0].clips.size()
          > 0 && (clip.type == 11 || clip.type == 12)) {
        int index;
        // The loop stops one short of the end because each hit also reads the next clip. The last
        // clip is checked after the loop, where only its own transition applies.
        for (index = 0; index < instance.tracks[0].clips.size() - 1; ++index) {
          if (instance.tracks[0].clips.get(index) == clip) {
            FileClip current = (FileClip) instance.tracks[0].clips
                .get(index);
            ++index;
            FileClip next = (FileClip) instance.tracks[0].clips
                .get(index);
            int clipDuration = (int) current.duration;
            int clipStart = (int) current.startTime;
            // transitionIndex indexes track 1 directly, with -1 meaning none. Example: start 0,
            // duration 5000, own transition 800 and next transition 1000 give a visible span of
            // 800..3200.
            if (current.transitionIndex != -1) {
              BaseTitleOpeningClip transition =
                  (BaseTitleOpeningClip) instance.tracks[1].clips
                      .get(current.transitionIndex);

              clipDuration = (int) (clipDuration - transition.duration);
              clipStart = (int) (clipStart + transition.duration);
            }

            if (next.transitionIndex != -1) {
              clipDuration = (int) (clipDuration
                  - ((BaseTitleOpeningClip) instance.tracks[1].clips
                      .get(next.transitionIndex)).duration);
            }

            // A transition longer than the clip would give a negative span; it is floored at 0,
            // and the minimum width below still applies.
            int visibleDuration = clipDuration >= 0 ? clipDuration : 0;
            rect = new Rect(TimeUtils.timeToPixel(clipStart),
                (int) TimeUtils.trackTop((int) row),
                TimeUtils.timeToPixel(visibleDuration + clipStart),
                (int) TimeUtils.trackBottom((int) row));

            if (rect.right - rect.left < AppConfig.defaultRadiusX) {
              rect.right = rect.left + (int) AppConfig.defaultRadiusX;
            }
            return rect;
          }
        }

        // After the loop, index is size - 1. A media clip that is not on track 0 at all falls
        // through to the plain rect below.
        if (instance.tracks[0].clips.get(index) == clip) {
          FileClip last = (FileClip) instance.tracks[0].clips
              .get(index);
          int clipDuration = (int) last.duration;
          int clipStart = (int) last.startTime;
          if (last.transitionIndex != -1) {
            BaseTitleOpeningClip transition =
                (BaseTitleOpeningClip) instance.tracks[1].clips
                    .get(last.transitionIndex);

            clipDuration = (int) (clipDuration - transition.duration);
            clipStart = (int) (transition.duration + clipStart);
          }

          int visibleDuration = clipDuration >= 0 ? clipDuration : 0;
          rect = new Rect(TimeUtils.timeToPixel(clipStart),
              (int) TimeUtils.trackTop((int) row),
              TimeUtils.timeToPixel(clipStart + visibleDuration),
              (int) TimeUtils.trackBottom((int) row));

          if (rect.right - rect.left < AppConfig.defaultRadiusX) {
            rect.right = rect.left + (int) AppConfig.defaultRadiusX;
          }
          return rect;
        }
      }

      rect = new Rect(TimeUtils.timeToPixel((int) clip.startTime),
          (int) TimeUtils.trackTop((int) row),
          TimeUtils.timeToPixel((int) (clip.startTime + clip.duration)),
          (int) TimeUtils.trackBottom((int) row));

      if (clip.type == 31) {
        if (clip.duration != 0L) {
          rect.right = rect.left + (int) AppConfig.defaultRadiusY;
        } else {
          rect.right = rect.left;
        }
      } else if (row == 0L && rect.right - rect.left < AppConfig.defaultRadiusX) {
        rect.right = rect.left + (int) AppConfig.defaultRadiusX;
      }
    }
    return rect;
  }

  /**
   * Returns the first selected clip, in track order, whose row strictly spans y, or null if there
   * is none. Each track's list is read while holding its Timeline.trackLocks entry, and clips that
   * are not selected are skipped.
   */
  public EffectClip findEffectAtY(int y)
  {
    int i = 0;
    EffectClip clip = null;
    while (i < 5 && clip == null) {
      synchronized (Timeline.trackLocks[i]) {
        int j = 0;
        while (j < this.tracks[i].clips.size()) {
          if (((EffectClip) this.tracks[i].clips.get(j)).view.getMode() == ClipView.MODE_SELECTED) {
            Rect rectClip =
                this.getClipRect((EffectClip) this.tracks[i].clips.get(j),
                    i / 2);
            if (rectClip.top < y && rectClip.bottom > y) {
              clip = (EffectClip) this.tracks[i].clips.get(j);
              return clip;
            }
          }
          j++;
        }
      }
      i++;
    }
    return clip;
  }

  /**
   * Drops the static and instance references, including the track aliases; dataManager's tracks
   * themselves are left as they are. Afterwards, methods that read tracks, clipRect or dragOffset
   * throw NullPointerException.
   */
  public void release()
  {
    TimelineView.instance = null;
    scrollView = null;
    this.dragOffset = null;
    this.clipRect = null;
    this.selectedEffect = null;
    this.lastSelectedEffect = null;
    for (int i = 0; i < 5; i++) {
      this.tracks[i] = null;
    }
    this.tracks = null;
  }

  /**
   * Commits a drag that changed the clip's rect, and each path pushes one history entry. In mode 1
   * the main-track clip is either moved with dataManager.trimClip or resized. Other modes set a
   * new start time, and on a resize the new duration, and re-add the clip to its track.
   */
  public void finishDrag(int eventType, Point dragPoint)
  {
    // Without an active drag, only the dragMode reset at the end runs.
    if (this.dragState != 0L) {
      QditorApplication.cPlayer.stop();
      // Returning here leaves dragState and dragMode as they were.
      if (this.selectedEffect == null) {
        return;
      }
      // An unchanged rect pushes no history, but the seek, position and duration updates below
      // still run.
      if (!this.getClipRect(this.selectedEffect, this.dragMode - 1L).equals(this.clipRect)) {
        if (this.dragMode == 1L) {
          EffectClip before =
              RenderUtil.copyEffect(this.selectedEffect, false, false);
          if (this.dragState == 1L) {
            long clipStartTime =
                TimeUtils.pixelToTime(this.clipRect.left) + 0;
            long clipDuration = this.selectedEffect.duration;
            if (clipStartTime < 0) {
              clipStartTime = 0;
            }
            // The old index on track 0 is taken before trimClip changes the track, and is -1 if
            // the clip is not found.
            int firstIndex = -1;
            for (int i = 0; i < this.tracks[0].clips.size(); i++) {
              if (this.tracks[0].clips.get(i) == this.selectedEffect) {
                firstIndex = i;
                break;
              }
            }
            QditorApplication.dataManager
                .trimClip(this.selectedEffect, clipStartTime, clipDuration);
            // The entry carries the pre-move copy, the post-move copy, no third clip, 5, the old
            // index and -1.
            this.moveEffect(before,
                RenderUtil.copyEffect(this.selectedEffect, false, false), null,
                5, firstIndex, -1);

          } else {

            // A resize takes the new duration from the rect width.
            this.selectedEffect.duration = TimeUtils.pixelToTime(this.clipRect.width());
            if (this.selectedEffect.type == 11) {
              FileMovieClip movie = (FileMovieClip) this.selectedEffect;
              Rect current = this.getClipRect(this.selectedEffect, 0L);
              // A left-edge resize moves playStart by the pixel shift of the left edge. Dragging
              // the left edge 20 px right adds pixelToTime(20), while a right-edge resize adds
              // nothing. playStart is floored at 0 and playEnd follows from the new duration.
              movie.playStart = movie.playStart + ((long) TimeUtils.pixelToTime(this.clipRect.left - current.left));
              if (movie.playStart < 0L) {
                movie.playStart = 0L;
              }

              movie.playEnd = movie.playStart + movie.duration;
            }
            QditorApplication.dataManager.relayout();
            // Resizing a type 21 clip shifts the clips on tracks 2 to 4 through moveEffectsAfter
            // with action 6.
            if (this.selectedEffect.type == 21) {
              this.moveEffectsAfter(before,
                  RenderUtil.copyEffect(this.selectedEffect, false, false), 6);
            } else {
              this.updateEffectTimeline(before,
                  RenderUtil.copyEffect(this.selectedEffect, false, false), 6);
            }
          }
          // Rows 0 and 1 change the main-track timing, so the overlay rows are repositioned after
          // the commit.
          this.relayoutOverlays();
        } else {
          // A move takes its start from the drop x less 42 px, a resize from the dragged left
          // edge; either is clamped at 0.
          long clipStartTime = 0L + TimeUtils.pixelToTime(
              this.dragState == 1L ? dragPoint.x - 42 : this.clipRect.left);
          long newStart = clipStartTime < 0L ? 0L : clipStartTime;

          EffectClip before = RenderUtil.copyEffect(this.selectedEffect, false, false);
          this.selectedEffect.startTime = newStart;
          if (this.dragState != 1L) {
            this.selectedEffect.duration = TimeUtils.pixelToTime(this.clipRect.width());
          }
          // Audio follows the same playStart shift as movies, measured against the rect before the
          // commit.
          if (this.selectedEffect.type == 61) {
            FileBgmClip audio = (FileBgmClip) this.selectedEffect;
            Rect current = this.getClipRect(this.selectedEffect, 0L);
            audio.playStart = audio.playStart + (long) TimeUtils.pixelToTime(this.clipRect.left - current.left);
            if (audio.playStart < 0L) {
              audio.playStart = 0L;
            }

            audio.playEnd = audio.playStart + audio.duration;
          }
          if (this.dragMode == 2L) {
            // A row-1 clip goes back to track 2 or 3 according to its view kind; it is removed and
            // added back so it goes through addClip with its new times.
            if (this.selectedEffect.view.getKind() == 2) {
              this.tracks[2].removeClip(this.selectedEffect);
              this.tracks[2].addClip(this.selectedEffect);
            } else {
              this.tracks[3].removeClip(this.selectedEffect);
              this.tracks[3].addClip(this.selectedEffect);
            }
          } else if (dragMode == 3L) {
            this.tracks[4].removeClip(this.selectedEffect);
            this.tracks[4].addClip(this.selectedEffect);
          }
          this.updateEffectTimeline(before,
              RenderUtil.copyEffect(this.selectedEffect, false, false), 6);
        }
        RenderUtil.project.logoChanged = true;
      }
      this.dragState = 0L;
      if (QditorData.defaultActionStyle != 4) {
        QditorApplication.cPlayer.markActiveEffects();
        // The player renders at the clip's committed start unless action style 4 is set.
        QditorApplication.cPlayer.seekAndRender((int) this.selectedEffect.startTime, false);
      }
      this.position = this.selectedEffect.startTime;
      this.updateDuration();
      if (QditorData.defaultActionStyle != 4) {
        this.setCurrentPosition(this.position, 1);
      }
    }

    // dragMode and dragState are reset whether or not a drag was active.
    if (this.dragMode != -1L) {
      this.dragMode = -1;
      this.dragState = 0;
    }
  }

  /**
   * Gives an audio clip a kind-4 view with zero width, a height of defaultScaleX, layer 0, and a
   * slot equal to its index in track 4. It skips refreshClipView, so other clips stay selected.
   * The clip is appended to the track's list directly, without addClip.
   */
  public void addClipView(EffectClip clip)
  {
    clip.view = new ClipView(EditActivity.instance, EditActivity.instance);
    clip.view.setLayoutParams(new AbsoluteLayoutParams(0, (int) AppConfig.defaultScaleX, 0, 0));
    clip.view.setKind(4);
    clip.view.setClip(clip);
    clip.view.setLabel(clip.captionBox[0]);
    clip.layer = 0;

    // Message 2 carrying the clip is the same one refreshClipView posts.
    Message message = this.handler.obtainMessage();
    message.what = 2;
    message.obj = clip;
    this.handler.sendMessage(message);
    clip.slot = this.tracks[4].clips.size();
    this.tracks[4].clips.add(clip);
  }

  /**
   * Starts a drag. The drag mode comes from the view kind. A touch within 3 px of the left edge
   * starts a left resize, within 3 px of the right edge a right resize, and anywhere else a move.
   * On a rect 100..200, x = 102 gives state 2 with offset 2, x = 198 gives state 3 with offset 2,
   * and x = 150 gives a move with offset 50. The right-edge test runs last, so it wins on a very
   * narrow rect.
   */
  public void startDrag(EffectClip clip, Point point)
  {
    // The player's playback is started first if it has no timeline yet.
    if (QditorApplication.cPlayer.timeline == null) {
      QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
    }

    this.dragState = 1L;
    this.selectedEffect = clip;
    this.dragMode = clip.view.getKind() / 2 + 1;
    Rect rect = this.getClipRect(this.selectedEffect, this.dragMode - 1L);
    this.dragOffset.x = point.x - rect.left;
    this.dragOffset.y = point.y - rect.top;
    // grabbing the clip near an edge resizes it instead of moving it
    if (point.x >= rect.left && point.x <= rect.left + 3) {
      this.dragState = 2L;
    }

    if (point.x >= rect.right - 3 && point.x <= rect.right) {
      this.dragState = 3L;
      this.dragOffset.x = rect.right - point.x;
    }

    this.clipRect = rect;
    if (EditActivity.instance != null) {
      EditActivity.instance.showDragRemoveButton();
    }
  }

  /**
   * Builds a multi-clip history entry for a main-track change. Every clip on tracks 2 to 4, except
   * a background audio clip, is shifted by the change in duration regardless of its start, and
   * each shift is recorded as a before/after pair. Action 2 shifts by -after.duration instead.
   * With before = 3000 and after = 5000, a clip at 1000 moves to 3000. With action 2 and after =
   * 4000, a clip at 2500 is clamped to 0.
   */
  public void moveEffectsAfter(EffectClip before, EffectClip after,
      int action)
  {
    MultiClipEntry entry = QditorData.effectManager.newMultiEntry(before, after, action);
    long oldDuration;
    if (before == null) {
      oldDuration = 0L;
    } else {
      oldDuration = before.duration;
    }
    long shift;
    if (action == 2) {
      shift = -after.duration;
    } else {
      shift = after.duration - oldDuration;
    }

    for (int trackIndex = 2; trackIndex < 5; ++trackIndex) {
      for (int index = 0; index < this.tracks[trackIndex].clips.size(); ++index) {
        EffectClip effect = (EffectClip) this.tracks[trackIndex].clips.get(
            index);
        if (effect.type != 61 || !((FileBgmClip) effect).isBackground()) {
          EffectClip snapshot = RenderUtil.copyEffect(effect, false, false);
          effect.startTime += shift;
          if (effect.startTime < 0L) {
            effect.startTime = 0L;
          }

          entry.addPair(snapshot, RenderUtil.copyEffect(effect, false, false));
        }
      }
    }
    this.relayoutAll();
    this.updateDuration();
    // The entry is pushed only after every pair has been added; dataReady is then set.
    QditorData.effectManager.push(entry);
    QditorData.dataReady = true;
  }

  /**
   * Forwards the arguments unchanged to effectManager.pushTriple and sets dataReady.
   */
  public void moveEffect(EffectClip newEc, EffectClip oldEc, EffectClip newEc2,
      int oldFirstIndex, int oldSecondIndex, int oldInternalOfFirstIndex)
  {
    QditorData.effectManager.pushTriple(newEc, oldEc, newEc2, oldFirstIndex,
        oldSecondIndex, oldInternalOfFirstIndex);
    QditorData.dataReady = true;
  }

  /**
   * Setting the selection removes the clip: removeSelectedEffect deletes it from its track and
   * clears selectedEffect again. Callers use this to delete a live clip.
   */
  public void setSelectedEffect(EffectClip selectedEffectClip, boolean keepScreenState)
  {
    this.selectedEffect = selectedEffectClip;
    this.removeSelectedEffect(keepScreenState);
  }

  /**
   * Media and types 21 and 22 are removed through dataManager.deleteClip. Transitions go through
   * removeTransitionClip and are not released here. Other types leave track 2, 3 or 4 by type
   * range. The player then seeks to the removed clip's start.
   */
  public void removeSelectedEffect(boolean keepScreenState)
  {
    if (this.selectedEffect != null) {
      QditorApplication.cPlayer.stop();
      // lastSelectedEffect is cleared when it points at the clip being removed.
      if (this.selectedEffect == lastSelectedEffect) {
        lastSelectedEffect = null;
      }

      long type = this.selectedEffect.type;
      // Types 11, 12, 21 and 22 are deleted through dataManager.deleteClip. Type 31 goes through
      // removeTransitionClip. Types 40 to 49 leave track 2, 50 to 59 leave track 3, and any other
      // type leaves track 4.
      if (type != 12 && type != 11 && type != 22 && type != 21) {
        if (type == 31) {
          QditorApplication.dataManager.removeTransitionClip(this.selectedEffect, true, false);
        } else if (type >= 40 && type < 50) {
          QditorApplication.dataManager.tracks[2]
              .removeClip(this.selectedEffect);
        } else if (type >= 50 && type < 60) {
          QditorApplication.dataManager.tracks[3]
              .removeClip(this.selectedEffect);
        } else {
          QditorApplication.dataManager.tracks[4]
              .removeClip(this.selectedEffect);
        }
      } else {
        QditorApplication.dataManager.deleteClip(this.selectedEffect, true,
            keepScreenState);
      }

      // The start is read before the release so the player can seek there afterwards.
      long removedStart = this.selectedEffect.startTime;
      QditorApplication.cPlayer.startPlayback(QditorApplication.dataManager);
      QditorApplication.cPlayer.markActiveEffects();
      QditorApplication.cPlayer.seekAndRender((int) removedStart, false);
      if (type != 31) {
        RenderUtil.releaseEffect(this.selectedEffect);
      }

      this.selectedEffect = null;
      this.position = removedStart;
      this.updateDuration();
      this.setCurrentPosition(this.position, 1);
      RenderUtil.project.logoChanged = true;
      // A pending toastTimer on the edit activity is cancelled and its fps text is cleared.
      if (EditActivity.instance.toastTimer != null) {
        EditActivity.instance.toastTimer.cancel();
        EditActivity.instance.toastTimer = null;
        EditActivity.instance.fpsText.setText("");
      }
    }
  }

  /**
   * History entries hold copies, so the live clip is found with isSameClip across all five tracks.
   * The first match wins; null comes back for a null argument or when nothing matches.
   */
  public EffectClip findOwnerEffect(EffectClip clip)
  {
    if (clip != null) {
      for (int trackIndex = 0; trackIndex < 5; ++trackIndex) {
        for (int index = 0; index < this.tracks[trackIndex].clips.size(); ++index) {
          EffectClip candidate = (EffectClip) this.tracks[trackIndex].clips.get(
              index);
          if (candidate.isSameClip(clip)) {
            return candidate;
          }
        }
      }
      return null;
    }

    return null;
  }

  /**
   * Resets the drag state, publishes this view as instance, creates the handler and aliases
   * dataManager's five tracks. The background is a DividerDrawable sized by the display density.
   */
  public void init()
  {
    this.setBackground(
        new DividerDrawable(this.getResources().getDisplayMetrics().density));
    this.position = 0L;
    this.dragMode = -1L;
    dragState = 0L;
    instance = this;
    this.handler = new TimelineHandler(this);
    // Each slot holds the same Track object as dataManager, not a copy.
    this.tracks[0] = QditorApplication.dataManager.tracks[0];
    this.tracks[1] = QditorApplication.dataManager.tracks[1];
    this.tracks[2] = QditorApplication.dataManager.tracks[2];
    this.tracks[3] = QditorApplication.dataManager.tracks[3];
    this.tracks[4] = QditorApplication.dataManager.tracks[4];
    this.selectedEffect = null;
    this.lastSelectedEffect = null;
  }

  /**
   * Only updates clipRect; nothing is written to a clip until finishDrag. dragMode 1 uses the
   * main-track rules, 3 the audio rules, and any other non-idle mode the overlay and text rules.
   */
  public void onDrag(int eventType, Point dragPoint)
  {
    if (this.dragState != 0L) {
      if (this.dragMode == 1L) {
        this.updateMoveDrag(dragPoint);
      } else if (this.dragMode == 3L) {
        this.updateAudioClipBounds(dragPoint);
      } else {
        this.updateClipBounds(dragPoint);
      }
    }
  }

  /**
   * Pushes a before/after pair with the given action style and sets dataReady.
   */
  public void updateEffectTimeline(EffectClip newEc, EffectClip oldEc, int actionStyle)
  {
    QditorData.effectManager.pushPair(newEc, oldEc, actionStyle);
    QditorData.dataReady = true;
  }

  /**
   * Installs a TimelineDragListener bound to this view.
   */
  public void setupDragListener()
  {
    this.setDuration(duration);
    this.setOnDragListener(new TimelineDragListener(this));
  }

  /**
   * Adds a ClipView for every clip to this layout. Existing views are detached from their current
   * parent first. Missing views are built with square placeholder params of defaultScaleX and a
   * kind equal to the track index, with a thumbnail for type 11 or 12 on track 0 and a label
   * everywhere else.
   */
  public void refreshViews()
  {
    for (int trackIndex = 0; trackIndex < 5; ++trackIndex) {
      for (int index = 0; index < QditorApplication.dataManager.tracks[trackIndex].clips
          .size(); ++index) {
        EffectClip clip = (EffectClip) QditorApplication.dataManager.tracks[trackIndex].clips
            .get(index);
        if (clip.view != null) {
          if (clip.view.getParent() != null) {
            ((ViewGroup) clip.view.getParent()).removeView(clip.view);
          }

          this.addView(clip.view);
        } else {
          clip.view = new ClipView(EditActivity.instance,
              EditActivity.instance);

          clip.view.setLayoutParams(
              new AbsoluteLayoutParams((int) AppConfig.defaultScaleX, (int) AppConfig.defaultScaleX, 0, 0));

          clip.view.setKind(trackIndex);
          clip.view.setClip(clip);
          if (trackIndex == 0) {
            switch (clip.type) {
            case 11:
              Bitmap movieThumbnail = ((FileMovieClip) clip)
                  .getThumbnail();

              clip.view.setThumbnail(movieThumbnail);
              break;
            case 12:
              Bitmap photoThumbnail =
                  BitmapUtils.loadCopy(clip.sourcePath);
              clip.view.setThumbnail(photoThumbnail);
              break;
            default:
              clip.view.setLabel(clip.captionBox[0]);
            }
          } else {
            clip.view.setLabel(clip.captionBox[0]);
          }

          this.addView(clip.view);
        }
      }
    }
  }

  /**
   * Despite the name, touches only views: every selected clip view is set back to normal, loses
   * keepScreenOn and gets message 1. Each track's lock is held while its list is read.
   */
  public void stopPlayback()
  {
    for (int trackIndex = 0; trackIndex < 5; trackIndex++) {
      synchronized (Timeline.trackLocks[trackIndex]) {
        for (int index = 0; index < this.tracks[trackIndex].clips.size(); ++index) {
          EffectClip clip = (EffectClip) this.tracks[trackIndex].clips.get(
              index);

          if (clip.view.getMode() == ClipView.MODE_SELECTED) {
            clip.view.setMode(ClipView.MODE_NORMAL);
            clip.view.setKeepScreenOn(false);
            Message message = clip.view.handler.obtainMessage();
            message.what = 1;
            clip.view.handler.sendMessage(message);
          }
        }
      }
    }
  }

  /**
   * Repositions the clips of tracks 2 to 4 on the row given by their view kind / 2, skipping clips
   * without a view.
   */
  public void relayoutOverlays()
  {
    for (int trackIndex = 2; trackIndex < 5; ++trackIndex) {
      for (int index = 0; index < this.tracks[trackIndex].clips.size(); ++index) {
        EffectClip clip = (EffectClip) this.tracks[trackIndex].clips.get(
            index);
        if (clip.view != null) {
          Rect rect = instance.getClipRect(clip, clip.view
              .getKind() / 2);
          clip.view.setLayoutParams(new AbsoluteLayoutParams(rect.width(), rect
              .height(), rect.left, rect.top));
        }
      }
    }
  }

  /**
   * Repositions every clip on row trackIndex / 2: tracks 0 and 1 on row 0, 2 and 3 on row 1, track
   * 4 on row 2. Every clip must have a view here.
   */
  public void relayoutAll()
  {
    for (int trackIndex = 0; trackIndex < 5; ++trackIndex) {
      for (int index = 0; index < this.tracks[trackIndex].clips.size(); ++index) {
        EffectClip clip = (EffectClip) this.tracks[trackIndex].clips.get(
            index);
        Rect rect = this.getClipRect(clip, trackIndex / 2);
        clip.view
            .setLayoutParams(new AbsoluteLayoutParams(rect.width(), rect
                .height(), rect.left, rect.top));
      }
    }
  }

  /**
   * Returns the first selected clip in track order, reading each track under its lock, or null if
   * none is selected.
   */
  public EffectClip getSelectedClip()
  {
    for (int trackIndex = 0; trackIndex < 5; ++trackIndex) {
      synchronized (Timeline.trackLocks[trackIndex]) {
        for (int index = 0; index < this.tracks[trackIndex].clips.size();
             ++index) {
          EffectClip clip = (EffectClip) this.tracks[trackIndex].clips.get(
              index);
          if (clip.view.getMode() == ClipView.MODE_SELECTED) {
            return clip;
          }
        }
      }
    }

    return null;
  }

  /**
   * Example: with a longest track of 100000 the length stays at 370000; with 300000 it becomes
   * 500000.
   */
  public void updateDuration()
  {
    setDuration(
        Math.max(370000L, QditorApplication.dataManager.getMaxDuration() + 200000L));
  }

  /**
   * Drains the history queue one entry per pass. The head is peeked and dispatched by kind: 1 to
   * handleMoveCommand, 2 to applyCommand, 3 to applyInsertBatch, 4 to 6 to applyReplaceCommand and
   * 7 to applyCompoundCommand. An unknown kind counts as done. After the first successful entry,
   * that entry is popped, dataReady is set and the player re-renders at its current tick, so each
   * call applies at most one entry.
   */
  public void processPendingCommands()
  {
    if (!this.processing) {
      this.processing = true;
      boolean done;
      // A handler that returns false has already dropped its unusable entry with pop, so
      // the loop goes on with the next entry. An empty queue ends the run without the player
      // refresh below.
      do {
        if (QditorData.effectManager.isEmpty()) {
          this.processing = false;
          return;
        }

        HistoryEntry entry = QditorData.effectManager.peek();
        switch (entry.kind) {
        case 1:
          done = this.handleMoveCommand(entry);
          break;
        case 2:
          done = this.applyCommand(entry);
          break;
        case 3:
          done = this.applyInsertBatch(entry);
          break;
        case 7:
          done = this.applyCompoundCommand(entry);
          break;
        case 4:
        case 5:
        case 6:
          done = this.applyReplaceCommand(entry);
          break;
        default:
          done = true;
        }
      } while (!done);

      QditorData.effectManager.pop();
      QditorData.dataReady = true;
      QditorApplication.cPlayer
          .seekAndRender((int) QditorApplication.cPlayer.getCurrentTick(), false);

      this.processing = false;
    }
  }

  /**
   * When the height changes, the shared AppConfig sizes are recomputed and every clip is relaid. A
   * height of 300 gives a defaultScaleX of 100, a minimum clip width (defaultRadiusX) of 120 and a
   * transition width (defaultRadiusY) of 97.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    int height = this.getHeight();
    // Comparing against the stored height limits the relayout to the first draw and to real size
    // changes.
    if (height != AppConfig.defaultScaleY) {
      AppConfig.defaultScaleX = height / 3.0F;
      AppConfig.defaultScaleY = height;
      AppConfig.defaultRadiusX = AppConfig.defaultScaleX * 6.0F / 5.0F;
      AppConfig.defaultRadiusY = height / 3.0F - 3.0F;
      this.relayoutAll();
    }
  }
}
