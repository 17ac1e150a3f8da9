/*
 * Adds nothing to QueryFollowResponsePackage, so it carries the same paged person list.
 */
package com.torrono.imusic.kalaok.comm;

public class FindPersonResponsePackage extends QueryFollowResponsePackage {
}
