/*
 * Activity base that differs from AppBaseActivity only by returning false from isFullScreenPage.
 */
package com.tortemex.news2.activity;

public class BaseDialogActivity extends AppBaseActivity {

	@Override
	public boolean isFullScreenPage() {
		return false;
	}
}
