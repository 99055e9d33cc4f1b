package com.music.until;

public class FilterPage {

	/**
	 * Clamps page into 1..total pages; with totalsize 0 there are 0 pages and page becomes 0. size
	 * must not be 0.
	 */
	public static PageVo getPage(int page, int totalsize, int size) {
		PageVo mypage = new PageVo();
		// Ceiling division: 45 items of 10 gives 5 pages.
		mypage.setTotalpage(totalsize % size == 0 ? totalsize / size : totalsize / size + 1);
		if (page > mypage.getTotalpage()) {
			mypage.setIspage(mypage.getTotalpage());
		} else if (page < 1) {
			mypage.setIspage(1);
		} else {
			mypage.setIspage(page);
		}
		mypage.setTotalSize(totalsize);
		mypage.setIsSize(size);
		return mypage;
	}

	/**
	 * Same as getPage with the page size given first.
	 */
	public PageVo getFilterPage(int issize, int totalsize, int page) {
		PageVo mypage = new PageVo();
		if (totalsize % issize == 0) {
			mypage.setTotalpage(totalsize / issize);
		} else {
			mypage.setTotalpage(totalsize / issize + 1);
		}
		if (page > mypage.getTotalpage()) {
			mypage.setIspage(mypage.getTotalpage());
		} else if (page < 1) {
			mypage.setIspage(1);
		} else {
			mypage.setIspage(page);
		}
		mypage.setIsSize(issize);
		mypage.setTotalSize(totalsize);
		return mypage;
	}

}
