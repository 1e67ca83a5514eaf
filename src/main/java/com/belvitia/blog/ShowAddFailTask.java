/*
 * UI-thread task that CollectionAddTask posts when the collection insert fails. It shows a short
 * toast with the add_shelf_fail string.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class ShowAddFailTask implements Runnable {

    final CollectionAddTask task;

    ShowAddFailTask(CollectionAddTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.showShort(task.fragment.getActivity(), task.fragment.getActivity().getString(R.string.add_shelf_fail));
    }
}
