/*
 * Holds the app's process-wide configuration and shared mutable state. Server endpoints are fixed
 * strings built by appending a path to BASE_URL, and most end in an open query parameter such as
 * "&uid=" or "&id=" to which callers append a value. Login results, the current screen, location
 * and the shared image display options live in public static fields that any class may read or
 * overwrite, with no synchronization. A set of static validators checks user input with regular
 * expressions before it is sent to the server.
 */
package com.solvofen.app.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvofen.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and the class is never instantiated in the code shown, so every field
 * acts as one global value per process.
 */
public class Constant {
	
	/** 网络请求的时间设置 */
	public static final int REQUEST_TIMEOUT = 5 * 1000;
	/** 等待数据返回的时间设置 */
	public static final int SO_TIMEOUT = 5 * 1000;
	/**UniversalImageLoader 缓存指向的文件夹**/
	public static final String CACHE_DIR_IMAGE = "/solvofen/image";

	/** 请求路径 BASE_URL */
	public static final String BASE_URL = "http://app.activity-host.example/";
	
	/** ---------------------------------------------------------------------------------------
	 * 登录相关
	 */
	/** 登录结果状态？ */
	public static int loginResultInt = 0;
	
	/** 登录方法 */
	public static final String LOGIN_METHOD="userLogin";
	/** 文件保存的userNameSP */
	public static String userNameSP = null;
	/** 文件保存的passwordSP */
	public static String passwordSP = null;
	/** 是否记住密码 */
	public static Boolean cbRemember = false;
	
	/** 登录返回值 */
	/** 用户ID */
	public static String userId = null;
	/** 用户昵称 */
	public static String userNickName = null;
	/** 用户头像 */
	public static String userPortrait = null;
	/** 用户鲜花数量 */
	public static int userFlower = 0;
	/** 用户花棒棒糖数量 */
	public static int userLollipop = 0;
	
	/** 登录返回的JSON的全局变量 */
	/** json */
	public static String RESULTBEAN = null;
	
	/** 当前选中的Fragment */
	public static int whichFragment = 1;
	
	/** 只用ID来打开活动详情 */	
	/** 按ID查询活动的方法,为真说明只是用ID 的方法来打开活动详情 */
	public static Boolean isOnlyId_OpenActDet=false;
	/** 用户收藏活动模块 为真说明用户收藏活动 */
	public static Boolean isUser_Favorites_Act = false;
	
	/** 登录注册的URL */
	public static final String UserRegister_URL = Constant.BASE_URL
		+ "Register/userRegister.php?method=userRegister";
	/** 发送验证码的接口的URL */
	public static final String getMobileVerifycode_URL = Constant.BASE_URL
		+ "Register/sendMobileVerify.php?method=sendMobileVerify&mobile=";
	
	/** ---------------------------------------------------------------------------------------
	 *	首页的URL
	 */
	/** 首页服务器的广告栏*/
	public static final String getHomeAdView_URL= Constant.BASE_URL
		+"Index/getAd.php?method=getAd";
	/** 置换item的ID和名称 */
	public static String Ad_ID ;
	/**
	 * Pairs with Ad_ID. Both start as null and stay null until some caller assigns them, so
	 * readers must handle null.
	 */
	public static String Ad_Name ;
	/** 首页服务器获取的必做活动*/	
	public static final String getHomeRecommend_URL =Constant.BASE_URL
		+"Index/recItem.php?method=recItem";
	/** 首页服务器获取活动分类 */
	public static final String getHomeCategory_URL=Constant.BASE_URL
		+"Index/getCategory.php?method=getCategory";
	/** 首页服务器获取的享受活动*/	
	public static final String getHomeEnjoyItem_URL = Constant.BASE_URL
		+ "Index/enjoyItem.php?method=enjoyItem";
	/** 通过分类ID查询活动 */
	public static final String getItemByCategory_URL=Constant.BASE_URL
		+"Index/getItemByCategory.php?method=getItemByCategory&id=";
	
