/*
 * Constants shared by activities: return codes, the certificate-failure reply command, and check
 * flags.
 */
package com.bririvan.commonui;

public interface Define {
	
	/* 관리자모드 키값 */
	public boolean ADMIN = false;
	
	// 자체return
	public int RETURN_FAIL = 0;
	public int RETURN_SUCCESS = 1;
	
	public int CERTI_FAIL = 2;
	
	public String CHECK_TRUE = "O";
	public String CHECK_FALSE = "X";
}
