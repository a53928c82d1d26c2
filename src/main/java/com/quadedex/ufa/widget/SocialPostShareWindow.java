/*
 * A focusable popup menu offering three share targets, each a text view mapped to one of the
 * option constants. The constructor inflates the layout, routes the three views' clicks to
 * onClick, sizes and configures the window, and installs a touch interceptor that closes it on
 * outside touches. onClick reports the chosen option to the listener if one is set and then closes
 * the window. disableOption lets a caller hide one target before the popup is shown.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.DeviceUtility;

public class SocialPostShareWindow extends PopupWindow implements View.OnClickListener{

    Context context;

    TextView facebookView;
    TextView instagramView;
    TextView twitterView;

    public static final int OPTION_SHARE_TO_FACEBOOK = 0;
    public static final int OPTION_SHARE_TO_INSTAGRAM = 1;
    public static final int OPTION_SHARE_TO_TWITTER = 2;

    private onOptionClickListener optionClickListener;

    public SocialPostShareWindow(Context context) {
        super(context);
        this.context = context;

        View menuView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.social_post_share, null, false);

        facebookView = (TextView) menuView.findViewById(R.id.share_to_facebook);
        facebookView.setOnClickListener(this);

        instagramView = (TextView) menuView.findViewById(R.id.share_to_instagram);
        instagramView.setOnClickListener(this);

        twitterView = (TextView) menuView.findViewById(R.id.share_to_twitter);
        twitterView.setOnClickListener(this);

        // Scales 250 by the density factor from DeviceUtility, e.g. a factor of 2 gives a width of
        // 500 pixels; the height follows the content.
        setWidth((int)(DeviceUtility.getScreenDensity(context)*250));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Outside touchability lets touches beyond the window reach the interceptor below as
        // ACTION_OUTSIDE events.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // dismiss when touched outside the window
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only an outside touch is consumed and closes the window; every other touch
                // returns false and goes on to the content views.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){

                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setContentView(menuView);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {

        if(v == facebookView){

            if(optionClickListener != null){

                optionClickListener.onOptionClick(v, OPTION_SHARE_TO_FACEBOOK);
            }
        }else if(v == instagramView){

            if(optionClickListener != null){

                optionClickListener.onOptionClick(v, OPTION_SHARE_TO_INSTAGRAM);
            }
        }else if(v == twitterView){

            if(optionClickListener != null){

                optionClickListener.onOptionClick(v, OPTION_SHARE_TO_TWITTER);
            }
        }
        // Dismisses on any click inside the menu, even when no listener is set.
        dismiss();
    }

    public void setOnOptionClickListener(onOptionClickListener listener){

        this.optionClickListener = listener;
    }

    /**
     * Hides only the given option and makes the other two visible. A second call therefore
     * re-shows the option hidden first, and a value matching no constant shows all three.
     */
    public void disableOption(int option){

        facebookView.setVisibility(option==OPTION_SHARE_TO_FACEBOOK ? View.GONE : View.VISIBLE);
        instagramView.setVisibility(option==OPTION_SHARE_TO_INSTAGRAM ? View.GONE : View.VISIBLE);
        twitterView.setVisibility(option==OPTION_SHARE_TO_TWITTER ? View.GONE : View.VISIBLE);
    }

    public interface onOptionClickListener {

        public void onOptionClick(View view, int option);
    }
}