	/**
	 * 我的设置界面URL
	 */
	/** 收藏活动接口 */
	public static final String mySaveItem_URL =Constant.BASE_URL
		+ "UserCenter/mySaveItem.php?method=mySaveItem&uid="; 
	/**我关注的人物*/
	public static final String getMyFriendsList_URL=Constant.BASE_URL
		+ "UserCenter/myFriendsList.php?method=myFriendsList&uid=";
	/**俱乐部列表*/
	public static final String getClubList_URL = Constant.BASE_URL
		+ "club/clubList.php?method=clubList";
	
	/** 保存照片的URL */
	public static final String savePhoto_URL =Constant.BASE_URL
		+ "UserCenter/savePhoto.php?method=savePhoto&uid=";
	
	/**
	 * 我的活动的方法
	 */
	/**全部*/
	public static final String myItemAll_URL =Constant.BASE_URL
		+"UserCenter/myItemAll.php?method=myItemAll&uid=";
	/**进行中*/
	public static final String myItemDoing_URL=Constant.BASE_URL
		+"UserCenter/myItemDoing.php?method=myItemDoing&uid=";
	/**即将进行*/
	public static final String myItemWill_URL=Constant.BASE_URL
		+"UserCenter/myItemWill.php?method=myItemWill&uid=";
	/**完成*/
	public static final String myItemDone_URL=Constant.BASE_URL
		+"UserCenter/myItemDone.php?method=myItemDone&uid=";
	
	
	/** 获取具体Item的信息 */
	public static final String getItemDetail_URL =Constant.BASE_URL
		+"Item/itemDetail.php?method=itemDetail&id=";	
	/**取消参加Item的方法*/
	public static final String cancelJoinAct_URL =Constant.BASE_URL
		+"Item/revokeItem.php?method=revokeItem&itemid=";
	/**参加Item的人物的头像的方法*/
	public static final String itemPlayerList_URL =Constant.BASE_URL
		+"Item/itemPlayerList.php?method=itemPlayerList&itemid=";
	/**关注活动或者取消关注活动的方法*/
	public static final String itemWatch_URL=Constant.BASE_URL
		+"Item/itemWatch.php?method=itemWatch&itemid=";
	
	/** 搜索俱乐部的方法 */
	public static final String clubSearch_URL=Constant.BASE_URL
		+"Club/clubSearch.php?method=clubSearch&str=";
	/** 搜索用户的方法 */
	public static final String userSearch_URL=Constant.BASE_URL
		+"UserCenter/userSearch.php?method=userSearch&uid=";
	/** 搜索活动的方法 */
	public static final String indexSearch_URL=Constant.BASE_URL
		+"Index/indexSearch.php?method=indexSearch&str=";

	
	/** ---------------------------------------------------------------------------------------
	 *	俱乐部界面URL
	 *
	 */
	/** 俱乐部的接口 */
	public static final String getClubDetail_URL =Constant.BASE_URL
		+"Club/clubDetail.php?method=clubDetail&cid=";
	/**关注俱乐部的方法*/
	public static final String followClub_URL=Constant.BASE_URL
		+"Club/followClub.php?method=followClub&cid=";
	/**关注俱乐部的状态的方法*/
	public static final String getIsFollowClub_URL=Constant.BASE_URL
		+"Club/isFollowClub.php?method=isFollowClub&cid=";
	
	/** 俱乐部 中照片墙的方法接口*/
	public static final String getPhotoWallClub_URL = Constant.BASE_URL
		+"Club/clubPhoto.php?method=clubPhoto&cid=";

	
	/** ---------------------------------------------------------------------------------------
	 *	照片墙界面URL
	 *
	 */
	public static final String getPhotoWallAct_URL = Constant.BASE_URL
		+ "Photo/itemPhotos.php?method=itemPhotos&tid=";
	
