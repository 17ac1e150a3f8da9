// Stand-in for the Yixin share SDK (vendor code, not available): the message Yixin sends when it starts.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
