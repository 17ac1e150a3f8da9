/*
 * Adds no fields; it inherits the result, paging and challenge list from the current-challenge
 * package.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryChallengeHistoryResponsePackage extends QueryChallengeCurrentResponsePackage {
}
