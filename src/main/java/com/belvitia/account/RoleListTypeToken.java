/*
 * Gives Gson the full generic type ArrayList<RoleBean> for the delayed level check's role list.
 */
package com.belvitia.account;

import com.google.gson.reflect.TypeToken;
import com.belvitia.bean.RoleBean;

import java.util.ArrayList;

class RoleListTypeToken extends TypeToken<ArrayList<RoleBean>> {
}
