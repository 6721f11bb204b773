/* Stand-in for the gesture recogniser's native library (libdgilInterfaceJni), which cannot be had: it
 * finds taps, presses, flicks and a few symbols in the touches it is given and reports them through
 * the Java callbacks of com.orange.dgil.advanced.DgilInterfaceBase. Built by the Maven build. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

/* Metaclasses of DgilInterfaceBase; SHORT_PRESS..LONG_LONG_PRESS are press levels 1..3 */
enum { PRESS = 0, TAP = 6, START_MOVE = 7, SYMBOLIC_PATTERN = 10, SYMBOLIC = 11, FLICK = 12, NO_GESTURE = 22 };

#define MAX_POINTS 1024
#define N 64			/* points of a resampled stroke */
#define SIM_PER_UNIT 500	/* similarity lost per mean distance, in symbol sizes */
#define SIM_MIN 80		/* below this, the stroke is like none of the symbols */

typedef struct { double x, y; } pt;

/* A few of the symbols, as polylines in a 100 x 100 box (the shapes of GestureTrailData) */
static const struct { const char *name; int count; int xy[34]; } symbols[] = {
	{ "circle", 17, { 50,0, 31,4, 15,15, 4,31, 0,50, 4,69, 15,85, 31,96, 50,100, 69,96,
			85,85, 96,69, 100,50, 96,31, 85,15, 69,4, 50,0 } },
	{ "square", 5, { 0,0, 0,100, 100,100, 100,0, 0,0 } },
	{ "hat", 3, { 0,100, 50,0, 100,100 } },
	{ "triangle", 4, { 50,0, 0,100, 100,100, 50,0 } },
	{ "C", 13, { 85,15, 69,4, 50,0, 31,4, 15,15, 4,31, 0,50, 4,69, 15,85, 31,96, 50,100,
			69,96, 85,85 } },
	{ "V", 3, { 0,0, 50,100, 100,0 } },
	{ "W", 5, { 0,0, 25,100, 50,30, 75,100, 100,0 } },
	{ "M", 5, { 0,100, 0,0, 50,60, 100,0, 100,100 } },
};
#define SYMBOLS_NB (int) (sizeof(symbols) / sizeof(symbols[0]))

static struct {
	jobject dgil;		/* the DgilInterfaceBase */
	jclass clock;		/* android.os.SystemClock, the clock the press levels are timed by */
	jmethodID action, press, move, release, uptime;
	int pitch_um, square_px, thresholds[3];
	int pointing;		/* pointing modes look for no flick and no symbol */
	/* the stroke: points with times from the press, and what was decided while it was drawn */
	int active, out, pattern, forwarding, level, n;
	int x[MAX_POINTS], y[MAX_POINTS];
	jlong t[MAX_POINTS], pressed_at;
} s;

/* Velocities in um/s over the last 50 ms of the stroke */
static int velocity(int *vx, int *vy)
{
	int i = s.n - 1, j = i;
	while (j > 0 && s.t[i] - s.t[j] < 50)
		j--;
	*vx = s.t[i] > s.t[j] ? (int) ((s.x[i] - s.x[j]) * s.pitch_um * 1000L / (s.t[i] - s.t[j])) : 0;
	*vy = s.t[i] > s.t[j] ? (int) ((s.y[i] - s.y[j]) * s.pitch_um * 1000L / (s.t[i] - s.t[j])) : 0;
	return (int) hypot(*vx, *vy);
}

static void action(JNIEnv *env, int metaclass, int direction, int direction_error,
		int sim1, int sim2, int size_um, const char *symbol1, const char *symbol2)
{
	int vx, vy, v = velocity(&vx, &vy), duration = (int) s.t[s.n - 1];
	jstring a = (*env)->NewStringUTF(env, symbol1), b = (*env)->NewStringUTF(env, symbol2);
	(*env)->CallVoidMethod(env, s.dgil, s.action, metaclass, 1, 0, 0, direction, direction_error,
			duration, duration, s.pitch_um, v, vx, vy, v, v, sim1, sim2, size_um, a, b);
}

static void event(JNIEnv *env, int metaclass)
{
	action(env, metaclass, 0, 0, 0, 0, 0, "", "");
}

static int failed(JNIEnv *env)
{
	return (*env)->ExceptionCheck(env);
}

