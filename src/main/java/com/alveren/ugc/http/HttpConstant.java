/*
 * Holds the relative server paths, share-page paths and a few fixed strings used by the HTTP
 * layer. Endpoint paths such as BASICINFO and OOS_GETUPLOADTOKEN are handed to HttpRequest.post,
 * which joins them onto the base URL through getAbsoluteUrl. None of the endpoint paths starts
 * with a slash, so the joined URL is well formed only while the base URL ends in '/'. Each share
 * or detail path ends in a query key followed by '=', so an id or code is appended to it. All
 * values are final except DUIBA and the three image folder paths, which are plain statics and can
 * be reassigned at runtime.
 */
package com.alveren.ugc.http;

public class HttpConstant {

    /**
     * 获取升级版本信息
     */
    public final static String APP_GETVERSION = "app/getVersion";

    /**
     * 用户登录
     */
    public final static String LOGIN = "user/login";

    /**
     * 用户注销
     */
    public final static String LOGOUT = "user/logout";

    /**
     * 用户注册
     */
    public final static String REGISTER = "user/register";

    /**
     * Has no doc comment. Like every endpoint path here, it is relative, and getAbsoluteUrl
     * prefixes it with the base URL.
     */
    public final static String USER_CHECK_PHONE = "user/findByPhone";

    /**
     * 用户修改图像
     */
    public final static String USER_UPLOADFACE = "user/uploadFace";

    /**
     * 获取用户基本信息
     */
    public final static String OWNINFO = "user/ownInfo";

    /**
     * 获取用户基本信息第二个接口
     */
    public final static String BASICINFO = "user/basicInfo";


    /**
     * 绑定第三方登录的帐号
     */
    public final static String USER_BIND = "user/bind";

    /**
     * 修改用户信息
     */
    public final static String UPDATEINFO = "user/updateInfo";
    /**
     * 检测是否有同步历史记录
     */
    public final static String USER_SYNCHRO = "user/synchro";

    /**
     * 修改用户密码
     */
    public final static String MODIFIYPWD = "user/modifyPwd";

    /**
     * 添加密码接口(第三方登录的时候)
     */
    public final static String ADDWD = "user/addPwd";
    /**
     * 手机验证码 忘记密码重设密码接口3
     */
    public final static String USER_PHONEPWD_REST = "user/upPwd/phone/upPwd";

    /**
     * 个人主页-收藏 接口1
     */
    public final static String COLLECTION = "user/collection";

    /**
     * 个人主页-找到已收藏的 接口2
     */
    public final static String COLLECTION_FINDMIX = "user/findCollectionCollocation";

    /**
     * 个人主页-找到已收藏的晒单 接口2
     */
    public final static String COLLECTION_FINDSHOW = "user/findCollectionShow";

    /**
     * 个人主页-取消收藏 接口3
     */
    public final static String COLLECTION_DELETE = "user/collectionDelete";

    /**
     * 我的晒单的数量接口，也就是我已经晒单的数量
     */
    public final static String BLEACHERY_SHOW_MYNUM = "show/findNum";

    /**
     * 用户的上传token接口
     */
    public final static String OOS_GETUPLOADTOKEN = "oss/getUploadToken";

    /**
     * 药品的查询列表
     */
    public final static String MEDICATION_SEARCH = "medicine/search";
    /**
     * 药品的查询列表Next
     */
    public final static String MEDICATION_SEARCHNEXT = "medicine/searchNext";

    /**
     * 药品的常见疾病
     */
    public final static String MEDICATION_DISEASE = "medicine/disease";

    /**
     * Has no doc comment. It shares the 'medicine/' prefix with the search, disease and grade
     * paths above.
     */
    public final static String MEDICATION_FINDBYNAME = "medicine/findByName";

    /**
     * This is the same string as SHARE_MEDICATION. It is a page path rather than an API path, and
     * the id is concatenated straight after 'id='.
     */
    public final static String MEDICATION_DETAIL = "drug.html?id=";

    /**
     * 药品的几星级和满意度
     */
    public final static String MEDICATION_GRADE = "medicine/grade";

