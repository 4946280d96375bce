/*
 * Stand-in for the ShareSDK QZone platform: only its NAME, which OnekeyShare carries on.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
