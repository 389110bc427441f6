/*
 * Stand-in for the device's EGL renderer, which Robolectric does not provide: android-all's
 * EGL10 and EGLContext need native code. Only the calls and constants that Display.clearSurface
 * uses are here, and they draw nothing.
 */
package javax.microedition.khronos.egl;

/**
 * Declares only part of the public EGL10 interface, which also has calls such as eglGetError and
 * eglQuerySurface.
 */
public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = new EGLContext() {};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

	EGLDisplay eglGetDisplay(Object native_display);

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

	EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

	EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list);

	boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

	boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

	boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

	boolean eglDestroyContext(EGLDisplay display, EGLContext context);

	boolean eglTerminate(EGLDisplay display);
}
