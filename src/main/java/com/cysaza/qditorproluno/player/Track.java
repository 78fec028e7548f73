/*
 * Keeps one timeline track's clips and answers the player's and timeline's questions about them:
 * their duration, which clips are active at a frame, and which linked audio overlaps one. syncXml
 * writes the track as a track element holding one clip_entry per clip, tagged with a name derived
 * from the clip's numeric type, or reads one back by mapping the name to a new clip object,
 * loading it, building its ClipView and posting it to TimelineView's handler. The numeric type
 * codes decide casts throughout, e.g. 61 for background music, 11 for movie and 12 for photo
 * clips. releaseClips and recycleClips stop clips, and only releaseClips also empties the list.
 */
package com.cysaza.qditorproluno.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.effect.clip.BlankClip;
import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FadeOutEffect;
import com.cysaza.qditorproluno.effect.clip.FileBgmClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;
import com.cysaza.qditorproluno.effect.clip.FileMovieClip;
import com.cysaza.qditorproluno.effect.clip.ImageAniClip;
import com.cysaza.qditorproluno.effect.clip.ImageFilterClip;
import com.cysaza.qditorproluno.effect.clip.ImageFrameClip;
import com.cysaza.qditorproluno.effect.clip.PhotoClip;
import com.cysaza.qditorproluno.effect.clip.RotateEffect;
import com.cysaza.qditorproluno.effect.clip.TextActionClip;
import com.cysaza.qditorproluno.effect.clip.TextBalloonClip;
import com.cysaza.qditorproluno.effect.clip.TextBaseClip;
import com.cysaza.qditorproluno.effect.clip.TextClip;
import com.cysaza.qditorproluno.effect.clip.TextTitleClip;
import com.cysaza.qditorproluno.effect.clip.TitleEndingClip;
import com.cysaza.qditorproluno.effect.clip.TitleOpeningClip;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.views.AbsoluteLayoutParams;
import com.cysaza.qditorproluno.ui.views.ClipView;
import com.cysaza.qditorproluno.ui.views.TimelineView;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class Track {

	/**
	 * Holds EffectClip objects; addClip keeps them ordered by startTime, but syncXml appends read
	 * clips in file order.
	 */
	public ArrayList clips;
	public String trackType;
	
	public Track(){
		
		clips = new ArrayList();
	}
	
	/**
	 * Inserts before the first clip whose startTime is equal or later, so a new clip precedes
	 * existing ones with the same start. E.g. starts 0, 100, 200 and a new clip at 100 gives index
	 * 1, which is returned. The clip's view, if any, is then placed at the rectangle TimelineView
	 * computes for it.
	 */
	public int addClip(EffectClip clip){
		int nWhere = 0;
		for (nWhere = 0; nWhere<clips.size(); nWhere++) {
			EffectClip clipPrev = (EffectClip)clips.get(nWhere);
			if(clip.startTime <= clipPrev.startTime) 
				break;
		}
		clips.add(nWhere, clip);
		
		if(clip.view!=null){
			Rect r = TimelineView.instance.getClipRect(clip, clip.view.getKind()/2);
			clip.view.setLayoutParams(
					new AbsoluteLayoutParams(r.width(), r.height(), r.left, r.top));
		}
	
		return nWhere;
	}
	
	/**
	 * Returns the largest end time among the clips, ignoring background music clips; an empty
	 * track gives 0.
	 */
	public long getDuration(){
		long duration = 0;
		for (int i = 0; i < clips.size(); i++) {
			EffectClip clip = (EffectClip) clips.get(i);
			if(clip.type==61){ // bgm clip
				FileBgmClip bgmClip = (FileBgmClip) clip;
				if(bgmClip.isBackground())
					continue;
			}
			if (clip.getEndTime() > duration)
				duration = clip.getEndTime();
		}
		return duration;
	}
	
	/**
	 * Returns the first clip in list order that is both active at the frame and shown as selected,
	 * or null.
	 */
	public EffectClip getClipAt(int frame) 
	{
		EffectClip clip = null;
		for (int nClip = 0; nClip < clips.size(); nClip++) 
		{
			EffectClip c = (EffectClip) clips.get(nClip);
			if (c.isActiveAt(frame)) 
			{
				if ( c.view.getMode() == ClipView.MODE_SELECTED ) 
				{
					clip = c;
					break;
				}
			}
		}
		return clip;
	}
	
	/**
	 * Appends every clip active at the frame, in list order, skipping background music whose
	 * caption is "None". Text and title clips whose layout size differs from RenderUtil's design
	 * size are re-laid out first, so callers get clips sized for the current design resolution.
	 */
	public void collectClipsAt(int frame, ArrayList arr) {
		
		for (int nClip = 0; nClip < clips.size(); nClip++) {
			EffectClip c = (EffectClip) (clips.get(nClip));
			
			if(c.type==61){ // bgm clip
				FileBgmClip bgmClip = (FileBgmClip) c;
				if(bgmClip.isBackground()){
					if(bgmClip.captionBox[0].equals("None"))
						continue;
				}
			}
			if (c.isActiveAt(frame)) {
				if (c.type == 51){ // text base clip
					// update layout
					if((((TextBaseClip)c).layout.width != RenderUtil.designWidth ||
							((TextBaseClip)c).layout.height != RenderUtil.designHeight))
						((TextBaseClip)c).updateLayout();
				}
				if (c.type == 52){ // text title clip
					// update layout
					if((((TextTitleClip)c).layout.width != RenderUtil.designWidth ||
							((TextTitleClip)c).layout.height != RenderUtil.designHeight))
						((TextTitleClip)c).initDefaults();
				}
				if(c.type == 21){ // title opening clip
					// update layout
					if((((TitleOpeningClip)c).textLayout.width != RenderUtil.designWidth ||
							((TitleOpeningClip)c).textLayout.height != RenderUtil.designHeight))
						((TitleOpeningClip)c).updateLayout();
				}
				if(c.type == 22){ // title ending clip
					// update layout
					if((((TitleEndingClip)c).textLayout.width != RenderUtil.designWidth ||
							((TitleEndingClip)c).textLayout.height != RenderUtil.designHeight))
						((TitleEndingClip)c).layoutText();
				}

				arr.add(c);
				
			}
		}
	}
	
	/**
	 * Appends the same clip objects, not copies, in list order.
	 */
	public void copyClipsTo(ArrayList other){
		
		for(int i = 0; i<clips.size(); i++){
			EffectClip clip = (EffectClip)clips.get(i);
			other.add(clip);
		}
	}
	
	/**
	 * With write true only out is used, with false only in; both directions go through each clip's
	 * transferXml.
	 */
	public void syncXml(XmlSerializer out,
		XmlPullParser in, boolean write) throws IOException
	{
		if( write ) {
			
			out.startTag(null, "track");
			out.attribute(null, "track_type", trackType);
			for(int i = 0; i<clips.size(); i++)
			{
				out.startTag(null, "clip_entry");
				
				EffectClip clip = (EffectClip)clips.get(i);
				// A type code not listed below keeps this empty name, which the reading side
				// matches to no clip and skips.
				String clip_type = "";
				switch(clip.type){
				case 61:
					clip_type = "bgmclip";
					break;
				case 11:
					clip_type = "movieclip";
					break;
				case 12:
					clip_type = "photoclip";
					break;
				case 31:
					clip_type = "transclip";
					break;
				case 43:
					clip_type = "imageaniclip";
					break;
				case 41:
					clip_type = "imagebaseclip";
					break;
				case 42:
					clip_type = "imageframeclip";
					break;
				case 45:
					clip_type = "imagefilterclip";
					break;
					
				case 55:
					clip_type = "textactionclip";
					break;
				case 54:
					clip_type = "textballoonclip";
					break;
				case 51:
					clip_type = "textbaseclip";
					break;
				case 53:
					clip_type = "textnewsclip";
					break;
				case 52:
					clip_type = "texttitleclip";
					break;
					
				case 22:
					clip_type = "titleendingclip";
					break;
				case 21:
					clip_type = "titleopeningclip";
					break;
				}
			
				out.attribute(null, "clip_type", clip_type);
				clip.transferXml(out, in, write);
				out.endTag(null, "clip_entry");
			}
			out.endTag(null, "track");
		}
		else
		{
			/*
			<track>
				<clip_entry>
					...
				</clip_entry>
				<clip_entry>
					...
				</clip_entry>
			</track>
			*/
			
            try {
			// Scans siblings until the first enclosing end tag and reads only the first track
			// element found, then breaks out.
			while(in.next() !=  XmlPullParser.END_TAG)
			{
				if (in.getEventType() != XmlPullParser.START_TAG)
				{
					continue;
				}
				String tag = in.getName();
				if (tag.equals("track"))
				{
					in.require(XmlPullParser.START_TAG, null, "track");
					
					while(in.next() !=  XmlPullParser.END_TAG)
					{
						if (in.getEventType() != XmlPullParser.START_TAG)
						{
							continue;
						}
						tag = in.getName();
						if (tag.equals("clip_entry"))
						{
							in.require(XmlPullParser.START_TAG, null, "clip_entry");
							// Entries without a clip_type are not built; the loop after this block
							// skips their contents.
							String clip_tag = in.getAttributeValue(null, "clip_type");
							if(clip_tag!=null)
							{	
								// View kind handed to ClipView.setKind for the new clip.
								int clipKind = 0;
								EffectClip clip = null;
								if(clip_tag.equalsIgnoreCase("bgmclip")) 
								{ 
									clip = new FileBgmClip();	
									clipKind = 4;
								} else
								if(clip_tag.equalsIgnoreCase("movieclip")) 
								{
									clip = new FileMovieClip(); 
									clipKind = 0;
								} else
								if(clip_tag.equalsIgnoreCase("photoclip")) 
								{
									clip = new PhotoClip(); 
									clipKind = 0;
								} else
								if(clip_tag.equalsIgnoreCase("transclip")) 
								{
									clip = new RotateEffect(); 
									clipKind = 1;
								} else
								if(clip_tag.equalsIgnoreCase("imageaniclip")) 
								{
									clip = new ImageAniClip(); 
									clipKind = 2;
								} else
								if(clip_tag.equalsIgnoreCase("imagebaseclip")) 
								{
									clip = new BlankClip(); 
									clipKind = 2;
								} else
								if(clip_tag.equalsIgnoreCase("imageframeclip")) 
								{
									clip = new ImageFrameClip(); 
									clipKind = 2;
								} else
								if(clip_tag.equalsIgnoreCase("imagefilterclip")) 
								{
									clip = new ImageFilterClip(); 
									clipKind = 2;
								} else
								if(clip_tag.equalsIgnoreCase("textactionclip")) 
								{
									clip = new TextActionClip(); 
									clipKind = 3;
								} else
								if(clip_tag.equalsIgnoreCase("textballoonclip")) 
								{
									clip = new TextBalloonClip(); 
									clipKind = 3;
								} else
								if(clip_tag.equalsIgnoreCase("textbaseclip")) 
								{
									clip = new TextBaseClip(); 
									clipKind = 3;
								} else
								if(clip_tag.equalsIgnoreCase("textnewsclip")) 
								{
									clip = new FadeOutEffect(); 
									clipKind = 3;
								} else
								if(clip_tag.equalsIgnoreCase("texttitleclip")) 
								{
									clip = new TextTitleClip(); 
									clipKind = 3;
								} else
								if(clip_tag.equalsIgnoreCase("titleendingclip")) 
								{
									clip = new TitleEndingClip(); 
									clipKind = 0;
								} else
								if(clip_tag.equalsIgnoreCase("titleopeningclip")) 
								{
									clip = new TitleOpeningClip();
									clipKind = 0;
								}
								// Unknown type name: consume the entry's children and its end tag,
								// then move to the next entry.
								if(clip == null){
									while(in.next() !=  XmlPullParser.END_TAG)
									{
										if(in.getEventType() != XmlPullParser.START_TAG)
											continue;
										RenderUtil.skipElement(in);
									}
									in.require(XmlPullParser.END_TAG, null, "clip_entry");
									continue;
								}
								// Fills the clip's fields from the entry before any check can use
								// them.
								clip.transferXml(out, in, write);
								clip.thumbnailEnabled = false; 
								clip.loadThumbnail();
								
								// Movie or photo clips whose file is gone are reported and
								// dropped.
								if( clip.type == 11 || clip.type == 12){ // movie or photo clip
									if(!((FileClip)clip).fileExists){
										QditorData.showResourceMissing(clip.sourcePath);
										while(in.next() !=  XmlPullParser.END_TAG)
										{
											if(in.getEventType() != XmlPullParser.START_TAG)
												continue;
											RenderUtil.skipElement(in);
										}
										in.require(XmlPullParser.END_TAG, null, "clip_entry");
										continue;
									}
								} else if( clip.type == 61){ // bgm clip
									if(!((FileBgmClip)clip).fileExists){
										if(!((FileBgmClip)clip).isBackground()
												|| !((FileBgmClip)clip).captionBox[0].equals("None")){
											// a background entry without a caption is kept even without a file
											QditorData.showResourceMissing(clip.sourcePath);
											while(in.next() !=  XmlPullParser.END_TAG)
											{
												if(in.getEventType() != XmlPullParser.START_TAG)
													continue;
												RenderUtil.skipElement(in);
											}
											in.require(XmlPullParser.END_TAG, null, "clip_entry");
											continue;
										}
									}
								}
								
								// Views, layering and the timeline message are made only when a
								// TimelineView exists; the clip is added to the list either way.
								if(TimelineView.instance!=null){
									clip.view = new ClipView(EditActivity.instance, EditActivity.instance);
									clip.view.setLayoutParams(
											new AbsoluteLayoutParams((int)AppConfig.defaultScaleX, (int)AppConfig.defaultScaleX, 0, 0));
									clip.view.setKind(clipKind);
									clip.view.setClip(clip);
									if(clipKind == 0){
										// then load image and make thumbnail
										if(clip.type == 11)
										{
		 									// A movie clip whose thumbnail cannot be made is
		 									// dropped from the project.
		 									Bitmap bitmap = ((FileMovieClip)clip).createBlankThumbnail();
		 									if(bitmap==null){
		 										while(in.next() !=  XmlPullParser.END_TAG)
		 										{
		 											if(in.getEventType() != XmlPullParser.START_TAG)
		 												continue;
		 											RenderUtil.skipElement(in);
		 										}
		 										in.require(XmlPullParser.END_TAG, null, "clip_entry");
		 										continue;
		 									}	 
		 									clip.view.setThumbnail(bitmap);
										} 
										else if(clip.type == 12)
										{
		 									Bitmap bm = BitmapUtils.loadCopy(clip.sourcePath);
		 									if(bm==null){
		 										while(in.next() !=  XmlPullParser.END_TAG)
		 										{
		 											if(in.getEventType() != XmlPullParser.START_TAG)
		 												continue;
		 											RenderUtil.skipElement(in);
		 										}
		 										in.require(XmlPullParser.END_TAG, null, "clip_entry");
		 										continue;
		 									}	 
		 									clip.view.setThumbnail(bm);
		 								}
										else
											clip.view.setLabel(clip.captionBox[0]);
									}
									else{
										clip.view.setLabel(clip.captionBox[0]);
									}
							
									// need to increase zorder
									if(clip.type == 61)
									{
										// Each music clip read pushes every clip already in this
										// track up one layer, so the newest one ends up at layer
										// 0.
										for(int n = 0; n < clips.size(); n++){
											EffectClip eClip = (EffectClip)clips.get(n);
											eClip.layer++;
										}
									}
									else if(clip.type > 40 && clip.type < 60){
										// clip may be text clip or image clip
										for(int n = 0; n < TimelineView.instance.tracks[2].clips.size(); n++){
											EffectClip eClip = (EffectClip)TimelineView.instance.tracks[2].clips.get(n);
											eClip.layer++;
											Logger.logWarning("ReadProject", String.valueOf(eClip.layer));
										}
										for(int n = 0; n < TimelineView.instance.tracks[3].clips.size(); n++){
											EffectClip eClip = (EffectClip)TimelineView.instance.tracks[3].clips.get(n);
											eClip.layer++;
										}
									}
									clip.layer = 0; // just created
									Timeline.parseIndex++;
									
									// Hands the new clip to TimelineView's handler with what = 2.
									Message msg = TimelineView.instance.handler.obtainMessage();
									msg.what = 2;
									msg.obj = clip;
									TimelineView.instance.handler.sendMessage(msg);
								}
								// slot records the clip's index in this track's list.
								clip.slot = clips.size();
								clips.add(clip);
							}
							
							// Skips any child elements left and requires the clip_entry end tag,
							// so the parser stands ready for the next entry.
							while(in.next() !=  XmlPullParser.END_TAG)
							{
								if(in.getEventType() != XmlPullParser.START_TAG)
									continue;
								RenderUtil.skipElement(in);
							}
							in.require(XmlPullParser.END_TAG, null, "clip_entry");
						}else
						{
							RenderUtil.skipElement(in);
						}
					}	
					// The track must close here; a mismatch throws, and clips already added stay
					// in the list.
					in.require(XmlPullParser.END_TAG, null, "track");
					break;
				}else
				{
					RenderUtil.skipElement(in);
				}
			}
            }catch(Exception ex)
			{
				// reading stops at the first malformed entry
			}
		}
	}
	
	
	/**
	 * Stops every clip, also releases its effect when forSave is true, then empties the list.
	 */
	public void releaseClips(boolean forSave)
	{
		for(int i = 0; i<clips.size(); i++)
		{
			EffectClip clip = (EffectClip)clips.get(i);
			
			clip.stop();
			if(forSave){
				RenderUtil.releaseEffect(clip);
			}
		}
		clips.clear();
	}
	
	/**
	 * Matches by identity, removes the first match and returns its former index, or -1 if the clip
	 * is not in this track.
	 */
	public int removeClip(EffectClip clip){
		int x = -1;
		for(x = 0; x < clips.size(); x++){
			EffectClip ec = (EffectClip)clips.get(x);
			if(ec==clip){
				clips.remove(x);
				return x;	
			}
		}
		return -1;
	}

	/**
	 * Stops every clip and, for movie clips, also its linked clip, but keeps the list intact.
	 */
	public void recycleClips()
	{
			for(int i = 0; i<clips.size(); i++){
				EffectClip c = (EffectClip)clips.get(i);
				c.stop();
				if(c.type == 11){ // movie clip
					EffectClip linkedClip = c.linked;
					if(linkedClip!=null)
						linkedClip.stop();
				}
			}
	}
	
	/**
	 * For balloon and action text clips marked isAudio, adds their linked music clip when it is
	 * active at the frame.
	 */
	public void collectOverlapsAt(int frame, ArrayList arr){

		
		for(int n = 0; n < clips.size(); n++){
			EffectClip effectClip = (EffectClip)clips.get(n);
			if(effectClip.type==54 || effectClip.type==55){ // balloon or action text clip
				TextClip textClip = (TextClip)effectClip;
				FileBgmClip bgmClip = (FileBgmClip)effectClip.linked;
				if(bgmClip != null)
				{
					if(textClip.isAudio && bgmClip.isActiveAt((long) frame)){
						// linked audio overlays this position
						arr.add(bgmClip);
					} 
				}
			}				
		}	
	}
}
