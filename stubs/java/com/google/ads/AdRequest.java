// Stand-in for the ad service's request: it takes what the app asks for and sends nothing.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public void setKeywords(Set<String> keywords) {
	}

	public void setTesting(boolean testing) {
	}
}
