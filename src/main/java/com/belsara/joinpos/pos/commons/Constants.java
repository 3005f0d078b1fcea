/*
 * Holds shared constants: request names for cloud data fetches, result codes returned by a
 * membership search, codes naming the action a password check guards, and the maximum number of
 * menu items per page.
 */
package com.belsara.joinpos.pos.commons;

/**
 * Constants
 */

public class Constants {

    /**
     * These string values identify which data set a cloud request asks for.
     */
    public static final String CLOUD_GET_OPTIONS   = "posoption";
    public static final String CLOUD_GET_PRODUCTS  = "posproduct";
    public static final String CLOUD_GET_MENUS     = "posmenu";
    public static final String CLOUD_GET_STAFFS    = "posstaff";
    public static final String CLOUD_GET_SETTINGS  = "postenpo";
    public static final String CLOUD_GET_ALL_DATA  = "posall";
    public static final String CLOUD_SEARCH_MEMBERSHIP = "poscustom";

    // Result Code of SearchMember
    static public final int RESULT_MEMBERSHIP_NOT_FOUND             = 3;// MembershipNotFound : 미등록 회원증 번호
    static public final int RESULT_MEMBERSHIP_NOT_FOUND_TELNO       = 4;// MembershipNotFound : 미등록 전화 번호
    static public final int RESULT_UNKNOWN_ACCOUNT                  = 99;// 미 가입자.

    /**
     * Each password-check purpose has its own distinct int, so the purposes can be told apart by
     * value.
     */
    public static final int PW_CHECK_CANCEL_TABLE = 1;
    public static final int PW_CHECK_OPEN_DRAWER = 2;
    public static final int PW_CHECK_CASHER_SELECT = 6;
    public static final int PW_CHECK_URIAGE_DISPLAY = 7;

    // 메뉴 페이지 별 최대 List 개수.
    public static final int MENU_COUNT_MAX = 24;
}
