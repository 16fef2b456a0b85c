// Stand-in for the EPG SDK's paging parameter (no registry serves that SDK): the page asked for,
// and the total that the answer reports.
package com.bcti;

public class QueryParam {
	public int pageIndex;
	public int pageSize;
	public int totalCnt;
}
