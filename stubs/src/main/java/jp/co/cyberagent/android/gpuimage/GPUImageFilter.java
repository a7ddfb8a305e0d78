package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GL renderer library's plain filter (shows the camera image unchanged). The
 * stand-in renderer draws nothing, so a filter is only kept by it.
 */
public class GPUImageFilter {
}
