/*
 * Builds request URLs for a mobile backend as plain strings and makes no network calls itself.
 * Each public method pairs a path template with its arguments and hands them to buildUrl. buildUrl
 * form-encodes the String arguments, fills the template, prefixes baseUrl and appends the shared
 * query suffix from getCommonParams. That suffix holds the app version and device id, is computed
 * on first use and then reused for every later URL. The Facebook picture and problem-report
 * methods return absolute URLs directly and skip buildUrl, so they get no encoding and no common
 * parameters.
 */
package com.quadedex.ufa.conn;

import android.content.Context;

import com.quadedex.ufa.utils.DeviceUtility;

import java.net.URLEncoder;

public class Api {
	/**
	 * Read once when the class initializes, so setting the "ufa.domain" system property after Api
	 * is first touched has no effect on any URL. The default value ends with "/", which lets
	 * baseUrl be formed by plain concatenation.
	 */
	public static final String domain = System.getProperty("ufa.domain", "https://hub.example/");
	/**
	 * Every buildUrl call uses this as its prefix, so the templates below are relative and must
	 * not start with "/".
	 */
	private static String baseUrl = domain + "mobileAPI/";
	/**
	 * Lazily filled by getCommonParams and shared by all URLs built in the process; it stays null
	 * until the first buildUrl call.
	 */
	private static String commonParams;
	public static final int REQUEST_MODE_INIT = 0x00;
	public static final int REQUEST_MODE_REFRESH = 0x01;
	public static final int REQUEST_MODE_LOADMORE = 0x02;
	public static final int REQUEST_ITEM_SIZE = 10;

	/**
	 * Each %s is filled in order from the arguments of the matching public method, so argument
	 * order must follow the template. If a call passes fewer arguments than placeholders,
	 * String.format throws MissingFormatArgumentException; extra arguments are silently ignored.
	 */
	private static String discoverListPath = "discoverList?offset=%s";
	private static String discoverDetailPath = "discoverDetail?id=%s";
	private static String searchPath = "search?q=%s&offset=%s&c=%s";
	private static String leaderBoardPath = "leaderBoard?sessionKey=%s";
	private static String connectFacebookPath = "connectWithFacebook?accessToken=%s&countryId=%s&login=%s&sessionKey=%s";
	private static String connectTwitterPath = "connectWithTwitter?token=%s&tokenSecret=%s&countryId=%s&login=%s&sessionKey=%s";
	private static String myRewardPath = "myReward?sessionKey=%s";
	private static String allRewardPath = "allReward?sessionKey=%s&offset=%s";
	private static String viewRewardPath = "viewReward?sessionKey=%s&id=%s";
	private static String newRewardCountPath = "getNewRewardCount?sessionKey=%s";
	private static String updateSettingsPath = "updateSettings?sessionKey=%s&name=%s&countryId=%s";
	private static String profilePath = "profile?id=%s&offset=%s&fbAccessToken=%s";
	/**
	 * Ending in "?" with no placeholders means buildUrl appends the common parameters directly
	 * after the "?" without an '&'.
	 */
	private static String countryListPath = "countryList?";
	private static String removeFacebookPath = "removeFacebookConnection?sessionKey=%s";
	private static String removeTwitterPath = "removeTwitterConnection?sessionKey=%s";
	private static String messageOpPath = "messageOp?sessionKey=%s&opType=%s&idList=%s";
	private static String messageReplyPath = "messageReply?sessionKey=%s&content=%s&id=%s&to=%s";
	private static String messageSendPath = "messageSend?sessionKey=%s&content=%s&subject=%s&to=%s";
	private static String blockAthletesPath = "blockAthletes?sessionKey=%s&ids=%s";
	private static String unblockAthletesPath = "unblockAthletes?sessionKey=%s&ids=%s";
	private static String blockAthleteListPath = "getBlockAthleteList?sessionKey=%s";
	private static String messageThreadsPath = "messageThreads?sessionKey=%s&type=%s";
	private static String messagesPath = "messages?sessionKey=%s&type=%s";
	private static String unreadMessageCountPath = "unreadMessageCount?sessionKey=%s";
	private static String messageFolderCountPath = "getMessageFolderCount?sessionKey=%s";
	private static String messageDetailsPath = "messageDetails?sessionKey=%s&id=%s";
	/**
	 * A fixed query with no placeholders; since it does not end in "?", buildUrl adds '&' before
	 * the common parameters.
	 */
	private static String createPostPath = "createPost?shareToHub=true";
	private static String athleteSubscribePath = "athleteSubscribe?sessionKey=%s&subscription=%s";
	private static String saveAthleteSettingsPath = "saveAthleteSettings?sessionKey=%s&instagramName=%s&email=%s";
	/**
	 * This template and the next one are absolute URLs used outside buildUrl, so baseUrl is not
	 * prefixed to them.
	 */
	private static String facebookPicturePath = "http://graph.facebook.com/%s/picture";
	private static String reportProblemPath = "https://www.salesforce.com/servlet/servlet.WebToCase?encoding=UTF-8";
	private static String reportIocPath = "reportIOC?sessionKey=%s&subject=%s&content=%s";
	private static String deletePostPath = "deletePost?sessionKey=%s&postId=%s";
	private static String saveEmailPath = "saveEmail?email=%s&sessionKey=%s";
	private static String feedPath = "feed?offset=%s";
	private static String searchOlympianFeedPath = "searchOlympianFeed?q=%s&c=%s&offset=%s";
	private static String sochiPath = "sochi?offset=%s";
	/**
	 * The device type is fixed in the template, so only the session key and token vary.
	 */
	private static String updateTokenPath = "updateToken?sessionKey=%s&deviceToken=%s&deviceType=ANDROID";
	
