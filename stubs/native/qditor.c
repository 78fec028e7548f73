/* Stand-in for the native library Qditor (renderer and codec engine).
 *
 * The real library is not rebuilt. This plain C stand-in keeps the settings and sizes the Java side
 * hands over and returns the codes the callers check, so the program runs without it:
 * - the GL entry points draw nothing; each render advances the export tick and, after
 *   EditActivity.nativeSetCaptureFlag(true), hands the last overlay frame back once as RGB_565;
 *   while nothing renders, the tick advances as a renderer's would, at most once a display
 *   refresh (60 Hz);
 * - the first frame composed after navtiveInitPlayProject counts as shown and is reported to
 *   ProjectView.nativeOnStartPlaying;
 * - getScreenBuff turns the last overlay frame (nativeSetImageFrame) into the encoder's YUV420;
 * - createMovieFile / writeEncodedVideo* / writeAudioSample / closeMovieFile write an MP4 file of
 *   the encoder's stream and the PCM samples they are handed;
 * - the media info calls ask android.media.MediaMetadataRetriever;
 * - DisplaySettingView's filters do plain pixel work through Bitmap.getPixels / setPixels.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAX_SCREENS 8

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *log_file;

/* screen and render settings */
static int cache_w, cache_h, screen_mode, full_screen, render_w, render_h;
static jlong render_stream, render_stream2;
static int capture_flag;

/* last overlay frame (ARGB, from nativeSetImageFrame) */
static jint *overlay;
static int overlay_w, overlay_h;

/* composition settings */
static int video_layout = -1, photo_layout = -1;
static int photo_hash[2];
static int trans_effect = -1, trans_duration, trans_progress;
static int logo_index = -1, logo_alpha;

/* export */
static int color_format, color_ext, stream_fps;
static int export_tic;
static long long export_tic_ms;
static int movie_w, movie_h;

/* video screen slots of the grabbers */
static struct {
	int used;
	float left, top, right, bottom;
	int keep_aspect;
	int width, height, crop_left, crop_right, crop_top, crop_bottom, format;
} screens[MAX_SCREENS];

/* ---------------- playback of a project in its row (ProjectView) ---------------- */

/* The stand-in has no screen to draw on: a frame counts as shown once the player thread has
 * handed over its settings (nativeSetBaseEffectEnd ends each composed frame). The first frame
 * shown after navtiveInitPlayProject tells ProjectView that the project plays, through its static
 * nativeOnStartPlaying, as the renderer does. */
static int project_starting;

static void project_frame_shown(JNIEnv *env)
{
	jclass view;
	jmethodID callback;
	int starting;

	pthread_mutex_lock(&lock);
	starting = project_starting;
	project_starting = 0;
	pthread_mutex_unlock(&lock);
	if (!starting)
		return;
	view = (*env)->FindClass(env, "com/cysaza/qditorproluno/ui/views/ProjectView");
	callback = view != NULL
			? (*env)->GetStaticMethodID(env, view, "nativeOnStartPlaying", "()V") : NULL;
	if (callback != NULL)
		(*env)->CallStaticVoidMethod(env, view, callback);
	(*env)->ExceptionClear(env);
	if (view != NULL)
		(*env)->DeleteLocalRef(env, view);
}

/* ---------------- end of the project playback block ---------------- */

static void write_log(const char *what, const char *arg)
{
	if (log_file != NULL) {
		fprintf(log_file, "%s %s\n", what, arg != NULL ? arg : "");
		fflush(log_file);
	}
}

static int clamp255(int v)
{
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* Reads the Bitmap's size; 0 when it can't. */
static int get_size(JNIEnv *env, jobject bitmap, int *w, int *h)
{
	jclass cls;

	if (bitmap == NULL)
		return 0;
	cls = (*env)->GetObjectClass(env, bitmap);
	*w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
	if (!(*env)->ExceptionCheck(env))
		*h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		*w = *h = 0;
	}
	(*env)->DeleteLocalRef(env, cls);
	return *w > 0 && *h > 0;
}

/* Reads (or, with write set, writes) the w x h ARGB ints at (x, y) through Bitmap.getPixels /
 * setPixels; 0 on success. */
static int move_pixels(JNIEnv *env, jobject bitmap, jint *pixels, int x, int y, int w, int h,
		int write)
{
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jintArray arr = (*env)->NewIntArray(env, w * h);
	int failed = 1;

	if (arr != NULL) {
		if (write)
			(*env)->SetIntArrayRegion(env, arr, 0, w * h, pixels);
		(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls,
				write ? "setPixels" : "getPixels", "([IIIIIII)V"), arr, 0, w, x, y, w, h);
		failed = (*env)->ExceptionCheck(env);
		if (!failed && !write)
			(*env)->GetIntArrayRegion(env, arr, 0, w * h, pixels);
		(*env)->DeleteLocalRef(env, arr);
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, cls);
	return failed ? -1 : 0;
}

/* All of the Bitmap's pixels in a new buffer; NULL when it can't. */
static jint *get_pixels(JNIEnv *env, jobject bitmap, int *w, int *h)
{
	jint *pixels = get_size(env, bitmap, w, h) ? malloc(sizeof(jint) * *w * *h) : NULL;

	if (pixels != NULL && move_pixels(env, bitmap, pixels, 0, 0, *w, *h, 0) != 0) {
		free(pixels);
		pixels = NULL;
	}
	return pixels;
}

static int set_pixels(JNIEnv *env, jobject bitmap, jint *pixels, int w, int h)
{
	return move_pixels(env, bitmap, pixels, 0, 0, w, h, 1);
}

