/*
 * Shows a progress bar and a message for one of three states: loading, no result or failed. Each
 * state's message is stored as a string that init loads from resources and the setters can
 * replace, and setStatus applies both the spinner visibility and the stored message for the chosen
 * state. A click retries only from the failed state, switching back to loading before it calls the
 * registered listener. Because init never calls setStatus, the text shown stays as the layout
 * defines it until the first status call.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadedex.ufa.R;

public class RefreshView extends LinearLayout{

    private String noResultText;
    private String loadingText;
    private String failedText;

    private Context context;
    private ProgressBar progressBar;
    private TextView statusText;

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_RESULT = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Starts as loading; the click handler reads it to decide whether a retry is allowed.
     */
    int status = STATUS_LOADING;

    public RefreshView(Context context) {
        super(context);
        init(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        this.context = context;
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(R.layout.refreshview, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusText = (TextView) findViewById(R.id.text);
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // only a failed load can be retried by clicking
                if (clickListener!=null) {
                    // Switching to loading before notifying means further clicks are ignored until
                    // onRefreshFailed is called again.
                    if (status == STATUS_FAILED) {
                        setStatus(STATUS_LOADING);
                        clickListener.onRefreshViewClick();
                    }
                }
            }
        });

        noResultText = context.getResources().getString(R.string.no_result_hint);
        loadingText =  context.getResources().getString(R.string.loading_hint);
        failedText = context.getResources().getString(R.string.load_failed);
    }

    public void onRefreshLoading(){

        setStatus(STATUS_LOADING);
    }

    public void onRefreshFailed(){

        setStatus(STATUS_FAILED);
    }

    public void OnRefreshNoResult(){

        setStatus(STATUS_NO_RESULT);
    }

    /**
     * Like every text setter here, this only stores the string; the view shows it at the next
     * matching setStatus, so set texts before the status call.
     */
    public void setNoResult(int id){

        noResultText = context.getResources().getString(id);
    }

    public void setNoResult(String text){

        noResultText = text;
    }

    public void setFailed(int id){

        failedText = context.getResources().getString(id);
    }

    public void setFailed(String text){

        failedText = text;
    }

    public void setLoading(int id){

        loadingText = context.getResources().getString(id);
    }

    public void setLoading(String text){

        loadingText = text;
    }

    /**
     * A value other than the three constants is stored, but nothing on screen changes.
     */
    final void setStatus(int status){

        this.status = status;
        if(status == STATUS_LOADING){
            progressBar.setVisibility(VISIBLE);
            statusText.setText(loadingText);
        }else if (status == STATUS_NO_RESULT){
            progressBar.setVisibility(GONE);
            statusText.setText(noResultText);
        }else if (status == STATUS_FAILED){
            progressBar.setVisibility(GONE);
            statusText.setText(failedText);
        }
    }

    RefreshViewClickListener clickListener;
    public void setOnRefreshClickListener(RefreshViewClickListener listener){

        this.clickListener = listener;
    }

    public interface RefreshViewClickListener {

        public void onRefreshViewClick();
    }
}
