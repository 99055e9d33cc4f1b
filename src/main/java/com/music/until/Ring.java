/*
 * Lists nine ring categories as constants with no fields or methods.
 */
package com.music.until;

public enum Ring {
	Classic, Nostalgia, Fashion, Popular, Dynamic, Lyric, Jazz, Pop, Other
}
