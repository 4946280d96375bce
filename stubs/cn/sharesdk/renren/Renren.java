/*
 * Stand-in for the ShareSDK Renren platform: only its NAME, which OnekeyShare carries on.
 */
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
