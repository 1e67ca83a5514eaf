package com.belvitia.bean;

/**
 * A discussion entry of the community list.
 */
public class CommunityDiscussBean {

}
