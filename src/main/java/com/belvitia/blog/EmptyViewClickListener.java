package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.common.ActivityStack;

class EmptyViewClickListener
  implements View.OnClickListener
{
  final DownloadShelfFragment fragment;

  EmptyViewClickListener(DownloadShelfFragment paramDownloadShelfFragment)
  {
    this.fragment = paramDownloadShelfFragment;
  }

  /**
   * Opens TabSelectActivity with tag "2", asks ActivityStack to finish other activities, then
   * finishes the host.
   */
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.getActivity(), TabSelectActivity.class);
    localIntent.putExtra("tag", "2");
    ActivityStack.getInstance().finishAllExcept(getClass());
    this.fragment.startActivity(localIntent);
    this.fragment.getActivity().finish();
  }
}
