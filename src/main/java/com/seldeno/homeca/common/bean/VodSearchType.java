/*
 * Four search modes, SearchCur, SearchPre, SearchNext and SearchReset, with no fields or behavior.
 */
package com.seldeno.homeca.common.bean;

public enum VodSearchType {
    SearchCur,
    SearchPre,
    SearchNext,
    SearchReset;

}