/* ---------------- manager/NativeInterface ---------------- */

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_logbegin(JNIEnv *env,
		jclass cls, jstring path)
{
	const char *p;

	if (path == NULL)
		return;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	if (p == NULL)
		return;
	pthread_mutex_lock(&lock);
	if (log_file == NULL)
		log_file = fopen(p, "a");
	write_log("logbegin", p);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_logend(JNIEnv *env,
		jclass cls)
{
	pthread_mutex_lock(&lock);
	if (log_file != NULL) {
		write_log("logend", NULL);
		fclose(log_file);
		log_file = NULL;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeInitFFMpeg(
		JNIEnv *env, jclass cls, jint w, jint h)
{
	pthread_mutex_lock(&lock);
	cache_w = w;
	cache_h = h;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeFinitFFMpeg(
		JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	free(overlay);
	overlay = NULL;
	overlay_w = overlay_h = 0;
	memset(screens, 0, sizeof(screens));
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeInitShader(
		JNIEnv *env, jclass cls)
{
	/* no GL program in the stand-in */
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeReleaseTexture(
		JNIEnv *env, jclass cls)
{
	/* no textures in the stand-in */
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeSetFullScreenMode(
		JNIEnv *env, jclass cls, jint mode)
{
	pthread_mutex_lock(&lock);
	full_screen = mode;
	pthread_mutex_unlock(&lock);
}

/* Declared (screenWidth, screenHeight, isFullScreen); every caller passes (mode, width, height). */
JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_nativeSetPlayerScreenMode(
		JNIEnv *env, jclass cls, jint mode, jint w, jint h)
{
	pthread_mutex_lock(&lock);
	screen_mode = mode;
	cache_w = w;
	cache_h = h;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_manager_NativeInterface_navtiveInitPlayProject(
		JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	free(overlay);
	overlay = NULL;
	overlay_w = overlay_h = 0;
	video_layout = photo_layout = -1;
	photo_hash[0] = photo_hash[1] = 0;
	trans_effect = -1;
	logo_index = -1;
	project_starting = 1;
	pthread_mutex_unlock(&lock);
}

/* ---------------- ui/views/QditorRenderer (GL thread) ---------------- */

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_ui_views_QditorRenderer_NativeRenderInit(
		JNIEnv *env, jclass cls, jlong stream, jlong stream2)
{
	pthread_mutex_lock(&lock);
	render_stream = stream;
	render_stream2 = stream2;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_ui_views_QditorRenderer_NativeRenderResize(
		JNIEnv *env, jclass cls, jint w, jint h)
{
	pthread_mutex_lock(&lock);
	render_w = w;
	render_h = h;
	pthread_mutex_unlock(&lock);
}

/* Draws nothing. Advances the export tick; a pending capture gets the last overlay frame (black at
 * the cache size when there is none) as bottom-up RGB_565 through EditActivity.nativeOnFromBuffer. */
JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_ui_views_QditorRenderer_NativeRenderFrame(
		JNIEnv *env, jclass cls)
{
	unsigned char *rgb = NULL;
	int w = 0, h = 0, x, y;
	jclass activity;
	jmethodID callback;
	jbyteArray arr;

	pthread_mutex_lock(&lock);
	export_tic++;
	if (capture_flag) {
		capture_flag = 0;
		w = overlay != NULL ? overlay_w : cache_w;
		h = overlay != NULL ? overlay_h : cache_h;
		rgb = w > 0 && h > 0 ? calloc((size_t) w * h, 2) : NULL;
		for (y = 0; rgb != NULL && overlay != NULL && y < h; y++) {
			for (x = 0; x < w; x++) {
				unsigned int p = (unsigned int) overlay[(h - 1 - y) * w + x];
				unsigned int a = p >> 24;
				unsigned int r = ((p >> 16) & 255) * a / 255;
				unsigned int g = ((p >> 8) & 255) * a / 255;
				unsigned int b = (p & 255) * a / 255;
				unsigned int v = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				rgb[(y * w + x) * 2] = v & 255;
				rgb[(y * w + x) * 2 + 1] = v >> 8;
			}
		}
	}
	pthread_mutex_unlock(&lock);
	if (rgb == NULL)
		return;
	arr = (*env)->NewByteArray(env, w * h * 2);
	activity = arr != NULL
			? (*env)->FindClass(env, "com/cysaza/qditorproluno/ui/activities/EditActivity") : NULL;
	callback = activity != NULL
			? (*env)->GetStaticMethodID(env, activity, "nativeOnFromBuffer", "([BII)V") : NULL;
	if (callback != NULL) {
		(*env)->SetByteArrayRegion(env, arr, 0, w * h * 2, (const jbyte *) rgb);
		(*env)->CallStaticVoidMethod(env, activity, callback, arr, w, h);
	}
	free(rgb);
}

/* ---------------- ui/activities/EditActivity ---------------- */

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_ui_activities_EditActivity_nativeSetCaptureFlag(
		JNIEnv *env, jclass cls, jboolean flag)
{
	pthread_mutex_lock(&lock);
	capture_flag = flag ? 1 : 0;
	pthread_mutex_unlock(&lock);
}

/* ---------------- player/CPlayer ---------------- */

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetBubbleBmp(JNIEnv *env,
		jclass cls, jobject bitmap, jint w, jint h)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetLenzBmp(JNIEnv *env,
		jclass cls, jobject bitmap, jint w, jint h)
{
	return 0;
}

/* 19 = I420; every other format gets NV12 (Y plane, then interleaved U/V). */
JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_setDeviceColorFormat(JNIEnv *env,
		jclass cls, jint format, jint ext)
{
	pthread_mutex_lock(&lock);
	color_format = format;
	color_ext = ext;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeGetExportTic(JNIEnv *env,
		jclass cls)
{
	int tic;

	struct timespec now;
	long long ms;

	clock_gettime(CLOCK_MONOTONIC, &now);
	ms = now.tv_sec * 1000LL + now.tv_nsec / 1000000;
	pthread_mutex_lock(&lock);
	/* the frame asked for is drawn once a display refresh has passed since the last one */
	if (ms - export_tic_ms >= 16) {
		export_tic++;
		export_tic_ms = ms;
	}
	tic = export_tic;
	pthread_mutex_unlock(&lock);
	return tic;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_initBasicPlayer(JNIEnv *env,
		jclass cls)
{
	pthread_mutex_lock(&lock);
	export_tic = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetTransEffect(JNIEnv *env,
		jclass cls, jint effect, jint duration, jint progress)
{
	pthread_mutex_lock(&lock);
	trans_effect = effect;
	trans_duration = duration;
	trans_progress = progress;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetBaseEffect(JNIEnv *env,
		jclass cls, jint kind, jint index, jint duration, jint progress)
{
	return 0;
}

/* 3 is the overlay layer; the stand-in keeps no other layer. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeClearFrame(JNIEnv *env,
		jclass cls, jint type)
{
	if (type == 3) {
		pthread_mutex_lock(&lock);
		free(overlay);
		overlay = NULL;
		overlay_w = overlay_h = 0;
		pthread_mutex_unlock(&lock);
	}
	return 0;
}

/* Keeps a copy of the composed overlay frame (the Bitmap's own size is used). */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetImageFrame(JNIEnv *env,
		jclass cls, jobject bitmap, jint width, jint height)
{
	int w, h;
	jint *pixels = get_pixels(env, bitmap, &w, &h);

	if (pixels == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	free(overlay);
	overlay = pixels;
	overlay_w = w;
	overlay_h = h;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetBaseEffectBegin(
		JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetBaseEffectEnd(
		JNIEnv *env, jclass cls)
{
	project_frame_shown(env);
}

/* Photos are not drawn; the hash is kept so the Java side can reuse the slot. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetPhotoFrame(JNIEnv *env,
		jclass cls, jobject bitmap, jint w, jint h, jint id, jint part, jint angle, jint keep_aspect)
{
	if (part < 0 || part > 1)
		return -1;
	pthread_mutex_lock(&lock);
	photo_hash[part] = id;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetPhotoByUsed(JNIEnv *env,
		jclass cls, jint part, jint used, jint angle, jint keep_aspect)
{
	return part < 0 || part > 1 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeGetPhotoHashID(JNIEnv *env,
		jclass cls, jint index)
{
	int hash;

	if (index < 0 || index > 1)
		return 0;
	pthread_mutex_lock(&lock);
	hash = photo_hash[index];
	pthread_mutex_unlock(&lock);
	return hash;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeClearVideoScreen(JNIEnv *env,
		jclass cls, jint layout)
{
	pthread_mutex_lock(&lock);
	video_layout = layout;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeClearPhotoScreen(JNIEnv *env,
		jclass cls, jint layout)
{
	pthread_mutex_lock(&lock);
	photo_layout = layout;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeSetLogoImg(JNIEnv *env,
		jclass cls, jobject bitmap, jint w, jint h, jint index, jint alpha, jfloat left, jfloat top,
		jfloat right, jfloat bottom)
{
	pthread_mutex_lock(&lock);
	logo_index = index;
	logo_alpha = alpha;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_nativeUnsetLogoImg(JNIEnv *env,
		jclass cls)
{
	pthread_mutex_lock(&lock);
	logo_index = -1;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_setStreamFrameRate(JNIEnv *env,
		jclass cls, jint fps)
{
	pthread_mutex_lock(&lock);
	stream_fps = fps;
	pthread_mutex_unlock(&lock);
}

/* ---------------- player/CEncodeThread ---------------- */

/* Fills len = w*h*3/2 bytes of YUV420 from the last overlay frame (composed over black), black
 * when there is none. */
JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CEncodeThread_getScreenBuff(JNIEnv *env,
		jclass cls, jbyteArray buff, jint len)
{
	unsigned char *yuv;
	int w, h, x, y, t;

	if (buff == NULL || len <= 0 || (*env)->GetArrayLength(env, buff) < len)
		return;
	yuv = malloc(len);
	if (yuv == NULL)
		return;
	memset(yuv, 16, (size_t) len * 2 / 3);
	memset(yuv + (size_t) len * 2 / 3, 128, len - (size_t) len * 2 / 3);
	pthread_mutex_lock(&lock);
	w = overlay_w;
	h = overlay_h;
	if (overlay != NULL && w * h * 3 / 2 != len) {
		/* scale to the export size, turned like the overlay */
		w = movie_w;
		h = movie_h;
		if ((overlay_w >= overlay_h) != (w >= h)) {
			t = w;
			w = h;
			h = t;
		}
	}
	for (y = 0; overlay != NULL && w > 0 && h > 0 && w * h * 3 / 2 <= len && y < h; y++) {
		for (x = 0; x < w; x++) {
			unsigned int p = (unsigned int) overlay[(y * overlay_h / h) * overlay_w + x * overlay_w / w];
			int a = p >> 24;
			int r = ((p >> 16) & 255) * a / 255;
			int g = ((p >> 8) & 255) * a / 255;
			int b = (p & 255) * a / 255;
			int c = (y / 2) * (w / 2) + x / 2;

			yuv[y * w + x] = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
			if ((x & 1) || (y & 1) || x / 2 >= w / 2 || y / 2 >= h / 2)
				continue;
			if (color_format == 19) {
				yuv[w * h + c] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				yuv[w * h + (w / 2) * (h / 2) + c] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
			} else {
				yuv[w * h + c * 2] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				yuv[w * h + c * 2 + 1] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
			}
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, buff, 0, len, (const jbyte *) yuv);
	free(yuv);
}

/* ---------------- movie file (export): CPlayer and CEncodeThread writers ----------------
 *
 * An MP4 file: ftyp, one mdat that takes the samples as they come, and at closeMovieFile the moov
 * with two tracks, the encoder's video stream ('avc1', NAL units with 4-byte lengths, avcC from
 * the parameter sets it hands over first) and the 16-bit stereo 44.1 kHz PCM ('sowt'). */

static FILE *movie;
static long mdat_at;
static unsigned char *avc_config;
static int avc_config_len;
/* video samples: file offset, size, time in ms, key frame; audio chunks: offset, frames */
static long *v_offset, *a_offset;
static unsigned int *v_size, *a_frames;
static double *v_ms;
static unsigned char *v_key;
static int v_count, a_count;
static long a_total;

static void *grow(void *array, int count, size_t item)
{
	void *bigger;

	if (count % 256 != 0)
		return array;
	bigger = realloc(array, (count + 256) * item);
	if (bigger == NULL)
		free(array);
	return bigger;
}

static void put16(unsigned int v)
{
	fputc((v >> 8) & 255, movie);
	fputc(v & 255, movie);
}

static void put32(unsigned long v)
{
	put16((v >> 16) & 0xFFFF);
	put16(v & 0xFFFF);
}

static void put_zeros(int n)
{
	while (n-- > 0)
		fputc(0, movie);
}

static long box(const char *type)
{
	long at = ftell(movie);

	put32(0);
	fwrite(type, 1, 4, movie);
	return at;
}

static long full_box(const char *type, unsigned long version_flags)
{
	long at = box(type);

	put32(version_flags);
	return at;
}

static void box_end(long at)
{
	long end = ftell(movie);

	fseek(movie, at, SEEK_SET);
	put32(end - at);
	fseek(movie, end, SEEK_SET);
}

/* The next NAL unit of an Annex-B buffer from *pos: its start and length; 0 at the end. A buffer
 * that starts without a start code is one unit. */
static int next_nal(const unsigned char *b, int len, int *pos, int *start)
{
	int i = *pos, end;

	if (i >= len)
		return 0;
	if (i == 0 && !(len > 3 && b[0] == 0 && b[1] == 0 && (b[2] == 1 || (b[2] == 0 && b[3] == 1)))) {
		*start = 0;
		*pos = len;
		return len;
	}
	while (i + 2 < len && !(b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1))
		i++;
	*start = i + 3 < len ? i + 3 : len;
	for (end = *start; end + 2 < len && !(b[end] == 0 && b[end + 1] == 0 && b[end + 2] == 1); end++)
		;
	if (end + 2 >= len)
		end = len;
	*pos = end;
	while (end > *start && b[end - 1] == 0 && end < len)
		end--;
	return end - *start;
}

static void write_matrix(void)
{
	put32(0x00010000); put32(0); put32(0);
	put32(0); put32(0x00010000); put32(0);
	put32(0); put32(0); put32(0x40000000);
}

static void write_track_head(int id, long duration_ms, int audio)
{
	long at = full_box("tkhd", 3);

	put32(0); put32(0); put32(id); put32(0); put32(duration_ms);
	put_zeros(8);
	put16(0); put16(0); put16(audio ? 0x0100 : 0); put16(0);
	write_matrix();
	put32(audio ? 0 : (unsigned long) movie_w << 16);
	put32(audio ? 0 : (unsigned long) movie_h << 16);
	box_end(at);
}

static void write_media_head(unsigned long timescale, unsigned long duration, const char *handler)
{
	long at = full_box("mdhd", 0);

	put32(0); put32(0); put32(timescale); put32(duration);
	put16(0x55C4); put16(0);
	box_end(at);
	at = full_box("hdlr", 0);
	put32(0);
	fwrite(handler, 1, 4, movie);
	put_zeros(12 + 1);
	box_end(at);
}

static void write_data_info(void)
{
	long at = box("dinf"), dref = full_box("dref", 0);

	put32(1);
	box_end(full_box("url ", 1));
	box_end(dref);
	box_end(at);
}

static void write_avc_entry(void)
{
	const unsigned char *sps = NULL, *pps = NULL;
	int pos = 0, start, n, sps_len = 0, pps_len = 0;
	long at = box("avc1"), config;

	while ((n = next_nal(avc_config, avc_config_len, &pos, &start)) > 0) {
		if ((avc_config[start] & 31) == 7 && sps == NULL)
			sps = avc_config + start, sps_len = n;
		else if ((avc_config[start] & 31) == 8 && pps == NULL)
			pps = avc_config + start, pps_len = n;
	}
	put_zeros(6); put16(1);
	put_zeros(16);
	put16(movie_w); put16(movie_h);
	put32(0x00480000); put32(0x00480000); put32(0); put16(1);
	put_zeros(32);
	put16(0x18); put16(0xFFFF);
	config = box("avcC");
	fputc(1, movie);
	fputc(sps_len > 3 ? sps[1] : 66, movie);
	fputc(sps_len > 3 ? sps[2] : 0, movie);
	fputc(sps_len > 3 ? sps[3] : 30, movie);
	fputc(0xFF, movie);
	fputc(0xE0 | (sps != NULL), movie);
	if (sps != NULL) {
		put16(sps_len);
		fwrite(sps, 1, sps_len, movie);
	}
	fputc(pps != NULL, movie);
	if (pps != NULL) {
		put16(pps_len);
		fwrite(pps, 1, pps_len, movie);
	}
	box_end(config);
	box_end(at);
}

static void write_video_track(long duration_ms)
{
	long trak = box("trak"), mdia, minf, stbl, at, entries;
	int i, run, n = 0;
	unsigned int delta, next;

	write_track_head(1, duration_ms, 0);
	mdia = box("mdia");
	write_media_head(1000, duration_ms, "vide");
	minf = box("minf");
	at = full_box("vmhd", 1);
	put_zeros(8);
	box_end(at);
	write_data_info();
	stbl = box("stbl");
	at = full_box("stsd", 0);
	put32(1);
	write_avc_entry();
	box_end(at);
	/* each sample lasts until the next one; the last as long as the one before */
	at = full_box("stts", 0);
	entries = ftell(movie);
	put32(0);
	for (i = 0, run = 0, delta = 0; i < v_count; i++) {
		next = i + 1 < v_count ? (unsigned int) (v_ms[i + 1] - v_ms[i] + 0.5)
				: (i > 0 ? delta : 1000 / (stream_fps > 0 ? stream_fps : 20));
		if (run > 0 && next != delta) {
			put32(run); put32(delta);
			run = 0;
			n++;
		}
		delta = next;
		run++;
	}
	if (run > 0) {
		put32(run); put32(delta);
		n++;
	}
	fseek(movie, entries, SEEK_SET);
	put32(n);
	fseek(movie, 0, SEEK_END);
	box_end(at);
	/* with no frame marked key, every frame is one (no stss) */
	for (i = 0, run = 0; i < v_count; i++)
		run += v_key[i];
	if (run > 0) {
		at = full_box("stss", 0);
		put32(run);
		for (i = 0; i < v_count; i++)
			if (v_key[i])
				put32(i + 1);
		box_end(at);
	}
	at = full_box("stsc", 0);
	put32(v_count > 0);
	if (v_count > 0) {
		put32(1); put32(1); put32(1);
	}
	box_end(at);
	at = full_box("stsz", 0);
	put32(0); put32(v_count);
	for (i = 0; i < v_count; i++)
		put32(v_size[i]);
	box_end(at);
	at = full_box("stco", 0);
	put32(v_count);
	for (i = 0; i < v_count; i++)
		put32(v_offset[i]);
	box_end(at);
	box_end(stbl);
	box_end(minf);
	box_end(mdia);
	box_end(trak);
}

static void write_audio_track(void)
{
	long trak = box("trak"), mdia, minf, stbl, at, entries;
	int i, n;

	write_track_head(2, a_total * 1000 / 44100, 1);
	mdia = box("mdia");
	write_media_head(44100, a_total, "soun");
	minf = box("minf");
	at = full_box("smhd", 0);
	put32(0);
	box_end(at);
	write_data_info();
	stbl = box("stbl");
	at = full_box("stsd", 0);
	put32(1);
	entries = box("sowt");
	put_zeros(6); put16(1);
	put_zeros(8);
	put16(2); put16(16); put16(0); put16(0);
	put32(44100UL << 16);
	box_end(entries);
	box_end(at);
	at = full_box("stts", 0);
	put32(a_total > 0);
	if (a_total > 0) {
		put32(a_total); put32(1);
	}
	box_end(at);
	at = full_box("stsc", 0);
	entries = ftell(movie);
	put32(0);
	for (i = 0, n = 0; i < a_count; i++) {
		if (i == 0 || a_frames[i] != a_frames[i - 1]) {
			put32(i + 1); put32(a_frames[i]); put32(1);
			n++;
		}
	}
	fseek(movie, entries, SEEK_SET);
	put32(n);
	fseek(movie, 0, SEEK_END);
	box_end(at);
	at = full_box("stsz", 0);
	put32(4); put32(a_total);
	box_end(at);
	at = full_box("stco", 0);
	put32(a_count);
	for (i = 0; i < a_count; i++)
		put32(a_offset[i]);
	box_end(at);
	box_end(stbl);
	box_end(minf);
	box_end(mdia);
	box_end(trak);
}

static void free_samples(void)
{
	free(v_offset); free(v_size); free(v_ms); free(v_key); free(a_offset); free(a_frames);
	free(avc_config);
	v_offset = a_offset = NULL;
	v_size = a_frames = NULL;
	v_ms = NULL;
	v_key = avc_config = NULL;
	v_count = a_count = avc_config_len = 0;
	a_total = 0;
}

/* The caller passes (exportPath, name, exportWidth, exportHeight, videoBps, audioBps). */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_createMovieFile(JNIEnv *env,
		jclass cls, jstring path, jstring name, jint width, jint height, jint video_bps, jint audio_bps)
{
	const char *p;
	int result;

	if (path == NULL)
		return -1;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	if (p == NULL)
		return -1;
	pthread_mutex_lock(&lock);
	if (movie != NULL)
		fclose(movie);
	free_samples();
	movie = fopen(p, "w+b");
	movie_w = width;
	movie_h = height;
	if (movie != NULL) {
		long at = box("ftyp");

		fwrite("isom", 1, 4, movie);
		put32(512);
		fwrite("isomiso2avc1mp41", 1, 16, movie);
		box_end(at);
		mdat_at = box("mdat");
	}
	result = movie != NULL ? 0 : -1;
	write_log("createMovieFile", p);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return result;
}

/* 16-bit stereo PCM at 44.1 kHz, one chunk a call. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_writeAudioSample(JNIEnv *env,
		jclass cls, jbyteArray data, jint size, jdouble time_s)
{
	jbyte *pcm;
	int result = -1;

	if (data == NULL || size < 4 || (*env)->GetArrayLength(env, data) < size)
		return -1;
	size -= size % 4;
	pcm = malloc(size);
	if (pcm == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, data, 0, size, pcm);
	pthread_mutex_lock(&lock);
	if (movie != NULL && (a_offset = grow(a_offset, a_count, sizeof(long))) != NULL
			&& (a_frames = grow(a_frames, a_count, sizeof(int))) != NULL) {
		a_offset[a_count] = ftell(movie);
		a_frames[a_count++] = size / 4;
		a_total += size / 4;
		result = fwrite(pcm, 1, size, movie) == (size_t) size ? 0 : -1;
	}
	pthread_mutex_unlock(&lock);
	free(pcm);
	return result;
}

/* The stream's parameter sets (Annex-B), kept for the avcC. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CEncodeThread_writeEncodedVideoHeader(
		JNIEnv *env, jclass cls, jbyteArray data, jint len)
{
	if (data == NULL || len <= 0 || (*env)->GetArrayLength(env, data) < len)
		return -1;
	pthread_mutex_lock(&lock);
	free(avc_config);
	avc_config = malloc(len);
	avc_config_len = avc_config != NULL ? len : 0;
	if (avc_config != NULL)
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) avc_config);
	pthread_mutex_unlock(&lock);
	return avc_config != NULL ? 0 : -1;
}

/* One frame: its NAL units with 4-byte lengths. The caller passes its pts in seconds. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_player_CEncodeThread_writeEncodedVideoBuff(
		JNIEnv *env, jclass cls, jbyteArray data, jint len, jdouble timestamp, jint keyframe)
{
	unsigned char *frame;
	int pos = 0, start, n, result = -1;
	long size = 0;

	if (data == NULL || len <= 0 || (*env)->GetArrayLength(env, data) < len)
		return -1;
	frame = malloc(len);
	if (frame == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) frame);
	pthread_mutex_lock(&lock);
	if (movie != NULL && (v_offset = grow(v_offset, v_count, sizeof(long))) != NULL
			&& (v_size = grow(v_size, v_count, sizeof(int))) != NULL
			&& (v_ms = grow(v_ms, v_count, sizeof(double))) != NULL
			&& (v_key = grow(v_key, v_count, 1)) != NULL) {
		v_offset[v_count] = ftell(movie);
		while ((n = next_nal(frame, len, &pos, &start)) > 0) {
			put32(n);
			fwrite(frame + start, 1, n, movie);
			size += 4 + n;
		}
		v_size[v_count] = size;
		v_ms[v_count] = timestamp * 1000.0;
		v_key[v_count++] = keyframe ? 1 : 0;
		result = 0;
	}
	pthread_mutex_unlock(&lock);
	free(frame);
	return result;
}

/* Ends the mdat and writes the moov. */
JNIEXPORT void JNICALL Java_com_cysaza_qditorproluno_player_CPlayer_closeMovieFile(JNIEnv *env,
		jclass cls)
{
	char counts[64];
	long at, duration_ms;

	pthread_mutex_lock(&lock);
	if (movie != NULL) {
		box_end(mdat_at);
		duration_ms = v_count > 1 ? (long) (v_ms[v_count - 1] - v_ms[0]) + 1000 / (stream_fps > 0 ? stream_fps : 20) : 0;
		if (a_total * 1000 / 44100 > duration_ms)
			duration_ms = a_total * 1000 / 44100;
		at = box("moov");
		{
			long mvhd = full_box("mvhd", 0);

			put32(0); put32(0); put32(1000); put32(duration_ms);
			put32(0x00010000); put16(0x0100);
			put_zeros(10);
			write_matrix();
			put_zeros(24);
			put32(3);
			box_end(mvhd);
		}
		write_video_track(duration_ms);
		write_audio_track();
		box_end(at);
		fclose(movie);
		movie = NULL;
		snprintf(counts, sizeof(counts), "%d %ld", v_count, a_total);
		write_log("closeMovieFile", counts);
		free_samples();
	}
	pthread_mutex_unlock(&lock);
}

/* ---------------- effect/process/CMediaGrabber ---------------- */

/* Asks android.media.MediaMetadataRetriever for the keys; a key it can't tell gives -1.
 * Returns -1 when the retriever refuses the file. */
static int retrieve(JNIEnv *env, jstring path, const int *keys, int *values, int count)
{
	jclass cls = (*env)->FindClass(env, "android/media/MediaMetadataRetriever");
	jobject retriever;
	jmethodID extract;
	int i, result = 0;

	if (cls == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	retriever = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	if (retriever == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	(*env)->CallVoidMethod(env, retriever,
			(*env)->GetMethodID(env, cls, "setDataSource", "(Ljava/lang/String;)V"), path);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		result = -1;
	}
	extract = (*env)->GetMethodID(env, cls, "extractMetadata", "(I)Ljava/lang/String;");
	for (i = 0; i < count; i++) {
		jstring s = result == 0 ? (*env)->CallObjectMethod(env, retriever, extract, keys[i]) : NULL;
		const char *text;

		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			s = NULL;
		}
		text = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
		values[i] = text != NULL ? atoi(text) : -1;
		if (text != NULL)
			(*env)->ReleaseStringUTFChars(env, s, text);
		if (s != NULL)
			(*env)->DeleteLocalRef(env, s);
	}
	(*env)->CallVoidMethod(env, retriever, (*env)->GetMethodID(env, cls, "release", "()V"));
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, retriever);
	(*env)->DeleteLocalRef(env, cls);
	return result;
}

/* 0 missing, -1 present but empty or unreadable, 1 readable. */
static int file_state(JNIEnv *env, jstring path)
{
	const char *p;
	FILE *f;
	int state;

	if (path == NULL)
		return 0;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	if (p == NULL)
		return 0;
	f = fopen(p, "rb");
	state = f != NULL && fgetc(f) != EOF ? 1 : (access(p, F_OK) == 0 ? -1 : 0);
	if (f != NULL)
		fclose(f);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return state;
}

/* info: [0] 1 = info valid, [1] duration ms (-1 unknown), [4] rotation, [5]/[6] width/height
 * (0 = unplayable, 1 = size unknown). A missing file leaves [0] at 0, so the clip takes the Java
 * side's missing-file path. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_nativeGetVideoInfo(
		JNIEnv *env, jclass cls, jstring path, jintArray info)
{
	static const int keys[4] = { 9, 24, 18, 19 };
	int values[4], out[7] = { 0 }, state = file_state(env, path);
	int n = info != NULL ? (*env)->GetArrayLength(env, info) : 0;

	if (state == 0 || n <= 0)
		return -1;
	out[0] = 1;
	if (state > 0 && retrieve(env, path, keys, values, 4) == 0) {
		out[1] = values[0];
		out[4] = values[1] > 0 ? values[1] : 0;
		out[5] = values[2] > 0 ? values[2] : 1;
		out[6] = values[3] > 0 ? values[3] : 1;
	}
	(*env)->SetIntArrayRegion(env, info, 0, n < 7 ? n : 7, out);
	return 0;
}

/* info: [0] 1 = info valid, [1] duration ms (-1 unknown), [2] 1 = playable. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_nativeGetAudioInfo(
		JNIEnv *env, jclass cls, jstring path, jintArray info)
{
	static const int keys[1] = { 9 };
	int values[1], out[3] = { 0 }, state = file_state(env, path);
	int n = info != NULL ? (*env)->GetArrayLength(env, info) : 0;

	if (state == 0 || n <= 0)
		return -1;
	out[0] = 1;
	if (state > 0 && retrieve(env, path, keys, values, 1) == 0) {
		out[1] = values[0];
		out[2] = 1;
	}
	(*env)->SetIntArrayRegion(env, info, 0, n < 3 ? n : 3, out);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_createVideoScreenInfo(
		JNIEnv *env, jobject thiz, jfloat left, jfloat top, jfloat right, jfloat bottom,
		jboolean keep_aspect)
{
	int i;

	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_SCREENS && screens[i].used; i++)
		;
	if (i < MAX_SCREENS) {
		memset(&screens[i], 0, sizeof(screens[i]));
		screens[i].used = 1;
		screens[i].left = left;
		screens[i].top = top;
		screens[i].right = right;
		screens[i].bottom = bottom;
		screens[i].keep_aspect = keep_aspect ? 1 : 0;
	}
	pthread_mutex_unlock(&lock);
	return i < MAX_SCREENS ? i : -1;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_deleteVideoScreenInfo(
		JNIEnv *env, jobject thiz, jint index)
{
	if (index < 0 || index >= MAX_SCREENS)
		return -1;
	pthread_mutex_lock(&lock);
	screens[index].used = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_nativeSetCropRect(
		JNIEnv *env, jobject thiz, jint index, jint w, jint h, jint crop_left, jint crop_right,
		jint crop_top, jint crop_bottom, jint format)
{
	if (index < 0 || index >= MAX_SCREENS)
		return -1;
	pthread_mutex_lock(&lock);
	screens[index].width = w;
	screens[index].height = h;
	screens[index].crop_left = crop_left;
	screens[index].crop_right = crop_right;
	screens[index].crop_top = crop_top;
	screens[index].crop_bottom = crop_bottom;
	screens[index].format = format;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Decoded frames are not drawn by the stand-in. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_nativeDrawBuffer(
		JNIEnv *env, jobject thiz, jint index, jbyteArray yuv, jint size, jint rotation,
		jint window_mode, jint auto_rotate)
{
	return index >= 0 && index < MAX_SCREENS && screens[index].used ? 0 : -1;
}

/* Scales the cropped part of one decoded frame (19 = I420, else NV12) into the Bitmap; 1 = done. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_effect_process_CMediaGrabber_nativeGetRGBThumb(
		JNIEnv *env, jobject thiz, jobject bitmap, jint bw, jint bh, jbyteArray data, jint size,
		jint fw, jint fh, jint crop_left, jint crop_right, jint crop_top, jint crop_bottom,
		jint format)
{
	unsigned char *yuv;
	jint *pixels;
	int x, y, cw, ch, result;

	if (bitmap == NULL || data == NULL || bw <= 0 || bh <= 0 || fw <= 0 || fh <= 0
			|| size < fw * fh * 3 / 2 || (*env)->GetArrayLength(env, data) < fw * fh * 3 / 2)
		return 0;
	if (crop_right <= crop_left || crop_right >= fw || crop_left < 0)
		crop_left = 0, crop_right = fw - 1;
	if (crop_bottom <= crop_top || crop_bottom >= fh || crop_top < 0)
		crop_top = 0, crop_bottom = fh - 1;
	cw = crop_right - crop_left + 1;
	ch = crop_bottom - crop_top + 1;
	yuv = malloc(fw * fh * 3 / 2);
	pixels = malloc(sizeof(jint) * bw * bh);
	if (yuv == NULL || pixels == NULL) {
		free(yuv);
		free(pixels);
		return 0;
	}
	(*env)->GetByteArrayRegion(env, data, 0, fw * fh * 3 / 2, (jbyte *) yuv);
	for (y = 0; y < bh; y++) {
		for (x = 0; x < bw; x++) {
			int sx = crop_left + x * cw / bw, sy = crop_top + y * ch / bh;
			int c = yuv[sy * fw + sx] - 16, d, e;

			if (format == 19) {
				d = yuv[fw * fh + (sy / 2) * (fw / 2) + sx / 2] - 128;
				e = yuv[fw * fh + (fw / 2) * (fh / 2) + (sy / 2) * (fw / 2) + sx / 2] - 128;
			} else {
				d = yuv[fw * fh + (sy / 2) * (fw / 2) * 2 + (sx / 2) * 2] - 128;
				e = yuv[fw * fh + (sy / 2) * (fw / 2) * 2 + (sx / 2) * 2 + 1] - 128;
			}
			pixels[y * bw + x] = (jint) (0xFF000000u
					| (unsigned int) clamp255((298 * c + 409 * e + 128) >> 8) << 16
					| (unsigned int) clamp255((298 * c - 100 * d - 208 * e + 128) >> 8) << 8
					| (unsigned int) clamp255((298 * c + 516 * d + 128) >> 8));
		}
	}
	result = set_pixels(env, bitmap, pixels, bw, bh) == 0 ? 1 : 0;
	free(yuv);
	free(pixels);
	return result;
}

/* ---------------- ui/views/DisplaySettingView (Bitmaps changed in place) ---------------- */

/* Sharpens: each channel moves away from its 8 neighbours by 1/level of the difference. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_ui_views_DisplaySettingView_nativeClearFilter(
		JNIEnv *env, jobject thiz, jobject bitmap, jint level, jint width, jint height)
{
	int w, h, x, y, i, j, k, result;
	jint *src, *dst;

	if (level <= 0)
		return 0;
	src = get_pixels(env, bitmap, &w, &h);
	if (src == NULL)
		return -1;
	dst = malloc(sizeof(jint) * w * h);
	if (dst == NULL) {
		free(src);
		return -1;
	}
	for (y = 0; y < h; y++) {
		for (x = 0; x < w; x++) {
			unsigned int p = (unsigned int) src[y * w + x], out = p & 0xFF000000u;

			for (k = 0; k < 24; k += 8) {
				int sum = 0, n = 0, v = (p >> k) & 255;

				for (j = y - 1; j <= y + 1; j++)
					for (i = x - 1; i <= x + 1; i++)
						if (i >= 0 && j >= 0 && i < w && j < h && (i != x || j != y)) {
							sum += ((unsigned int) src[j * w + i] >> k) & 255;
							n++;
						}
				out |= (unsigned int) clamp255(v + (n * v - sum) / level) << k;
			}
			dst[y * w + x] = (jint) out;
		}
	}
	result = set_pixels(env, bitmap, dst, w, h);
	free(src);
	free(dst);
	return result;
}

/* Copies the disc of the given radius around (x, y) from alpha into background. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_ui_views_DisplaySettingView_nativeDrawTransCircle(
		JNIEnv *env, jobject thiz, jobject background, jobject alpha, jint radius, jint cx, jint cy,
		jint width, jint height)
{
	int w, h, w2, h2, x, y, x0, y0, x1, y1, result = -1;
	jint *dst, *src;

	if (radius < 0 || !get_size(env, background, &w, &h) || !get_size(env, alpha, &w2, &h2))
		return -1;
	x0 = cx - radius > 0 ? cx - radius : 0;
	y0 = cy - radius > 0 ? cy - radius : 0;
	x1 = cx + radius + 1 < (w < w2 ? w : w2) ? cx + radius + 1 : (w < w2 ? w : w2);
	y1 = cy + radius + 1 < (h < h2 ? h : h2) ? cy + radius + 1 : (h < h2 ? h : h2);
	if (x1 <= x0 || y1 <= y0)
		return 0;
	dst = malloc(sizeof(jint) * (x1 - x0) * (y1 - y0));
	src = malloc(sizeof(jint) * (x1 - x0) * (y1 - y0));
	if (dst != NULL && src != NULL
			&& move_pixels(env, background, dst, x0, y0, x1 - x0, y1 - y0, 0) == 0
			&& move_pixels(env, alpha, src, x0, y0, x1 - x0, y1 - y0, 0) == 0) {
		for (y = y0; y < y1; y++)
			for (x = x0; x < x1; x++)
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius)
					dst[(y - y0) * (x1 - x0) + x - x0] = src[(y - y0) * (x1 - x0) + x - x0];
		result = move_pixels(env, background, dst, x0, y0, x1 - x0, y1 - y0, 1);
	}
	free(dst);
	free(src);
	return result;
}

/* Box blur of the given radius, rows then columns. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_ui_views_DisplaySettingView_nativeFastBlur(
		JNIEnv *env, jobject thiz, jobject bitmap, jint width, jint height, jint radius)
{
	int w, h, x, y, i, k, pass, result;
	jint *pixels, *tmp;

	if (radius < 1)
		return 0;
	pixels = get_pixels(env, bitmap, &w, &h);
	if (pixels == NULL)
		return -1;
	tmp = malloc(sizeof(jint) * w * h);
	if (tmp == NULL) {
		free(pixels);
		return -1;
	}
	for (pass = 0; pass < 2; pass++) {
		for (y = 0; y < h; y++) {
			for (x = 0; x < w; x++) {
				unsigned int out = (unsigned int) pixels[y * w + x] & 0xFF000000u;

				for (k = 0; k < 24; k += 8) {
					int sum = 0, n = 0;

					for (i = -radius; i <= radius; i++) {
						int sx = pass == 0 ? x + i : x, sy = pass == 0 ? y : y + i;

						if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
							sum += ((unsigned int) pixels[sy * w + sx] >> k) & 255;
							n++;
						}
					}
					out |= (unsigned int) (sum / n) << k;
				}
				tmp[y * w + x] = (jint) out;
			}
		}
		memcpy(pixels, tmp, sizeof(jint) * w * h);
	}
	result = set_pixels(env, bitmap, pixels, w, h);
	free(pixels);
	free(tmp);
	return result;
}

/* The caller passes (data, tab, contrast, brightness, saturation, tone r, g, b, tint) in the slots
 * declared (base, dest, brightness, saturation, contrast, tintRed, tintGreen, tintBlue,
 * tintSaturation): the shown bitmap is rebuilt from the saved one with contrast and brightness
 * (-50..50, 0 = none) and the tone added at tint/50 strength (50 = as chosen). Saturation is left
 * to nativeSaturate, which the caller runs right after. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_ui_views_DisplaySettingView_nativeApplyFilter(
		JNIEnv *env, jobject thiz, jobject data, jobject source, jint contrast, jint brightness,
		jint saturation, jint tone_r, jint tone_g, jint tone_b, jint tint, jint width, jint height)
{
	int w, h, w2, h2, x, y, k, result;
	int tone[3];
	jint *dst, *src;

	tone[0] = tone_b * tint / 50;
	tone[1] = tone_g * tint / 50;
	tone[2] = tone_r * tint / 50;
	dst = get_pixels(env, data, &w, &h);
	src = get_pixels(env, source, &w2, &h2);
	if (dst == NULL || src == NULL) {
		free(dst);
		free(src);
		return -1;
	}
	for (y = 0; y < h && y < h2; y++) {
		for (x = 0; x < w && x < w2; x++) {
			unsigned int p = (unsigned int) src[y * w2 + x], out = p & 0xFF000000u;

			for (k = 0; k < 3; k++) {
				int v = (p >> (k * 8)) & 255;

				v = (v - 128) * (50 + contrast) / 50 + 128 + brightness * 255 / 100 + tone[k];
				out |= (unsigned int) clamp255(v) << (k * 8);
			}
			dst[y * w + x] = (jint) out;
		}
	}
	result = set_pixels(env, data, dst, w, h);
	free(dst);
	free(src);
	return result;
}

/* level -50..50: -50 grey, 0 unchanged, 50 twice the colour; 0 on success. */
JNIEXPORT jint JNICALL Java_com_cysaza_qditorproluno_ui_views_DisplaySettingView_nativeSaturate(
		JNIEnv *env, jobject thiz, jobject bitmap, jint level, jint width, jint height)
{
	int w, h, i, k, result;
	jint *pixels;

	if (level == 0)
		return 0;
	pixels = get_pixels(env, bitmap, &w, &h);
	if (pixels == NULL)
		return -1;
	for (i = 0; i < w * h; i++) {
		unsigned int p = (unsigned int) pixels[i], out = p & 0xFF000000u;
		int grey = (77 * ((p >> 16) & 255) + 150 * ((p >> 8) & 255) + 29 * (p & 255)) >> 8;

		for (k = 0; k < 24; k += 8)
			out |= (unsigned int) clamp255(grey + ((int) ((p >> k) & 255) - grey) * (50 + level) / 50) << k;
		pixels[i] = (jint) out;
	}
	result = set_pixels(env, bitmap, pixels, w, h);
	free(pixels);
	return result;
}
