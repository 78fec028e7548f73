/*
 * Keeps the project's logo overlay. Its placement and options live in a ClipProperties whose
 * fields are reused for logo values, alongside the bitmap they select. syncProjectSetting writes
 * these options to, or reads them from, a project_setting XML element. applySettings copies new
 * values in and flags the project data, and reloadLogo rebuilds the bitmap from the current
 * options, using the built-in resource when settings.muted is true and otherwise the image at
 * settings.label.
 */
package com.cysaza.qditorproluno.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.QditorApplication;
import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.RenderUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LogoManager
{
	/**
	 * Width-to-height ratio of the built-in logo; each constructor call sets it, and every
	 * instance shares it.
	 */
	public static float logoAspect = 0;
	public ClipProperties settings;
	public Bitmap logoBitmap;
	public boolean logoChanged;
	public boolean[] flags;

	/*@formatter:off*/
	public LogoManager(Context context)
	{
		// settings must exist before initDefaults, which writes into it and calls reloadLogo.
		flags = new boolean[10];
		settings = new ClipProperties();
		
		initDefaults(context);
		logoBitmap = BitmapUtils.decodeResource(context.getResources(), DrawableRes.keditor_logo);
		logoAspect = (float)logoBitmap.getWidth()/logoBitmap.getHeight();
		// The decoded logo is only measured here. logoBitmap ends the constructor null, so
		// reloadLogo must run before a logo is available.
		logoBitmap = null;
		// The box is 0.07 high, and its width is the aspect scaled by 3/4. For example, aspect 2.0
		// gives width 0.105 and bounds (0.865, 0.90, 0.97, 0.97).
		float width = logoAspect * 0.07F * 3 / 4;
		logoChanged = false;		
		// Logo placed in the bottom-right corner, in relative coordinates
		settings.bounds = new RectF(0.97F - width, 0.97F - 0.07F, 0.97F, 0.97F);
		settings.label = "";
		settings.duration = 0;
		// muted true makes reloadLogo pick the built-in logo.
		settings.muted = true;		
		
		settings.sourceIndex = 100;
		settings.effectIndex = 1;
		settings.layerIndex = 0;
		
		for (int i = 0; i < 10; i++) {
			flags[i] = true;
		}

	}
	/*@formatter:on*/

	public void initDefaults(Context context)
	{
		settings.scaleX = 10.0F;
		settings.scaleY = 5.0F;
		settings.translateX = 10.0F;
		settings.translateY = 3.0F;
		settings.rotation = 6.0F;
		settings.startTime = 30L;
		settings.trackIndex = 10;
		reloadLogo(context);
	}

	/*@formatter:off*/
	public void syncProjectSetting(Context context, XmlSerializer serializer, XmlPullParser parser, boolean write)
	{
		// With write true, only the serializer is used. With write false, only the parser is used;
		// it must sit on the project_setting start tag and is left on its end tag. Any failure is
		// rethrown as a RuntimeException.
		if (write)
		{
			try
			{
				serializer.startTag(null, "project_setting");
				// Several ClipProperties fields carry logo values: duration is saved as
				// logo_opacity, label as logo_path and muted as isuselogo, and reading maps them
				// back the same way.
				serializer.attribute(null, "logo_opacity", String.valueOf(settings.duration));
				serializer.attribute(null, "logo_path", settings.label);
				serializer.attribute(null, "logo_left", String.valueOf(settings.bounds.left));
				serializer.attribute(null, "logo_top", String.valueOf(settings.bounds.top));
				serializer.attribute(null, "logo_right", String.valueOf(settings.bounds.right));
				serializer.attribute(null, "logo_bottom", String.valueOf(settings.bounds.bottom));
				serializer.attribute(null, "isuselogo", String.valueOf(settings.muted));
				serializer.endTag(null, "project_setting");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			try
			{
				parser.require(XmlPullParser.START_TAG, null, "project_setting");
				// Missing attributes leave the current values in place; a malformed number throws
				// and aborts the read.
				String value = parser.getAttributeValue(null, "logo_opacity");
				if (value != null)
				{
					settings.duration = Long.parseLong(value);
				}

				value = parser.getAttributeValue(null, "logo_path");
				if (value != null)
				{
					settings.label = value;
					// layerIndex follows the path's hash, so loading a path also updates it.
					settings.layerIndex = RenderUtil.hashString(settings.label); 
				}

				value = parser.getAttributeValue(null, "logo_left");
				if (value != null)
				{
					settings.bounds.left = Float.parseFloat(value);
				}

				value = parser.getAttributeValue(null, "logo_top");
				if (value != null)
				{
					settings.bounds.top = Float.parseFloat(value);
				}
				
				value = parser.getAttributeValue(null, "logo_right");
				if (value != null)
				{
					settings.bounds.right = Float.parseFloat(value);
				}
				
				value = parser.getAttributeValue(null, "logo_bottom");
				if (value != null)
				{
					settings.bounds.bottom = Float.parseFloat(value);
				}
				
				value = parser.getAttributeValue(null, "isuselogo");
				if (value != null)
				{
					settings.muted = Boolean.parseBoolean(value);
				}

				// The bitmap is rebuilt only after all attributes are read, so it matches the
				// loaded options.
				reloadLogo(context);

				// Child elements are skipped whole, so the loop stops on project_setting's own end
				// tag.
				while (parser.next() != XmlPullParser.END_TAG)
				{
					if (parser.getEventType() != XmlPullParser.START_TAG)
					{
						continue;
					}
					else
					{
						RenderUtil.skipElement(parser);
					}
				}
				
				parser.require(XmlPullParser.END_TAG, null, "project_setting");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}				
	}
	/*@formatter:on*/

	public void applySettings(ClipProperties props)
	{
		// Compared before copying, since afterwards the two would always match.
		boolean equal = settings.isSameAs(props);

		settings.copyFrom(props);

		// The data-ready flag is raised only when something changed and the project has a positive
		// maximum duration.
		if (QditorApplication.dataManager.getMaxDuration() > 0 && !equal)
		{
			QditorData.dataReady = true;
		}
	}

	/**
	 * Takes up settings just applied from the setting dialog: loads the logo they name and marks
	 * the project changed, so that it is saved with them.
	 */
	public void saveSettings(Context context)
	{
		reloadLogo(context);
		logoChanged = true;
	}

	public void reloadLogo(Context context)
	{
		// The old bitmap is recycled first, so anything holding the previous logoBitmap must not
		// draw it afterwards.
		if (logoBitmap != null)
		{
			BitmapUtils.recycle(logoBitmap);
			logoBitmap = null;
		}

		if (settings.muted)
		{
			logoBitmap = BitmapUtils.decodeResource(context.getResources(), DrawableRes.keditor_logo);
		}
		else if (!settings.label.isEmpty())
		{
			// With muted false and an empty label, logoBitmap stays null.
			logoBitmap = BitmapUtils.loadScaled(settings.label, 1280, 0);
		}
	}
}
