/*
 * Stand-in for the ShareSDK TencentWeibo platform: only its NAME, which OnekeyShare carries on.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
