/*
 * Builds a PageVo from an item count and a page size, rounding the page count up and clamping the
 * requested page into range. The static and instance methods compute the same result but take
 * their arguments in a different order.
 */
package com.music.until;

public class FilterPage {

	public static PageVo getPage(int page, int totalsize, int size) {
		PageVo mypage = new PageVo();
		// 25 items at 10 per page give 25/10 + 1 = 3 pages.
		mypage.setTotalpage(totalsize % size == 0 ? totalsize / size : totalsize / size + 1);
		// This check runs first, so with 0 items the current page becomes 0, not 1.
		if (page > mypage.getTotalpage()) {
			mypage.setCurrentPage(mypage.getTotalpage());
		} else if (page < 1) {
			mypage.setCurrentPage(1);
		} else {
			mypage.setCurrentPage(page);
		}
		mypage.setTotalSize(totalsize);
		mypage.setPageSize(size);
		return mypage;
	}

	public PageVo getFilterPage(int pageSize, int totalsize, int page) {
		PageVo mypage = new PageVo();
		if (totalsize % pageSize == 0) {
			mypage.setTotalpage(totalsize / pageSize);
		} else {
			mypage.setTotalpage(totalsize / pageSize + 1);
		}
		if (page > mypage.getTotalpage()) {
			mypage.setCurrentPage(mypage.getTotalpage());
		} else if (page < 1) {
			mypage.setCurrentPage(1);
		} else {
			mypage.setCurrentPage(page);
		}
		mypage.setPageSize(pageSize);
		mypage.setTotalSize(totalsize);
		return mypage;
	}

}
