/*
 * Adds nothing; it shares QueryFollowResponsePackage's result, paging and person list.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryFansResponsePackage extends QueryFollowResponsePackage {
}
