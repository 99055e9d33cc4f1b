/*
 * Each constant's name() is the SQL table name that DbSQl creates and queries.
 */
package com.music.until;

public enum Table {
	Popular, Jazz, Movie_TV, Classical, Blues, Holiday, Sport,
	 Absolute, Pop, Rock, Arabic,
    Church, England, Indian, Latin, Moslem,
    Russian, Hip, Funny, Sayings, Others;
}
