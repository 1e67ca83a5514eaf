/*
 * Runnable posted to the UI thread by AddShelfTask when the MY_COLLECTION insert does not return a
 * positive value; it shows the add-to-shelf failure toast.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class AddShelfFailTask implements Runnable{
    final AddShelfTask task;

    AddShelfFailTask(AddShelfTask addShelfTask) {
        super();
        task = addShelfTask;

    }

    @Override
    public void run() {
        ToastUtils.showShort(task.fragment.getActivity(), task.fragment.getActivity().getString(R.string.add_shelf_fail));

    }
}
