/*
 * Turns taps on the player into a small edit-state machine kept per timeline: the main timeline
 * uses screen.editState and QditorData.defaultEffect, and other timelines use sideEditState and
 * selectedEffect. From idle, a single tap or long press stops playback, selects the effect and
 * enters MODE_OVERLAY. A double tap opens inline text editing. A single tap from any other state
 * applies the text, deselects the effect and records a modified main-timeline effect in
 * TimelineView. Each state change ends with requestVideoSync.
 */
package com.cysaza.qditorproluno.ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.ui.util.InputMethodHelper;

final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CPlayerScreen screen;

    PlayerGestureListener(CPlayerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.logWarning("onDoubleTap", "onDoubleTap");
        // The same main-or-side choice of state field opens the single-tap and long-press handlers
        // too.
        int STATE = QditorApplication.cPlayer
                .isMainTimeline() ? screen.editState
                : screen.sideEditState;

        // A double tap while already editing is consumed with no change.
        if (STATE == CPlayerScreen.STATE_EDITING)
            return true;
        screen.notifyPlayerShown();
        // Opens inline editing only when the field is hidden. The field is filled from the label of
        // the effect for the current mode, so that effect must be non-null here.
        if (screen.editText.getVisibility() == TextView.INVISIBLE) {
            if (screen.editText != null) {
                QditorApplication.cPlayer.stop();
                screen.editText.setVisibility(TextView.VISIBLE);
                screen.editText.setText((QditorApplication.cPlayer.isMainTimeline()
                        ? QditorData.defaultEffect : QditorData.selectedEffect).label);
                screen.editText.setFocusable(true);
                screen.editText.requestFocus(View.FOCUS_LEFT);
                screen.editText.requestFocus();
                InputMethodHelper.showSoftInput(screen.editText);
            }
            // Marks the current timeline as editing, so the next double tap does nothing and the
            // next single tap applies the text.
            if (QditorApplication.cPlayer.isMainTimeline())
                screen.editState = CPlayerScreen.STATE_EDITING;
            else
                screen.sideEditState = CPlayerScreen.STATE_EDITING;

        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event, so the detector goes on to report later taps and
        // presses.
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        screen.notifyPlayerShown();


        int STATE = QditorApplication.cPlayer
                .isMainTimeline() ? screen.editState
                : screen.sideEditState;

        // A selection starts only from idle, and not when the default effect type is 21 or 22;
        // that type test reads defaultEffect even on a side timeline.
        if (STATE == CPlayerScreen.STATE_NONE
                && QditorData.defaultEffect.type != 21
                && QditorData.defaultEffect.type != 22) {
            // The before-copy and the modified flag are cleared only when a new selection starts.
            screen.selectedClip = null;
            screen.modified = false;
            QditorApplication.cPlayer.stop();
            if (QditorApplication.cPlayer
                    .isMainTimeline()) {
                screen.editState = CPlayerScreen.MODE_OVERLAY;
                screen.modified = false;
                if (QditorData.defaultEffect != null) {
                    QditorData.defaultEffect
                            .setSelected(true);

                    // On the main timeline a copy of the effect taken before any change is kept
                    // for the single tap that ends the selection.
                    screen.selectedClip = RenderUtil.copyEffect(QditorData.defaultEffect,
                            false, false);
                }

            } else {
                // Side timelines only mark the effect as selected; selectedClip stays null.
                screen.sideEditState = CPlayerScreen.MODE_OVERLAY;
                if (QditorData.selectedEffect != null) {
                    QditorData.selectedEffect.setSelected(true);
                }
            }

            // Asks the player to sync video so the frame shows the new selection state.
            QditorApplication.cPlayer.requestVideoSync();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int STATE = QditorApplication.cPlayer
                .isMainTimeline() ? screen.editState
                : screen.sideEditState;

        // From idle, a single tap makes the same selection as a long press, without the effect
        // type check.
        if (STATE == CPlayerScreen.STATE_NONE) {
            screen.notifyPlayerShown();
            QditorApplication.cPlayer.stop();
            if (QditorApplication.cPlayer
                    .isMainTimeline()) {
                screen.editState = CPlayerScreen.MODE_OVERLAY;
                screen.modified = false;
                if (QditorData.defaultEffect != null) {
                    QditorData.defaultEffect
                            .setSelected(true);

                    screen.selectedClip = RenderUtil.copyEffect(QditorData.defaultEffect,
                            false, false);
                }
            } else {
                screen.sideEditState = CPlayerScreen.MODE_OVERLAY;
                if (QditorData.selectedEffect != null) {
                    QditorData.selectedEffect.setSelected(true);
                }
            }

            QditorApplication.cPlayer.requestVideoSync();
        } else {
            // Leaving a selection: any inline edit is applied first. STATE still holds the value
            // read before this tap.
            if (STATE == CPlayerScreen.STATE_EDITING)
                screen.applyEditText();
            screen.notifyPlayerToggled();
            if (QditorApplication.cPlayer
                    .isMainTimeline()) {
                screen.editState = CPlayerScreen.STATE_NONE;
                if (QditorData.defaultEffect != null) {
                    QditorData.defaultEffect
                            .setSelected(false);
                    // Only a modified selection sets dataReady. It also sends TimelineView the
                    // before-copy and a fresh copy of the effect, except when leaving text
                    // editing.
                    if (screen.modified) {
                        QditorData.dataReady = true;
                        if (screen.selectedClip != null && STATE != CPlayerScreen.STATE_EDITING) {
                            TimelineView.instance.updateEffectTimeline(
                                    screen.selectedClip,
                                    RenderUtil.copyEffect(QditorData.defaultEffect, false,
                                            false), 4);
                        }
                    }
                    screen.modified = false;
                    screen.selectedClip = null;
                }
            } else {
                screen.sideEditState = CPlayerScreen.STATE_NONE;
                if (QditorData.selectedEffect != null) {
                    QditorData.selectedEffect.setSelected(false);
                }
                // Side timelines report the finished edit through notifyApplyEdit instead of the
                // timeline.
                screen.notifyApplyEdit();
            }
            QditorApplication.cPlayer.requestVideoSync();

        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
