package com.cysaza.qditorproluno.ui.util;

import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.data.AppConfig;

/**
 * Converts between timeline time in ms and timeline content x in pixels. The zoom scale is the
 * project setting held in settings.startTime (30 by default, kept in 10..80 by the pinch zoom):
 * scale pixels per second, so a 10 s clip at scale 30 is 300 px wide. Rows are trackHeight
 * (AppConfig.defaultScaleX) high, with no gaps.
 */
public class TimeUtils {

	public static int timeToPixel(int ms) {
		return (int) (ms * RenderUtil.project.settings.startTime / 1000);
	}

	public static int pixelToTime(int px) {
		return (int) (px * 1000L / RenderUtil.project.settings.startTime);
	}

	public static float trackTop(int row) {
		return row * AppConfig.defaultScaleX;
	}

	public static float trackBottom(int row) {
		return (row + 1) * AppConfig.defaultScaleX;
	}
}