	/**
	 * 照片详情的方法
	 */
	public static final String getPhotoDetail_URL=Constant.BASE_URL
		+"Photo/photoDetail.php?method=photoDetail&cid=";
	
	/** ---------------------------------------------------------------------------------------
	 * 活动聊天室界面URL
	 */
	/** 活动聊天室接口 */
	public static final String itemChat_List_URL = Constant.BASE_URL
		+ "Chat/itemChat.php?method=itemChat&tid=";
	
	
	/** ---------------------------------------------------------------------------------------
	 ** 照片墙聊天室界面
	 **/
	/** 照片墙聊天室接口 */
	public static final String photoChat_List_URL = Constant.BASE_URL
		+ "Photo/photoChat.php?method=photoChat&cid=";
	
	/**
	 * A plain static flag that starts false. It has no accessor or guard, so whichever screen
	 * writes it last sets the value every other reader sees.
	 */
	public static boolean isSlideView_Front =false;
	/** 判断当前是哪个Fragment活动 */
	public static int isWhichAct_Front=0;
	
	/** 显示图片的配置 */
	public static DisplayImageOptions options_Img = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.empty_photo_1)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new RoundedBitmapDisplayer(100))
	.build();
	
	/** 好友详情接口 */
	public static final String getFriendDetail_URL = Constant.BASE_URL
		+ "UserCenter/friendDetail.php?method=friendDetail&fid=";
	/** 加关注 */
	public static final String AttFriend_URL = Constant.BASE_URL
	     +"UserCenter/followFriend.php?method=followFriend&fid=";
	/**获得我的设置中的关注数的接口*/
	public static final String getMySetNum_URL = Constant.BASE_URL
		+"UserCenter/mySetup.php?method=mySetup&uid=";
	
	/** 最新活动的URL */
	public static final String getNewItem_URL =Constant.BASE_URL
		+"Item/getNewItem.php?method=getNewItem";
	/**智能推荐活动的URL */
	public static final String getSmartItem_URL =Constant.BASE_URL
		+"Item/getSmartItem.php?method=getSmartItem";
	/**附近活动的URL*/
	public static final String getNearItem_URL =Constant.BASE_URL
		+"Item/getNearItem.php?method=getNearItem";
	/**获得推荐活动到 热门推荐 */
	public static final String getHotItem_URL =Constant.BASE_URL
		+"Item/getHotItem.php?method=getHotItem";
	/**获取用户信息的URL*/
	public static final String getFloLol_URL = Constant.BASE_URL
		+"Login/getUserMsg.php?method=getUserMsg&id=";
	/** 活动聊天室返回的活动评论  */
	public static final String getActi_Com_List_URL = Constant.BASE_URL
		+"Chat/getItemComment.php?method=getItemComment&id=";
	/** 保存活动*/
	public static final String saveItem_URL=Constant.BASE_URL
		+"Item/saveItem.php?method=saveItem&id=";
	/** 赠送鲜花*/
	public static final String donateFlower_URL=Constant.BASE_URL
		+"UserCenter/donateFlower.php?method=donateFlower&uid=";
	/** 赠送萝莉 */
	public static final String donateLoly_URL=Constant.BASE_URL
		+"UserCenter/donateLoly.php?method=donateLoly&uid=";
	/** 获得用户加入activity的状态 */
	public static final String getJoinStatus_URL=Constant.BASE_URL
	+"Item/getJoinStatus.php?method=getJoinStatus&uid=";	
	/********定位参数********/
	public static String Longitude = "110";
	/**
	 * Kept as a String like Longitude, so the text can be appended to a request as is. The
	 * "110"/"40" pair is only the starting value and stays until code overwrites it.
	 */
	public static String Latitude = "40";
    /********获取城市的名称********/
	public static String CityName = "秦皇岛";
	/**************获取地址的名称****************/
	public static String Address = "秦皇岛海港区";
	
	/************删除关注的URL借口****************/
	public static final String delFollowClub_URL=Constant.BASE_URL
			+"UserCenter/delFollowClub.php?method=delFollowClub&uid=";
	/**
	 * Like the other delete-follow endpoints, this ends in "&uid=", so the user id must be
	 * appended first and any further parameters after it.
	 */
	public static final String delFollowFriend_URL=Constant.BASE_URL
			+"UserCenter/delFollowFriend.php?method=delFollowFriend&uid=";
	/**
	 * Follows the same pattern as the two endpoints above: the user id is appended to the end of
	 * the string.
	 */
	public static final String delFollowActive_URL=Constant.BASE_URL
			+"UserCenter/delFollowActive.php?method=delFollowActive&uid=";
	
	/************确认兑奖信息的验证********************/
	public static final String getConfirmCard_URL = Constant.BASE_URL
					+"Item/confirmCard.php?method=confirmCard&uid=";
	/*********活动详情图片的方法*************/
	public static final String getDetailImg_URL=Constant.BASE_URL
					+"Item/itemDetailImg.php?method=itemDetailImg";
	
	/* 数据正则表达式判断 */
	/* 检测手机号 */
	public static boolean isMobileNO(String mobiles) {
		// The input must be 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8. For
		// example "13812345678" passes, but "12812345678" fails on the second digit, and a 10- or
		// 12-digit string fails the {9} count.
		Pattern p = Pattern
				.compile("^1[34758][0-9]{9}$");
		// Pattern.matcher throws NullPointerException on null input, so callers must pass a
		// non-null string. The pattern is also recompiled on every call.
		Matcher m = p.matcher(mobiles);
		// matches() requires the whole input to match. Any leading or trailing text therefore
		// fails even without the anchors.
		return m.matches();
	}
	
	/* 检测密码 */
	public static boolean isPasswor(String Passwor) {
		// The lookahead rejects input made only of one or two digits. Otherwise 2 to 16
		// non-whitespace characters are accepted. So "12" fails, while "123", "ab" and "a1!" pass,
		// and "a b" fails because of the space.
		Pattern p = Pattern
				.compile("^(?![0-9]{1,2}$)[\\S]{2,16}$");
		// Null input throws here instead of returning false.
		Matcher m = p.matcher(Passwor);
		return m.matches();
	}
	
	/* 检测用户昵称 */
	public static boolean isNick_user(String Nick_user) {
		// The dot does not match line terminators, so this accepts 1 to 12 characters on a single
		// line. An empty nickname fails, and so does a 13-character one.
		Pattern p = Pattern
				.compile("^.{1,12}$");
		Matcher m = p.matcher(Nick_user);
		// Returns false for an empty string. A null string throws in matcher() before this line is
		// reached.
		return m.matches();
	}
	/* 检测短信验证码 */
	public static boolean isVerifycode(String Verifycode) {
		// Exactly six ASCII digits: "012345" passes, while "12345" and "1234567" fail.
		Pattern p = Pattern
				.compile("^[0-9]{6}$");
		Matcher m = p.matcher(Verifycode);
		return m.matches();
	}
	/* 检测真实姓名 */
	public static boolean isName_True(String Name_True) {
		// Accepts any 2 to 6 characters without line breaks. A two-character Chinese name passes,
		// and a single character fails.
		Pattern p = Pattern
				.compile("^.{2,6}$");
		Matcher m = p.matcher(Name_True);
		return m.matches();
	}
	/* 检测身份证号 */
	public static boolean isID_Card(String ID_Card) {
		// There are three alternatives: 15 digits, 18 digits, or 17 digits followed by an upper-
		// or lower-case X. A 16-digit string, or one with X in any other position, fails.
		Pattern p = Pattern
				.compile("^([0-9]{15}$|^[0-9]{18}$|^[0-9]{17}([0-9]|X|x))$");
		Matcher m = p.matcher(ID_Card);
		return m.matches();
	} 
}
