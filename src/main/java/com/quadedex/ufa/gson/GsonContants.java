/*
 * Collects the fixed strings and int codes used for messages, profile feed items, follow state,
 * result codes and rewards. String comparisons with equals are case-sensitive, so the mix of
 * lower-case and upper-case values must be kept exactly as written.
 */
package com.quadedex.ufa.gson;

public class GsonContants {
    /* Message Type */
    public static final String GSON_MESSAGE_TYPE_INBOX = "inbox";
    public static final String GSON_MESSAGE_TYPE_SEND = "sent";
    public static final String GSON_MESSAGE_TYPE_TRASH = "trash";

    /* Message Operation Type */
    public static final String GSON_MESSAGE_OPTYPE_DELETE_FOREVER = "deleteForever";
    public static final String GSON_MESSAGE_OPTYPE_MOVE_TO_TRASH = "moveToTrash";
    public static final String GSON_MESSAGE_OPTYPE_MOVE_TO_INBOX = "moveToInbox";
    public static final String GSON_MESSAGE_OPTYPE_READ = "read";
    public static final String GSON_MESSAGE_OPTYPE_UNREAD = "unread";

    /* Message Action Type */
    public static final String GSON_MESSAGE_ACTIONTYPE_NORMAL = "NORMAL";
    public static final String GSON_MESSAGE_ACTIONTYPE_REPLY = "REPLY";
    public static final String GSON_MESSAGE_ACTIONTYPE_FORWARD = "FORWARD";

    /* Profile Item Type */
    public static final String GSON_PROFILE_ITEM_TYPE_FACEBOOK = "facebook";
    public static final String GSON_PROFILE_ITEM_TYPE_INSTAGRAM = "instagram";
    public static final String GSON_PROFILE_ITEM_TYPE_HUB = "hub";
    public static final String GSON_PROFILE_ITEM_TYPE_TWITTER = "twitter";

    public static final String GSON_PROFILE_ITEM_FACEBOOK_POSTTYPE_LINK = "LINK";
    public static final String GSON_PROFILE_ITEM_FACEBOOK_POSTTYPE_STATUS = "STATUS";
    public static final String GSON_PROFILE_ITEM_FACEBOOK_POSTTYPE_PHOTO = "PHOTO";
    /**
     * The Facebook post type, the Instagram post type and the exclusive-content media type all
     * hold VIDEO, so the bare string does not show which group it came from. The reader has to
     * know the context.
     */
    public static final String GSON_PROFILE_ITEM_FACEBOOK_POSTTYPE_VIDEO = "VIDEO";

    public static final String GSON_PROFILE_ITEM_INSTAGRAM_POSTTYPE_IMAGE = "IMAGE";
    public static final String GSON_PROFILE_ITEM_INSTAGRAM_POSTTYPE_VIDEO = "VIDEO";

    /* Athlete Follow Status */
    public static final int GSON_ATHLETE_FOLLOW_STATUS_UNFOLLOW = 0;
    /**
     * These are ints, like GsonFollowStatusResult.Data.followStatus, which reads as 0, the
     * unfollow value, when its key is missing.
     */
    public static final int GSON_ATHLETE_FOLLOW_STATUS_FOLLOWED = 1;

    /* Common result code */
    public static final int GSON_RESULT_OK = 0;

    /**
     * Shares the value 1 with GSON_RESULT_USER_NOT_FOUND, so code 1 means a session expiry or a
     * missing user depending on the call. A check on the number alone cannot tell the two apart.
     */
    public static final int GSON_RESULT_SESSION_EXPIRED = 1;

    /* Account specified */
    public static final int GSON_RESULT_USER_NOT_FOUND = 1;
    public static final int GSON_RESULT_USER_ALREADY_EXIST = 2;

    /* Rewards specified */
    // Class type
    public static final String GSON_REWARDS_CLASS_TYPE_EXCLUSIVECONTENT = "ExclusiveContent";
    public static final String GSON_REWARDS_CLASS_TYPE_BADGE = "Badge";
    // ExclusiveContent media type
    public static final String GSON_REWARDS_EXCLUSIVECONTENT_MEIDATYPE_PHOTO = "PHOTO";
    public static final String GSON_REWARDS_EXCLUSIVECONTENT_MEIDATYPE_VIDEO = "VIDEO";

}
