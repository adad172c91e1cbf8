/*
 * Behaves exactly like ContentPageActivity, except that getEnumType reports
 * ContentKeywordPageActivity.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import oncc.packages.common.CommonClass;

/**
 * Content Keyword page 关键词跳转的content列表Activity
 *
 */
public class ContentKeywordPageActivity extends ContentPageActivity {

	public ContentKeywordPageActivity() {
		super();
	}

	
	@Override
	public CommonClass.MyEnum getEnumType() {
		return CommonClass.MyEnum.ContentKeywordPageActivity;
	}

	
}