	// The user follow athlete APIs.
	private static String followStatusPath = "getFollowStatus/%s?sessionKey=%s";
	/**
	 * In the follow templates the athlete id sits in the path segment before "?". Because buildUrl
	 * encodes it, a "/" inside an id becomes %2F and stays within that one segment.
	 */
	private static String followAthletePath = "followAthlete/%s?sessionKey=%s";
	private static String unfollowAthletePath = "unfollowAthlete/%s?sessionKey=%s";
	
	// for FB/ Instagram feed product.
	private static String facebookInstagramProfilePath = "facebookInstagramProfile?id=%s&offset=%s&fbAccessToken=%s";
	private static String twitterProfilePath = "twitterProfile?id=%s&offset=%s&fbAccessToken=%s";
	private static String searchFeedPath = "searchFeed?q=%s&c=%s&offset=%s";
	/**
	 * The first placeholder receives an int from getFeedBySearch, which %s prints as a decimal
	 * number.
	 */
	private static String feedBySearchPath = "getFeedBySearch?c=%s&id=%s&type=%s&offset=%s";
	private static String facebookInstagramFeedPath = "facebookInstagramFeed?q=%s&c=%s&offset=%s";
	private static String twitterFeedPath = "twitterFeed?q=%s&c=%s&offset=%s";
	private static String userFollowFacebookInstagramFeedPath = "getUserFollowFacebookInstagramFeed?sessionKey=%s&offset=%s";
	private static String userFollowTwitterFeedPath = "getUserFollowTwitterFeed?sessionKey=%s&offset=%s";
	private static String facebookInstagramInSochiPath = "facebookInstagramInSochi?offset=%s";
	private static String twitterInSochiPath = "twitterInSochi?offset=%s";
	private static String trendingTopicsPath = "getTrendingTopics?";
	private static String facebookInstagramTopicPostsPath =  "getFacebookInstagramPostsInTopic?topic=%s&offset=%s";
	private static String twitterTopicPostsPath = "getTwitterPostsInTopic?topic=%s&offset=%s";
	private static String fbIgProfilePath = "fbIgProfile?id=%s&offset=%s&fbAccessToken=%s";

	/**
	 * Returns the fixed report URL, which already carries its own query, with no Context, encoding
	 * or common parameters.
	 */
	public static String reportAProblem() {
		return reportProblemPath;
	}

	/**
	 * The id is substituted without URL encoding, unlike the values that pass through buildUrl.
	 */
	public static String getFacebookProfilePicture(String id) {
		return String.format(facebookPicturePath, id);
	}

