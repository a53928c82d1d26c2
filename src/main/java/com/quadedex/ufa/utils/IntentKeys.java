/*
 * String names under which screens put and read intent extras, so a sender and its receiver agree
 * on each key.
 */
package com.quadedex.ufa.utils;

public class IntentKeys {
    /**
     * This value lacks the intent_extra_ prefix its field name suggests, so always use the field
     * rather than typing the string.
     */
    public static String intent_extra_launch_profile_from = "launch_profile_from";
    public static String intent_extra_athlete_id = "intent_extra_athlete_id";
    public static String intent_extra_login_position = "intent_extra_login_position";
    /**
     * Every value in this class is distinct; two keys sharing a value would overwrite each other
     * within one Intent.
     */
    public static final String intent_extra_webview_url = "intent_extra_webview_url";
    public static final String intent_extra_image_urls = "intent_extra_image_urls";
    public static final String intent_extra_image_position = "intent_extra_image_position";
    public static final String intent_extra_image_path = "intent_extra_image_path";
    public static final String intent_extra_video_url = "intent_extra_video_url";

    /**
     * The _gson keys carry a Gson model object as a Serializable extra. The receiver casts it back
     * to the same type the sender wrote.
     */
    public static final String intent_extra_discover_detail_gson = "intent_extra_discover_detail_gson";

    public static final String intent_extra_message_gson = "intent_extra_message_gson";
    public static final String intent_extra_post_image_deleted = "intent_extra_post_image_deleted";
    public static final String intent_extra_message_sent = "intent_extra_message_sent";
    public static final String intent_extra_message_reply = "intent_extra_message_reply";
    public static final String intent_extra_message_state_info = "intent_extra_message_state_info";


}
