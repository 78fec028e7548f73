/*
 * Abstract base for title-opening effect clips: both constructors cap maxTime at 10 * 60 * 1000,
 * and XML transfer adds nothing beyond EffectClip's own handling.
 */
package com.cysaza.qditorproluno.effect.clip;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class BaseTitleOpeningClip extends EffectClip
{
	public BaseTitleOpeningClip()
	{
		super(0, 0, 0);
		// 10 * 60 * 1000 = 600000, the same cap TitleOpeningClip sets.
		maxTime = 10 * 60 * 1000;
	}
	public BaseTitleOpeningClip(long t,long d,int type,int effectType){
		super(t,d,type);
		this.effectType =effectType;
		maxTime = 10 * 60 * 1000;
	}
	@Override
	public void transferXml(XmlSerializer xmlOut, XmlPullParser xmlIn,
			boolean bWrite) throws IOException {
		super.transferXml(xmlOut, xmlIn, bWrite);
	};
}
