/*
 * Holds the community, section, function and role identifiers of a role function, plus its type
 * and name, as public strings with no logic.
 */
package com.belvitia.bean;

public class RoleFunctionBean {
    public String communityid;
    public String communitysectionid;
    public String functionid;
    public String functionno;
    public String functiontype;
    public String name;
    public String roleid;

}
