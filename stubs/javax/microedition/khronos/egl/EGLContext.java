/*
 * Stand-in for the device's EGL renderer (see EGL10): getEGL() answers an EGL10 that draws
 * nothing.
 */
package javax.microedition.khronos.egl;

public abstract class EGLContext {

	/**
	 * Each call returns a new EGL10 whose calls report success and draw nothing; Android's getEGL
	 * returns one shared native implementation.
	 */
	public static EGL getEGL() {
		return new EGL10() {
			public EGLDisplay eglGetDisplay(Object native_display) {
				return new EGLDisplay() {};
			}

			public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
				return true;
			}

			public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
				if (configs != null && config_size > 0)
					configs[0] = new EGLConfig() {};
				num_config[0] = 1;
				return true;
			}

			public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
				return new EGLContext() {};
			}

			public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
				return new EGLSurface() {};
			}

			public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
				return true;
			}

			public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
				return true;
			}

			public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
				return true;
			}

			public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
				return true;
			}

			public boolean eglTerminate(EGLDisplay display) {
				return true;
			}
		};
	}
}
