/*
 * Handles a tap on the empty-download view: it starts TabSelectActivity with tag "2", clears other
 * activities through ActivityStack, and finishes the fragment's activity.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.common.ActivityStack;

class EmptyViewClickListener
  implements View.OnClickListener
{
  final DownloadShelfFragment fragment;

  EmptyViewClickListener(DownloadShelfFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), TabSelectActivity.class);
    intent.putExtra("tag", "2");
    ActivityStack.getInstance().finishAllExcept(getClass());
    this.fragment.startActivity(intent);
    this.fragment.getActivity().finish();
  }
}