static void add(int x, int y, jlong t)
{
	int i = s.n < MAX_POINTS ? s.n++ : MAX_POINTS - 1;
	s.x[i] = x;
	s.y[i] = y;
	s.t[i] = t;
}

/* True once a point lies off the line from the press to the last point by more than the tap square
 * and a fifth of that line */
static int curved(void)
{
	double dx = s.x[s.n - 1] - s.x[0], dy = s.y[s.n - 1] - s.y[0], chord = hypot(dx, dy), dev = 0;
	for (int i = 1; i < s.n - 1; i++) {
		double px = s.x[i] - s.x[0], py = s.y[i] - s.y[0];
		double d = chord > 0 ? fabs(px * dy - py * dx) / chord : hypot(px, py);
		if (d > dev)
			dev = d;
	}
	return dev > s.square_px && dev > chord / 5;
}

/* N points evenly spaced along a polyline, centred and scaled so that its larger side is 1; returns
 * that side before scaling */
static double resample(const int *x, const int *y, int stride, int count, pt *out)
{
	double len = 0, acc = 0, px = x[0], py = y[0];
	double minx = 1e9, maxx = -1e9, miny = 1e9, maxy = -1e9;
	int i, k = 1;
	for (i = 1; i < count; i++)
		len += hypot(x[i * stride] - x[(i - 1) * stride], y[i * stride] - y[(i - 1) * stride]);
	out[0] = (pt) { px, py };
	for (i = 1; i < count && k < N;) {
		double qx = x[i * stride], qy = y[i * stride], d = hypot(qx - px, qy - py);
		if (d > 0 && acc + d >= len / (N - 1)) {
			double r = (len / (N - 1) - acc) / d;
			px += r * (qx - px);
			py += r * (qy - py);
			out[k++] = (pt) { px, py };
			acc = 0;
		} else {
			acc += d;
			px = qx;
			py = qy;
			i++;
		}
	}
	while (k < N)
		out[k++] = (pt) { x[(count - 1) * stride], y[(count - 1) * stride] };
	for (i = 0; i < N; i++) {
		minx = fmin(minx, out[i].x); maxx = fmax(maxx, out[i].x);
		miny = fmin(miny, out[i].y); maxy = fmax(maxy, out[i].y);
	}
	double side = fmax(fmax(maxx - minx, maxy - miny), 1);
	for (i = 0; i < N; i++) {
		out[i].x = (out[i].x - (minx + maxx) / 2) / side;
		out[i].y = (out[i].y - (miny + maxy) / 2) / side;
	}
	return side;
}

/* Mean distance from the points of a to the polyline b */
static double towards(const pt *a, const pt *b)
{
	double sum = 0;
	for (int i = 0; i < N; i++) {
		double best = 1e9;
		for (int j = 0; j + 1 < N; j++) {
			double dx = b[j + 1].x - b[j].x, dy = b[j + 1].y - b[j].y, l2 = dx * dx + dy * dy;
			double r = l2 > 0 ? fmin(1, fmax(0, ((a[i].x - b[j].x) * dx + (a[i].y - b[j].y) * dy) / l2)) : 0;
			best = fmin(best, hypot(a[i].x - b[j].x - r * dx, a[i].y - b[j].y - r * dy));
		}
		sum += best;
	}
	return sum / N;
}

static void recognise(JNIEnv *env)
{
	pt stroke[N], symbol[N];
	int sim[2] = { 0, 0 }, best[2] = { 0, 0 }, size_um = (int) resample(s.x, s.y, 1, s.n, stroke) * s.pitch_um;
	for (int i = 0; i < SYMBOLS_NB; i++) {
		resample(symbols[i].xy, symbols[i].xy + 1, 2, symbols[i].count, symbol);
		int v = (int) fmax(0, 100 - SIM_PER_UNIT * (towards(stroke, symbol) + towards(symbol, stroke)) / 2);
		if (v > sim[0]) {
			sim[1] = sim[0]; best[1] = best[0];
			sim[0] = v; best[0] = i;
		} else if (v > sim[1]) {
			sim[1] = v; best[1] = i;
		}
	}
	action(env, SYMBOLIC, 0, 0, sim[0], sim[1], size_um,
			sim[0] < SIM_MIN ? "rejected" : symbols[best[0]].name, symbols[best[1]].name);
}

