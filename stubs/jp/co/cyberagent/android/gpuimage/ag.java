/*
 * Stand-in for the GPUImage filter that the app names "ag" (see GPUImageFilter).
 */
package jp.co.cyberagent.android.gpuimage;

public class ag extends GPUImageFilter {
}
