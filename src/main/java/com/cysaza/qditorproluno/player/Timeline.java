/*
 * Holds the editing timeline as five tracks: 0 movie clips, 1 transitions, 2 images, 3 text and 4
 * audio, matching the tag names that serializeTimeline writes. Track 0 may open with an intro clip
 * (type 21) and end with an outro (type 22). Content clips after the first may own the transition
 * whose track 1 index is their transitionIndex. The insert, delete and trim methods edit these
 * lists and then, when asked, call relayout, which recomputes start times so each transition
 * overlaps the two clips it joins and moves their views. The static trackLocks and parse counters
 * are shared by all instances.
 */
package com.cysaza.qditorproluno.player;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.RotateEffect;
import com.cysaza.qditorproluno.ui.views.AbsoluteLayoutParams;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Timeline {
	public Track[] tracks = new Track[5];
	/**
	 * Replaced by each new Timeline and nulled by clear(), so it only ever reflects the latest
	 * instance.
	 */
	public static Object[] trackLocks = null;
	/**
	 * Reset to zero at the start of each XML read in serializeTimeline.
	 */
	public static int parseIndex = 0;
	public static int parseCount = 0;

	public Timeline() {
		trackLocks = new Object[5];
		for (int i = 0; i < 5; ++i) {
			tracks[i] = new Track();
			trackLocks[i] = new Object();
		}
	}

	public void updateTracks(boolean relayout) {
		for (int i = 0; i < 5; ++i) {
			tracks[i].releaseClips(relayout);
		}
	}
	
	public void releaseTracks() {
		for (int i = 0; i < 5; ++i) {
			tracks[i].recycleClips();
		}
	}

	/**
	 * Walks track 0 in order, giving each clip a 500 ms base transitionTime and a start time right
	 * after its predecessor, less the duration of the transition between them. Transition lengths
	 * are clamped along the way and can lengthen the previous clip, so later clips see the
	 * adjusted values.
	 */
	public void relayout() {
		int firstIdx = 0;
		if (hasLeadingIntro()) {
			firstIdx = 1;
		}
		
		int clipCnt = tracks[0].clips.size();
		if (clipCnt > 0) {
			FileClip fc = (FileClip) tracks[0].clips.get(0);
			fc.startTime = 0;
			for (int i = 0; i < clipCnt; ++i) {
				fc = (FileClip) tracks[0].clips.get(i);
				fc.transitionTime = 500;
				if (i < clipCnt - 1) {
					FileClip nextClip = (FileClip) tracks[0].clips.get(i + 1);
					// Cleared in advance; the pass for clip i+1 assigns its real index.
					nextClip.transitionIndex = -1;
				}
				// The first clip starts at 0 and never has a transition.
				if (i == 0) {
					fc.transitionIndex = -1; 
					if (fc.view != null) {
						Rect r = TimelineView.instance.getClipRect(fc, 0);
						if (fc.view.getParent() != null) {
							View vh = fc.view;
							vh.setLayoutParams(new AbsoluteLayoutParams(r.width(), r.height(), r.left, r.top));
						}
					}
				} else {
					// check if we need a transition clip; a trailing outro (type 22) gets none
					if (i > firstIdx && fc.type != 22) {
						// Transitions map to the gaps after the intro. With an intro, clip 2 uses
						// transition 0 and clip 3 uses transition 1; without one, clip 1 uses
						// transition 0.
						fc.transitionIndex = i - firstIdx - 1;
					} else {
						fc.transitionIndex = -1;
					}
				
					FileClip prevClip = (FileClip) tracks[0].clips.get(i - 1);
					if (fc.transitionIndex != -1) {
						RotateEffect transClip = (RotateEffect) tracks[1].clips.get(fc.transitionIndex);
						// The transition may use what remains of the previous clip after a 500 ms
						// margin and after any transition already on that clip's front.
						long prevClipAvail = prevClip.duration - 500;
						if (prevClip.transitionIndex != -1) {
							RotateEffect prevTrans = (RotateEffect) tracks[1].clips.get(prevClip.transitionIndex);
							prevClipAvail = prevClip.duration - prevTrans.duration - 500;
						}
						if (transClip.duration > prevClipAvail) {
							if (prevClipAvail > 500) {
								// Rounds down to a 500 ms step; for example, 1700 ms available
								// gives a 1500 ms transition.
								long diff = prevClipAvail / 500;
								transClip.duration = diff * 500;
							}
							else if (prevClipAvail > 0) {
								transClip.duration = 500;
							}
							else {
								// type 11: movie clip, can only grow within its source length
								if (prevClip.type == 11) {
									FileMovieClip fmc = (FileMovieClip) prevClip;
									// A movie clip grows only if 500 ms more of its source remains
									// past playStart + duration; otherwise the transition drops to
									// 0.
									if (fmc.maxTime >= fmc.playStart + fmc.duration + 500) {
										fmc.duration += 500;
										transClip.duration = 500;
									} else {
										transClip.duration = 0;
									}
								}
								else {
									prevClip.duration += 500;
									transClip.duration = 500;
								}
							}
						}
						
						// The transition must also leave 500 ms of the current clip, rounded down
						// to a 500 ms step; for example, an 1800 ms clip allows 1000 ms.
						if (transClip.duration > fc.duration - 500) {
							long diff = (fc.duration - 500) / 500;
							transClip.duration = diff * 500;
						}
						// Clips shorter than 1000 ms get no transition at all.
						if (fc.duration < 500 * 2) {
							transClip.duration = 0;
						}
						// Clips overlap by the transition length: a previous clip at 0 lasting
						// 3000 ms with a 1000 ms transition puts this clip and its transition at
						// 2000 ms.
						fc.startTime = prevClip.startTime + prevClip.duration - transClip.duration;
						transClip.startTime = fc.startTime;
						prevClip.transitionTime += transClip.duration;
						fc.transitionTime += transClip.duration;
						
						if (transClip.view != null) {
							Rect r = TimelineView.instance.getClipRect(transClip, 0);
							View vh = transClip.view;
							vh.setLayoutParams(new AbsoluteLayoutParams(r.width(), r.height(), r.left, r.top));
						}
					} else {
						fc.startTime = prevClip.startTime + prevClip.duration;
					}
					
					// Views are repositioned only when attached to a parent; detached views keep
					// their old layout.
					if (prevClip.view != null) {
						Rect r = TimelineView.instance.getClipRect(prevClip, 0);
						if (prevClip.view.getParent() != null) {
							View previewHolder = prevClip.view;
							previewHolder.setLayoutParams(new AbsoluteLayoutParams(r.width(), r.height(), r.left, r.top));
						}
					}
					
					if (fc.view != null) {
						Rect r = TimelineView.instance.getClipRect(fc, 0);
						if (fc.view.getParent() != null) {
							View vh = fc.view;
							vh.setLayoutParams(new AbsoluteLayoutParams(r.width(), r.height(), r.left, r.top));
						}
					}
				}
			}
			if (TimelineView.instance != null) {
				TimelineView.instance.relayoutOverlays();
			}
		}
	}
	
	/**
	 * Timeline length is the longest track, not the sum; for example, a 9 s movie track and a 12 s
	 * audio track give 12 s.
	 */
	public long getMaxDuration() {
		long maxDur = 0;
		for (int i = 0; i < 5; ++i) {
			maxDur = Math.max(maxDur, tracks[i].getDuration());
		}
		return maxDur;
	}
	
	/**
	 * Drops transitions from the end of track 1 until there is at most one per gap between content
	 * clips; for example, an intro, three clips and an outro allow two. With fewer than two
	 * content clips, nothing is removed.
	 */
	public void trimTransitions() {
		int firstIdx = 0;
		if (hasLeadingIntro()) {
			firstIdx = 1;
		}
		int lastIdx = 0;
		if (hasTrailingOutro()) {
			lastIdx = 1;
		}
		
		int nTrans = tracks[0].clips.size() - firstIdx - lastIdx - 1;
		while (tracks[1].clips.size() > nTrans && nTrans > 0) {
			EffectClip te = (EffectClip) tracks[1].clips.get(tracks[1].clips.size() - 1);
			tracks[1].removeClip(te);
			RenderUtil.releaseEffect(te);
		}
	}
	
	/**
	 * Releases the clips first, then nulls the tracks and the shared locks, so the instance can't
	 * be used afterwards.
	 */
	public void clear() {
		updateTracks(true);
		for (int i = 0; i < 5; ++i) {
			tracks[i] = null;
			if (trackLocks != null)
				trackLocks[i] = null;
		}
		tracks = null;
		trackLocks = null;
	}
	
	/**
	 * Only inserts the transition; no clip's transitionIndex is changed here.
	 */
	public boolean insertTransitionClip(EffectClip te, int pos, boolean rl) {
		tracks[1].clips.add(pos, te);
		if (rl) relayout();
		return true;
	}
	
	public boolean hasLeadingIntro() {
		if (tracks[0].clips.size() > 0) {
			EffectClip ec = (EffectClip) tracks[0].clips.get(0);
			if (ec.type == 21) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasTrailingOutro() {
		if (tracks[0].clips.size() > 0) {
			EffectClip ec = (EffectClip) tracks[0].clips.get(tracks[0].clips.size() - 1);
			if (ec.type == 22) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * trim a clip to the specified start and length
	 */
	public EffectClip trimClip(EffectClip fc, long newStart, long newDur) {
		// If the new start still falls within the clip's current span, the clip is edited in
		// place. Otherwise it is removed without ripple and reinserted at the position that
		// matches its new start. Both paths return null, since insertClip is called without a
		// transition.
		if (newStart >= fc.startTime && newStart < (fc.startTime + fc.duration)) {
			fc.startTime = newStart;
			fc.duration = newDur;
			relayout();
		} else {
			fc.startTime = newStart;
			fc.duration = newDur;
			deleteClip(fc, false, false);
			return insertClip(fc, true, false);
		}
		
		return null;
	}

	public void insertMovieClipAt(EffectClip fc, int pos, boolean rl) {
		tracks[0].clips.add(pos, fc);
		if (rl) {
			relayout();
		}
	}
	
	/**
	 * Inserts fc before the first content clip whose midpoint is at or after fc.startTime, or
	 * otherwise just before any outro, and optionally adds a transition for it. Returns the new
	 * transition, or null.
	 */
	public EffectClip insertClip(EffectClip fc, boolean rl, boolean addTransition) {
		int firstIdx = 0;
		if (hasLeadingIntro()) {
			firstIdx = 1;
		}
		int lastIdx = tracks[0].clips.size();
		if (hasTrailingOutro()) {
			// leave space for outro
			lastIdx -= 1;
		}
		
		int i = 0;
		for (i = firstIdx; i < lastIdx; ++i) {
			boolean done = false;
			EffectClip mfc = (EffectClip) tracks[0].clips.get(i);
			// For example, clips spanning 0–4000 and 4000–8000 ms have midpoints 2000 and 6000, so
			// a start of 3000 lands at index 1.
			long d = mfc.startTime + mfc.duration / 2;
			if (fc.startTime <= d) {
				done = true;
			}
			if (done) {
				break;
			}
		}
		tracks[0].clips.add(i, fc);
		
		// Recomputed so it counts content clips only, excluding intro and outro.
		lastIdx = tracks[0].clips.size();
		if (hasLeadingIntro()) {
			lastIdx -= 1;
		}
		if (hasTrailingOutro()) {
			lastIdx -= 1;
		}
		
		EffectClip rc = null;
		if (addTransition) {
			if (i > firstIdx) {
				rc = RenderUtil.copyEffect((EffectClip) QditorData.transEffects.get(0), true, false);
				// The duration in ms is the project's translateY setting times 1000.
				rc.duration = (long) (RenderUtil.project.settings.translateY * 1000);
				// The insertion goes through the application's data manager; if it refuses, the
				// copy is released and null is returned.
				if (!QditorApplication.dataManager.insertTransitionClip(rc, i - firstIdx - 1, false)) {
					RenderUtil.releaseEffect(rc);
					rc = null;
				}
			}
			else if (i == firstIdx && lastIdx > 1) {
				rc = RenderUtil.copyEffect((EffectClip) QditorData.transEffects.get(0), true, false);
				rc.duration = (long) (RenderUtil.project.settings.translateY * 1000);
				if (!QditorApplication.dataManager.insertTransitionClip(rc, 0, false)) {
					RenderUtil.releaseEffect(rc);
					rc = null;
				}
			}
		}
		
		if (rl) relayout();
		return rc;
	}
	
	public void addImageClip(EffectClip fc) {
		int slot = tracks[2].addClip(fc);
		fc.slot = slot;
	}
	
	public void addAudioClip(EffectClip fc) {
		tracks[4].addClip(fc);
	}
	
	public void addTextClip(EffectClip fc) {
		tracks[3].addClip(fc);
	}
	
	/**
	 * The duration is zeroed even when cv is false. With cv, the clip is removed from track 1 and
	 * posted to the timeline view's handler as message 3; no clip's transitionIndex is shifted
	 * here.
	 */
	public void removeTransitionClip(EffectClip transClip, boolean rl, boolean cv) {
		transClip.duration = 0;
		
		if (cv) {
			for (int i = 0; i < tracks[1].clips.size(); ++i) {
				EffectClip tc = (EffectClip) tracks[1].clips.get(i);
				if (tc == transClip) {
					Message msg = TimelineView.instance.handler.obtainMessage();
					msg.what = 3;
					msg.obj = tc;
					TimelineView.instance.handler.sendMessage(msg);
					tracks[1].clips.remove(i);
					break;
				}
			}
		}
		if (rl) relayout();
	}
	
	public void deleteClip(EffectClip fc, boolean rl, boolean ripple) {
		FileClip fc0 = (FileClip) fc;
		// intro (21) and outro (22) clips carry no transition
		if (fc.type == 21 || fc.type == 22 || !ripple) {
			tracks[0].removeClip(fc0);
			if (rl) relayout();
			return;
		}
		
		// The clip's own transition is removed, and every higher transition index drops by one to
		// stay aligned with track 1.
		if (fc0.transitionIndex != -1) {
			EffectClip te = (EffectClip) tracks[1].clips.get(fc0.transitionIndex);
			tracks[1].removeClip(te);
			tracks[0].removeClip(fc0);
			RenderUtil.releaseEffect(te);
			
			// re-assign transition for next clip
			for (int i = 0; i < tracks[0].clips.size(); ++i) {
				FileClip nfc = (FileClip) tracks[0].clips.get(i);
				if (nfc.transitionIndex > fc0.transitionIndex) {
					nfc.transitionIndex -= 1;
				}
			}
			
			fc0.transitionIndex = -1;
			if (rl) relayout();
			return;
		} else if (tracks[1].clips.size() > 0) {
			EffectClip te = (EffectClip) tracks[1].clips.get(0);
			tracks[1].removeClip(te);
			tracks[0].removeClip(fc0);
			RenderUtil.releaseEffect(te);
			
			// re-assign transition for next clip
			for (int i = 0; i < tracks[0].clips.size(); ++i) {
				FileClip nfc = (FileClip) tracks[0].clips.get(i);
				if (nfc.transitionIndex > fc0.transitionIndex) {
					nfc.transitionIndex -= 1;
				}
			}
			
			fc0.transitionIndex = -1;
			if (rl) relayout();
			return;
		}
		tracks[0].removeClip(fc0);
		if (rl) relayout();
	}
	
	/**
	 * Finds the content clip active at fc.startTime, moving on to the next clip when fc starts
	 * past that clip's midpoint, and installs fc as that clip's transition. An existing transition
	 * is replaced: fc takes its duration when that is nonzero, and a copy goes into ptrans[0] when
	 * the array is given. The first content clip is passed over, and false is returned when no
	 * slot is filled.
	 */
	public boolean deleteMovieClip(EffectClip fc, EffectClip[] ptrans) {
		boolean matched = false;
		int firstIdx = 0;
		if (hasLeadingIntro()) {
			firstIdx = 1;
		}
		int lastIdx = tracks[0].clips.size();
		if (hasTrailingOutro()) {
			// leave space for outro
			lastIdx -= 1;
		}
		
		int i;
		for (i = firstIdx; i < lastIdx; ++i) {
			FileClip mfc = (FileClip) tracks[0].clips.get(i);
			FileClip nfc = null;
			// nfc stays null for the last content clip, which then accepts fc whatever its
			// midpoint.
			if (i < lastIdx - 1)
				nfc = (FileClip) tracks[0].clips.get(i + 1);
			if (mfc.isActiveAt(fc.startTime) || matched) {
				if (fc.startTime <= mfc.startTime + mfc.duration / 2
						|| nfc == null) {					
					if (i != firstIdx) {	// first clip cannot have transition
						if (mfc.transitionIndex != -1) {
							EffectClip te = (EffectClip) tracks[1].clips.get(mfc.transitionIndex);
							if (te.duration != 0) {
								fc.duration = te.duration;
							}
							if (ptrans != null && ptrans.length > 0) {
								ptrans[0] = RenderUtil.copyEffect(te, false, false);
							}
							
							removeTransitionClip(te, false, true);
							RenderUtil.releaseEffect(te);
							insertTransitionClip(fc, mfc.transitionIndex, true);
							return true;
						} else {
							insertTransitionClip(fc, i - firstIdx - 1, true);
							return true;
						}
					}
				}
				else {
					matched = true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Gives the same result as getMaxDuration, the longest track's duration.
	 */
	public long getTotalDuration() {
		long len = 0;
		for (int i = 0; i < 5; ++i) {
			if (tracks[i].getDuration() > len) {
				len = tracks[i].getDuration();
			}
		}
		return len;
	}

	/**
	 * When outgoing is true, writes a timeline element holding the five tracks in index order,
	 * each tagged with its type name first; otherwise reads them back in the same order.
	 */
	public void serializeTimeline(XmlSerializer serializer, XmlPullParser parser, boolean outgoing) throws IOException, XmlPullParserException {
		String ns = null;
		if (outgoing) {
			serializer.startTag(ns, "timeline");
			for (int i = 0; i < 5; ++i) {
				switch (i) {
				case 0:
					tracks[i].trackType = "movie_track";
					break;
				case 1:
					tracks[i].trackType = "trans_track";
					break;
				case 2:
					tracks[i].trackType = "image_track";
					break;
				case 3:
					tracks[i].trackType = "text_track";
					break;
				case 4:
					tracks[i].trackType = "audio_track";
					break;
				default:
					break;
				}
				tracks[i].syncXml(serializer, parser, outgoing);
			}
			serializer.endTag(ns, "timeline");
			return;
		} else {
			// The static counters restart at zero for each read.
			parseIndex = 0;
			parseCount = 0;
			parser.require(XmlPullParser.START_TAG, ns, "timeline");
			for (int i = 0; i < 5; ++i) {
				tracks[i].syncXml(serializer, parser, outgoing);
			}
			// skips to the end
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
			}
			parser.require(XmlPullParser.END_TAG, ns, "timeline");
		}
	}
}