	public static String getDiscoverList(Context context, String offset) {
		return buildUrl(context, baseUrl, discoverListPath, offset);
	}
	
	public static String getDiscoverDetail(Context context, String id) {
		return buildUrl(context, baseUrl, discoverDetailPath, id);
	}
	
	/**
	 * Passes an empty category, so the URL ends its template part with "c=" before the common
	 * parameters.
	 */
	public static String search(Context context, String query, String offset) {
		return buildUrl(context, baseUrl, searchPath, query, offset, "");
	}

	public static String search(Context context, String query, String offset, String c) {
		return buildUrl(context, baseUrl, searchPath, query, offset, c);
	}
	
	public static String leaderBoard(Context context, String sessiongKey) {
		return buildUrl(context, baseUrl, leaderBoardPath, sessiongKey);
	}

	public static String removeFacebookConnection(Context context, String sessionKey) {
		return buildUrl(context, baseUrl, removeFacebookPath, sessionKey);
	}

	public static String removeTwitterConnection(Context context, String sessionKey) {
		return buildUrl(context, baseUrl, removeTwitterPath, sessionKey);
	}

	/**
	 * All four values are form-encoded, so an access token containing '+' or '/' is sent as %2B or
	 * %2F.
	 */
	public static String connectWithFacebook(Context context, String accessToken, String countryId, String login,
			String sessiongKey) {
		return buildUrl(context, baseUrl, connectFacebookPath, accessToken, countryId, login, sessiongKey);
	}

	public static String connectWithTwitter(Context context, String token, String tokenSecret, String countryId,
			String login, String sessiongKey) {
		return buildUrl(context, baseUrl, connectTwitterPath, token, tokenSecret, countryId, login, sessiongKey);
	}

	public static String myRewards(Context context, String sessiongKey) {
		return buildUrl(context, baseUrl, myRewardPath, sessiongKey);
	}

	public static String allRewards(Context context, String sessiongKey, String offset) {
		return buildUrl(context, baseUrl, allRewardPath, sessiongKey, offset);
	}

	public static String viewReward(Context context, String sessiongKey, String id) {
		return buildUrl(context, baseUrl, viewRewardPath, sessiongKey, id);
	}

	public static String getNewRewardCount(Context context, String sessionKey) {
		return buildUrl(context, baseUrl, newRewardCountPath, sessionKey);
	}

	public static String updateSettings(Context context, String sessionKey, String name, String countryId) {
		return buildUrl(context, baseUrl, updateSettingsPath, sessionKey, name, countryId);
	}

	public static String profile(Context context, String id, String offset, String fbAccessToken) {
		return buildUrl(context, baseUrl, profilePath, id, offset, fbAccessToken);
	}

	public static String countryList(Context context) {
		return buildUrl(context, baseUrl, countryListPath);
	}

	/**
	 * idList is encoded as one value, so a comma-separated list such as "1,2" is sent as "1%2C2".
	 */
	public static String mesasgesOp(Context context, String sessionKey, String opType, String idList) {
		return buildUrl(context, baseUrl, messageOpPath, sessionKey, opType, idList);
	}

	public static String mesasgesReply(Context context, String sessionKey, String content, String id, String to) {
		return buildUrl(context, baseUrl, messageReplyPath, sessionKey, content, id, to);
	}

	public static String mesasgesSend(Context context, String sessionKey, String content, String subject, String to) {
		return buildUrl(context, baseUrl, messageSendPath, sessionKey, content, subject, to);
	}

	public static String blockAthlete(Context context, String sessionKey, String ids) {
		return buildUrl(context, baseUrl, blockAthletesPath, sessionKey, ids);
	}

	public static String unblockAthlete(Context context, String sessionKey, String ids) {
		return buildUrl(context, baseUrl, unblockAthletesPath, sessionKey, ids);
	}

	public static String getBlockAthleteList(Context context, String sessionKey) {
		return buildUrl(context, baseUrl, blockAthleteListPath, sessionKey);
	}

	public static String mesasgeThreads(Context context, String sessionKey, String type) {
		return buildUrl(context, baseUrl, messageThreadsPath, sessionKey, type);
	}