    /**
     * 使用反馈
     */
    public final static String FEEDBACK_SAVE = "feedback/save";

    /**
     * Not final, unlike the endpoint paths around it, so any code can replace its value at
     * runtime. This class never assigns it after initialising it.
     */
    public static String DUIBA = "";
    /**
     * The news and comment paths in this block have no doc comments. Of them, only NEWS_FINDONE
     * ends in '/', so a trailing segment is appended to it before it is used.
     */
    public final static String NEWS_GETINFO = "news/getInfo";
    public final static String NEWS_FINDONE = "news/findOne/";
    public final static String NEWS_GETYPE = "news/getTypes";
    public final static String NEWS_FIND = "news/find";
    public final static String NEW_FRONTPAGE = "news/frontpage";
    public final static String NEWS_FETCHMORE = "news/fetchMore";
    /**
     * The 'comment/' prefix on this path and the next three is separate from the 'showComment/'
     * paths used by the show screens further down.
     */
    public final static String NEWS_COMMENT_SAVE = "comment/save";
    public final static String NEWS_GETCOMMENT = "comment/get";
    public final static String NEWS_GETCOMMENTCOUNT = "comment/getCount";
    public final static String NEWS_PRAISE = "comment/praise";
    /**
     * Sits among the news paths but lives under the 'user/' prefix, next to the other collection
     * paths.
     */
    public final static String COLLECTION_NEW_DISEASE_FIND = "user/collectionFind";
    public final static String COLLECT_CHECK_NEWS_MEDICATION = "news/checkCollect";

    //广告的查询
    public final static String ADVERT_FIND = "advert/find";

    /**
     * 快速筛选词(诊断)（常见疾病）
     */
    public final static String FIND_COMMON = "condition/findCommon";

    /**
     * 快速筛选词(诊断)
     */
    public final static String DISEASE = "condition/condition";


    /***********
     * 晒单
     *****/
    /**
     * 晒单的查找
     */
    public final static String BLEACHERY_SHOW_FIND = "show/find";

    /**
     * 搜索
     */
    public final static String BLEACHERY_SHOW_SERCHER = "show/searchForApp";

    /**
     * 标签
     */
    public final static String BLEACHERY_SHOW_ITEM_FIND = "showItem/find";

    /**
     * 包含关键字的标签
     */
    public final static String BLEACHERY_SHOW_ITEM_FINDKEYWORD = "showItem/findByKeyWord";

    /**
     * 晒单的点赞接口
     */
    public final static String BLEACHERY_SHOW_PRAISE = "showPraise/praise";

    /**
     * 晒单的取消赞接口
     */
    public final static String BLEACHERY_SHOW_PRAISEDELETE = "showPraise/delete";

    /**
     * 精选、关注、我的关注、最新、活动
     */
    public final static String BLEACHERY_SHOW_HEAD = "show/findHeadLine";


    /**
     * Has no doc comment. It shares the 'showComment/' prefix with SHOWCOMMENT_FIND and with the
     * save and delete comment paths.
     */
    public final static String BLEACHERY_SHOW_REPORT = "showComment/report";

    /**
     * 晒单详情展示
     */
    public final static String BLEACHERY_SHOW_FINDBYID = "show/findById";


    /**
     * 保存评论
     */
    public final static String BLEACHERY_SHOW_SAVECOMENT = "showComment/save";

    /**
     * 删除评论
     */
    public final static String BLEACHERY_SHOW_DELETECOMENT = "showComment/delete";

    /**
     * The 'findById' action also appears under 'show/', 'showActivity/' and 'user/', so the prefix
     * alone decides which kind of record is fetched.
     */
    public final static String BLEACHERY_SHOW_MIX = "collocation/findById";


    /**
     * Has no doc comment. It shares the 'collocation/' prefix with BLEACHERY_MIX and
     * BLEACHERY_SHOW_FOOD.
     */
    public final static String BLEACHERY_FOODRECORD = "collocation/findCollocationRecord";

