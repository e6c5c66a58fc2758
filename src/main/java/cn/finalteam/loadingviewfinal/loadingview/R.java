package cn.finalteam.loadingviewfinal.loadingview;

public final class R {

	public static final class attr {
		public static final int loadMoreMode = 0x7f010125;
		public static final int loadMoreView = 0x7f010126;
		public static final int noLoadMoreHideView = 0x7f010127;
	}

	public static final class id {
		
		public static final int scroll = 0x7f10004d;
		public static final int click = 0x7f10008e;
		
		public static final int pb_loading = 0x7f10027e;
		public static final int tv_loading_msg = 0x7f10027f;
	}

	public static final class layout {
		public static final int loading_view_final_footer_default = 0x7f0400a4;
	}

	public static final class string {
		public static final int loading_view_click_loading_more = 0x7f090167;
		public static final int loading_view_loading = 0x7f090168;
		public static final int loading_view_net_error = 0x7f090169;
		public static final int loading_view_no_more = 0x7f09016a;
	}
	
	
	public static final class styleable {
		
		
		public static final int LoadingViewFinal_loadMoreMode = 0;
		public static final int LoadingViewFinal_loadMoreView = 1;
		public static final int LoadingViewFinal_noLoadMoreHideView = 2;
		/** Attributes that can be used with a LoadingViewFinal.
	       Includes the following attributes:<br>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #LoadingViewFinal_loadMoreMode cn.finalteam.loadingviewfinal:loadMoreMode}</code></td><td></td></tr>
	       <tr><td><code>{@link #LoadingViewFinal_loadMoreView cn.finalteam.loadingviewfinal:loadMoreView}</code></td><td></td></tr>
	       <tr><td><code>{@link #LoadingViewFinal_noLoadMoreHideView cn.finalteam.loadingviewfinal:noLoadMoreHideView}</code></td><td></td></tr>
	       </table>
	       @see #LoadingViewFinal_loadMoreMode
	       @see #LoadingViewFinal_loadMoreView
	       @see #LoadingViewFinal_noLoadMoreHideView
	     */
		public static final int[] LoadingViewFinal = {
			0x7f010125, 0x7f010126, 0x7f010127
		};
	}
}