	public static String mesasgeDetails(Context context, String sessionKey, String id) {
		return buildUrl(context, baseUrl, messageDetailsPath, sessionKey, id);
	}

	public static String reportIOC(Context context, String sessiongKey, String subject, String content) {
		return buildUrl(context, baseUrl, reportIocPath, sessiongKey, subject, content);
	}

	public static String getMessageFolderCount(Context context, String sessionKey) {
		return buildUrl(context, baseUrl, messageFolderCountPath, sessionKey);
	}

	public static String createPost(Context context) {
		return buildUrl(context, baseUrl, createPostPath);
	}

	/**
	 * The boolean is turned into "true" or "false" first so it passes through the String encoding
	 * branch, which leaves those words unchanged.
	 */
	public static String athleteSubscribe(Context context, String sessiongKey, boolean subscription) {
		return buildUrl(context, baseUrl, athleteSubscribePath, sessiongKey, String.valueOf(subscription));
	}

	public static String saveAthleteSettings(Context context, String sessionKey, String instagramName, String email) {
		return buildUrl(context, baseUrl, saveAthleteSettingsPath, sessionKey, instagramName, email);
	}

	public static String deletePost(Context context, String sessionKey, String postId) {
		return buildUrl(context, baseUrl, deletePostPath, sessionKey, postId);
	}

	public static String feed(Context context, String offset) {
		return buildUrl(context, baseUrl, feedPath, offset);
	}

	public static String feedSearch(Context context, String query, String category, String offset) {
		return buildUrl(context, baseUrl, searchOlympianFeedPath, query, category, offset);
	}

	public static String sochi(Context context, String offset) {
		return buildUrl(context, baseUrl, sochiPath, offset);
	}

	/**
	 * The email comes first here because the template places email before sessionKey.
	 */
	public static String saveEmail(Context context, String email, String sessiongKey) {
		return buildUrl(context, baseUrl, saveEmailPath, email, sessiongKey);
	}

	/**
	 * Fills updateTokenPath; the device type is always ANDROID from the template.
	 */
	public static String gcmTokenRegister(Context context, String sessionKey, String deviceToken) {
		return buildUrl(context, baseUrl, updateTokenPath, sessionKey, deviceToken);
	}
	
	/**
	 * The athlete id goes first because it fills the path segment ahead of the query string.
	 */
	public static String getFollowStatus(Context context, String athleteId, String sessionKey) {
		return buildUrl(context, baseUrl, followStatusPath, athleteId, sessionKey);
	}
	
	public static String followAthlete(Context context, String athleteId, String sessionKey) {
		return buildUrl(context, baseUrl, followAthletePath, athleteId, sessionKey);
	}
	
	public static String unfollowAthlete(Context context, String athleteId, String sessionKey) {
		return buildUrl(context, baseUrl, unfollowAthletePath, athleteId, sessionKey);
	}
	
	/**
	 * Uses fbIgProfilePath, whose query takes the id, offset and token in that order.
	 */
	public static String fbIgProfile(Context context, String fCName, String offset, String fbAccessToken) { 
		return buildUrl(context, baseUrl, fbIgProfilePath, fCName, offset, fbAccessToken);
	}
	
	/**
	 * The token parameter is placed in the "fbAccessToken" query field of twitterProfilePath.
	 */
	public static String twitterProfile(Context context, String twitterId, String offset, String fbAccessToken) { 
		return buildUrl(context, baseUrl, twitterProfilePath, twitterId, offset, fbAccessToken);
	}
	
	public static String searchFeed(Context context, String query, String fieldId, String offset) {
		return buildUrl(context, baseUrl, searchFeedPath, query, fieldId, offset);
	}
	
	/**
	 * The template order is c, id, type, offset. Here code fills c, fcNameOrFbUid fills id and
	 * fieldId fills type. For example, code 3, "a b", "x" and "0" give
	 * getFeedBySearch?c=3&id=a+b&type=x&offset=0&… with the int left unencoded.
	 */
	public static String getFeedBySearch(Context context, int code, String fcNameOrFbUid, String fieldId, String offset) {
		return buildUrl(context, baseUrl, feedBySearchPath, code, fcNameOrFbUid, fieldId, offset);
	}
	
