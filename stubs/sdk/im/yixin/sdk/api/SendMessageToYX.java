// Stand-in for the Yixin share SDK (vendor code, not available): the send-message exchange, type 1.
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Req extends BaseReq {
		public YXMessage message;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 1;
		}
	}
}
