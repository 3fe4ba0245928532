/*
 * Stand-in for the audio-jack card reader's native libraries SwipeNative, SwipeHandler and SwipeManager
 * (built as SwipeNative, which both classes load first; SwipeHandler and SwipeManager are empty beside it, so
 * both classes share this one decoder): the reader's decoder. While com.seldelia.handler.SwipeHandler feeds it
 * recorded samples (it does so once the headset jack reports the reader plugged in), it decodes one swipe
 * of the track-2 text in the Java system property card.track (again only when the property is given a
 * new value), reported as event 3 with result 2 (valid; 1 when the card number check that setValidCheck
 * turns on fails), and SwipeManager hands the track over.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>

#define SH(n) Java_com_seldelia_handler_SwipeHandler_##n
#define SM(n) Java_com_seldelia_manager_SwipeManager_##n

static char model[64], track[128], taken[128];
static int event, result, validCheck, micRate = 44100, noise, debugLevel, force[3];
static jbyte decodeType, swipeCount;
static jshort rec[4096];
static int recLen;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
/* The SwipeHandler that set the decoder up last (jniSetModel): the one the reader is plugged into. */
static jobject owner;

static jstring str(JNIEnv *env, const char *s) { return s && *s ? (*env)->NewStringUTF(env, s) : NULL; }

static jbyteArray bytes(JNIEnv *env, const jbyte *b, int n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, b);
	return a;
}

/* Luhn check of the card number (the digits before '='). */
static int luhn(const char *t)
{
	int n = strcspn(t, "="), sum = 0, i, d;
	for (i = 0; i < n; i++) {
		d = t[n - 1 - i] - '0';
		if (i % 2 && (d *= 2) > 9) d -= 9;
		sum += d;
	}
	return n > 0 && sum % 10 == 0;
}

/* Frame sent to the reader: STX, command, length, payload, XOR of command/length/payload, ETX. */
static jbyteArray frame(JNIEnv *env, jbyte cmd, const jbyte *data, int len)
{
	jbyte f[260];
	int i;
	if (len > 255) len = 255;
	f[0] = 0x02; f[1] = cmd; f[2] = (jbyte) len; f[len + 3] = cmd ^ (jbyte) len;
	for (i = 0; i < len; i++) { f[3 + i] = data[i]; f[len + 3] ^= data[i]; }
	f[len + 4] = 0x03;
	return bytes(env, f, len + 5);
}

JNIEXPORT void JNICALL SH(setForce)(JNIEnv *env, jobject o, jint tx, jint rx, jint iter) { force[0] = tx; force[1] = rx; force[2] = iter; }
JNIEXPORT void JNICALL SH(setValidCheck)(JNIEnv *env, jobject o, jboolean on) { validCheck = on; }
JNIEXPORT jstring JNICALL SH(GetVersion)(JNIEnv *env, jobject o) { return str(env, "stand-in 1.0"); }
JNIEXPORT void JNICALL SH(jniSetModel)(JNIEnv *env, jobject o, jstring m)
{
	const char *s = (*env)->GetStringUTFChars(env, m, NULL);
	strncpy(model, s, sizeof model - 1);
	(*env)->ReleaseStringUTFChars(env, m, s);
	if (owner) (*env)->DeleteGlobalRef(env, owner);
	owner = (*env)->NewGlobalRef(env, o);
}
JNIEXPORT void JNICALL SH(jniSetDecodeType)(JNIEnv *env, jobject o, jbyte t) { decodeType = t; }
JNIEXPORT jint JNICALL SH(GetEvent)(JNIEnv *env, jobject o) { return event; }
JNIEXPORT jint JNICALL SH(GetResult)(JNIEnv *env, jobject o) { return result; }
JNIEXPORT void JNICALL SH(SetDebugLevel)(JNIEnv *env, jobject o, jint lv) { debugLevel = lv; }
JNIEXPORT jint JNICALL SH(ClearEvent)(JNIEnv *env, jobject o) { return event = 0; }
JNIEXPORT void JNICALL SH(SetRecClear)(JNIEnv *env, jobject o) { recLen = 0; }
JNIEXPORT jshortArray JNICALL SH(GetRecBuffer)(JNIEnv *env, jobject o)
{
	jshortArray a = (*env)->NewShortArray(env, recLen);
	(*env)->SetShortArrayRegion(env, a, 0, recLen, rec);
	return a;
}
JNIEXPORT jshort JNICALL SH(getNoiseLevel)(JNIEnv *env, jobject o) { return (jshort) noise; }
JNIEXPORT void JNICALL SH(setNoiseLevel)(JNIEnv *env, jobject o, jint a) { noise = a; }
JNIEXPORT void JNICALL SH(setRecStart)(JNIEnv *env, jobject o) { recLen = 0; }
JNIEXPORT jint JNICALL SH(GetMicRate)(JNIEnv *env, jobject o) { return micRate; }

/*
 * Takes n recorded samples (as long as they last at the microphone rate) and returns 1 when they hold
 * a swipe: the track in card.track, unless that value was already handed over (to this or another
 * watching thread), or the samples come from another handler than the owner.
 */
