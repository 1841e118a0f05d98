package com.ralnebex.imagezoom;

public final class R {

	public final static class id {

		public static final int unzoomable = 2131231004;
		public static final int zoomable = 2131231013;
	}

	public final static class string {

		public static final int app_name = 2131623965;
	}
}
