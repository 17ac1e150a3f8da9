/*
 * Declares nothing itself, so it reuses QueryWorksListResponsePackage's paged works list under its
 * own type.
 */
package com.torrono.imusic.kalaok.comm;

public class FindOpponentWorksResposePackage extends QueryWorksListResponsePackage {
}