    /**
     * 活动的一览详情
     */
    public final static String BLEACHERY_ACTIVITY = "showActivity/find";

    /**
     * 杂项的3个混晒/单晒/谈心
     */
    public final static String BLEACHERY_MIX = "collocation/findForA";

    /**
     * 保存发送晒单
     */
    public final static String BLEACHERY_SAVE = "show/saveOrUpdateV2";

    /**
     * 杂项的2个详情/点赞
     */
    public final static String BLEACHERY_SHOW_FOOD = "collocation/findCollocationShowPage";

    /**
     * 活动的详情界面数据
     */
    public final static String BLEACHERY_ACTIVITY_DETAILS = "showActivity/findById";
    /**
     * 活动的一览详情
     */
    public final static String BLEACHERY_SELECTACTIVITY = "showActivity/findAndNull";

    /**
     * 消息中心消息检查
     */
    public final static String CHEACK_MESSAGECENTER = "push/checkMessages";

    /**
     * 消息中心列表
     */
    public final static String GET_MESSAGECENTER = "push/findMessageCenter";

    /**
     * 晒单“关联交叉数据
     */
    public final static String BLEACHERY_SHOW_FIND_RELATED = "show/findRelated";
    /**
     * 搜索条件的统计
     */
    public final static String BLEACHERY_SHOW_FIND_USER = "show/findUsers";

    /**
     * Despite the BLEACHERY_ prefix in its name, this path is under 'user/', not 'show/'.
     */
    public final static String BLEACHERY_USER_FINDBYID = "user/findById";

    /**
     * 取消合集
     */

    public final static String BLEACHERY_USR_DELETESHAIDAN = "user/deleteCollectionShows";

    /**
     * 查看合集
     */
    public final static String BLEACHERY_USR_FINDCOLLECTIONLIST = "user/findCollectionShowById";
    /**
     * 选择合集的
     */
    public final static String BLEACHERY_USR_FINDCOLLECTION_SELECTLIST = "user/findCollectionShowLists";
    /**
     * 编辑晒单里面合集
     */
    public final static String BLEACHERY_USR_SVAEORUPDATA_COLLOCTION_LIST = "user/saveOrUpdateCollectionShowList";
    /**
     * 删除合集里面的晒单
     */
    public final static String BLEACHERY_USR_DELETESHAIDAN_DELTE = "user/deleteCollectionShowListById";
    /**
     * 分享的地址连接
     */
    public final static String SHARE_MEDICATION = "drug.html?id=";
    /**
     * Like SHARE_MEDICATION, each of these share paths ends in 'id=', so the record id is appended
     * directly. SHARE_NEWS is the only one without '.html'.
     */
    public final static String SHARE_FIRSTAID = "firstaid.html?id=";
    public final static String SHARE_MIX = "nutrition.html?id=";
    public final static String SHARE_ACTIVITY = "activity.html?id=";
    public final static String SHARE_SHAI_DAN = "list.html?id=";
    public final static String SHARE_DISEASE = "disease.html?id=";
    public final static String SHARE_SHOW = "bask-health.html?id=";
    public final static String SHARE_NEWS = "news?id=";

    /**
     * Takes an invite code instead of an id after the '='.
     */
    public final static String SHARE_INVITEDE = "invite.html?inviteCode=";

    /**
     * Shares the '?id=' suffix with the share paths above.
     */
    public final static String SHARE_SYMPTOM_WEB = "diagnose.html?id=";


    /**
     * 搜索历史记录的选择
     */
    public final static String HOTWORD_PUT = "hotWord/put";

    /**
     * 活动的提交地址内容
     */
    public final static String MESSAGE_UPLOAD_ADDRESS = "showActivity/saveContactInfoForPrize";

    /**
     * 搜索的热词
     */
    public final static String BLEACHERY_SHOW_HOTWORD = "show/showSearchWorld";

    /**
     * 搜索记录的获取
     */
    public final static String HOTWORD_GET = "hotWord/get";

