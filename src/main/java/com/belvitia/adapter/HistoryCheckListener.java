/*
 * Keeps one history bean's selectStates in step with its checkbox (1 when checked, 0 when not).
 * After each change it asks the history fragment to update its selection state.
 */
package com.belvitia.adapter;

import android.widget.CompoundButton;

import com.belvitia.bean.HistoryBean;
import com.belvitia.blog.HistoryFragment;

class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HistoryAdapter adapter;
	final HistoryBean bean;
	final HistoryFragment parentFrag;
	HistoryCheckListener(HistoryAdapter adapter,HistoryBean bean, HistoryFragment parentFrag){
		this.adapter=adapter;
		this.bean=bean;
		this.parentFrag = parentFrag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
			// A null bean is ignored, and then the fragment is not told either.
			if(null != bean){
				if(isChecked){
					bean.selectStates = 1;
				}else{
					bean.selectStates = 0;
				}
				
				parentFrag.updateSelectionState();
			}
		}

}
