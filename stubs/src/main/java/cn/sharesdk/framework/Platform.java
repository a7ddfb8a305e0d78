package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the share SDK's social platform: no social client here, so share() keeps the
 * parameters it was given (getLastShare(), for checks) and reports onComplete(platform,
 * ACTION_SHARE = 9, empty result) to the listener on the main thread, or onError after a check's
 * failNextShare(error).
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_VIDEO = 6;
	static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShare;
	private Throwable nextError;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public ShareParams getLastShare() {
		return lastShare;
	}

	public void failNextShare(Throwable error) {
		nextError = error;
	}

	public void share(ShareParams params) {
		lastShare = params;
		final PlatformActionListener target = listener;
		final Throwable error = nextError;
		nextError = null;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					target.onError(Platform.this, ACTION_SHARE, error);
				} else {
					target.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/** What is shared: the fields the app sets, readable back through the getters. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