JNIEXPORT jint JNICALL SH(jniScanData)(JNIEnv *env, jobject o, jshortArray a, jint n)
{
	struct timespec ts;
	jclass sys;
	jstring p;
	const char *s;
	int swiped;
	if (n <= 0) return 0;
	recLen = n < 4096 ? n : 4096;
	(*env)->GetShortArrayRegion(env, a, 0, recLen, rec);
	ts.tv_sec = n / micRate;
	ts.tv_nsec = (long) (n % micRate) * 1000000000L / micRate;
	nanosleep(&ts, NULL);
	if (!(*env)->IsSameObject(env, o, owner)) return 0;
	sys = (*env)->FindClass(env, "java/lang/System");
	p = (jstring) (*env)->CallStaticObjectMethod(env, sys, (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "card.track"));
	if (p == NULL) {
		taken[0] = 0;
		return 0;
	}
	s = (*env)->GetStringUTFChars(env, p, NULL);
	pthread_mutex_lock(&lock);
	swiped = *s && strncmp(s, taken, sizeof taken - 1) != 0;
	if (swiped) {
		strncpy(taken, s, sizeof taken - 1);
		strncpy(track, s, sizeof track - 1);
		swipeCount++;
		event = 3;
		result = !validCheck || luhn(track) ? 2 : 1;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, p, s);
	return swiped;
}

JNIEXPORT jbyteArray JNICALL SH(jniGetSendData)(JNIEnv *env, jobject o, jbyte cmd, jbyteArray data, jint len)
{
	jbyte d[255];
	if (len > 255) len = 255;
	if (len > 0) (*env)->GetByteArrayRegion(env, data, 0, len, d);
	return frame(env, cmd, d, len);
}
JNIEXPORT jbyteArray JNICALL SH(MakeScanPacket)(JNIEnv *env, jobject o) { return frame(env, 0x30, &decodeType, 1); }
JNIEXPORT jbyte JNICALL SH(GetSwipeMode)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jbyte JNICALL SH(GetEmvSlotStatus)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jint JNICALL SH(GetIcError)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jbyte JNICALL SH(GetRetryCount)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jbyte JNICALL SH(GetSwipeCount)(JNIEnv *env, jobject o) { return swipeCount; }
JNIEXPORT jint JNICALL SH(GetConfCount)(JNIEnv *env, jobject o) { return 3; }

JNIEXPORT jstring JNICALL SM(GetPlainTrack2)(JNIEnv *env, jobject o) { return str(env, track); }
JNIEXPORT jstring JNICALL SM(GetTrack1)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jstring JNICALL SM(GetTrack3)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jbyteArray JNICALL SM(GetSecuredTrackII)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jstring JNICALL SM(GetSwVer)(JNIEnv *env, jobject o) { return str(env, "stand-in 1.0"); }
JNIEXPORT jstring JNICALL SM(GetFwVer)(JNIEnv *env, jobject o) { return str(env, "stand-in 1.0"); }
JNIEXPORT jstring JNICALL SM(GetJniVersion)(JNIEnv *env, jobject o) { return str(env, "stand-in 1.0"); }
JNIEXPORT jbyte JNICALL SM(GetDeviceType)(JNIEnv *env, jobject o) { return 0x5c; }
JNIEXPORT jbyte JNICALL SM(GetDecodeType)(JNIEnv *env, jobject o) { return decodeType; }
JNIEXPORT jint JNICALL SM(GetCardType)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jint JNICALL SM(GetSerialNo)(JNIEnv *env, jobject o) { return 1; }
JNIEXPORT jstring JNICALL SM(GetEmvTrack2)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jstring JNICALL SM(GetEmvInfoData)(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL SM(GetEmvApproveData)(JNIEnv *env, jobject o) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jbyteArray JNICALL SM(GetMcpData)(JNIEnv *env, jobject o) { return bytes(env, NULL, 0); }
JNIEXPORT jint JNICALL SM(GetCardLength)(JNIEnv *env, jobject o) { return strlen(track); }
/* Card number with all but the first six and last four digits masked. */
JNIEXPORT jstring JNICALL SM(GetDisplayCardNo)(JNIEnv *env, jobject o)
{
	char d[128];
	int n = strcspn(track, "="), i;
	for (i = 0; i < n; i++) d[i] = i < 6 || i >= n - 4 ? track[i] : '*';
	d[n] = 0;
	return str(env, d);
}
JNIEXPORT jint JNICALL SM(GetCount)(JNIEnv *env, jobject o) { return swipeCount; }
JNIEXPORT jint JNICALL SM(GetSwipeMode)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jbyteArray JNICALL SM(GetRsaEncryptTrack2)(JNIEnv *env, jobject o) { return NULL; }
JNIEXPORT jstring JNICALL SM(RsaDecryptTrack2)(JNIEnv *env, jobject o, jbyteArray data) { return NULL; }
/* Battery reading 800 (about 4.3 V, full). */
JNIEXPORT jint JNICALL SM(sniGetBatteryLevel)(JNIEnv *env, jobject o) { return 800; }
