package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GL renderer library's beauty (smoothing) filter. The stand-in renderer draws
 * nothing, so a filter is only kept by it.
 */
public class g extends GPUImageFilter {
}
