/*
 * Stand-in for the ShareSDK SinaWeibo platform: only its NAME, which OnekeyShare carries on.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
