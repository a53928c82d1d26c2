package com.quadedex.ufa;

/**
 * These are integer IDs with type byte 0x09 and entries 0 to 6. Each one locates an integer
 * resource, not the integer itself.
 */
public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f090001;
    public static final int abc_config_activityShortDur = 0x7f090002;
    public static final int abc_max_action_buttons = 0x7f090000;
    public static final int google_play_services_version = 0x7f090003;
    public static final int shadow_title_dx = 0x7f090004;
    public static final int shadow_title_dy = 0x7f090005;
    public static final int shadow_title_radius = 0x7f090006;
}
