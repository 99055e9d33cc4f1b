// Stand-in for the ad service's request: it keeps what the app asks for and sends nothing.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	private Set<String> keywords;
	private boolean testing;

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
