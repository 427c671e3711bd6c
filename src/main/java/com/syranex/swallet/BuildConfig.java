package com.syranex.swallet;

public final class BuildConfig {
	
	public final static boolean DEBUG = false;
	
}
