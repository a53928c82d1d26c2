/*
 * Composes a post of text and an optional photo and sends it to the app's server through
 * Api.createPost and to up to three social networks at once. A photo comes from the fragment
 * arguments, the camera or the gallery. Each source sets sourcePath and imageFile, then
 * loadScaledBitmap shows the preview and may swap imagePath for a downsampled, upright temporary
 * JPEG, which is the file that gets uploaded. Toggle buttons pick the targets; Facebook, network 1
 * and network 7 turn on only after a login, permission or token step succeeds. On submit,
 * expectedPostCount counts the enabled targets, and each target's outcome raises
 * completedPostCount once and sets postFailed on error, while a PostCompletionThread runs
 * alongside.
 */
package com.quadedex.ufa.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.quadedex.ufa.R;
import com.quadedex.ufa.conn.Api;
import com.quadedex.ufa.conn.ConnectionHelper;
import com.quadedex.ufa.gson.GsonAccount;
import com.quadedex.ufa.gson.GsonAthlete;
import com.quadedex.ufa.gson.GsonPostHubResult;
import com.quadedex.ufa.photoview.PostImagePreviewActivity;
import com.quadedex.ufa.utils.ToastUtils;
import com.quadedex.ufa.utils.UserUtility;
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class PostFragment extends BaseSocialFragment implements OnClickListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the camera
     * uses the literal 0, so neither of these may be 0.
     */
    private static final int IMAGE_PICKER_RESULT = 1;
    private static final int POST_IMAGE_PREVIEW_RESULT = 2000;

    private ImageView mPhotoPickerButton;
    private ImageView mHubToggleButton;
    ImageView facebookButton;
    ImageView socialNetwork1Button;
    ImageView socialNetwork7Button;
    private ImageView previewImage;
    private LinearLayout submitButton;
    private EditText messageInput;
    private TextView hintText;
    /**
     * File whose EXIF orientation loadScaledBitmap reads; every image source sets it before
     * loading.
     */
    File imageFile;
    /**
     * Path of the image as chosen (camera target, picked file or argument path); cleared when the
     * preview screen reports the image deleted.
     */
    String sourcePath;
    /**
     * Token read from the Graph response in fetchFacebookToken and passed to the Facebook page
     * posting calls on submit.
     */
    String pageAccessToken;
    /**
     * File that is actually uploaded; it starts as the chosen file and is replaced when
     * loadScaledBitmap writes a scaled or rotated copy. Whether it is empty also decides photo
     * versus text posts and the hint style.
     */
    private String imagePath;
    /**
     * Per-submit state reset in onClick: expected is the number of enabled targets, completed is
     * raised once per target outcome, and postFailed turns true if any target fails.
     */
    int expectedPostCount = 0;
    int completedPostCount = 0;
    boolean postFailed = false;
    /**
     * Hub sharing starts on; the other three flags start false and are set only after their
     * network signs in or supplies a token.
     */
    private boolean shareToHub = true;
    boolean shareToFacebook;
    boolean shareToSocialNetwork1;
    boolean shareToSocialNetwork7;

    /**
     * Asks the Graph API for the athlete's own node with only the access_token field, and returns
     * at once, showing no dialog, when there is no athlete or Facebook id. The waiting dialog
     * shown here is dismissed in the callback whether or not the response has an error, so a
     * failed request just leaves Facebook sharing off.
     */
    void fetchFacebookToken() {
        GsonAthlete athleteInfo = UserUtility.getAthlete(context);

        if (athleteInfo == null || TextUtils.isEmpty(athleteInfo.facebookId)) {
            return;
        }

        mWaitingDialog.show();

        Bundle b = new Bundle();
        b.putString("fields", "access_token");
        b.putString("scope", "read_stream,publish_stream,manage_pages");

        // Runs with the current session token against the athlete's Facebook id;
        // GraphRequestAsyncTask delivers onCompleted later.
        GraphRequest graphRequest = new GraphRequest(
            mSimpleFacebook.getAccessToken(),
            athleteInfo.facebookId,
            b,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                    if (response.getError() == null) {
                        JSONObject facebookInfo;

                        // Facebook sharing is switched on only when access_token can be read.
                        // Otherwise it stays off and pageAccessToken keeps its earlier value.
                        try {
                            facebookInfo = response.getJSONObject();
                            pageAccessToken = facebookInfo.getString("access_token");
                            shareToFacebook = true;
                            facebookButton.setImageResource(R.drawable.ic_social_fb_on);
                        } catch (Exception e) {
                        }
                    }

                    mWaitingDialog.dismiss();
                }
            });
        new GraphRequestAsyncTask(graphRequest).execute();
    }

    /**
     * Ensures the publish permission, then fetches the page token: if it is already granted the
     * fetch starts directly, otherwise only after the user grants it. Fail, exception and cancel
     * do nothing, so the Facebook toggle stays off. The result is true in every path.
     */
    boolean requestPublishPermission() {
        final Permission[] permissions = new Permission[] { Permission.PUBLISH_ACTION };
        if (mSimpleFacebook.getGrantedPermissions().contains(Permission.PUBLISH_ACTION.getValue())) {
            fetchFacebookToken();
        } else {
            mSimpleFacebook.requestNewPermissions(permissions, new OnNewPermissionsListener() {
                @Override
                public void onSuccess(String accessToken, List<Permission> permissions, List<Permission> declined) {
                    fetchFacebookToken();
                }

                @Override
                public void onFail(String reason) {
                }

                @Override
                public void onException(Throwable throwable) {
                }

                @Override
                public void onCancel() {
                }
            });
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back to its host instead of
        // adding it itself.
        View layoutView = inflater.inflate(R.layout.fragment_post, container, false);

        mPhotoPickerButton = (ImageView) layoutView.findViewById(R.id.button_new_post_photo_picker);
        previewImage = (ImageView) layoutView.findViewById(R.id.post_preview_image);
        socialNetwork1Button = (ImageView) layoutView.findViewById(R.id.button_new_post_xxx_1);
        mHubToggleButton = (ImageView) layoutView.findViewById(R.id.button_new_post_official);
        facebookButton = (ImageView) layoutView.findViewById(R.id.button_new_post_facebook);
        socialNetwork7Button = (ImageView) layoutView.findViewById(R.id.button_new_post_xxx_7);
        submitButton = (LinearLayout) layoutView.findViewById(R.id.post_submit_layout);
        hintText = (TextView) layoutView.findViewById(R.id.new_post_hint);

        // All clickable views share this fragment as their listener; onClick tells them apart by
        // identity.
        mHubToggleButton.setOnClickListener(this);
        socialNetwork1Button.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        socialNetwork7Button.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        mPhotoPickerButton.setOnClickListener(this);

        messageInput = (EditText)layoutView.findViewById(R.id.post_message_input);

        // Hides the soft keyboard as soon as the message box loses focus.
        messageInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus){
                    InputMethodManager inputMethodManager = (InputMethodManager)  context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                }
            }
        });
        // The hint style follows every text change, so it turns active the moment anything is
        // typed.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHintStyle();
            }
        });

        GsonAthlete athleteInfo = UserUtility.getAthlete(context);

        // The Facebook toggle is shown only for an athlete linked to a Facebook id, the same check
        // fetchFacebookToken makes.
        if (athleteInfo != null && !TextUtils.isEmpty(athleteInfo.facebookId)) {
            facebookButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        // Arguments can prefill the post: "text" goes into the box and "path" names an image to
        // preview.
        Bundle extras = getArguments();

        if (extras != null) {
            sourcePath = extras.getString("path");
            String sourceText = extras.getString("text");
            messageInput.setText(sourceText);

            // With no "path" argument, new File(null) throws NullPointerException, which the catch
            // absorbs, so the post starts without an image. An existing file becomes imagePath
            // before loading, and loadScaledBitmap may then replace it with its copy.
            try {
                imageFile = new File(sourcePath);

                if (imageFile.exists()) {
                    imagePath = imageFile.getAbsolutePath();
                    Bitmap bitmap = loadScaledBitmap(Uri.fromFile(imageFile));
                    previewImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return layoutView;
    }
    /**
     * Bold text in the active color when there is text or an image; normal text in the substance
     * color when both are empty.
     */
    private void updateHintStyle() {
        if (messageInput.getEditableText().toString().length() > 0 || !TextUtils.isEmpty(imagePath)) {
            hintText.setTypeface(null, Typeface.BOLD);
            hintText.setTextColor(getResources().getColor(R.color.sns_write_active));
        } else {
            hintText.setTypeface(null, Typeface.NORMAL);
            hintText.setTextColor(getResources().getColor(R.color.sns_write_substance));
        }

    }
    /**
     * After a successful login the profile fetch and requestPublishPermission start side by side,
     * since the permission request does not wait for the profile. Fail, exception and cancel are
     * ignored, leaving the toggle off.
     */
    private void loginFacebook() {
        mSimpleFacebook.login(new OnLoginListener() {
            @Override
            public void onLogin(final String accessToken, List<Permission> permissions, List<Permission> declined) {
                mSimpleFacebook.getProfile(new OnProfileListener() {
                    @Override
                    public void onComplete(Profile profile) {
                        super.onComplete(profile);

                        GsonAccount account = UserUtility.getAccount(context);
                        // The server connect call is made only when the stored account's Facebook
                        // id matches the signed-in profile id, ignoring case; its response goes to
                        // a null receiver and is not handled.
                        if (account != null && !TextUtils.isEmpty(account.facebookId) && account.facebookId.compareToIgnoreCase(profile.getId()) == 0) {
                            String url = Api.connectWithFacebook(context, accessToken, "", "", UserUtility.getSessionKey(context));
                            ConnectionHelper.obtainInstance().httpGet(url, 0, null);
                        }
                    }
                });

                requestPublishPermission();
            }

            @Override
            public void onFail(String reason) {
            }

            @Override
            public void onException(Throwable throwable) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Only a successful login turns network 1 sharing on and swaps its icon; an error leaves both
     * unchanged.
     */
    private void loginSocialNetwork1() {
        mSocialNetworkManager.getSocialNetwork(1).requestLogin(new OnLoginCompleteListener() {
            @Override
            public void onLoginSuccess(int id) {
                shareToSocialNetwork1 = true;
                socialNetwork1Button.setImageResource(R.drawable.ic_social_xxx_1_on);
            }

            @Override
            public void onError(int id, String state, String msg, Object data) {
            }
        });

    }

    /**
     * Same as loginSocialNetwork1, for network 7.
     */
    private void loginSocialNetwork7() {
        mSocialNetworkManager.getSocialNetwork(7).requestLogin(new OnLoginCompleteListener() {
            @Override
            public void onLoginSuccess(int id) {
                shareToSocialNetwork7 = true;
                socialNetwork7Button.setImageResource(R.drawable.ic_social_xxx_7_on);
            }

            @Override
            public void onError(int id, String state, String msg, Object data) {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 is the camera capture from showImageSourceDialog, which stored the target path in
        // sourcePath before launching; on success the file at that path is loaded.
        if (requestCode == 0) {

            if (resultCode == Activity.RESULT_OK) {
                try {

                    imageFile = new File(sourcePath);

                    if (imageFile.exists()) {
                        imagePath = imageFile.getAbsolutePath();
                        Bitmap bitmap = loadScaledBitmap(Uri.fromFile(imageFile));
                        previewImage.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == IMAGE_PICKER_RESULT) {

            if (resultCode == Activity.RESULT_OK) {
                // The picker returns a content Uri. Its file path is looked up in MediaStore and
                // becomes both imagePath and sourcePath, while the pixels are decoded from the Uri
                // itself.
                Uri image = data.getData();
                imagePath = getRealPathFromUri(image);
                sourcePath = imagePath;
                try {
                    // imageFile must be set before loadScaledBitmap, which reads EXIF from it. A
                    // null path throws here, and no photo is taken.
                    imageFile = new File(imagePath);

                    Bitmap bitmap = loadScaledBitmap(image);
                    previewImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == POST_IMAGE_PREVIEW_RESULT) {

            if (resultCode == Activity.RESULT_OK) {

                // The preview screen can report that the user removed the image; then both paths
                // and the preview are cleared, so a later submit sends text only. imageFile keeps
                // its old value.
                boolean imageDeleted = data.getBooleanExtra("intent_extra_post_image_deleted", false);

                if (imageDeleted) {
                    imagePath = null;
                    sourcePath = null;
                    previewImage.setImageBitmap(null);
                }
            }
        }

        // Runs for every request code and result, so the hint matches whatever image state came
        // out.
        updateHintStyle();
    }

    @Override
    public void onSocialNetworkInitialized() {
    }

    /**
     * Shows a light-themed dialog with two rows, camera then gallery; the chosen row index selects
     * the switch case below.
     */
    private void showImageSourceDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(context,
            android.R.style.Theme_Light);

        String[] source = new String[]{
            getString(R.string.image_source_dialog_camera),
            getString(R.string.image_source_dialog_gallery)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, source);

        AlertDialog.Builder dialog = new AlertDialog.Builder(ctw);

        dialog.setTitle(R.string.image_source_dialog_title);

        dialog.setSingleChoiceItems(adapter, -1, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                switch (which) {
                    case 0: {
                        // The camera file is named by the current milliseconds, under a DCIM
                        // subfolder of external storage that is created if missing. The path is
                        // stored before launch because the capture result carries no path;
                        // "output" is the extra telling the capture activity where to write, and
                        // request code 0 matches the first branch of onActivityResult.
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        File externalDir = Environment.getExternalStorageDirectory();
                        File dir = new File(externalDir.getAbsolutePath() + "/DCIM/OlympicHub/");

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        sourcePath = externalDir.getAbsolutePath() + "/DCIM/OlympicHub/" + timeStamp + ".jpg";
                        imageFile = new File(sourcePath);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", Uri.fromFile(imageFile));
                        startActivityForResult(intent, 0);
                        break;
                    }
                    case 1: {
                        // Picks from the external image store; the result comes back under
                        // IMAGE_PICKER_RESULT.
                        Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, IMAGE_PICKER_RESULT);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    // Decodes the image downsampled, applies the EXIF rotation and, if either changed it,
    // stores the result as a temporary JPEG that becomes the image to post.
    private Bitmap loadScaledBitmap(Uri imageUri) throws IOException {
        Bitmap bitmap = null;

        // First pass: with inJustDecodeBounds the decoder fills outWidth and outHeight without
        // allocating pixels. This pass consumes the stream, so the full decode below opens a new
        // one.
        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
        decodeBoundsOptions.inJustDecodeBounds = true;
        decodeBoundsOptions.inDither = true;
        decodeBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(inputStream, null, decodeBoundsOptions);
        inputStream.close();

        // Orientation is read from the file in imageFile, not from imageUri, so both must refer to
        // the same image.
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        boolean rotated = false;
        Matrix matrix = new Matrix();

        // Only the three pure rotations are handled; a normal, missing or mirrored orientation
        // leaves the matrix as identity and rotated false.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
            rotated = true;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
            rotated = true;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
            rotated = true;
        }

        // Bounds of -1 mean the image could not be decoded; then nothing is written and null is
        // returned.
        if (decodeBoundsOptions.outWidth != -1 && decodeBoundsOptions.outHeight != -1) {
            final int originalSize = decodeBoundsOptions.outHeight > decodeBoundsOptions.outWidth ? decodeBoundsOptions.outHeight : decodeBoundsOptions.outWidth;

            // originalSize is the longer side, and the division is integer division done before
            // widening to double. Example: a 4000x3000 photo gives 4000/600 = 6, ratio 6.0, sample
            // size 4, about 1000x750 decoded. A longest side of 1100 gives 1100/600 = 1, ratio
            // 1.0, sample size 1, so the full image is decoded and no copy is written unless it is
            // rotated.
            double ratio = (originalSize > 600) ? (originalSize / 600) : 1.0;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = computeSampleSize(ratio);
            bitmapOptions.inDither = true;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

            // Rotation is applied to the already downsampled bitmap, with filtering on.
            if (rotated) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            inputStream.close();

            // A copy is written only when downsampling or rotation changed the picture. imagePath
            // then points to a new JPEG at quality 100 in a temp folder, named by the current
            // milliseconds, and the upload sends that copy. If writing fails the error is printed
            // and imagePath keeps the original file, while the returned bitmap still shows the
            // changed image.
            if (ratio > 1.0 || rotated) {
                try {
                    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/OlympicHub/temp/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File postImage = new File(Environment.getExternalStorageDirectory().getPath() + "/OlympicHub/temp/", System.currentTimeMillis() + ".jpg");
                    FileOutputStream outStream = new FileOutputStream(postImage);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    imagePath = postImage.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    // Largest power of two not above the ratio, at least 1.
    private int computeSampleSize(double ratio) {
        // Example: ratio 6.0 floors to 6, whose highest one bit is 4; ratio 1.0 gives 1; a floor
        // of 0 has no set bit and maps to 1.
        int floor = (int) Math.floor(ratio);
        int highestOneBit = Integer.highestOneBit(floor);
        return highestOneBit == 0 ? 1 : highestOneBit;
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns the value from the first row;
     * returns null when the cursor has no such column.
     */
    private String getRealPathFromUri(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);

        int column_index;

        try {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        } catch (Exception e) {
            return null;
        }

        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    @Override
    public void onClick(View view) {

        // Each branch handles one view, matched by reference.
        if (view == mPhotoPickerButton) {
            showImageSourceDialog();
        } else if (view == previewImage) {
            Intent intent = new Intent();
            intent.setClass(context, PostImagePreviewActivity.class);
            // The preview receives imagePath, which may be the scaled copy rather than sourcePath.
            intent.putExtra("intent_extra_image_path", imagePath);
            startActivityForResult(intent, POST_IMAGE_PREVIEW_RESULT);
        } else if (view == submitButton) {

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

            String message = messageInput.getEditableText().toString();

            // Nothing is sent, and no dialog shown, when both the message and the image are empty.
            if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(imagePath)) {
                // The counters are reset and the expected count is rebuilt from the four toggles
                // before any request goes out, so this submit's callbacks count against fresh
                // values.
                expectedPostCount = 0;
                completedPostCount = 0;

                if (shareToHub) {
                    expectedPostCount++;
                }

                if (shareToFacebook) {
                    expectedPostCount++;
                }

                if (shareToSocialNetwork1) {
                    expectedPostCount++;
                }

                if (shareToSocialNetwork7) {
                    expectedPostCount++;
                }

                postFailed = false;

                // With every target off no dialog is shown, but the completion thread still starts
                // with expectedPostCount at 0.
                if (expectedPostCount > 0) {
                    mWaitingDialog.show();
                }


                // Started before the first request is sent, so it is already running when any
                // callback raises completedPostCount.
                new PostCompletionThread(this).start();

                if (shareToHub) {
                    String url = Api.createPost(context);

                    try {

                        // The hub request carries the session key and the UTF-8 message as text
                        // parts, plus the image under FileData when imagePath is set.
                        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        multipartEntity.addPart("sessionKey", new StringBody(UserUtility.getSessionKey(context)));
                        multipartEntity.addPart("content", new StringBody(message, Charset.forName("UTF-8")));

                        if (!TextUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            FileBody fileBody = new FileBody(file);
                            multipartEntity.addPart("FileData", fileBody);
                        }

                        ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver() {
                            @Override
                            public void onResult(int statusCode, int reqId, String result) {
                                // true here means the hub post failed. Only a parsed result with
                                // resultCode 0 clears it. Any other statusCode, unparsable JSON or
                                // a missing result counts as a failure.
                                boolean hubPostFailed = true;

                                if (statusCode == 10200) {
                                    Gson gson = new Gson();

                                    try {
                                        GsonPostHubResult resultResponseItem = gson.fromJson(result, GsonPostHubResult.class);
                                        if (resultResponseItem != null && resultResponseItem.result != null) {
                                            if (resultResponseItem.result.resultCode != 0) {
                                                if (resultResponseItem.result.resultCode == 1) {
                                                    // resultCode 1 logs the user out, calls
                                                    // switchToId(5) and shows session_out_of_date; the
                                                    // post still counts as failed.
                                                    UserUtility.logOut(context);
                                                    switchToId(5);
                                                    ToastUtils.toast(context, R.string.session_out_of_date);
                                                }

                                                hubPostFailed = true;
                                            } else {
                                                hubPostFailed = false;
                                            }
                                        } else {
                                            hubPostFailed = true;
                                        }
                                    } catch (JsonSyntaxException e) {
                                        hubPostFailed = true;
                                    }

                                }

                                if (hubPostFailed) {
                                    postFailed = true;
                                }

                                // Raised exactly once per response, whatever the outcome.
                                completedPostCount++;
                            }
                        };

                        ConnectionHelper.obtainInstance().httpPost(url, 0, multipartEntity, requestReceiver);
                    } catch (Exception e) {
                        // If building or sending the request throws, the hub target is counted as
                        // done and failed here, so the count can still reach expectedPostCount.
                        postFailed = true;
                        completedPostCount++;
                    }
                }

                if (shareToFacebook) {
                    // Posts to the athlete's Facebook id with the pageAccessToken fetched earlier:
                    // a photo when an image is set, a feed message otherwise. Each callback raises
                    // the count once and marks failure when the response carries an error.
                    GsonAthlete athleteInfo = UserUtility.getAthlete(context);
                    String facebookId = athleteInfo.facebookId;

                    if (!TextUtils.isEmpty(imagePath)) {
                        facebookPostImagetoPage(pageAccessToken, facebookId, message, imagePath, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                completedPostCount++;

                                if (response.getError() != null) {
                                    postFailed = true;
                                }
                            }
                        });

                    } else {

                        facebookPostFeedToPage(pageAccessToken, facebookId, message, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                completedPostCount++;

                                if (response.getError() != null) {
                                    postFailed = true;
                                }
                            }
                        });
                    }

                }

                if (shareToSocialNetwork1) {

                    // Sends the image file with the message when an image is set, otherwise the
                    // message alone; success and error each count once, and an error also sets
                    // postFailed.
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        mSocialNetworkManager.getSocialNetwork(1).requestPostPhoto(file, message, new OnPostingCompleteListener() {
                            @Override
                            public void onPostSuccessfully(int id) {
                                completedPostCount++;
                            }

                            @Override
                            public void onError(int id, String data, String state, Object o1) {
                                postFailed = true;
                                completedPostCount++;
                            }
                        });
                    } else {
                        mSocialNetworkManager.getSocialNetwork(1).requestPostMessage(message, new OnPostingCompleteListener() {
                            @Override
                            public void onPostSuccessfully(int id) {
                                completedPostCount++;
                            }

                            @Override
                            public void onError(int id, String data, String state, Object o1) {
                                postFailed = true;
                                completedPostCount++;
                            }
                        });
                    }

                }

                if (shareToSocialNetwork7) {

                    // Network 7 is posted the same way as network 1, and counted the same way.
                    OnPostingCompleteListener postingListener7 = new OnPostingCompleteListener() {
                        @Override
                        public void onPostSuccessfully(int id) {
                            completedPostCount++;
                        }

                        @Override
                        public void onError(int id, String data, String state, Object o1) {
                            postFailed = true;
                            completedPostCount++;
                        }
                    };
                    if (!TextUtils.isEmpty(imagePath)) {
                        mSocialNetworkManager.getSocialNetwork(7).requestPostPhoto(new File(imagePath), message, postingListener7);
                    } else {
                        mSocialNetworkManager.getSocialNetwork(7).requestPostMessage(message, postingListener7);
                    }
                }

            }

        } else if (view == mHubToggleButton) {
            // The hub toggle flips with no sign-in step.
            shareToHub = !shareToHub;
            mHubToggleButton.setImageResource((shareToHub ? R.drawable.ic_social_official_on : R.drawable.ic_social_official_off));
        } else if (view == socialNetwork1Button) {

            // Turning network 1 on is immediate when it is already connected; otherwise it waits
            // for login. Turning it off only clears the flag and icon, and the session stays open.
            if (!shareToSocialNetwork1) {
                if (mSocialNetworkManager.getSocialNetwork(1).isConnected()) {
                    shareToSocialNetwork1 = true;
                    socialNetwork1Button.setImageResource(R.drawable.ic_social_xxx_1_on);
                } else {
                    loginSocialNetwork1();
                }
            } else {
                shareToSocialNetwork1 = false;
                socialNetwork1Button.setImageResource(R.drawable.ic_social_xxx_1_off);
            }
        } else if (view == facebookButton) {

            // Facebook turns on only once fetchFacebookToken reads a token: when logged in the
            // permission is requested, otherwise login comes first. Turning it off leaves
            // pageAccessToken as it was.
            if (!shareToFacebook) {
                if (mSimpleFacebook.isLogin()) {
                    requestPublishPermission();
                } else {
                    loginFacebook();
                }
            } else {
                shareToFacebook = false;
                facebookButton.setImageResource(R.drawable.ic_social_fb_off);
            }
        } else if (view == socialNetwork7Button) {

            // Same rules as network 1, applied to network 7.
            if (!shareToSocialNetwork7) {
                if (mSocialNetworkManager.getSocialNetwork(7).isConnected()) {
                    shareToSocialNetwork7 = true;
                    socialNetwork7Button.setImageResource(R.drawable.ic_social_xxx_7_on);
                } else {
                    loginSocialNetwork7();
                }
            } else {
                shareToSocialNetwork7 = false;
                socialNetwork7Button.setImageResource(R.drawable.ic_social_xxx_7_off);
            }
        }

    }

    /**
     * Returns the camera target, the picked file or the path passed in the arguments, never the
     * temporary copy that imagePath may point to after scaling.
     */
    public String getDestinationPath() {
        return sourcePath;
    }

    /**
     * Current message text; messageInput exists only after onCreateView has run.
     */
    public String getTextInput() {
        return messageInput.getEditableText().toString();
    }

}