/* Direction codes of DgilInterfaceAndroid: E 2, NE 3, N 4 ... SE 9, counter-clockwise */
static void flick(JNIEnv *env)
{
	double a = atan2(s.y[0] - s.y[s.n - 1], s.x[s.n - 1] - s.x[0]) * 180 / M_PI;
	int k = (int) floor((a + 360 + 22.5) / 45) % 8;
	double error = fabs(a - k * 45);
	action(env, FLICK, 2 + k, (int) fmin(error, 360 - error), 0, 0, 0, "", "");
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_NativeConstructor(JNIEnv *env,
		jobject self, jobject trigger, jint resX, jint resY, jint sizeX_mm, jint sizeY_mm,
		jint offsetX, jint offsetY, jint square_um, jint smoothError_um, jint segError_um,
		jfloat segScaling, jint shortPress, jint longPress, jint longLongPress, jint rotation)
{
	jclass c = (*env)->GetObjectClass(env, self);
	if (s.dgil) {
		(*env)->DeleteGlobalRef(env, s.dgil);
		(*env)->DeleteGlobalRef(env, s.clock);
	}
	memset(&s, 0, sizeof(s));
	s.dgil = (*env)->NewGlobalRef(env, self);
	s.clock = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/os/SystemClock"));
	s.uptime = (*env)->GetStaticMethodID(env, s.clock, "uptimeMillis", "()J");
	s.action = (*env)->GetMethodID(env, c, "ActionFromDgil",
			"(IIIIIIIIIIIIIIIIILjava/lang/String;Ljava/lang/String;)V");
	s.press = (*env)->GetMethodID(env, c, "PressFromDgil", "(II)V");
	s.move = (*env)->GetMethodID(env, c, "MoveFromDgil", "(II)V");
	s.release = (*env)->GetMethodID(env, c, "ReleaseFromDgil", "(III)V");
	s.pitch_um = resX > 0 && sizeX_mm > 0 ? sizeX_mm * 1000 / resX : 160;
	s.square_px = square_um / s.pitch_um > 1 ? square_um / s.pitch_um : 1;
	s.thresholds[0] = shortPress;
	s.thresholds[1] = longPress;
	s.thresholds[2] = longLongPress;
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_ResetDgil(JNIEnv *env, jobject self)
{
	s.active = s.forwarding = 0;
}

JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase__1PressToDgil(JNIEnv *env,
		jobject self, jint x, jint y, jlong time)
{
	s.active = 1;
	s.out = s.pattern = s.forwarding = s.level = s.n = 0;
	add(x, y, time);
	s.pressed_at = (*env)->CallStaticLongMethod(env, s.clock, s.uptime);
	event(env, PRESS);
	return 0;
}

/* The press levels (short, long, long long) while the finger stays in the tap square */
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_AperiodicTrigger__1trigger(JNIEnv *env,
		jobject self, jboolean startRequest)
{
	if (!s.active || s.out)
		return;
	jlong held = (*env)->CallStaticLongMethod(env, s.clock, s.uptime) - s.pressed_at;
	while (s.level < 3 && held >= s.thresholds[s.level] && !failed(env)) {
		s.level++;
		event(env, s.level);
	}
}

JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase__1MoveToDgil(JNIEnv *env,
		jobject self, jint x, jint y, jlong time, jboolean bufferized)
{
	if (!s.active)
		return 0;
	add(x, y, time);
	if (s.forwarding) {
		(*env)->CallVoidMethod(env, self, s.move, x, y);
		return 0;
	}
	if (!s.out && (abs(x - s.x[0]) > s.square_px || abs(y - s.y[0]) > s.square_px)) {
		s.out = 1;
		event(env, START_MOVE);
		if (s.forwarding || failed(env))
			return 0;
	}
	if (s.out && !s.pointing && !s.pattern && curved()) {
		s.pattern = 1;
		event(env, SYMBOLIC_PATTERN);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase__1ReleaseToDgil(JNIEnv *env,
		jobject self, jlong time)
{
	if (!s.active)
		return 0;
	s.active = 0;
	if (s.forwarding) {
		int vx, vy, v = velocity(&vx, &vy);
		s.forwarding = 0;
		(*env)->CallVoidMethod(env, self, s.release, vx, vy, v);
	} else if (!s.out)
		event(env, s.level == 0 ? TAP : NO_GESTURE);
	else if (s.pattern)
		recognise(env);
	else if (!s.pointing)
		flick(env);
	else
		event(env, NO_GESTURE);
	return 0;
}

/* Forwarding sends the stroke back to Java as press, moves and release, from the press on */
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase__1ForwardStart(JNIEnv *env,
		jobject self, jboolean startAtPress)
{
	if (!s.active || s.forwarding)
		return;
	s.forwarding = 1;
	int i = startAtPress ? 0 : s.n - 1;
	(*env)->CallVoidMethod(env, self, s.press, s.x[i], s.y[i]);
	if (i < s.n - 1 && !failed(env))
		(*env)->CallVoidMethod(env, self, s.move, s.x[s.n - 1], s.y[s.n - 1]);
}

/* Java has set its cancel flag: the release it gets now ends the forwarded stroke as a cancel */
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_ForwardStop(JNIEnv *env, jobject self)
{
	if (s.forwarding) {
		s.forwarding = 0;
		(*env)->CallVoidMethod(env, self, s.release, 0, 0, 0);
	}
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetPointingMode(JNIEnv *env, jobject self)
{
	s.pointing = 1;
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetPointingAndroidMode(JNIEnv *env,
		jobject self, jint rfTouch)
{
	s.pointing = 1;
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetDynamicPointingMode(JNIEnv *env,
		jobject self)
{
	s.pointing = 0;
}

JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetDynamicAndroidMode(JNIEnv *env,
		jobject self, jint touchType)
{
	s.pointing = 0;
}

/* Points come in the view's own pixels and the pixel pitch from NativeConstructor: nothing to keep */
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetHardwareParamTS(JNIEnv *env,
		jobject self, jint resX, jint resY, jint sizeX_mm, jint sizeY_mm, jint offsetX, jint offsetY)
{
}

/* What no Java path of the app calls: nothing done, 0 or empty answered */
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_ForwardSuspend(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_MSHStrokeTimeout(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetSymbolicMultistrokeMode(JNIEnv *env,
		jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_EnableSymbolicMultistrokeMem(JNIEnv *env,
		jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_ResetSymbolicMultistrokeMem(JNIEnv *env,
		jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetExtendedSymbolicMode(JNIEnv *env,
		jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetScrollingVerticalMode(JNIEnv *env,
		jobject self) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_InitMSH(JNIEnv *env, jobject self,
		jboolean allowMaybeCompleted, jboolean exitOnRejected, jboolean defaultDragMode, jstring appName,
		jboolean onSD) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_MSHAdaptValidateAlt(JNIEnv *env,
		jobject self, jstring symbol) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_SetMultipleLearningsIndex(JNIEnv *env,
		jobject self, jint idx) {}
JNIEXPORT void JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_NativeDestructor(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetRobustSegSymbolNb(JNIEnv *env,
		jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_DistToProto(JNIEnv *env, jobject self,
		jint dist) { return 0; }
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetSmoothingVectorLen(JNIEnv *env,
		jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetSmoothingVectorPointX(JNIEnv *env,
		jobject self, jint idx) { return 0; }
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetSmoothingVectorPointY(JNIEnv *env,
		jobject self, jint idx) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetSymbolicPatternFlag(JNIEnv *env,
		jobject self) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_MSHAdaptGetAltsNb(JNIEnv *env,
		jobject self) { return 0; }
JNIEXPORT jstring JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetRobustSegSymbol(JNIEnv *env,
		jobject self, jint index) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_MSHAdaptGetAlt(JNIEnv *env,
		jobject self, jint altIdx) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_MSHAdaptUpdateCurrAlt(JNIEnv *env,
		jobject self, jboolean forward) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jintArray JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetRobustSegProto(JNIEnv *env,
		jobject self, jint index) { return (*env)->NewIntArray(env, 0); }
JNIEXPORT jintArray JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetRobustSegModel(JNIEnv *env,
		jobject self, jint index) { return (*env)->NewIntArray(env, 0); }
JNIEXPORT jintArray JNICALL Java_com_orange_dgil_advanced_DgilInterfaceBase_GetSalientPoints(JNIEnv *env,
		jobject self) { return (*env)->NewIntArray(env, 0); }