    /**
     * 首页webview的参数
     */
    public final static String HOME_CURRENT_TAB_POSITION = "HOME_CURRENT_TAB_POSITION";

    /**
     * webview头部的js标题描述
     */
    public final static String JS_TITLE = "document.querySelector('title').innerText";
    /**
     * Both JS_TITLE and this value are JavaScript expressions, not server paths. If the page has
     * no matching element, querySelector returns null, and reading innerText or content on null
     * throws a TypeError in the page.
     */
    public final static String JS_DESC = "document.querySelector('meta[name=\"description\"]').content";
    /**
     * 评论的查找接口
     */
    public final static String SHOWCOMMENT_FIND = "showComment/find";
    /**
     * 图像压缩
     */
    public final static String IMAGE_COMPRESS = "?imageMogr2/auto-orient/thumbnail/1242x/blur/1x0/quality/75|imageslim";

    /**
     * Not final, and it ends in '/' so that a file name can follow. The same holds for
     * IMAGE_FEEDBACK_PATH and IMAGE_HEAD_PATH.
     */
    public static String IMAGE_SHOW_PATH = "image/show/";

    public static String IMAGE_FEEDBACK_PATH = "image/feedback/";

    public static String IMAGE_HEAD_PATH = "image/head/";

    /**
     * 用户粉丝页面。
     */
    public final static String USER_FANSPAGE = "user/fansPage";

    /**
     * 用户关注。
     */
    public final static String USER_FOLLOW = "user/follow";

    /**
     * 用户关注页面
     */
    public final static String USER_FOLLOWPAGE = "user/followPage";

    /**
     * 取消用户关注
     */
    public final static String USER_CANCELFOLLOW = "user/cancelFollow";


    /**
     * 获取粉丝列表
     */
    public final static String MESSAGE_FANS = "message/findFans";
    /**
     * 获取评论列表
     */
    public final static String MESSAGE_COMMENT = "message/findComment";
    /**
     * 获取赞列表
     */
    public final static String MESSAGE_PRAISE = "message/findPraise";
    /**
     * 我的收藏的历史
     */
    public final static String MESSAGE_COLLECTION = "message/findCollection";
    /**
     * 获取消息通知列表
     */
    public final static String MESSAGE_NOTICE = "message/findNotice";
    /**
     * 检查是否有未读消息
     */
    public final static String MESSAGE_CHECK_UNREAD = "message/findUnreadNm";
    /**
     * 推荐关注列表
     */
    public final static String USER_RECOMMEND_FOLLOW = "user/recommend";

    /**
     * GOLD_RECORD uses the single segment 'creditsRecord'. The share, sign-in and invited paths
     * are nested under 'user/credits/'.
     */
    public final static String GOLD_RECORD = "user/creditsRecord";
    public final static String GOLD_SHARE = "user/credits/share";
    public final static String GOLD_SIGNIN = "user/credits/signin";

    public final static String USER_INVITED = "user/credits/invited";
    /**
     * Has no doc comment. It is the only path under the 'global/' prefix.
     */
    public final static String GlOBAL_SERACH = "global/search";
    /**
     * AID_PRAISE and AID_COUNT share the 'aid/' prefix.
     */
    public final static String AID_PRAISE = "aid/praise";
    public final static String AID_COUNT = "aid/count";
    public final static String USER_FETCHDUIBA = "user/fetchDuiba";
    public final static String USER_EXPRECORD = "user/expRecord";


    //症状规则
    public final static String HEALTHASSESS = "healthassess/find";
    /**
     * 新版用户状态接口
     */
    public final static String USER_STASTUS = "user/status";

    /**
     * A separate 'popupadvert/' prefix, distinct from ADVERT_FIND's 'advert/find'.
     */
    public final static String POPUPADVERT = "popupadvert/find";

    /**
     * Like HOME_CURRENT_TAB_POSITION, this value equals its own name. It is a key, not a server
     * path, so it must not be passed to getAbsoluteUrl.
     */
    public final static String DICTIONARY_CURRENT_TAB_POSITION = "DICTIONARY_CURRENT_TAB_POSITION";

}
