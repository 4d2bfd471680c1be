/*
 * Shared compile-time constants: SharedPreferences file names and keys, paging sizes, negative
 * sentinel values, numeric type codes, string keys such as ORDER_ID, and Chinese text values for
 * the improve-info fields.
 */
package com.torbetra.android.data;

public class Constants {
    // SharedPreference Constants
    public static final String SP_META = "TuTu_User";
    /**
     * Key inside the SP_META file whose value, the user's mobile, selects which per-user
     * preferences file is read.
     */
    public static final String SP_META_KEY_CURR_USER_NAME = "Current_User_Name";
    public static final String SP_META_KEY_HAVE_SHOWN_FLASH = "Have_Shown_Flash";
    /**
     * File-name template: SharedPreferenceManager replaces {name} with the stored mobile, so
     * mobile "abc" gives "User_abc", and an empty name gives "User_".
     */
    public static final String SP_USER = "User_{name}";
    public static final String SP_USER_KEY_TOKEN = "token";
    public static final String SP_USER_KEY_MODEL = "model";

    public static final String KEY = "YOUR_APP_KEY";
    public static final String SUPER_ADMIN = "超级管理员";
    public static final int OS_TYPE = 1;
    /**
     * The value -3 is distinct from VALUABLE_LIST (-2) and EMPTY_LIST (-1) below; keep these
     * negative sentinels unique.
     */
    public static final int PROGRESS_ITEM = -3;

    /**
     * picasso_cache_size
     */
    public static final long PicassoCacheSize = 50000000l;

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
     */
    public static final long ONE_DAY = 86400000L;

    /**
     * Page size; the compare count below is one less, 19, the zero-based position of the last item
     * on a full 20-item page.
     */
    public static final int NORMAL_PAGE_ITEM_COUNT = 20;

    /**
     * 普通列表加载时，如果最后一个ItemPosition大于该值，则可开始加载下一页
     */
    public static final int NORMAL_PAGE_ITEM_COMPARE_COUNT = 19;

    /**
     * 有价值的页面速览列表
     */
    public static final int VALUABLE_LIST = -2;
    /**
     * 无列表
     */
    public static final int EMPTY_LIST = -1;

    public static final int VAL_ID = 1;

    // 保存当前要处理的订单的ID
    public static final String ORDER_ID = "order_id";

    /**
     * Type codes 1 to 5 are consecutive and distinct, so a new type needs an unused value.
     */
    public static final int TYPE_SCENIC = 1;

    public static final int TYPE_ACCOMMODATION = 2;

    public static final int TYPE_CATERING = 3;

    public static final int TYPE_LINE = 4;

    public static final int TYPE_SPECIALITY = 5;

    public static final int ORDER_RECEIVE = 88;

    public static final String ORDER_ITEM = "order_item";

    public static final String ORDER_ITEM_POSITION = "order_item_position";

    public static final String PRODUCT_SIGN = "x";

    public static final String RENMINBI = "¥";

    public static final String SUCCESS = "success";

    /**
     * Chinese text values, one for each field named by these IMPROVE_ constants.
     */
    public static final String IMPROVE_COMPANY_TYPE = "商家类型";
    public static final String IMPROVE_BUSINESS_TYPE = "经营主体类型";
    public static final String IMPROVE_COMPANY_NAME = "商家名称";
    public static final String IMPROVE_COMPANY_LOCATION = "省/市/区";
    public static final String IMPROVE_COMPANY_LOCATION_DETAIL = "详细地址";
    public static final String IMPROVE_BUSINESS_NAME = "经营主体名称";
    public static final String IMPROVE_COMPANY_PHONE = "商家电话";
    public static final String IMPROVE_BUSINESS_SCOPE = "经营范围";
    public static final String IMPROVE_BUSINESS_PICTURE = "封面图片";
    public static final String IMPROVE_GD_LOCATION = "地图标注";

    public static final String ASTERISK = "*";
}
