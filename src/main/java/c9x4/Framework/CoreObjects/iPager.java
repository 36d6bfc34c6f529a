/*
 * Paging state for a list view. Callers set total records, page number and page size, call
 * calculate, then read the record range, page count and back/next flags. The protected fields are
 * written out through fill or getUrl. Each key is prefixed with the constructor's prefix, so
 * pagers with different prefixes use distinct keys. Derived fields change only in calculate and
 * clear, so the getters and getDisplay reflect the last such call.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;

public class iPager {

	protected int pageNumber = 0;
	protected int totalRecords = 0;
	protected int recordsPerPage = 10;
	protected int orderBy = 0;
	protected String searchKeyword = "";

	private int pageTotal = 0;
	private int startRecord = 0;
	private int endRecord = 0;
	private boolean back = false;
	private boolean next = false;
	private String prefix = "";

	public iPager(String requestPrefix) {
		prefix = requestPrefix;
	}

	public iPager() {
		this("");
	}

	public void calculate() {
		// With no records the range is set to the first page, and pageTotal, back and next keep
		// their earlier values.
		if (totalRecords < 1) {
			startRecord = 1;
			endRecord = recordsPerPage;
			pageNumber = 1;
		} else {
			// Example: 25 records at 10 per page gives pageTotal 3. A requested page 5 is clamped
			// to 3, giving start 21 and end 30 cut to 25, with back true and next false.
			pageTotal = Conversion.toInt(Math
					.ceil(Common.divide(Conversion.toDouble(totalRecords), Conversion.toDouble(recordsPerPage))));
			if (pageTotal < 1) {
				pageTotal = 1;
			}
			if (pageNumber < 1) {
				pageNumber = 1;
			}
			if (pageNumber > pageTotal) {
				pageNumber = pageTotal;
			}
			startRecord = ((pageNumber - 1) * recordsPerPage) + 1;
			endRecord = startRecord + recordsPerPage - 1;
			if (totalRecords < endRecord) {
				endRecord = totalRecords;
			}
			if (startRecord > endRecord) {
				startRecord = endRecord - recordsPerPage + 1;
			}
			back = pageNumber > 1;
			next = pageNumber >= pageTotal ? false : true;
		}
	}

	public void clear() {
		// recordsPerPage and prefix survive a clear.
		pageTotal = 0;
		startRecord = 0;
		endRecord = 0;
		back = false;
		next = false;
		pageNumber = 0;
		totalRecords = 0;
		orderBy = 0;
		searchKeyword = "";
	}

	public void fill(iParameters prm) {
		String p = getPrefix();
		// Writes all five values, including zeros and an empty keyword, unlike getUrl.
		prm.add(p + "pn", getPageNumber());
		prm.add(p + "rpp", getRecordsPerPage());
		prm.add(p + "tr", getTotalRecords());
		prm.add(p + "ob", getOrderBy());
		prm.add(p + "sk", getSearchKeyword());
	}

	public String getDisplay() {
		return (startRecord >= 1) && (totalRecords >= 1)
				? "(" + startRecord + " to " + endRecord + " of " + totalRecords + ")" : "";
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public int getStartRecord() {
		return startRecord;
	}

	public int getEndRecord() {
		return endRecord;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public String getUrl() {
		// Each part starts with &, so the result appends to an existing query. Zero values, an
		// empty keyword and recordsPerPage are left out.
		StringBuffer str = new StringBuffer();
		if (pageNumber > 0) {
			str.append("&").append(prefix).append("pn=").append(pageNumber);
		}
		if (totalRecords > 0) {
			str.append("&").append(prefix).append("tr=").append(totalRecords);
		}
		if (orderBy > 0) {
			str.append("&").append(prefix).append("ob=").append(orderBy);
		}
		if (!Common.empty(searchKeyword)) {
			str.append("&").append(prefix).append("sk=").append(Format.URLEncode(searchKeyword));
		}
		return str.toString();
	}

	public boolean isBack() {
		return back;
	}

	public boolean isNext() {
		return next;
	}

	public void setSearchKeyword(String searchKeywords) {
		this.searchKeyword = searchKeywords;
	}

	public void setOrderBy(int orderingSystem) {
		this.orderBy = orderingSystem;
	}

	public void setPageNumber(int requestedPage) {
		this.pageNumber = requestedPage < 1 ? 1 : requestedPage;
	}

	public void setRecordsPerPage(int perPage) {
		// Values of 1 or less are ignored, so the page size stays above 1 and the division in
		// calculate never sees zero.
		if (perPage > 1) {
			recordsPerPage = perPage;
		}
	}

	public void setTotalRecords(int calculated) {
		this.totalRecords = calculated < 0 ? 0 : calculated;
	}

	@Override
	public String toString() {
		return getDisplay();
	}

}
