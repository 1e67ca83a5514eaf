/*
 * Stand-in for a GPUImage filter. GPUImage renders with OpenGL, which is not rebuilt here: a
 * filter changes nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
