/*
 * Holds the text styling shared by text clips: opacity, size, style flags, colours, font path,
 * label and an audio option. Defaults are set at construction, the styling can be copied between
 * clips, and it round-trips through a textclip XML element whose body text is the label.
 * Subclasses supply frame drawing through the abstract draw. Construction reads the default label
 * from application resources, so QditorData.appContext must be set before any text clip is
 * created.
 */
package com.cysaza.qditorproluno.effect.clip;

import android.content.res.Resources;
import android.graphics.Color;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.data.FrameCache;
import com.cysaza.qditorproluno.data.QditorData;

public abstract class TextClip extends EffectClip {

	/**
	 * Alpha in 0..255 handed to the renderer; it is saved and loaded as a decimal long.
	 */
	public long opacity;
	public long fontSize;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public int textColor;
	public int shadowColor;
	public int strokeColor;
	public int fillColor;
	public String fontFamily;
	public String backgroundMusicPath;
	public boolean isAudio;
	public int textEffectType;
	public int animationStyle;

	public TextClip() {
		super(0, 0, 0);
		initDefaults();
	}

	public TextClip(long startTime, long lastTime, int type, int effectType) {
		super(startTime, lastTime, type);
		this.effectType = effectType;
		initDefaults();
	}

	private void initDefaults() {
		opacity = 255;
		fontSize = 28;
		bold = false;
		italic = false;
		underline = false;
		textColor = Color.rgb(0, 0, 0);
		// -1 has all bits set, which as an ARGB int is opaque white.
		shadowColor = -1;
		strokeColor = -1;
		fillColor = 0xff54c3f1;
		Resources resources = QditorData.appContext.getResources();
		label = resources.getString(ResourceIds.str_default_texteffect);
		fontFamily = "/system/fonts/DroidSans.ttf";
		// One hour in milliseconds.
		maxTime = 60 * 60 * 1000;
		backgroundMusicPath = StorageUtil.qditorDir + "/" + "BackgroundMusic" + "/" + "appear.mp3";
		isAudio = false;
		textEffectType = 0;
	}

	/**
	 * Copies every styling field when the source is a TextClip; animationStyle is left unchanged.
	 */
	public void copyFrom(EffectClip clip) {
		super.copyFrom(clip);
		if (clip instanceof TextClip) {
			TextClip textClip = (TextClip) clip;
			this.opacity = textClip.opacity;
			this.fontSize = textClip.fontSize;
			this.bold = textClip.bold;
			this.italic = textClip.italic;
			this.underline = textClip.underline;
			this.textColor = textClip.textColor;
			this.shadowColor = textClip.shadowColor;
			this.strokeColor = textClip.strokeColor;
			this.fillColor = textClip.fillColor;
			this.label = textClip.label;
			this.fontFamily = textClip.fontFamily;
			this.isAudio = textClip.isAudio;
			this.textEffectType = textClip.textEffectType;
			this.backgroundMusicPath = textClip.backgroundMusicPath;
		}
	}

	/**
	 * Colours are written as signed decimal ints and read back with Integer.parseInt, so negative
	 * ARGB values round-trip. On load, a field whose attribute is missing keeps its current value,
	 * and any parse exception is caught, ending the load with the earlier fields already set.
	 */
	public void transferXml(XmlSerializer s, XmlPullParser p, boolean saving)
			throws IOException {
		super.transferXml(s, p, saving);

		if (saving == true) {
			s.startTag(null, "textclip");

			s.attribute(null, "opacity", String.valueOf(opacity));
			s.attribute(null, "fontsize", String.valueOf(fontSize));
			s.attribute(null, "isbold", String.valueOf(bold));
			s.attribute(null, "isitalic", String.valueOf(italic));
			s.attribute(null, "isunderline", String.valueOf(underline));
			s.attribute(null, "textcolor", String.valueOf(textColor));
			s.attribute(null, "shadowcolor", String.valueOf(shadowColor));
			s.attribute(null, "strokecolor", String.valueOf(strokeColor));
			s.attribute(null, "fillcolor", String.valueOf(fillColor));
			s.attribute(null, "familyname", fontFamily);
			s.attribute(null, "textEffectType", String.valueOf(textEffectType));
			s.attribute(null, "isaudio", String.valueOf(isAudio));
			// The label is stored as the element's text content rather than as an attribute.
			s.text(label);

			s.endTag(null, "textclip");

		} else {
			String attributeValue;
			try {
				// Skips sibling elements until textclip; if it never appears, the loop stops at
				// the enclosing end tag and nothing changes.
				for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
					if (p.getEventType() != XmlPullParser.START_TAG)
						continue;

					if (!p.getName().equals("textclip")) {
						RenderUtil.skipElement(p);
						continue;
					}

					p.require(XmlPullParser.START_TAG, null, "textclip");

					attributeValue = p.getAttributeValue(null, "opacity");
					if (attributeValue != null)
						opacity = Long.parseLong(attributeValue);

					attributeValue = p.getAttributeValue(null, "fontsize");
					if (attributeValue != null)
						fontSize = Long.parseLong(attributeValue);

					attributeValue = p.getAttributeValue(null, "isbold");
					if (attributeValue != null)
						bold = Boolean.parseBoolean(attributeValue);

					attributeValue = p.getAttributeValue(null, "isitalic");
					if (attributeValue != null)
						italic = Boolean.parseBoolean(attributeValue);

					attributeValue = p.getAttributeValue(null, "isunderline");
					if (attributeValue != null)
						underline = Boolean.parseBoolean(attributeValue);

					attributeValue = p.getAttributeValue(null, "textcolor");
					if (attributeValue != null)
						textColor = Integer.parseInt(attributeValue);

					attributeValue = p.getAttributeValue(null, "shadowcolor");
					if (attributeValue != null)
						shadowColor = Integer.parseInt(attributeValue);

					attributeValue = p.getAttributeValue(null, "strokecolor");
					if (attributeValue != null)
						strokeColor = Integer.parseInt(attributeValue);

					attributeValue = p.getAttributeValue(null, "fillcolor");
					if (attributeValue != null)
						fillColor = Integer.parseInt(attributeValue);

					attributeValue = p.getAttributeValue(null, "familyname");
					if (attributeValue != null)
						fontFamily = attributeValue;

					attributeValue = p
							.getAttributeValue(null, "textEffectType");
					if (attributeValue != null)
						textEffectType = Integer.parseInt(attributeValue);

					attributeValue = p.getAttributeValue(null, "isaudio");
					if (attributeValue != null)
						isAudio = Boolean.parseBoolean(attributeValue);

					// Walks to the closing tag. Each text node replaces label, so with several
					// text nodes the last one wins; nested elements are skipped whole.
					e = p.next();
					while (e != XmlPullParser.END_TAG) {
						switch (p.getEventType()) {
						case XmlPullParser.START_TAG:
							RenderUtil.skipElement(p);
							break;
						case XmlPullParser.TEXT:
							String text = p.getText();
							if (text != null)
								label = text;
							break;
						}
						e = p.next();
					}

					p.require(XmlPullParser.END_TAG, null, "textclip");
					break;
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Draws into the frame at the given time and returns a status value; TextBaseClip always
	 * returns 0.
	 */
	public abstract int draw(FrameCache frameCache, long timeDeltaInMilli);

}
