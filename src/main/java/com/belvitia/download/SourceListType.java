/*
 * Carries the generic ArrayList<SourceBean> type for parsing the source list.
 */
package com.belvitia.download;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.SourceBean;

import java.util.ArrayList;

final class SourceListType extends TypeToken<ArrayList<SourceBean>>
{
}
