/*
 * Holds a role's image URL, level, name, function type and own value as public strings; being
 * Serializable lets Java serialization write it.
 */
package com.belvitia.bean;

import java.io.Serializable;

public class RoleBean implements Serializable {
public String imageurl;
public String level;
public String name;
public String userfunctiontype;
public String own;
}
