/*
 * Stand-in for ShareSDK's OnekeyShare. The platforms' servers cannot be had, so show() hands the
 * share to Android's own share: an ACTION_SEND chooser carrying the title, text, title URL, image
 * URL and platform it was given. Notification, comment, site and silent have no part in that.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	public static final String EXTRA_TITLE_URL = "titleUrl";
	public static final String EXTRA_IMAGE_URL = "imageUrl";
	public static final String EXTRA_PLATFORM = "platform";

	private final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		send.putExtra(Intent.EXTRA_SUBJECT, title);
	}

	public void setTitleUrl(String titleUrl) {
		send.putExtra(EXTRA_TITLE_URL, titleUrl);
	}

	public void setText(String text) {
		send.putExtra(Intent.EXTRA_TEXT, text);
	}

	public void setImageUrl(String imageUrl) {
		send.putExtra(EXTRA_IMAGE_URL, imageUrl);
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		send.putExtra(EXTRA_PLATFORM, platform);
	}

	public void show(Context context) {
		context.startActivity(Intent.createChooser(send, send.getStringExtra(EXTRA_PLATFORM)));
	}
}
