package com.quadedex.ufa.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one leaderboard row (row_leaderboard), kept as the row's tag by
 * LeaderboardFragment.LeaderboardAdapter.
 */
class LeaderboardViewHolder {
    ImageView rankIcon;
    ImageView profileImage;
    TextView nameText;
    TextView countryText;
    TextView pointsText;

    LeaderboardViewHolder(LeaderboardFragment.LeaderboardAdapter adapter) {
    }
}