	public static String facebookInstagramFeed(Context context, String query, String fieldId, String offset) { 
		return buildUrl(context, baseUrl, facebookInstagramFeedPath, query, fieldId, offset);
	}
	
	public static String twitterFeed(Context context, String query, String fieldId, String offset) { 
		return buildUrl(context, baseUrl, twitterFeedPath, query, fieldId, offset);
	}
	
	public static String getUserFollowFacebookInstagramFeed(Context context, String sessionKey, String offset) {
		return buildUrl(context, baseUrl, userFollowFacebookInstagramFeedPath, sessionKey, offset);
	}
	
	public static String getUserFollowTwitterFeed(Context context, String sessionKey, String offset) {
		return buildUrl(context, baseUrl, userFollowTwitterFeedPath, sessionKey, offset);
	}
	
	public static String facebookInstagramInSochi(Context context, String offset) { 
		return buildUrl(context, baseUrl, facebookInstagramInSochiPath, offset);
	}
	
	public static String twitterInSochi(Context context, String offset) { 
		return buildUrl(context, baseUrl, twitterInSochiPath, offset);
	}
	
	public static String getTrendingTopics(Context context) {
		return buildUrl(context, baseUrl, trendingTopicsPath);
	}
	
	public static String getFacebookInstagramPostsInTopic(Context context, String topic, String offset) {
		return buildUrl(context, baseUrl, facebookInstagramTopicPostsPath, topic, offset);
	}
	
	public static String getTwitterPostsInTopic(Context context, String topic, String offset) {
		return buildUrl(context, baseUrl, twitterTopicPostsPath, topic, offset);
	}
	
	/**
	 * Rewrites the params array in place: each null becomes "" and each String is form-encoded
	 * with the platform default charset. Other types, such as Integer, keep their value. A varargs
	 * call builds a new array, so the caller's own variables are untouched.
	 */
	private static String buildUrl(Context context, String baseUrl, String path, Object... params) {
		if (params != null) {
			for (int i = 0, len = params.length; i < len; i++) {
				if (params[i] == null) {
					params[i] = "";
				} else if (params[i] instanceof String) {
					// Only Strings are form-encoded, so a space becomes '+'. Other types, such as
					// the int code in getFeedBySearch, go to String.format unencoded.
					params[i] = URLEncoder.encode((String) params[i]);
				}
			}
		}
		// The result is baseUrl, then the filled template, then an optional '&', then the common
		// parameters.
		StringBuffer sb = new StringBuffer(baseUrl);
		// Encoding happens before formatting, so a '%' in a value arrives as "%25" and is
		// substituted as text, not read as a format directive. For example, search(ctx, "a b",
		// "20") gives "search?q=a+b&offset=20&c=".
		sb.append(String.format(path, params));
		// An '&' is added unless the URL so far ends with "?". So "countryList?" becomes
		// "countryList?ver=…" and "discoverList?offset=0" becomes "discoverList?offset=0&ver=…".
		// Encoded values cannot end with a raw '?', since URLEncoder turns it into %3F. A template
		// with no '?' at all gives -1 here and also gets '&'.
		if (sb.lastIndexOf("?") != sb.length() -1) {
			sb.append('&');
		}		
		// Appended last, so common parameters always follow the endpoint-specific ones.
		sb.append(getCommonParams(context));
		return sb.toString();
	}
	
	/**
	 * Built from the Context of the first call only; later calls return the cached string and
	 * ignore their Context. The version name is appended as is, while the device id is
	 * form-encoded; encoding "android" leaves it unchanged.
	 */
	private static String getCommonParams(Context context) {
		if (commonParams == null) {
			commonParams = new StringBuffer().
					append("ver=").append(DeviceUtility.getAppVersionName(context)).
					append("&dev=").append(URLEncoder.encode("android")).
					append("&devid=").append(URLEncoder.encode(DeviceUtility.getDeviceID(context))).toString();
		}
		// Gives the suffix without a leading '&' or '?', since buildUrl supplies the separator.
		return commonParams;
	}
}
