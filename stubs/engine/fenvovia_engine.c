/*
 * Stand-in for the native game engine libFenvoVia: the native methods of MyActivity and MyRender,
 * with no game behind them. nativeUpdate answers true (the game goes on), nextUnlockChapter
 * answers 1. The last nativeInputMessage is kept in the system property fenvovia.input
 * ("type,arg1,arg2,x,y,z"), and the renderer's engine calls are appended to fenvovia.engine
 * ("init W H DIR;update;focus;deinit;").
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void set_property(JNIEnv *env, const char *key, const char *value, int append)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring jvalue = (*env)->NewStringUTF(env, value);
    if (append) {
        jstring old = (jstring) (*env)->CallStaticObjectMethod(env, system, get, jkey,
                (*env)->NewStringUTF(env, ""));
        jmethodID concat = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, old), "concat",
                "(Ljava/lang/String;)Ljava/lang/String;");
        jvalue = (jstring) (*env)->CallObjectMethod(env, old, concat, jvalue);
    }
    (*env)->CallStaticObjectMethod(env, system, set, jkey, jvalue);
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyActivity_nativeInputMessage(JNIEnv *env,
        jclass cls, jint type, jint arg1, jint arg2, jfloat x, jfloat y, jfloat z)
{
    char text[128];
    snprintf(text, sizeof text, "%d,%d,%d,%g,%g,%g", type, arg1, arg2, x, y, z);
    set_property(env, "fenvovia.input", text, 0);
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyActivity_nativeUpdateData(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_net_ixsafen_forever_MyActivity_nextUnlockChapter(JNIEnv *env, jclass cls)
{
    return 1;
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyRender_nativeInit(JNIEnv *env, jclass cls,
        jobject render, jint width, jint height, jstring fileName)
{
    char text[1024];
    const char *dir = (*env)->GetStringUTFChars(env, fileName, NULL);
    snprintf(text, sizeof text, "init %d %d %s;", width, height, dir);
    (*env)->ReleaseStringUTFChars(env, fileName, dir);
    set_property(env, "fenvovia.engine", text, 1);
}

JNIEXPORT jboolean JNICALL Java_net_ixsafen_forever_MyRender_nativeUpdate(JNIEnv *env, jclass cls)
{
    set_property(env, "fenvovia.engine", "update;", 1);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyRender_nativeDeinit(JNIEnv *env, jclass cls)
{
    set_property(env, "fenvovia.engine", "deinit;", 1);
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyRender_nativeGainFocuse(JNIEnv *env, jclass cls)
{
    set_property(env, "fenvovia.engine", "focus;", 1);
}
