/*
 * Adds nothing to LoginResponsePackage; it holds a result int and a UserInfo.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryUserInfoResponsePackage extends LoginResponsePackage {
}
