// Stand-in for the Yixin share SDK (vendor code, not available): a shared message.
package im.yixin.sdk.api;

public class YXMessage {
	public String title;
}
